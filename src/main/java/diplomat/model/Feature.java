package diplomat.model;

/**
 * Features a licence may enable.
 */
public enum Feature {
	PARTNERS, SSH_KEYS, SSL_CERTIFICATES, JOB_SUSPENSION
}
