package diplomat.client.manager;

import diplomat.client.SessionManager;
import diplomat.model.ManagedObject;
import diplomat.model.ObjectType;
import diplomat.model.Snapshot;
import diplomat.model.SnapshotRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lookups' common ground: each answer comes from a fresh snapshot of the server.
 */
abstract class Lookup {
	/**
	 * The server's full object equal to the one given, or null when it holds none.
	 */
	public ManagedObject find (ManagedObject obj) {
		return snapshot().lookup(obj);
	}

	List objects (ObjectType... types) {
		List<ObjectType> wanted = Arrays.asList(types);
		List list = new ArrayList();
		for (ManagedObject mo : snapshot().getObjects().keySet()) {
			if (wanted.contains(mo.getObjectType()))
				list.add(mo);
		}
		return list;
	}

	private static Snapshot snapshot () {
		return (Snapshot) SessionManager.request(new SnapshotRequest(0),false);
	}
}
