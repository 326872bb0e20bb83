package diplomat.client.panel;

import diplomat.model.SshKey;

/**
 * Shows an SSH key pair.
 */
@SuppressWarnings("serial")
public class SshKeyPanel extends ItemPanel {
	public SshKeyPanel (SshKey key) {
		super(key,false,false);
	}
}
