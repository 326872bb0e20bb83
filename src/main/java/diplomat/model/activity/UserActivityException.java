package diplomat.model.activity;

import diplomat.model.DatabaseException;

/**
 * A change that was made, but whose user activity record failed.
 */
@SuppressWarnings("serial")
public class UserActivityException extends DatabaseException {
	public UserActivityException (String message) {
		super(message);
	}
}
