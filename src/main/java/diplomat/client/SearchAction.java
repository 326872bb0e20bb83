/*
 * Menu listener that passes each click to the tree manager's performSearch and reads nothing from
 * the event.
 */
package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Searches the partners or the transactions.
 */
class SearchAction implements ActionListener {
	SearchAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.performSearch();
	}

	final DiplomatTreeManager owner;
}
