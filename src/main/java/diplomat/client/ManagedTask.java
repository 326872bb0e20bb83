package diplomat.client;

/**
 * A task the TaskManager can stop.
 */
public interface ManagedTask {
	String getTitle ();

	int getPriority ();

	void stop ();
}
