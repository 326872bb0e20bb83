package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the popup's partner or transaction under a new name.
 */
class SaveAsAction implements ActionListener {
	SaveAsAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.savePartnerAs();
	}

	final DiplomatTreeManager owner;
}
