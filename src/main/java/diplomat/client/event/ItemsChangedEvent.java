package diplomat.client.event;

import diplomat.model.ManagedObject;

import java.util.List;

/**
 * Items with a newer revision on the server.
 */
public class ItemsChangedEvent extends Event {
	private final List<ManagedObject> items;

	public ItemsChangedEvent (List<ManagedObject> items) {
		super(EventType.ITEMS_CHANGED);
		this.items = items;
	}

	public List<ManagedObject> getItems () {
		return items;
	}
}
