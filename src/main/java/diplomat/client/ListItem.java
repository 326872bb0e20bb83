/*
 * Wraps a managed object as a tree entry with a selected flag. Both its sort order and its display
 * text come from the wrapped object.
 */
package diplomat.client;

import diplomat.model.ManagedObject;

/**
 * The node class for the tree. Couples an object to a
 * tree node.
 */
public class ListItem implements Comparable {
	final DiplomatTreeManager owner;

	public ListItem (DiplomatTreeManager owner, ManagedObject obj) {
		this.owner = owner;
		object = obj;
		selected = false;
	}

	public void setObject (ManagedObject obj) {
		object = obj;
	}

	public void setSelected (boolean flag) {
		selected = flag;
	}

	public ManagedObject getObject () {
		return object;
	}

	public boolean getSelected () {
		return selected;
	}

	public int compareWith (ListItem other) {
		return object.compareTo(other.getObject());
	}

	@Override
	public String toString () {
		return object.toString();
	}

	/**
	 * Because of the cast, comparing with anything other than a ListItem throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo (Object other) {
		return compareWith((ListItem) other);
	}

	ManagedObject object;
	boolean selected;
}
