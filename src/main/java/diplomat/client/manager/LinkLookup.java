/*
 * Lists every SSL certificate in a fresh server snapshot, through one shared instance of the
 * common lookup.
 */
package diplomat.client.manager;

import diplomat.model.ObjectType;

import java.util.List;

/**
 * Looks up SSL certificates.
 */
public class LinkLookup extends Lookup {
	private static final LinkLookup instance = new LinkLookup();

	public static LinkLookup getInstance () {
		return instance;
	}

	public List getCertificates () {
		return objects(ObjectType.SSL_CERTIFICATE);
	}
}
