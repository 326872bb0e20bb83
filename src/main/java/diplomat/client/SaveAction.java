/*
 * Menu listener that posts a plain SAVE_AS event on the tree manager's event bus for each click.
 */
package diplomat.client;

import diplomat.client.event.Event;
import diplomat.client.event.EventType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the open panel and reopens its item.
 */
class SaveAction implements ActionListener {
	SaveAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		// The work is left to whichever listeners subscribed to SAVE_AS; nothing is saved here.
		owner.eventBus.post(new Event(EventType.SAVE_AS));
	}

	final DiplomatTreeManager owner;
}
