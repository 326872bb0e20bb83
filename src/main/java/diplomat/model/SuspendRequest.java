package diplomat.model;

/**
 * Suspends or releases an object, or a group named by a String.
 */
@SuppressWarnings("serial")
public class SuspendRequest extends Request {
	private final Object target;
	private final boolean suspend;

	public SuspendRequest (Object target, boolean suspend) {
		this.target = target;
		this.suspend = suspend;
	}

	public Object getTarget () {
		return target;
	}

	public boolean isSuspend () {
		return suspend;
	}
}
