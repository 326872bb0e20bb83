/*
 * An SSL certificate, with no state beyond the common managed object.
 */
package diplomat.model;

/**
 * An SSL certificate.
 */
@SuppressWarnings("serial")
public class Certificate extends ManagedObject {
	public Certificate (String name, ObjectType type) {
		super(name,type);
	}
}
