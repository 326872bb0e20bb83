/*
 * Event of type SNAPSHOT that carries one fetched snapshot to its subscribers through getSnapshot.
 */
package diplomat.client.event;

import diplomat.model.Snapshot;

/**
 * A snapshot fetched from the server.
 */
public class SnapshotEvent extends Event {
	private final Snapshot snapshot;

	public SnapshotEvent (Snapshot snapshot) {
		super(EventType.SNAPSHOT);
		this.snapshot = snapshot;
	}

	public Snapshot getSnapshot () {
		return snapshot;
	}
}
