/*
 * Background loop that asks the session for a snapshot every ten seconds and posts it as a
 * SnapshotEvent. stop ends the loop once the current sleep finishes.
 */
package diplomat.client;

import diplomat.model.BackgroundTask;
import diplomat.model.DatabaseException;
import diplomat.model.Snapshot;
import diplomat.model.SnapshotRequest;
import diplomat.client.event.EventBus;
import diplomat.client.event.SnapshotEvent;

/**
 * Background task that periodically requests a state snapshot
 * and publishes it.
 */
public class StateUpdater extends BackgroundTask implements ManagedTask {
	/**
	 * The flag is static, so stop on any instance ends every running loop, and each run clears it
	 * again when it starts.
	 */
	private static volatile boolean stopped = false;

	@Override
	public String getTitle () {
		return "State Update";
	}

	@Override
	public int getPriority () {
		return 1;
	}

	@Override
	public void stop () {
		stopped = true;
	}

	@Override
	public void run () {
		TaskManager.getInstance().register(this);
		stopped = false;
		EventBus eventBus = EventBus.getInstance();
		while (!stopped) {
			try {
				// An interrupt only cuts the sleep short. The stopped check that follows stops a
				// request from going out after stop was called during the sleep.
				Thread.sleep(10000);
			} catch (InterruptedException ex) {}
			if (!stopped) {
				try {
					Snapshot update = (Snapshot)
						SessionManager.request(new SnapshotRequest(0),false);
					// A failed request posts nothing; the next try comes after the next sleep.
					eventBus.post(new SnapshotEvent(update));
				} catch (DatabaseException ex) {}
			}
		}
	}
}
