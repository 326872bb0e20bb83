package diplomat.model;

/**
 * A task that runs on a daemon thread of its own.
 */
public abstract class BackgroundTask implements Runnable {
	public abstract String getTitle ();

	/**
	 * Runs the task on a daemon thread named by its title.
	 */
	public void start () {
		Thread thread = new Thread(this,getTitle());
		thread.setDaemon(true);
		thread.start();
	}
}
