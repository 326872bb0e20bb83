package diplomat.client.panel;

import diplomat.model.Job;

/**
 * Edits a transaction. From the cache, the job holds unsaved edits and the panel starts dirty.
 */
@SuppressWarnings("serial")
public class FileSession extends ItemPanel {
	final boolean doSave;

	public FileSession (Job job, boolean fromCache, boolean doSave) {
		super(job,true,fromCache);
		this.doSave = doSave;
	}
}
