package diplomat.client;

import diplomat.client.event.EventBus;
import diplomat.client.event.ItemMovedEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Asks for the popup menu of the row under a popup trigger, leaving the selection as it is.
 */
class TreeMouseHandler extends MouseAdapter {
	TreeMouseHandler (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed (MouseEvent e) {
		popup(e);
	}

	@Override
	public void mouseReleased (MouseEvent e) {
		popup(e);
	}

	private void popup (MouseEvent e) {
		TreePath path = owner.getTree().getPathForLocation(e.getX(),e.getY());
		if (e.isPopupTrigger() && path != null) {
			Object target = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			EventBus.getInstance().post(new ItemMovedEvent(target,e.getX(),e.getY()));
		}
	}

	final DiplomatTreeManager owner;
}
