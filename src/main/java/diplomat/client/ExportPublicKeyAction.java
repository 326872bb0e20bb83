package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the public key of the popup's key.
 */
class ExportPublicKeyAction implements ActionListener {
	ExportPublicKeyAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.performTertiaryAction();
	}

	final DiplomatTreeManager owner;
}
