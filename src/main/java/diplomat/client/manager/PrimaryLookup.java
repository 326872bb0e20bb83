/*
 * Lists internal or external partner profiles by type, with each call filtering a fresh server
 * snapshot; ItemPanel uses the inherited find to reload an open item.
 */
package diplomat.client.manager;

import diplomat.model.ObjectType;

import java.util.List;

/**
 * Looks up partner profiles, external and internal.
 */
public class PrimaryLookup extends Lookup {
	private static final PrimaryLookup instance = new PrimaryLookup();

	public static PrimaryLookup getInstance () {
		return instance;
	}

	public List getInternalProfiles () {
		return objects(ObjectType.INTERNAL_PARTNER);
	}

	public List getExternalProfiles () {
		return objects(ObjectType.EXTERNAL_PARTNER);
	}
}
