/*
 * Shows two icons side by side as one Swing icon: the first at the given origin and the second
 * five pixels to its right. A null second icon leaves only the first.
 */
package diplomat.client;

import diplomat.client.ui.Visual;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that contains two other icons.
 */
class CompositeIcon implements Visual, Icon {
	Icon first = null;
	Icon second = null;

	public CompositeIcon (Icon icon1, Icon icon2) {
		first = icon1;
		second = icon2;
	}

	@Override
	public int getIconHeight () {
		return second == null ? first.getIconHeight() :
			Math.max(first.getIconHeight(),second.getIconHeight());
	}

	@Override
	public int getIconWidth () {
		// With icons 16 and 10 wide the width is 16 + 5 + 10 = 31. The 5 is the same gap that
		// paintIcon leaves between them.
		return first.getIconWidth() + (second == null ? 0 : 5 + second.getIconWidth());
	}

	@Override
	public void paintIcon (Component component, Graphics g, int x, int y) {
		first.paintIcon(component,g,x,y);
		if (second != null)
			second.paintIcon(component,g,x + first.getIconWidth() + 5,y);
	}
}
