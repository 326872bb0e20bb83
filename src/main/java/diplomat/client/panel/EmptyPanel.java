/*
 * Stands in as the open panel when no item is shown: it is never dirty, holds no item and never
 * saves, and it ignores refresh, tab and release calls.
 */
package diplomat.client.panel;

import diplomat.model.ManagedObject;

import javax.swing.JPanel;

/**
 * The panel shown when no item is open.
 */
@SuppressWarnings("serial")
public class EmptyPanel extends JPanel implements ObjectPanel {
	@Override
	public boolean isDirty () {
		return false;
	}

	@Override
	public void refresh () {
	}

	@Override
	public void updateItem (ManagedObject item) {
	}

	@Override
	public boolean saveIfValid (boolean save) {
		return false;
	}

	@Override
	public ManagedObject getItem () {
		return null;
	}

	@Override
	public void selectTab (int index) {
	}

	@Override
	public void release () {
	}
}
