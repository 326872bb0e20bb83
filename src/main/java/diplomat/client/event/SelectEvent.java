package diplomat.client.event;

import diplomat.model.ManagedObject;

/**
 * Asks the tree to select an object, which then opens it.
 */
public class SelectEvent extends Event {
	private final ManagedObject object;

	public SelectEvent (ManagedObject object) {
		super(EventType.SELECT);
		this.object = object;
	}

	public ManagedObject getObject () {
		return object;
	}
}
