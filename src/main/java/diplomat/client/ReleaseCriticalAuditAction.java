/*
 * Menu listener that passes each click to the tree manager's releaseCriticalAudit; the event is
 * ignored and nothing else is done here.
 */
package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Releases the critical audit suspension.
 */
class ReleaseCriticalAuditAction implements ActionListener {
	ReleaseCriticalAuditAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.releaseCriticalAudit();
	}

	final DiplomatTreeManager owner;
}
