/*
 * Shows an internal profile read-only; the panel never starts with cached edits.
 */
package diplomat.client.panel;

import diplomat.model.Profile;

/**
 * Shows an internal profile.
 */
@SuppressWarnings("serial")
public class ProfilePanel extends ItemPanel {
	public ProfilePanel (Profile profile) {
		super(profile,false,false);
	}
}
