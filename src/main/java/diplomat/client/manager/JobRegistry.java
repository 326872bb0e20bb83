/*
 * Lists inbound and outbound transactions together from one fresh server snapshot, through a
 * single shared instance of the common lookup.
 */
package diplomat.client.manager;

import diplomat.model.ObjectType;

import java.util.List;

/**
 * Looks up transactions, inbound and outbound.
 */
public class JobRegistry extends Lookup {
	private static final JobRegistry instance = new JobRegistry();

	public static JobRegistry getInstance () {
		return instance;
	}

	public List getJobs () {
		return objects(ObjectType.INBOUND_TRANSACTION,ObjectType.OUTBOUND_TRANSACTION);
	}
}
