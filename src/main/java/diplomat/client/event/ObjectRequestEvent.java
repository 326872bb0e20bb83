package diplomat.client.event;

import diplomat.model.ManagedObject;

/**
 * Asks the open panel to show a tab, or an object.
 */
public class ObjectRequestEvent extends Event {
	private final ManagedObject object;
	private final int tabIndex;

	public ObjectRequestEvent (ManagedObject object, int tabIndex) {
		super(EventType.TAB_REQUEST);
		this.object = object;
		this.tabIndex = tabIndex;
	}

	public ManagedObject getObject () {
		return object;
	}

	public int getTabIndex () {
		return tabIndex;
	}
}
