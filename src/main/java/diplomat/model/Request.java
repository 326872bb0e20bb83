package diplomat.model;

import java.io.Serializable;

/**
 * A request to the server, carrying the session of the user who makes it.
 */
@SuppressWarnings("serial")
public abstract class Request implements Serializable {
	private Session session;

	public Session getSession () {
		return session;
	}

	public void setSession (Session session) {
		this.session = session;
	}
}
