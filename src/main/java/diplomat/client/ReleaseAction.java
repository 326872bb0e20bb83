/*
 * Menu listener that suspends or releases whatever the enclosing tree popup targets, depending on
 * the flag fixed at construction. On success it asks the manager to refresh item statuses; on
 * failure it shows a dialog instead.
 */
package diplomat.client;

import diplomat.client.manager.SuspensionManager;
import diplomat.model.DatabaseException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Releases the target of the popup holding the menu item: an item, or a group by its label.
 */
class ReleaseAction implements ActionListener {
	ReleaseAction (DiplomatTreeManager owner) {
		this(owner,false);
	}

	ReleaseAction (DiplomatTreeManager owner, boolean suspend) {
		this.owner = owner;
		this.suspend = suspend;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		// The clicked item's parent must be a TreeContextMenu, or this cast throws.
		Object target = ((TreeContextMenu) ((JMenuItem) e.getSource()).getParent()).getTarget();
		// A tree item is unwrapped to its stored object; any other target, such as a group label,
		// goes to the suspension manager unchanged.
		if (target instanceof ListItem)
			target = ((ListItem) target).getObject();
		try {
			if (suspend)
				SuspensionManager.getInstance().suspend(target);
			else
				SuspensionManager.getInstance().release(target);
			// Reached only when the suspend or release call did not throw.
			owner.requestStatusRefresh();
		} catch (DatabaseException ex) {
			JOptionPane.showMessageDialog(owner.frame,"Error attempting to " + (suspend ? "suspend " : "release ") +
				target + ": " + ex.getMessage(),"Job Release Status",JOptionPane.ERROR_MESSAGE);
		}
	}

	final DiplomatTreeManager owner;
	final boolean suspend;
}
