/*
 * Drives the running client against its server. Each test makes changes on the server as some
 * user, or posts events, and then checks the tree, the open panel, the menu bar and notice
 * dialogs. All tests share one client started before any of them, so each test works on its own
 * named objects.
 */
package diplomat.client;

import static diplomat.client.Gui.*;
import static diplomat.model.ObjectType.*;
import static org.junit.jupiter.api.Assertions.*;

import diplomat.client.event.Event;
import diplomat.client.event.EventBus;
import diplomat.client.event.EventType;
import diplomat.client.event.ItemUpdatedEvent;
import diplomat.client.event.ObjectRequestEvent;
import diplomat.client.event.PartnerChangedEvent;
import diplomat.client.event.RefreshEvent;
import diplomat.client.event.StatusEvent;
import diplomat.client.event.StatusRefreshEvent;
import diplomat.client.manager.SuspensionManager;
import diplomat.client.panel.EmptyPanel;
import diplomat.client.panel.HomePanel;
import diplomat.model.Certificate;
import diplomat.model.DeleteRequest;
import diplomat.model.Feature;
import diplomat.model.ManagedObject;
import diplomat.model.Partner;
import diplomat.model.Profile;
import diplomat.model.Request;
import diplomat.model.SaveRequest;
import diplomat.model.Session;

import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.EnumSet;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Background updates, F5, the menu bar and the events the frame answers keep the view current.
 */
class BackgroundTest {
	@BeforeAll
	static void open () throws Exception {
		start();
	}

	/** Makes the request on the server as that user. */
	static void as (String user, Request r) {
		// Wraps the user in a preview session holding every feature before the server answers the
		// request.
		r.setSession(new Session(user,true,EnumSet.allOf(Feature.class)));
		server.answer(r);
	}

	static void saveHost (String user, String name, String host) {
		ManagedObject mo = stored(name);
		// Sets the Host property and saves the object as an existing one, not as a create.
		mo.getProperties().put("Host",host);
		as(user,new SaveRequest(mo,false));
	}

	static ListItem item (String name) throws Exception {
		return (ListItem) node(name).getUserObject();
	}

	static void post (Event e) throws Exception {
		EventBus.getInstance().post(e);
		flush();
	}

	static JMenuItem clearFlags () {
		// The second menu's first item; the menu bar test checks that these are View and Clear
		// Flags.
		return frame.getJMenuBar().getMenu(1).getItem(0);
	}

	@Test
	void updatesAddRemoveAndChangeTreeItems () throws Exception {
		select("Reports Out");
		as("bob",new SaveRequest(new Partner("Red Rock Traders",EXTERNAL_PARTNER),true));
		as("bob",new DeleteRequest(stored("Reports Out")));
		as("bob",new SaveRequest(stored("deploy-host"),false));
		update();
		assertNotNull(node("Red Rock Traders"));
		assertNull(node("Reports Out"));
		// The open panel's item was deleted, so the frame falls back to EmptyPanel.
		assertEquals(EmptyPanel.class,frame.getCurrentPanel().getClass());
		// One save by bob leaves deploy-host at revision 2.
		assertEquals(2,item("deploy-host").getObject().getRevision());
	}

	@Test
	void onlyAnotherUsersSaveRefreshesTheOpenPanelWithANotice () throws Exception {
		select("Northwind Supplies");
		saveHost("bob","Northwind Supplies","bob.example.com");
		update();
		// Another user's save of the open partner raises the notice and reloads its Host field.
		answer("Active Panel Updated");
		assertEquals("bob.example.com",field("Host").getText());
		saveHost("alice","Northwind Supplies","alice.example.com");
		update();
		// The test name treats alice as the signed-in user, so her own save brings no notice.
		assertNull(find(JDialog.class,d -> d.getTitle().equals("Active Panel Updated")));
	}

