package diplomat.client.event;

/**
 * Asks the tree for its popup menu on a row: a ListItem or a holder's label.
 */
public class ItemMovedEvent extends Event {
	private final Object target;
	private final int x;
	private final int y;

	public ItemMovedEvent (Object target, int x, int y) {
		super(EventType.ITEM_MOVED);
		this.target = target;
		this.x = x;
		this.y = y;
	}

	public Object getTarget () {
		return target;
	}

	public int getX () {
		return x;
	}

	public int getY () {
		return y;
	}
}
