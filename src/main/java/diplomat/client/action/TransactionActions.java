package diplomat.client.action;

import diplomat.client.DiplomatFrame;
import diplomat.client.manager.JobRegistry;
import diplomat.model.Job;
import diplomat.model.ManagedObject;

/**
 * Actions on transactions.
 */
public class TransactionActions extends ItemActions {
	public TransactionActions (DiplomatFrame frame) {
		super(frame);
	}

	public void openJob (Job job) {
		open(job);
	}

	public void deleteTransaction (ManagedObject job) {
		delete(job);
	}

	/**
	 * The job is taken from the server, so the copy holds its stored properties.
	 */
	public void saveTransactionAs (ManagedObject job) {
		ManagedObject stored = JobRegistry.getInstance().find(job);
		if (stored != null)
			saveAs(stored);
	}

	public void search () {
		search(JobRegistry.getInstance().getJobs(),"Search Transactions");
	}
}
