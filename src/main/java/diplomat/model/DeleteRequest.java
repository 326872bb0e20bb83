package diplomat.model;

/**
 * Removes an object from the server.
 */
@SuppressWarnings("serial")
public class DeleteRequest extends Request {
	private final ManagedObject object;

	public DeleteRequest (ManagedObject object) {
		this.object = object;
	}

	public ManagedObject getObject () {
		return object;
	}
}
