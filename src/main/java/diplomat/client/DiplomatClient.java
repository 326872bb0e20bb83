/*
 * Entry point that logs in to the server before building any window, so the main frame only opens
 * once a session exists.
 */
package diplomat.client;

import diplomat.client.panel.HomePanel;
import diplomat.model.DatabaseException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the client: arguments host, port and user, by default localhost, 7878 and the system
 * user.
 */
public class DiplomatClient {
	public static void main (String[] args) {
		String host = args.length > 0 ? args[0] : "localhost";
		// With arguments "srv 9000" this gives host srv, port 9000 and the system user; a port
		// that is not a number makes parseInt throw before any connection is tried.
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 7878;
		String user = args.length > 2 ? args[2] : System.getProperty("user.name");
		try {
			SessionManager.connect(host,port,user);
		} catch (DatabaseException ex) {
			// connect asks SessionManager not to report the error, so this dialog is the only
			// place the user sees it.
			JOptionPane.showMessageDialog(null,ex.getMessage(),"Cannot Connect",JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run () {
				new DiplomatFrame(new HomePanel());
			}
		});
	}
}
