package diplomat.client;

import diplomat.client.panel.HomePanel;
import diplomat.model.ManagedObject;
import diplomat.model.Snapshot;
import diplomat.model.SnapshotRequest;
import diplomat.server.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test support: starts the stand-in server and the client's window in this JVM, and works the
 * window as a user would. Surefire gives each test class a JVM of its own.
 */
class Gui {
	static StandInServer server;
	static DiplomatFrame frame;
	static Integer exitStatus = null;

	/** Starts the stand-in on a free loopback port, logs alice in and opens the window. */
	static void start () throws Exception {
		server = new StandInServer("stubs/sample-data.txt");
		int port = freePort();
		Thread serving = new Thread(() -> {
			try {
				server.serve(port);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		serving.setDaemon(true);
		serving.start();
		waitFor(() -> {
			try {
				SessionManager.connect("127.0.0.1",port,"alice");
				return true;
			} catch (RuntimeException ex) {
				return false;
			}
		},"the stand-in server to listen");
		frame = edt(() -> new DiplomatFrame(new HomePanel()));
	}

	/** Ends the StateUpdater's wait, so it fetches a snapshot now, and waits for the reload. */
	static void update () throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("State Update"))
				t.interrupt();
		}
		Thread.sleep(500);
		flush();
	}

	static Snapshot snap () {
		return (Snapshot) server.answer(new SnapshotRequest(0));
	}

	/** A copy of the server's object of that name, or null. */
	static ManagedObject stored (String name) {
		for (ManagedObject mo : snap().getObjects().keySet()) {
			if (mo.getName().equals(name))
				return mo.copy();
		}
		return null;
	}

	static int freePort () throws Exception {
		try (ServerSocket probe = new ServerSocket(0)) {
			return probe.getLocalPort();
		}
	}

	/** Records System.exit instead of ending the test JVM. */
	static void trapExit () {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission (Permission perm) {
			}

			@Override
			public void checkExit (int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	static <T> T edt (Callable<T> task) throws Exception {
		List<T> result = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(task.call());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		return result.get(0);
	}

	/** Lets the Swing thread finish what was handed to it. */
	static void flush () throws Exception {
		edt(() -> null);
	}

	static void waitFor (BooleanSupplier done, String what) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out waiting for " + what);
	}

	static JTree tree () {
		return find(frame,JTree.class,t -> true);
	}

	/** The tree node whose item or label has that name, or null. */
	static DefaultMutableTreeNode node (String name) throws Exception {
		return edt(() -> {
			Enumeration<?> all = ((DefaultMutableTreeNode) tree().getModel().getRoot()).breadthFirstEnumeration();
			while (all.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) all.nextElement();
				if (n.getUserObject().toString().equals(name))
					return n;
			}
			return null;
		});
	}

	/** Selects the named row, as a click on it does. */
	static void select (String name) throws Exception {
		DefaultMutableTreeNode n = node(name);
		edt(() -> {
			tree().setSelectionPath(new TreePath(n.getPath()));
			return null;
		});
		flush();
	}

	/** Right-clicks the named row. */
	static void rightClick (String name) throws Exception {
		DefaultMutableTreeNode n = node(name);
		edt(() -> {
			TreePath path = new TreePath(n.getPath());
			tree().makeVisible(path);
			Rectangle r = tree().getPathBounds(path);
			tree().dispatchEvent(new MouseEvent(tree(),MouseEvent.MOUSE_PRESSED,System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK,r.x + 5,r.y + 5,1,true,MouseEvent.BUTTON3));
			return null;
		});
		flush();
	}

	/** The showing component of the type that the test accepts, or null. */
	static <T extends Component> T find (Class<T> type, Predicate<T> test) throws Exception {
		return edt(() -> {
			for (Window w : Window.getWindows()) {
				T found = find(w,type,c -> c.isShowing() && test.test(c));
				if (found != null)
					return found;
			}
			return null;
		});
	}

	static <T extends Component> T find (Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child,type,test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static JMenuItem menuItem (String text) throws Exception {
		return find(JMenuItem.class,m -> m.getText().equals(text));
	}

	/** Clicks a showing button or menu item; later, since it may open a modal dialog. */
	static void click (String text) throws Exception {
		AbstractButton b = find(AbstractButton.class,m -> text.equals(m.getText()));
		if (b == null)
			throw new AssertionError("No button " + text);
		SwingUtilities.invokeLater(b::doClick);
	}

	static JDialog dialog (String title) throws Exception {
		waitFor(() -> {
			try {
				return find(JDialog.class,d -> d.getTitle().equals(title)) != null;
			} catch (Exception ex) {
				return false;
			}
		},"dialog " + title);
		return find(JDialog.class,d -> d.getTitle().equals(title));
	}

	/** The message of the option pane in the dialog of that title, closed with its first button. */
	static String answer (String title) throws Exception {
		return answer(title,null);
	}

	/** As answer(title), typing the input in the dialog's text field first. */
	static String answer (String title, String input) throws Exception {
		JDialog d = dialog(title);
		return edt(() -> {
			JOptionPane pane = find(d,JOptionPane.class,p -> true);
			if (input != null)
				find(d,JTextField.class,f -> true).setText(input);
			String message = String.valueOf(pane.getMessage());
			// The first button outside a combo box, whose arrow is a button too
			find(d,AbstractButton.class,b -> !(b.getParent() instanceof JComboBox)).doClick();
			return message;
		});
	}

	/** The property's field in the open panel. */
	static JTextField field (String property) throws Exception {
		return edt(() -> {
			JLabel label = find((Component) frame.getCurrentPanel(),JLabel.class,l -> l.getText().equals(property));
			Container grid = label.getParent();
			for (int i = 0; i < grid.getComponentCount() - 1; i++) {
				if (grid.getComponent(i) == label)
					return (JTextField) grid.getComponent(i + 1);
			}
			return null;
		});
	}

	static void type (String property, String text) throws Exception {
		JTextField f = field(property);
		edt(() -> {
			f.setText(text);
			return null;
		});
	}
}
