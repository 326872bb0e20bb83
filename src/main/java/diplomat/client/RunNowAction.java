/*
 * Menu listener that passes each click to the tree manager's editTransaction and reads nothing
 * from the event.
 */
package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the popup's transaction now.
 */
class RunNowAction implements ActionListener {
	RunNowAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.editTransaction();
	}

	final DiplomatTreeManager owner;
}
