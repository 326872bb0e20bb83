package diplomat.client.event;

/**
 * Asks the tree to reload from the server.
 */
public class ReloadEvent extends Event {
	public ReloadEvent () {
		super(EventType.RELOAD);
	}
}
