/*
 * Tests the client window that Gui.start opens against a server loaded from the sample data file,
 * by reading the tree's labels and the panel shown for a selected row. start runs once in
 * @BeforeAll, so all three tests share one window and one server, and an edit made in one test is
 * still there for the others.
 */
package diplomat.client;

import static diplomat.client.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import diplomat.client.panel.CertificatePanel;
import diplomat.client.panel.EmptyPanel;
import diplomat.client.panel.FileSession;
import diplomat.client.panel.ProfilePanel;
import diplomat.client.panel.ServiceSession;
import diplomat.client.panel.SshKeyPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client starts against the stand-in, fills its tree and opens a panel for each kind of item.
 */
class ClientTest {
	@BeforeAll
	static void open () throws Exception {
		start();
	}

	/**
	 * Returns the labels of the direct children of the first node labelled holder, in tree order.
	 * Gui.node returns null when no label matches, so a wrong holder fails here with a
	 * NullPointerException rather than with an empty list.
	 */
	static List<String> children (String holder) throws Exception {
		DefaultMutableTreeNode n = node(holder);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < n.getChildCount(); i++)
			names.add(n.getChildAt(i).toString());
		return names;
	}

	@Test
	void windowShowsTheServersItemsSortedByName () throws Exception {
		assertEquals("File Transfer Client (Preview License)",frame.getTitle());
		assertEquals(Arrays.asList("Blue Harbor Logistics","Green Valley Foods","Northwind Supplies"),
			children("External Profiles"));
		assertEquals(Arrays.asList("Finance","Payroll"),children("Internal Profiles"));
		assertEquals(Arrays.asList("build-server","deploy-host"),children("SSH Key Pairs"));
		assertEquals(Arrays.asList("portal.example.com","transfer.example.org"),children("SSL Certificates"));
		assertEquals(Arrays.asList("Invoices In","Orders In"),children("Inbound"));
		assertEquals(Arrays.asList("Payments Out","Reports Out"),children("Outbound"));
		// The two OpenPGP groups are checked only after update(), which interrupts the "State
		// Update" thread so that it fetches a snapshot at once, then waits 500 ms and drains the
		// Swing queue.
		update();
		assertEquals(Arrays.asList("Alice Public Key","Bob Public Key"),children("Public Keys"));
		assertEquals(Arrays.asList("Archive Encryption Key","Exchange Signing Key"),children("Key Pairs"));
	}

	@Test
	void eachKindOfItemOpensItsPanel () throws Exception {
		// Each row pairs an item's name with the panel class that selecting it must show; inbound
		// and outbound transactions both expect FileSession.
		Object[][] kinds = { { "Northwind Supplies", ServiceSession.class }, { "Finance", ProfilePanel.class },
			{ "build-server", SshKeyPanel.class }, { "portal.example.com", CertificatePanel.class },
			{ "Invoices In", FileSession.class }, { "Payments Out", FileSession.class } };
		for (Object[] kind : kinds) {
			select((String) kind[0]);
			assertEquals(kind[1],frame.getCurrentPanel().getClass());
			assertEquals(kind[0],frame.getCurrentPanel().getItem().getName());
		}
		// The loop ends on "Payments Out", so this reads the Directory field of that transaction's
		// panel.
		assertEquals("/data/payroll/payments",field("Directory").getText());
		// An OpenPGP key has no panel of its own; the next item must still open.
		update();
		select("Alice Public Key");
		assertEquals(EmptyPanel.class,frame.getCurrentPanel().getClass());
		select("Payroll");
		assertEquals("Payroll",frame.getCurrentPanel().getItem().getName());
	}

	@Test
	void unsavedEditsComeBackWhenThePartnerIsReopened () throws Exception {
		// The host is typed but never saved; moving to Finance and back must bring back the typed
		// value rather than the stored one, and the panel must still report unsaved changes.
		select("Blue Harbor Logistics");
		type("Host","edited.example.org");
		select("Finance");
		select("Blue Harbor Logistics");
		assertEquals("edited.example.org",field("Host").getText());
		assertTrue(frame.getCurrentPanel().isDirty());
	}
}
