package diplomat.model;

/**
 * A request the server refused, or that could not reach it.
 */
@SuppressWarnings("serial")
public class DatabaseException extends RuntimeException {
	public DatabaseException (String message) {
		super(message);
	}
}
