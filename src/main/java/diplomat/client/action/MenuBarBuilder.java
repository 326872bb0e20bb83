/*
 * Builds the main window's menu bar and handles both of its items through this one listener. Exit
 * hands over to ExitHandler. Clear Flags posts events on the shared EventBus and then repaints the
 * frame.
 */
package diplomat.client.action;

import diplomat.client.DiplomatFrame;
import diplomat.client.event.Event;
import diplomat.client.event.EventBus;
import diplomat.client.event.EventType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main window's menu bar: File > Exit and View > Clear Flags.
 */
public class MenuBarBuilder implements ActionListener {
	private final DiplomatFrame frame;
	private final JMenuItem exitItem = new JMenuItem("Exit");
	private final JMenuItem clearFlagsItem = new JMenuItem("Clear Flags");

	public MenuBarBuilder (DiplomatFrame frame) {
		this.frame = frame;
	}

	public JMenuBar build () {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(exitItem);
		bar.add(file);
		JMenu view = new JMenu("View");
		view.add(clearFlagsItem);
		bar.add(view);
		// The listener is added to the same item fields on every call, so build is meant to be
		// called once per builder.
		exitItem.addActionListener(this);
		clearFlagsItem.addActionListener(this);
		return bar;
	}

	/**
	 * Clear Flags is enabled while some item is flagged.
	 */
	public void refresh () {
		// The enabled state only changes when refresh is called; it is not updated on its own.
		clearFlagsItem.setEnabled(frame.hasSelection());
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		// Items are told apart by identity, so any source other than Exit is handled as Clear
		// Flags.
		if (e.getSource() == exitItem) {
			new ExitHandler(frame).exit();
		} else {
			// On the Swing thread each post runs its listeners at once, so flags are already
			// cleared when MENU_REFRESH listeners run and see the new state.
			EventBus.getInstance().post(new Event(EventType.CLEAR_FLAGS));
			EventBus.getInstance().post(new Event(EventType.MENU_REFRESH));
			frame.repaint();
		}
	}
}
