/*
 * On first open, sets the main frame's split divider. On a close request, calls the shared exit
 * handler, because the frame does nothing on close by itself.
 */
package diplomat.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles window events for the Diplomat Frame.
 */
class WindowHandler extends WindowAdapter {
	WindowHandler (DiplomatFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowOpened (WindowEvent e) {
		owner.initDivider();
	}

	@Override
	public void windowClosing (WindowEvent e) {
		DiplomatFrame.exitHandler.exit();
	}

	final DiplomatFrame owner;
}
