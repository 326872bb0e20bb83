/*
 * Menu action that ignores the click's details and posts a plain PANEL_RESET event, with no data,
 * through the owning tree manager's event bus.
 */
package diplomat.client;

import diplomat.client.event.Event;
import diplomat.client.event.EventType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Has the open panel check its fields without saving.
 */
class ValidateAction implements ActionListener {
	ValidateAction (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		// Whatever follows is up to the listeners subscribed to PANEL_RESET.
		owner.eventBus.post(new Event(EventType.PANEL_RESET));
	}

	final DiplomatTreeManager owner;
}
