package diplomat.client.manager;

import diplomat.client.SessionManager;
import diplomat.client.info.AppInfo;
import diplomat.model.Feature;
import diplomat.model.Session;

/**
 * Answers from the current session's licence. With no session, nothing is enabled and the
 * licence counts as a preview.
 */
public class FeatureChecker {
	private static final FeatureChecker instance = new FeatureChecker();

	public static FeatureChecker getInstance () {
		return instance;
	}

	public String getTitle () {
		String title = AppInfo.getInstance().getProductName();
		return isPreviewLicense() ? title + " (Preview License)" : title;
	}

	public boolean isEnabled (Feature feature) {
		Session session = SessionManager.currentSession();
		return session != null && session.hasFeature(feature);
	}

	public boolean isPreviewLicense () {
		Session session = SessionManager.currentSession();
		return session == null || session.isPreview();
	}
}
