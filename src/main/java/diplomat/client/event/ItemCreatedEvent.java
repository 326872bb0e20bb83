package diplomat.client.event;

import diplomat.model.ManagedObject;

/**
 * An item to put in the tree, opened when asked.
 */
public class ItemCreatedEvent extends Event {
	private final ManagedObject item;
	private final boolean open;

	public ItemCreatedEvent (ManagedObject item, boolean open) {
		super(EventType.ITEM_CREATED);
		this.item = item;
		this.open = open;
	}

	public ManagedObject getItem () {
		return item;
	}

	public boolean shouldOpen () {
		return open;
	}
}
