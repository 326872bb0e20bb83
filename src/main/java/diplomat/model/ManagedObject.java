/*
 * Models one server object by name and type, with a revision, a last user, a suspension flag and
 * ordered string properties. Identity is type plus name: equals and hashCode ignore the rest, so a
 * stale copy still finds the server's current instance in a snapshot map or in the edit cache.
 * Panels edit copies made by copy() and send those copies in save requests.
 */
package diplomat.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object held by the server: a key, a certificate, a partner profile or a transaction.
 * Two objects are equal when they have the same type and name, whatever their revisions.
 */
@SuppressWarnings("serial")
public class ManagedObject implements Serializable, Comparable, Cloneable {
	private String name;
	private ObjectType type;
	private int revision;
	private String updatedBy = "";
	private boolean suspended;
	private LinkedHashMap<String,String> properties = new LinkedHashMap<String,String>();

	public ManagedObject (String name, ObjectType type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Copies every field and gives the new object its own property map, so edits to one do not
	 * reach the other.
	 */
	public ManagedObject (ManagedObject other) {
		name = other.name;
		type = other.type;
		revision = other.revision;
		updatedBy = other.updatedBy;
		suspended = other.suspended;
		properties = new LinkedHashMap<String,String>(other.properties);
	}

	/**
	 * A copy of the same class, with its own properties.
	 */
	public ManagedObject copy () {
		try {
			// clone copies fields shallowly and keeps the runtime subclass, and then the
			// properties map is replaced so the copy's edits stay apart. The class is Cloneable,
			// so the catch is not expected to run.
			ManagedObject mo = (ManagedObject) clone();
			mo.properties = new LinkedHashMap<String,String>(properties);
			return mo;
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public String getName () {
		return name;
	}

	public void setName (String name) {
		this.name = name;
	}

	public ObjectType getObjectType () {
		return type;
	}

	public int getRevision () {
		return revision;
	}

	public void setRevision (int revision) {
		this.revision = revision;
	}

	public String getUpdatedBy () {
		return updatedBy;
	}

	public void setUpdatedBy (String user) {
		updatedBy = user;
	}

	public boolean isSuspended () {
		return suspended;
	}

	public void setSuspended (boolean flag) {
		suspended = flag;
	}

	/**
	 * The properties in their order, shown and edited by the panels.
	 */
	public Map<String,String> getProperties () {
		// Returns the live map, not a copy, so putting into it changes this object.
		return properties;
	}

	public String getProperty (String key) {
		return properties.get(key);
	}

	public boolean isPublicKey () {
		return type == ObjectType.PUBLIC_KEY;
	}

	public boolean isKeyPair () {
		return type == ObjectType.KEY_PAIR;
	}

	public boolean isPgpKey () {
		return type.isPgpKey();
	}

	public boolean isSshKey () {
		return type == ObjectType.SSH_KEY;
	}

	public boolean isSslCertificate () {
		return type == ObjectType.SSL_CERTIFICATE;
	}

	public boolean isCertificate () {
		return isSslCertificate();
	}

	public boolean isProfile () {
		return type.isProfile();
	}

	public boolean isExternal () {
		return type == ObjectType.EXTERNAL_PARTNER;
	}

	public boolean isExternalProfile () {
		return isExternal();
	}

	public boolean isPartner () {
		return isExternal();
	}

	public boolean isInternalProfile () {
		return type == ObjectType.INTERNAL_PARTNER;
	}

	public boolean isTransaction () {
		return type.isTransaction();
	}

	public boolean isJob () {
		return isTransaction();
	}

	public boolean isInbound () {
		return type == ObjectType.INBOUND_TRANSACTION;
	}

	public boolean isOutbound () {
		return type == ObjectType.OUTBOUND_TRANSACTION;
	}

	/**
	 * Objects sort by name.
	 */
	public int compareWith (ManagedObject other) {
		// Compares names only, so an SSH key and a partner both named "Payroll" compare as 0 even
		// though they are not equal.
		return name.compareTo(other.name);
	}

	@Override
	public int compareTo (Object other) {
		return compareWith((ManagedObject) other);
	}

	@Override
	public boolean equals (Object other) {
		if (!(other instanceof ManagedObject))
			return false;
		ManagedObject mo = (ManagedObject) other;
		// Revision, properties and suspension play no part: an SSH key "deploy-host" at revision 1
		// equals the same key at revision 2.
		return type == mo.type && name.equals(mo.name);
	}

	@Override
	public int hashCode () {
		return type.hashCode() * 31 + name.hashCode();
	}

	@Override
	public String toString () {
		return name;
	}
}
