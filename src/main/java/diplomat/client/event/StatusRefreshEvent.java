package diplomat.client.event;

/**
 * Asks for the flags of the tree's items to follow their suspension state.
 */
public class StatusRefreshEvent extends Event {
	public StatusRefreshEvent () {
		super(EventType.STATUS_REFRESH);
	}
}
