/*
 * Event of type ITEMS_REMOVED carrying the removed items as a list; the list is kept as given.
 */
package diplomat.client.event;

import diplomat.model.ManagedObject;

import java.util.List;

/**
 * Items the server no longer holds.
 */
public class ItemsRemovedEvent extends Event {
	private final List<ManagedObject> items;

	public ItemsRemovedEvent (List<ManagedObject> items) {
		super(EventType.ITEMS_REMOVED);
		this.items = items;
	}

	public List<ManagedObject> getItems () {
		return items;
	}
}
