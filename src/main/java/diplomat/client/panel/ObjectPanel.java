package diplomat.client.panel;

import diplomat.model.ManagedObject;

/**
 * A panel on the right of the main window. Implementors are Components.
 */
public interface ObjectPanel {
	boolean isDirty ();

	void refresh ();

	void updateItem (ManagedObject item);

	/**
	 * Checks the fields; with save, stores the item on the server. True when that succeeded.
	 */
	boolean saveIfValid (boolean save);

	ManagedObject getItem ();

	void selectTab (int index);

	void release ();
}
