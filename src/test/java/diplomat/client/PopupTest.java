/*
 * Tests each action of the tree's popup menu against the server. pop right-clicks a row, checks
 * that the item is enabled and queues the click; answer and dialog then close the modal dialogs
 * that follow. Results are compared with the server's stored copies, read through stored and snap.
 * start runs only once, in @BeforeAll, so the deletions, copies, saves and suspension flags made
 * by one test remain for the tests that run after it.
 */
package diplomat.client;

import static diplomat.client.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import diplomat.client.dialog.EditDialog;
import diplomat.client.panel.EmptyPanel;
import diplomat.model.Job;
import diplomat.model.ManagedObject;
import diplomat.model.SuspendRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every item of the tree's popup menu does its job against the stand-in.
 */
class PopupTest {
	@BeforeAll
	static void open () throws Exception {
		start();
	}

	/** Right-clicks the row and clicks the popup's item, which must be enabled. */
	static void pop (String row, String item) throws Exception {
		rightClick(row);
		assertTrue(menuItem(item).isEnabled(),item);
		// click runs doClick through invokeLater, so pop returns before any modal dialog opens;
		// callers follow it with dialog, answer or flush.
		click(item);
	}

	static ManagedObject shown () {
		return frame.getCurrentPanel().getItem();
	}

	static String selected () throws Exception {
		return edt(() -> tree().getSelectionPath().getLastPathComponent().toString());
	}

	/** Exports the key with the popup's item to the file; the file's text, or null. */
	static String export (String key, String item, File file, boolean approve) throws Exception {
		pop(key,item);
		// Waits for the dialog titled "Export " plus the key's name, then takes the file chooser
		// inside it.
		JFileChooser chooser = find(dialog("Export " + key),JFileChooser.class,c -> true);
		edt(() -> {
			chooser.setSelectedFile(file);
			// Approving makes the client write the file. Cancelling writes nothing, so export
			// returns null.
			if (approve)
				chooser.approveSelection();
			else
				chooser.cancelSelection();
			return null;
		});
		flush();
		// Reads the file as UTF-8 after flush, so the write done on the Swing thread has finished.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()),"UTF-8") : null;
	}

	@Test
	void exportPublicKeyWritesItToTheChosenFile (@TempDir Path dir) throws Exception {
		update();
		// One key of each kind (an OpenPGP public key, an OpenPGP key pair and an SSH key) must
		// export as its stored "Public Key" property followed by a newline.
		for (String key : new String[] { "Alice Public Key", "Exchange Signing Key", "build-server" })
			assertEquals(stored(key).getProperty("Public Key") + "\n",
				export(key,"Export Public Key...",dir.resolve(key).toFile(),true));
		assertNull(export("Alice Public Key","Export Public Key...",dir.resolve("cancelled").toFile(),false));
	}

	@Test
	void exportKeyPairWritesBothKeys (@TempDir Path dir) throws Exception {
		update();
		ManagedObject key = stored("Archive Encryption Key");
		// A key pair exports as two lines: the public key and then the private key, each ending in
		// a newline.
		assertEquals(key.getProperty("Public Key") + "\n" + key.getProperty("Private Key") + "\n",
			export(key.getName(),"Export Key Pair...",dir.resolve("pair").toFile(),true));
	}

	@Test
	void saveStoresTheEditedPartnerOrTransaction () throws Exception {
		String[][] cases = { { "Blue Harbor Logistics", "User", "courier" },
			{ "Payments Out", "Schedule", "every Monday at 09:00" } };
		for (String[] c : cases) {
			int revision = stored(c[0]).getRevision();
			select(c[0]);
			rightClick(c[0]);
			// Save is disabled while the panel matches the stored object and becomes enabled only
			// after the typing below.
			assertFalse(menuItem("Save...").isEnabled());
			type(c[1],c[2]);
			pop(c[0],"Save...");
			flush();
			ManagedObject saved = stored(c[0]);
			// The server bumps the revision by one per save (for example 3 becomes 4) and records
			// the logged-in user as the editor.
			assertEquals(revision + 1,saved.getRevision());
			assertEquals("alice",saved.getUpdatedBy());
			assertEquals(c[2],saved.getProperty(c[1]));
			// The panel must swap in the saved object, with the new revision and no unsaved
			// changes.
			assertEquals(saved.getRevision(),shown().getRevision());
			assertEquals(c[2],field(c[1]).getText());
			assertFalse(frame.getCurrentPanel().isDirty());
		}
	}

