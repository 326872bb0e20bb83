/*
 * An internal profile; as a Partner subtype, it passes casts to Partner.
 */
package diplomat.model;

/**
 * An internal profile.
 */
@SuppressWarnings("serial")
public class Profile extends Partner {
	public Profile (String name, ObjectType type) {
		super(name,type);
	}
}