	@Test
	void aNoticeLeftOpenOverTheNextUpdateLeavesOneRowPerItem () throws Exception {
		select("Green Valley Foods");
		saveHost("bob","Green Valley Foods","bob.example.com");
		as("bob",new SaveRequest(new Partner("Silver Lake Imports",EXTERNAL_PARTNER),true));
		update();
		dialog("Active Panel Updated");
		// The second update runs while the first notice is still open, yet the partners branch
		// must list the new partner only once.
		update();
		answer("Active Panel Updated");
		TreeNode partners = node("Silver Lake Imports").getParent();
		assertEquals(1,(long) edt(() -> Collections.list(partners.children()).stream()
			.filter(n -> n.toString().equals("Silver Lake Imports")).count()));
	}

	@Test
	void f5ReloadsTheTree () throws Exception {
		as("bob",new SaveRequest(new Certificate("files.example.net",SSL_CERTIFICATE),true));
		edt(() -> {
			// The key press is dispatched on the event thread; F5 alone, with no update call, must
			// bring in the new certificate.
			tree().dispatchEvent(new KeyEvent(tree(),KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_F5,KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		assertNotNull(node("files.example.net"));
	}

	@Test
	void clearFlagsIsEnabledWhileAnItemIsFlaggedAndClearsThem () throws Exception {
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("File",bar.getMenu(0).getText());
		assertEquals("Exit",bar.getMenu(0).getItem(0).getText());
		assertEquals("View",bar.getMenu(1).getText());
		assertEquals("Clear Flags",clearFlags().getText());
		assertFalse(clearFlags().isEnabled());
		// Suspending refetches the snapshot; the status refresh then posts a StatusEvent for each
		// object, which flags Orders In.
		SuspensionManager.getInstance().suspend(stored("Orders In"));
		post(new StatusRefreshEvent());
		assertTrue(item("Orders In").getSelected());
		assertTrue(clearFlags().isEnabled());
		edt(() -> {
			clearFlags().doClick();
			return null;
		});
		assertFalse(item("Orders In").getSelected());
		assertFalse(clearFlags().isEnabled());
	}

	@Test
	void itemUpdatedDropsTheItemAndRestoreReloads () throws Exception {
		select("Payroll");
		// The event removes Payroll from the tree and empties the open panel.
		post(new ItemUpdatedEvent(stored("Payroll")));
		assertNull(node("Payroll"));
		assertEquals(EmptyPanel.class,frame.getCurrentPanel().getClass());
		as("bob",new SaveRequest(new Profile("Legal",INTERNAL_PARTNER),true));
		// A restore shows the home panel and reloads the tree, so Payroll returns beside the new
		// Legal.
		post(new Event(EventType.DB_RESTORE));
		assertEquals(HomePanel.class,frame.getCurrentPanel().getClass());
		assertNotNull(node("Legal"));
		assertNotNull(node("Payroll"));
	}

	@Test
	void panelEventsActOnTheOpenPanel () throws Exception {
		select("Blue Harbor Logistics");
		ManagedObject blue = stored("Blue Harbor Logistics");
		// The status event flags the item, and the menu refresh then enables Clear Flags.
		post(new StatusEvent(blue,true));
		post(new Event(EventType.MENU_REFRESH));
		assertTrue(clearFlags().isEnabled());
		blue.getProperties().put("Host","moved.example.org");
		// A partner change shows the edited Host and clears the item's flag.
		post(new PartnerChangedEvent(blue));
		assertEquals("moved.example.org",field("Host").getText());
		assertFalse(item("Blue Harbor Logistics").getSelected());
		post(new Event(EventType.MENU_REFRESH));
		assertFalse(clearFlags().isEnabled());
		post(new ObjectRequestEvent(blue,1));
		// Index 1 is the Properties tab, in the tab order ItemPanel sets up.
		assertEquals(1,((JTabbedPane) frame.getCurrentPanel()).getSelectedIndex());
		post(new ObjectRequestEvent(stored("Blue Harbor Logistics"),0));
		// Requesting the stored object shows the server's Host, not the local edit made to blue.
		assertEquals("files.blueharbor.example.org",field("Host").getText());
		type("Host","typed.example.org");
		// Refresh drops the typed text and reloads the item from the server.
		post(new RefreshEvent());
		assertEquals("files.blueharbor.example.org",field("Host").getText());
	}
}
