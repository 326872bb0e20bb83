package diplomat.client.manager;

import diplomat.client.SessionManager;
import diplomat.client.event.DiplomatEventListener;
import diplomat.client.event.Event;
import diplomat.client.event.EventBus;
import diplomat.client.event.EventType;
import diplomat.client.event.ReloadEvent;
import diplomat.client.event.SnapshotEvent;
import diplomat.client.event.StatusEvent;
import diplomat.model.ManagedObject;
import diplomat.model.Snapshot;
import diplomat.model.SnapshotRequest;
import diplomat.model.SuspendRequest;

/**
 * Keeps the latest snapshot of the server, answers what is suspended from it, and suspends and
 * releases objects and groups.
 */
public class SuspensionManager implements DiplomatEventListener {
	private static final SuspensionManager instance = new SuspensionManager();
	private EventBus eventBus = EventBus.getInstance();
	private Snapshot snapshot = null;

	public static SuspensionManager getInstance () {
		return instance;
	}

	/**
	 * Keeps a first snapshot, so the queries can answer before the first update.
	 */
	public void start () {
		eventBus.subscribe(EventType.SNAPSHOT,this);
		eventBus.subscribe(EventType.STATUS_REFRESH,this);
		getSnapshot();
	}

	@Override
	public void handleEvent (Event e) {
		if (e.getType() == EventType.SNAPSHOT) {
			snapshot = ((SnapshotEvent) e).getSnapshot();
			eventBus.post(new ReloadEvent());
		} else if (e.getType() == EventType.STATUS_REFRESH) {
			for (ManagedObject mo : snapshot.getObjects().keySet())
				eventBus.post(new StatusEvent(mo,mo.isSuspended()));
			eventBus.post(new Event(EventType.STATE_CHANGED));
		}
	}

	/**
	 * Fetches a fresh snapshot and keeps it.
	 */
	public Snapshot getSnapshot () {
		snapshot = (Snapshot) SessionManager.request(new SnapshotRequest(0),false);
		return snapshot;
	}

	public boolean isSuspended (ManagedObject obj) {
		ManagedObject mo = snapshot.lookup(obj);
		return mo != null && mo.isSuspended();
	}

	public boolean isInboundSuspended () {
		return snapshot.isInboundSuspended();
	}

	public boolean isOutboundSuspended () {
		return snapshot.isOutboundSuspended();
	}

	public boolean isAnySuspended () {
		return isInboundSuspended() || isOutboundSuspended();
	}

	public boolean isAllSuspended () {
		return isInboundSuspended() && isOutboundSuspended();
	}

	public boolean isCriticalAuditSuspended () {
		return snapshot.isCriticalAuditSuspended();
	}

	public boolean isDbRestoreSuspended () {
		return snapshot.isDbRestoreSuspended();
	}

	/**
	 * The target is an object or the name of a group, such as "Inbound".
	 */
	public void suspend (Object target) {
		change(target,true);
	}

	public void release (Object target) {
		change(target,false);
	}

	public void releaseCriticalAudit () {
		change("Critical Audit",false);
	}

	public void releaseDbRestore () {
		change("DB Restore",false);
	}

	private void change (Object target, boolean suspend) {
		SessionManager.request(new SuspendRequest(target,suspend),false);
		getSnapshot();
	}
}
