package diplomat.model;

/**
 * An inbound or outbound transaction.
 */
@SuppressWarnings("serial")
public class Job extends ManagedObject {
	public Job (String name, ObjectType type) {
		super(name,type);
	}
}
