/*
 * Holds one shared instance that supplies the product name used in window titles and panels.
 */
package diplomat.client.info;

/**
 * Facts about the application.
 */
public class AppInfo {
	private static final AppInfo instance = new AppInfo();

	public static AppInfo getInstance () {
		return instance;
	}

	public String getProductName () {
		return "File Transfer Client";
	}
}
