package diplomat.client.event;

import diplomat.model.ManagedObject;

/**
 * The user selected an item in the tree.
 */
public class ItemSelectedEvent extends Event {
	private final ManagedObject item;

	public ItemSelectedEvent (ManagedObject item) {
		super(EventType.ITEM_SELECTED);
		this.item = item;
	}

	public ManagedObject getItem () {
		return item;
	}
}
