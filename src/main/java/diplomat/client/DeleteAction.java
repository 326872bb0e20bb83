/*
 * Menu listener that passes each click to its tree manager's performPrimaryAction; nothing is read
 * from the event.
 */
package diplomat.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the popup's item.
 */
class DeleteAction implements ActionListener {
	DeleteAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		owner.performPrimaryAction();
	}

	final DiplomatTreeManager owner;
}
