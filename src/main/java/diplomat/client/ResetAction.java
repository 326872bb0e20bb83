package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Drops the open panel's edits and shows the object as stored.
 */
class ResetAction implements ActionListener {
	ResetAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.requestRefresh();
	}

	final DiplomatTreeManager owner;
}
