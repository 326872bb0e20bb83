/*
 * Event of type ITEM_UPDATED that carries one updated item to its subscribers through getItem.
 */
package diplomat.client.event;

import diplomat.model.ManagedObject;

/**
 * An item was updated elsewhere.
 */
public class ItemUpdatedEvent extends Event {
	private final ManagedObject item;

	public ItemUpdatedEvent (ManagedObject item) {
		super(EventType.ITEM_UPDATED);
		this.item = item;
	}

	public ManagedObject getItem () {
		return item;
	}
}
