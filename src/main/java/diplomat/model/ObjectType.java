/*
 * Names the eight kinds of server object, each with a display label that toString returns, and
 * groups them for the type tests on ManagedObject.
 */
package diplomat.model;

/**
 * The kinds of object the server holds.
 */
public enum ObjectType {
	PUBLIC_KEY("Public Key"),
	KEY_PAIR("Key Pair"),
	SSH_KEY("SSH Key"),
	SSL_CERTIFICATE("SSL Certificate"),
	EXTERNAL_PARTNER("External Partner"),
	INTERNAL_PARTNER("Internal Partner"),
	INBOUND_TRANSACTION("Inbound Transaction"),
	OUTBOUND_TRANSACTION("Outbound Transaction");

	private final String label;

	ObjectType (String label) {
		this.label = label;
	}

	public boolean isPgpKey () {
		return this == PUBLIC_KEY || this == KEY_PAIR;
	}

	/**
	 * OpenPGP keys and SSH keys carry a public key.
	 */
	public boolean hasPublicKey () {
		// True for PUBLIC_KEY, KEY_PAIR and SSH_KEY, and false for certificates, profiles and
		// transactions.
		return isPgpKey() || this == SSH_KEY;
	}

	public boolean isProfile () {
		return this == EXTERNAL_PARTNER || this == INTERNAL_PARTNER;
	}

	public boolean isTransaction () {
		return this == INBOUND_TRANSACTION || this == OUTBOUND_TRANSACTION;
	}

	@Override
	public String toString () {
		return label;
	}
}
