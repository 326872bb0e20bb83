/*
 * Event of type PARTNER_CHANGED carrying the changed partner object to subscribers through
 * getObject.
 */
package diplomat.client.event;

import diplomat.model.ManagedObject;

/**
 * A partner changed.
 */
public class PartnerChangedEvent extends Event {
	private final ManagedObject object;

	public PartnerChangedEvent (ManagedObject object) {
		super(EventType.PARTNER_CHANGED);
		this.object = object;
	}

	public ManagedObject getObject () {
		return object;
	}
}
