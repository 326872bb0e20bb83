package diplomat.client.manager;

import diplomat.model.ManagedObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the copies of objects with unsaved edits, so reopening one brings its edits back.
 */
public class PartnerCache {
	private static final PartnerCache instance = new PartnerCache();
	private final Map<ManagedObject,ManagedObject> cached = new HashMap<ManagedObject,ManagedObject>();

	public static PartnerCache getInstance () {
		return instance;
	}

	public void cache (ManagedObject item) {
		cached.put(item,item);
	}

	/**
	 * The copy with unsaved edits, or null.
	 */
	public ManagedObject getCached (ManagedObject obj) {
		return cached.get(obj);
	}

	/**
	 * Drops the copy once its object is saved or reset.
	 */
	public void drop (ManagedObject obj) {
		cached.remove(obj);
	}
}
