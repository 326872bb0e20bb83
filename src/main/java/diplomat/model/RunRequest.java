/*
 * A request to run one transaction now, carrying that job.
 */
package diplomat.model;

/**
 * Runs a transaction now.
 */
@SuppressWarnings("serial")
public class RunRequest extends Request {
	private final Job job;

	public RunRequest (Job job) {
		this.job = job;
	}

	public Job getJob () {
		return job;
	}
}
