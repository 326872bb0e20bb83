package diplomat.client.event;

/**
 * Receives the events of the types it subscribed to.
 */
public interface DiplomatEventListener {
	void handleEvent (Event e);
}
