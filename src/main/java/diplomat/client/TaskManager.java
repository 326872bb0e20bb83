package diplomat.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the running tasks so they can be stopped on exit.
 */
public class TaskManager {
	private static final TaskManager instance = new TaskManager();
	private final List<ManagedTask> tasks = new ArrayList<ManagedTask>();

	public static TaskManager getInstance () {
		return instance;
	}

	public synchronized void register (ManagedTask task) {
		tasks.add(task);
	}

	/**
	 * Stops every task, highest priority first.
	 */
	public synchronized void stopAll () {
		Collections.sort(tasks,new Comparator<ManagedTask>() {
			@Override
			public int compare (ManagedTask a, ManagedTask b) {
				return b.getPriority() - a.getPriority();
			}
		});
		for (ManagedTask task : tasks)
			task.stop();
	}
}
