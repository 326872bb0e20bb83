/*
 * Key listener on the tree that asks the tree manager to reload when F5 is pressed.
 */
package diplomat.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * F5 reloads the tree from the server.
 */
class TreeKeyHandler extends KeyAdapter {
	TreeKeyHandler (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed (KeyEvent e) {
		// Every other key is ignored.
		if (e.getKeyCode() == KeyEvent.VK_F5)
			owner.requestReload();
	}

	final DiplomatTreeManager owner;
}
