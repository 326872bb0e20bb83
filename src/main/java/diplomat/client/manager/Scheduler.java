/*
 * Starts the background work: each call to start constructs and starts a new StateUpdater.
 */
package diplomat.client.manager;

import diplomat.client.StateUpdater;

/**
 * Starts the background tasks.
 */
public class Scheduler {
	private static final Scheduler instance = new Scheduler();

	public static Scheduler getInstance () {
		return instance;
	}

	public void start () {
		new StateUpdater().start();
	}
}
