package diplomat.client.panel;

import diplomat.model.Partner;

/**
 * Edits an external partner. From the cache, the partner holds unsaved edits and the panel starts dirty.
 */
@SuppressWarnings("serial")
public class ServiceSession extends ItemPanel {
	public ServiceSession (Partner partner, boolean fromCache) {
		super(partner,true,fromCache);
	}
}
