package diplomat.model;

/**
 * An SSH key pair.
 */
@SuppressWarnings("serial")
public class SshKey extends ManagedObject {
	public SshKey (String name, ObjectType type) {
		super(name,type);
	}
}