	@Test
	void saveAsCreatesTheCopyAndOpensIt () throws Exception {
		String[][] cases = { { "Northwind Supplies", "Northwind Copy", "External Partner" },
			{ "Invoices In", "Invoices Copy", "Inbound Transaction" } };
		for (String[] c : cases) {
			pop(c[0],"Save As...");
			// Save As asks for the new name in a dialog titled "Save <kind> As"; answer types the
			// name and clicks the first button.
			answer("Save " + c[2] + " As",c[1]);
			flush();
			assertEquals(stored(c[0]).getProperties(),stored(c[1]).getProperties());
			assertNotNull(node(c[1]));
			assertEquals(c[1],selected());
			assertEquals(c[1],shown().getName());
			int count = snap().getObjects().size();
			// Saving a copy under the original's own name must fail with a Server Error that says
			// "already exists", and must add no object.
			pop(c[0],"Save As...");
			answer("Save " + c[2] + " As",c[0]);
			assertTrue(answer("Server Error").contains("already exists"));
			assertEquals(count,snap().getObjects().size());
		}
	}

	@Test
	void resetShowsTheStoredObject () throws Exception {
		select("Northwind Supplies");
		type("Host","changed.example.org");
		// Reset drops the typed host, shows the stored value again and clears the unsaved-changes
		// state.
		pop("Northwind Supplies","Reset");
		flush();
		assertEquals(stored("Northwind Supplies").getProperty("Host"),field("Host").getText());
		assertFalse(frame.getCurrentPanel().isDirty());
	}

	@Test
	void validateNamesAnEmptyPropertyAndSavesNothing () throws Exception {
		ManagedObject before = stored("Reports Out");
		select("Reports Out");
		type("Schedule","");
		pop("Reports Out","Validate");
		// An empty Schedule makes Validate refuse, naming that property in its message.
		assertTrue(answer("Invalid Outbound Transaction").contains("Schedule"));
		type("Schedule","every Monday");
		pop("Reports Out","Validate");
		assertEquals("Reports Out is valid.",answer("Validate"));
		flush();
		// Validate never saves, so the stored revision stays as it was before the edits.
		assertEquals(before.getRevision(),stored("Reports Out").getRevision());
		// The stored value typed back leaves the panel clean for the other tests
		type("Schedule",before.getProperty("Schedule"));
	}

	@Test
	void deleteRemovesTheItemAndItsPanel () throws Exception {
		// update() loads the OpenPGP rows, such as "Bob Public Key", before they can be deleted.
		update();
		// One item of each kind: after each delete, the server object and the tree node must both
		// be gone and the panel must fall back to EmptyPanel.
		for (String name : new String[] { "Green Valley Foods", "Orders In", "Bob Public Key", "deploy-host",
			"transfer.example.org" }) {
			select(name);
			pop(name,"Delete");
			flush();
			assertNull(stored(name));
			assertNull(node(name));
			assertEquals(EmptyPanel.class,frame.getCurrentPanel().getClass());
		}
	}

	/** Suspends, then releases the row, checking the offered item and the state each time. */
	static void toggle (String row, String what, Callable<Boolean> suspended) throws Exception {
		// The first pass suspends and the second releases. Before each click, the opposite menu
		// item must be disabled; for example, "Release X" must be disabled while the row is not
		// suspended.
		for (boolean suspend : new boolean[] { true, false }) {
			rightClick(row);
			assertFalse(menuItem((suspend ? "Release " : "Suspend ") + what).isEnabled());
			pop(row,(suspend ? "Suspend " : "Release ") + what);
			flush();
			assertEquals(suspend,suspended.call(),row);
		}
	}

