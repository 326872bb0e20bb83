package diplomat.client.event;

/**
 * An event on the EventBus. An event with no data is posted as a plain Event of its type.
 */
public class Event {
	private final EventType type;

	public Event (EventType type) {
		this.type = type;
	}

	public EventType getType () {
		return type;
	}
}
