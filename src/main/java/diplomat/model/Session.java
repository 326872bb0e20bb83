/*
 * Holds the user's id, preview flag and licensed features, which the client checks.
 */
package diplomat.model;

import java.io.Serializable;
import java.util.Set;

/**
 * A logged in user with the licence the server granted.
 */
@SuppressWarnings("serial")
public class Session implements Serializable {
	private final String userId;
	private final boolean preview;
	private final Set<Feature> features;

	public Session (String userId, boolean preview, Set<Feature> features) {
		this.userId = userId;
		this.preview = preview;
		// The set is kept as given, so later changes the caller makes to it show here.
		this.features = features;
	}

	public boolean isPreview () {
		return preview;
	}

	public boolean hasFeature (Feature feature) {
		return features.contains(feature);
	}

	@Override
	public String toString () {
		// Only the user id, which HomePanel shows.
		return userId;
	}
}
