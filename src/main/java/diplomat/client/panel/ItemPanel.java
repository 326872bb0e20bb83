package diplomat.client.panel;

import diplomat.client.SessionManager;
import diplomat.client.manager.PartnerCache;
import diplomat.client.manager.PrimaryLookup;
import diplomat.model.DatabaseException;
import diplomat.model.ManagedObject;
import diplomat.model.SaveRequest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The panels' common ground: a "General" tab with the item's name, type, revision and last
 * user, and a "Properties" tab with a text field per property, editable or not.
 */
@SuppressWarnings("serial")
abstract class ItemPanel extends JTabbedPane implements ObjectPanel {
	private ManagedObject item;
	private final boolean editable;
	/** Set while the item is a cached copy whose edits are not yet saved. */
	private boolean unsaved;
	private final Map<String,JTextField> fields = new LinkedHashMap<String,JTextField>();

	ItemPanel (ManagedObject item, boolean editable, boolean fromCache) {
		this.editable = editable;
		addTab("General",new JPanel());
		addTab("Properties",new JPanel());
		show(item);
		unsaved = fromCache;
	}

	@Override
	public boolean isDirty () {
		if (unsaved)
			return true;
		for (Map.Entry<String,JTextField> f : fields.entrySet()) {
			if (!f.getValue().getText().equals(item.getProperty(f.getKey())))
				return true;
		}
		return false;
	}

	/**
	 * Reloads the item from the server; its unsaved edits are dropped.
	 */
	@Override
	public void refresh () {
		PartnerCache.getInstance().drop(item);
		ManagedObject fresh = PrimaryLookup.getInstance().find(item);
		if (fresh != null)
			show(fresh);
	}

	@Override
	public void updateItem (ManagedObject item) {
		show(item);
	}

	@Override
	public boolean saveIfValid (boolean save) {
		if (!editable)
			return false;
		List<String> empty = new ArrayList<String>();
		for (Map.Entry<String,JTextField> f : fields.entrySet()) {
			if (f.getValue().getText().trim().length() == 0)
				empty.add(f.getKey());
		}
		if (!empty.isEmpty()) {
			JOptionPane.showMessageDialog(this,"These properties must be filled: " + empty,
				"Invalid " + item.getObjectType(),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!save) {
			JOptionPane.showMessageDialog(this,item.getName() + " is valid.","Validate",
				JOptionPane.INFORMATION_MESSAGE);
			return true;
		}
		try {
			ManagedObject saved = (ManagedObject) SessionManager.request(new SaveRequest(getItem(),false),true);
			PartnerCache.getInstance().drop(saved);
			show(saved);
			return true;
		} catch (DatabaseException ex) {
			// SessionManager has shown the error.
			return false;
		}
	}

	/**
	 * A copy of the item holding the values typed in the fields.
	 */
	@Override
	public ManagedObject getItem () {
		ManagedObject copy = item.copy();
		for (Map.Entry<String,JTextField> f : fields.entrySet())
			copy.getProperties().put(f.getKey(),f.getValue().getText());
		return copy;
	}

	@Override
	public void selectTab (int index) {
		setSelectedIndex(index);
	}

	@Override
	public void release () {
	}

	private void show (ManagedObject obj) {
		item = obj;
		unsaved = false;
		JPanel general = grid();
		addRow(general,"Name",new JLabel(obj.getName()));
		addRow(general,"Type",new JLabel(obj.getObjectType().toString()));
		addRow(general,"Revision",new JLabel(String.valueOf(obj.getRevision())));
		addRow(general,"Updated By",new JLabel(obj.getUpdatedBy()));
		fields.clear();
		JPanel properties = grid();
		for (Map.Entry<String,String> p : obj.getProperties().entrySet()) {
			JTextField field = new JTextField(p.getValue(),30);
			field.setEditable(editable);
			fields.put(p.getKey(),field);
			addRow(properties,p.getKey(),field);
		}
		setComponentAt(0,wrap(general));
		setComponentAt(1,wrap(properties));
	}

	private static JPanel grid () {
		return new JPanel(new GridLayout(0,2,8,4));
	}

	private static void addRow (JPanel grid, String label, Component value) {
		grid.add(new JLabel(label));
		grid.add(value);
	}

	/**
	 * Keeps the rows at the top instead of stretching them over the panel.
	 */
	private static JPanel wrap (JPanel grid) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(grid,BorderLayout.NORTH);
		return panel;
	}
}
