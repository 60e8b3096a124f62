import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.Test;

/** Pause and resume: hiding the canvas, as a call does, and coming back. */
public class PauseTest extends GameTestBase {
	/** Hidden → press-any-key screen; a key returns to the same menu and item without acting on it. */
	@Test(timeout = 60000)
	public void hideShowsPauseAndAnyKeyResumes() throws Exception {
		h = new Handset().start().toRootMenu();
		h.press(Handset.DOWN, Handset.DOWN);
		Object root = h.get("Engine.curGameStage");
		h.canvas("hideNotify");
		h.waitFor("Engine.state", Handset.GS_PAUSE, 5000);
		h.canvas("showNotify");
		Thread.sleep(500);
		assertEquals(Handset.GS_PAUSE, h.i("Engine.state"));
		assertEquals(Handset.GS_INGAME, h.i("Engine.pauseState"));
		h.press(Handset.FIRE);
		h.waitFor("Engine.state", Handset.GS_INGAME, 5000);
		h.waitFor("Engine.curGameStage.curState", 1, 5000);
		assertSame(root, h.get("Engine.curGameStage"));
		assertEquals(h.text(15), h.selected());
		h.press(Handset.DOWN);
		assertEquals("keys act again", h.text(17), h.selected());
	}

	/** With music on: hiding stops the theme and closes its player; a key plays it again. */
	@Test(timeout = 60000)
	public void hideClosesMusicPlayerAndResumePlaysAgain() throws Exception {
		h = new Handset().start();
		h.waitMenu(127);
		h.press(Handset.UP, Handset.FIRE);
		h.waitFor("Engine.state", Handset.GS_SPLASH, 15000);
		Object theme = h.get("DeviceSound.midi_current");
		assertNotNull(theme);
		h.canvas("hideNotify");
		h.waitFor("Engine.state", Handset.GS_PAUSE, 5000);
		assertEquals("the stopped player is closed", Player.CLOSED, ((Player) theme).getState());
		h.canvas("showNotify");
		h.press(Handset.FIRE);
		h.waitFor("Engine.state", Handset.GS_SPLASH, 5000);
		assertNotNull(h.get("DeviceSound.midi_current"));
		assertNotSame(theme, h.get("DeviceSound.midi_current"));
	}
}
