/*
 * Forwards each tree selection change to the owner's onSelectionChanged, ignoring the event's
 * details.
 */
package diplomat.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Tree selection handler.
 */
class TreeSelectionHandler implements TreeSelectionListener {
	TreeSelectionHandler (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged (TreeSelectionEvent e) {
		owner.onSelectionChanged();
	}

	final DiplomatTreeManager owner;
}
