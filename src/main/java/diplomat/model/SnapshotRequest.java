package diplomat.model;

/**
 * Asks for a snapshot; a revision of 0 asks for everything.
 */
@SuppressWarnings("serial")
public class SnapshotRequest extends Request {
	private final int revision;

	public SnapshotRequest (int revision) {
		this.revision = revision;
	}
}
