package diplomat.client.panel;

import diplomat.client.SessionManager;
import diplomat.client.info.AppInfo;

import javax.swing.JLabel;

/**
 * The first panel: the product's name and the user.
 */
@SuppressWarnings("serial")
public class HomePanel extends EmptyPanel {
	public HomePanel () {
		add(new JLabel(AppInfo.getInstance().getProductName() + " - signed in as " +
			SessionManager.currentSession()));
	}
}
