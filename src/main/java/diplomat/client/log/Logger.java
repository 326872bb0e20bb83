package diplomat.client.log;

/**
 * Writes errors to standard error.
 */
public class Logger {
	public static void error (String message, Throwable th) {
		System.err.println("ERROR " + message);
		if (th != null)
			th.printStackTrace();
	}
}