	@Test
	void suspendAndReleaseChangeTheServersState () throws Exception {
		// For a single transaction, the row's ListItem selected flag must follow the stored
		// suspended state.
		toggle("Reports Out","Outbound Transaction",() -> {
			boolean on = stored("Reports Out").isSuspended();
			assertEquals(on,((ListItem) node("Reports Out").getUserObject()).getSelected());
			return on;
		});
		toggle("Inbound","inbound transactions",() -> snap().isInboundSuspended());
		toggle("Outbound","outbound transactions",() -> snap().isOutboundSuspended());
		// Suspending "Transactions" sets the inbound and outbound flags together, so the two flags
		// must always agree.
		toggle("Transactions","all transactions",() -> {
			assertEquals(snap().isInboundSuspended(),snap().isOutboundSuspended());
			return snap().isInboundSuspended();
		});
	}

	@Test
	void releaseCriticalAuditAndDbRestoreOnTransactions () throws Exception {
		rightClick("Transactions");
		// The DB restore release must be disabled here. The test then turns that suspension on
		// directly on the server, bypassing the client.
		assertFalse(menuItem("Release DB Merge/Restore Suspend").isEnabled());
		pop("Transactions","Release Critical Audit Suspend");
		assertEquals("Critical audit suspension released",answer("Job Release Status"));
		assertFalse(snap().isCriticalAuditSuspended());
		SuspendRequest restore = new SuspendRequest("DB Restore",true);
		// The request carries the client's own session, as any request that the client sends
		// would.
		restore.setSession(SessionManager.currentSession());
		server.answer(restore);
		// The popup reads the snapshot that the tree's reload keeps
		update();
		rightClick("Transactions");
		assertFalse(menuItem("Release Critical Audit Suspend").isEnabled());
		pop("Transactions","Release DB Merge/Restore Suspend");
		assertEquals("DB Restore Suspension Released",answer("Job Release Status"));
		assertFalse(snap().isDbRestoreSuspended());
	}

	@Test
	void searchSelectsAndOpensTheMatch () throws Exception {
		// Blue Harbor matches by its host; two transactions have "Out" in their names.
		String[][] cases = { { "Partners", "blueharbor", "Blue Harbor Logistics" },
			{ "Transactions", "out", "Payments Out", "several" } };
		for (String[] c : cases) {
			pop(c[0],"Search...");
			answer("Search " + c[0],c[1]);
			if (c.length > 3)
				assertEquals("Several match; choose one:",answer("Search " + c[0]));
			flush();
			assertEquals(c[2],selected());
			assertEquals(c[2],shown().getName());
		}
		pop("Partners","Search...");
		answer("Search Partners","nowhere");
		// A search that matches nothing reports so in the same titled dialog and selects nothing
		// new.
		assertEquals("Nothing matches \"nowhere\".",answer("Search Partners"));
	}

	@Test
	void runNowNeedsALicenceAndEditDialogRunsTheJob () throws Exception {
		pop("Reports Out","Run Now...");
		// Run Now from the popup is refused with a Preview License message that names the action.
		assertTrue(answer("Preview License").contains("'Run Now'"));
		// The stand-in grants only a preview licence; the dialog itself still runs a job
		Job job = (Job) stored("Invoices In");
		// EditDialog is modal, so it is built through invokeLater; dialog() then waits for it to
		// appear.
		SwingUtilities.invokeLater(() -> new EditDialog(frame,job));
		dialog("Run Invoices In");
		click("Run Now");
		answer("Run Now");
		flush();
		// A run stamps "Last Run" on the stored job, so the value must no longer be "never".
		assertNotEquals("never",stored("Invoices In").getProperty("Last Run"));
	}
}
