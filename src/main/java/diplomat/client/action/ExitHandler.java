package diplomat.client.action;

import diplomat.client.DiplomatFrame;
import diplomat.client.TaskManager;

/**
 * Ends the program: the tasks are stopped and the window closed first.
 */
public class ExitHandler {
	private final DiplomatFrame frame;

	public ExitHandler (DiplomatFrame frame) {
		this.frame = frame;
	}

	public void exit () {
		TaskManager.getInstance().stopAll();
		frame.dispose();
		System.exit(0);
	}
}
