package diplomat.model;

/**
 * An external partner profile.
 */
@SuppressWarnings("serial")
public class Partner extends ManagedObject {
	public Partner (String name, ObjectType type) {
		super(name,type);
	}
}
