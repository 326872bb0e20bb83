package diplomat.client;

import javax.swing.JPopupMenu;

/**
 * Context menu for the tree that remembers its target object.
 */
@SuppressWarnings("serial")
class TreeContextMenu extends JPopupMenu {
	/**
	 * The target is set before the popup shows, so its actions know their tree object. It is null
	 * until then.
	 */
	TreeContextMenu (DiplomatTreeManager owner) {
		this.owner = owner;
	}

	public void setTarget (Object target) {
		this.target = target;
	}

	public Object getTarget () {
		return target;
	}

	final DiplomatTreeManager owner;
	Object target;
}
