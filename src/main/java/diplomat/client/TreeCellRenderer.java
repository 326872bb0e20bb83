/*
 * Tree cell renderer that draws each row with the default look and then overrides the icon and
 * tooltip by node kind.
 */
package diplomat.client;

import diplomat.client.icon.IconProvider;
import diplomat.model.ManagedObject;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws an item with its type's icon, followed by a flag while it is flagged, and gives the
 * holder nodes their labels as tooltips.
 */
@SuppressWarnings("serial")
class TreeCellRenderer extends DefaultTreeCellRenderer {
	TreeCellRenderer (DefaultMutableTreeNode... holders) {
		this.holders = Arrays.asList(holders);
	}

	@Override
	public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
		// Every node in the tree is assumed to be a DefaultMutableTreeNode; any other node type
		// makes this cast throw.
		Object uo = ((DefaultMutableTreeNode) value).getUserObject();
		// The same component draws every row, so the tooltip is cleared first; otherwise a row
		// would keep the previous row's tooltip.
		setToolTipText(null);
		if (uo instanceof ListItem) {
			ListItem li = (ListItem) uo;
			ManagedObject mo = li.getObject();
			IconProvider icons = IconProvider.getInstance();
			// When the item is not flagged, the second icon is null, so only the type icon is
			// given.
			setIcon(new CompositeIcon(icons.getIcon(mo.getObjectType()),
				li.getSelected() ? icons.getFlagIcon() : null));
			setToolTipText(mo.getObjectType() + (mo.isSuspended() ? ", suspended" : ", active"));
		} else if (holders.contains(value)) {
			setToolTipText(uo.toString());
		}
		return this;
	}

	final List<DefaultMutableTreeNode> holders;
}
