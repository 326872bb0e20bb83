/*
 * Menu listener that passes each click to its tree manager's performSecondaryAction and reads
 * nothing from the event.
 */
package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the popup's key pair.
 */
class ExportKeyPairAction implements ActionListener {
	ExportKeyPairAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.performSecondaryAction();
	}

	final DiplomatTreeManager owner;
}
