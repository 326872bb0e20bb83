/*
 * Menu listener that passes each click to the tree manager's releaseDbRestore; the event is
 * ignored and nothing else is done here.
 */
package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Releases the DB merge/restore suspension.
 */
class ReleaseDbRestoreAction implements ActionListener {
	ReleaseDbRestoreAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.releaseDbRestore();
	}

	final DiplomatTreeManager owner;
}
