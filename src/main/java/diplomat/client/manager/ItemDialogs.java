/*
 * Shows an item's facts in a modal information dialog, through one shared instance. Both methods
 * start from the target's toString text, so a null target throws. A ManagedObject gets richer text
 * instead: its fields for details, and its properties for properties.
 */
package diplomat.client.manager;

import diplomat.model.ManagedObject;

import java.awt.Component;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Dialogs that show an item's details or properties. A label target shows the label.
 */
public class ItemDialogs {
	private static final ItemDialogs instance = new ItemDialogs();

	public static ItemDialogs getInstance () {
		return instance;
	}

	public void showDetails (Component frame, Object target) {
		String text = target.toString();
		if (target instanceof ManagedObject) {
			ManagedObject mo = (ManagedObject) target;
			// State reads Suspended or Active from the object's own flag, not from a fresh
			// snapshot.
			text = "Name: " + mo.getName() + "\nType: " + mo.getObjectType() + "\nRevision: " +
				mo.getRevision() + "\nUpdated by: " + mo.getUpdatedBy() + "\nState: " +
				(mo.isSuspended() ? "Suspended" : "Active");
		}
		JOptionPane.showMessageDialog(frame,text,"Details",JOptionPane.INFORMATION_MESSAGE);
	}

	public void showProperties (Component frame, Object target) {
		StringBuilder text = new StringBuilder(target.toString());
		if (target instanceof ManagedObject) {
			// Appends one "key: value" line per property after the name, in the map's order; with
			// no properties only the name shows.
			for (Map.Entry<String,String> p : ((ManagedObject) target).getProperties().entrySet())
				text.append("\n").append(p.getKey()).append(": ").append(p.getValue());
		}
		JOptionPane.showMessageDialog(frame,text.toString(),"Properties",JOptionPane.INFORMATION_MESSAGE);
	}
}
