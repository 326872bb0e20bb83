/*
 * Shows an SSL certificate in read-only tabs that never start with cached edits.
 */
package diplomat.client.panel;

import diplomat.model.Certificate;

/**
 * Shows an SSL certificate.
 */
@SuppressWarnings("serial")
public class CertificatePanel extends ItemPanel {
	public CertificatePanel (Certificate certificate) {
		super(certificate,false,false);
	}
}
