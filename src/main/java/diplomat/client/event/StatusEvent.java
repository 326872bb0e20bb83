/*
 * Event of type STATUS carrying an object and the flag value to set on its tree item.
 */
package diplomat.client.event;

import diplomat.model.ManagedObject;

/**
 * Sets the flag of an object's tree item.
 */
public class StatusEvent extends Event {
	private final ManagedObject object;
	/**
	 * True shows the flag and false clears it.
	 */
	private final boolean selected;

	public StatusEvent (ManagedObject object, boolean selected) {
		super(EventType.STATUS);
		this.object = object;
		this.selected = selected;
	}

	public ManagedObject getObject () {
		return object;
	}

	public boolean isSelected () {
		return selected;
	}
}
