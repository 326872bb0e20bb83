package diplomat.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Every object the server holds, each mapped to itself, and the server's suspension state.
 */
@SuppressWarnings("serial")
public class Snapshot implements Serializable {
	private final Map<ManagedObject,ManagedObject> objects;
	private final boolean inbound;
	private final boolean outbound;
	private final boolean criticalAudit;
	private final boolean dbRestore;

	public Snapshot (Map<ManagedObject,ManagedObject> objects, boolean inbound, boolean outbound,
			boolean criticalAudit, boolean dbRestore) {
		this.objects = objects;
		this.inbound = inbound;
		this.outbound = outbound;
		this.criticalAudit = criticalAudit;
		this.dbRestore = dbRestore;
	}

	public Map<ManagedObject,ManagedObject> getObjects () {
		return objects;
	}

	/**
	 * The snapshot's instance of an equal object, or null when the server no longer holds it.
	 */
	public ManagedObject lookup (ManagedObject obj) {
		return objects.get(obj);
	}

	public boolean isInboundSuspended () {
		return inbound;
	}

	public boolean isOutboundSuspended () {
		return outbound;
	}

	public boolean isCriticalAuditSuspended () {
		return criticalAudit;
	}

	public boolean isDbRestoreSuspended () {
		return dbRestore;
	}
}
