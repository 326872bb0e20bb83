package diplomat.client;

import static diplomat.client.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The program ends on closing the window or File > Exit, and when no server answers.
 */
class ExitTest {
	@BeforeEach
	void trap () {
		trapExit();
		exitStatus = null;
	}

	/** Lets the test JVM end when surefire is done. */
	@AfterEach
	void untrap () {
		System.setSecurityManager(null);
	}

	@Test
	void closeAndExitStopTheUpdatesAndEndTheProgram () throws Exception {
		start();
		Thread updater = Thread.getAllStackTraces().keySet().stream()
			.filter(t -> t.getName().equals("State Update")).findAny().get();
		// The trapped System.exit throws out of the handler.
		assertThrows(Exception.class,() -> edt(() -> {
			frame.dispatchEvent(new WindowEvent(frame,WindowEvent.WINDOW_CLOSING));
			return null;
		}));
		assertEquals(0,exitStatus);
		assertFalse(frame.isDisplayable());
		update();
		updater.join(2000);
		assertFalse(updater.isAlive());
		exitStatus = null;
		assertThrows(Exception.class,() -> edt(() -> {
			frame.getJMenuBar().getMenu(0).getItem(0).doClick();
			return null;
		}));
		assertEquals(0,exitStatus);
	}

	@Test
	void noServerShowsAnErrorAndExitsWithOne () throws Exception {
		String port = String.valueOf(freePort());
		new Thread(() -> DiplomatClient.main(new String[] { "127.0.0.1",port,"alice" })).start();
		assertTrue(answer("Cannot Connect").contains("Cannot reach the server"));
		waitFor(() -> exitStatus != null,"exit");
		assertEquals(1,exitStatus);
	}
}
