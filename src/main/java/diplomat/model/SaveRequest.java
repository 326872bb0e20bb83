package diplomat.model;

/**
 * Stores an object: a new one when create is set, else one the server holds.
 */
@SuppressWarnings("serial")
public class SaveRequest extends Request {
	private final ManagedObject object;
	private final boolean create;

	public SaveRequest (ManagedObject object, boolean create) {
		this.object = object;
		this.create = create;
	}

	public ManagedObject getObject () {
		return object;
	}

	public boolean isCreate () {
		return create;
	}
}
