/*
 * Holds the application icons as filled squares drawn in code. The flag icon is made once. A type
 * icon is drawn the first time its type is asked for and is reused afterwards.
 */
package diplomat.client.icon;

import diplomat.model.ObjectType;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The application's icons: plain placeholders drawn in code.
 */
public class IconProvider {
	private static final IconProvider instance = new IconProvider();
	private final Icon flagIcon = new ImageIcon(square(Color.RED,8));
	private final Map<ObjectType,Icon> typeIcons = new EnumMap<ObjectType,Icon>(ObjectType.class);

	public static IconProvider getInstance () {
		return instance;
	}

	public Image getAppIcon () {
		// A new image is drawn on every call.
		return square(Color.DARK_GRAY,16);
	}

	/**
	 * One shade of blue for each object type, drawn once.
	 */
	public Icon getIcon (ObjectType type) {
		if (!typeIcons.containsKey(type))
			typeIcons.put(type,new ImageIcon(square(new Color(40,80,120 + 15 * type.ordinal()),12)));
		return typeIcons.get(type);
	}

	public Icon getFlagIcon () {
		return flagIcon;
	}

	private static Image square (Color color, int size) {
		BufferedImage image = new BufferedImage(size,size,BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0,0,size,size);
		// Releases the graphics context once the square is filled; the image keeps the pixels.
		g.dispose();
		return image;
	}
}
