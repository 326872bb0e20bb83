package diplomat.client;

import diplomat.model.DatabaseException;
import diplomat.model.LoginRequest;
import diplomat.model.Request;
import diplomat.model.Session;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The connection to the server: each request is written on a socket of its own and the answer
 * read back.
 */
public class SessionManager {
	private static String host;
	private static int port;
	private static Session session = null;
	private static JFrame parent = null;

	/**
	 * Logs the user in and keeps the session for later requests.
	 */
	public static void connect (String host, int port, String user) {
		SessionManager.host = host;
		SessionManager.port = port;
		session = (Session) request(new LoginRequest(user),false);
	}

	public static Session currentSession () {
		return session;
	}

	/**
	 * The frame over which reported errors are shown.
	 */
	public static void attach (JFrame frame) {
		parent = frame;
	}

	/**
	 * An answer that is a DatabaseException is thrown, and so is an I/O failure. When report is
	 * true the error is shown in a dialog first.
	 */
	public static Object request (Request request, boolean report) {
		request.setSession(session);
		DatabaseException error;
		try {
			Socket socket = new Socket(host,port);
			try {
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(request);
				out.flush();
				Object answer = new ObjectInputStream(socket.getInputStream()).readObject();
				if (!(answer instanceof DatabaseException))
					return answer;
				error = (DatabaseException) answer;
			} finally {
				socket.close();
			}
		} catch (Exception ex) {
			error = new DatabaseException("Cannot reach the server at " + host + ":" + port + ": " + ex);
		}
		if (report)
			JOptionPane.showMessageDialog(parent,error.getMessage(),"Server Error",JOptionPane.ERROR_MESSAGE);
		throw error;
	}
}
