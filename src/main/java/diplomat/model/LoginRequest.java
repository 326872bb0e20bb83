package diplomat.model;

/**
 * Asks for a Session for the user.
 */
@SuppressWarnings("serial")
public class LoginRequest extends Request {
	private final String user;

	public LoginRequest (String user) {
		this.user = user;
	}

	public String getUser () {
		return user;
	}
}
