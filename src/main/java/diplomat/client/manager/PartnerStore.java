/*
 * Lists external partners, and internal profiles as templates, and loads one partner's full server
 * copy. Every method fetches its own fresh snapshot.
 */
package diplomat.client.manager;

import diplomat.model.ManagedObject;
import diplomat.model.ObjectType;
import diplomat.model.Partner;

import java.util.List;

/**
 * Looks up partners and the internal profiles that serve as templates.
 */
public class PartnerStore extends Lookup {
	private static final PartnerStore instance = new PartnerStore();

	public static PartnerStore getInstance () {
		return instance;
	}

	public List getPartners () {
		return objects(ObjectType.EXTERNAL_PARTNER);
	}

	public List getTemplates () {
		return objects(ObjectType.INTERNAL_PARTNER);
	}

	/**
	 * Counts both kinds of profile together, from one snapshot.
	 */
	public int getPartnerCount () {
		return objects(ObjectType.EXTERNAL_PARTNER,ObjectType.INTERNAL_PARTNER).size();
	}

	public Partner loadPartner (ManagedObject obj) {
		// Null when the server no longer holds an equal object; otherwise the cast needs the
		// server's object to be a Partner.
		return (Partner) find(obj);
	}
}
