package diplomat.client;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The navigation tree control, which keeps its manager.
 */
@SuppressWarnings("serial")
class DiplomatTree extends JTree {
	DiplomatTree (DiplomatTreeManager owner, TreeModel model) {
		super(model);
		this.owner = owner;
	}

	final DiplomatTreeManager owner;
}
