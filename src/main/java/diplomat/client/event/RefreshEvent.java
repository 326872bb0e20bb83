package diplomat.client.event;

/**
 * Asks the open panel to reload its object.
 */
public class RefreshEvent extends Event {
	public RefreshEvent () {
		super(EventType.PANEL_REFRESH);
	}
}
