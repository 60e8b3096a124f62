import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

/** The distributor's trial and the get-the-game / upsell links. */
public class TrialTest extends GameTestBase {
	private static final String GET = "http://127.0.0.1:1/get", MORE = "http://127.0.0.1:1/more";

	/** Starts with the trial keys (and more) up to the title splash. */
	private void trial(String... keys) throws Exception {
		String[] all = Arrays.copyOf(keys, keys.length + 4);
		System.arraycopy(new String[] {"ms-demoMode", "1", "ms-demoUrl", GET}, 0, all, keys.length, 4);
		h = new Handset(all).start();
		h.waitMenu(127);
		h.press(Handset.FIRE);
		h.waitFor("Engine.state", Handset.GS_SPLASH, 15000);
	}

	/** Leaves the splash: a trial goes straight to the root menu (no profile choice). */
	private void root() throws Exception {
		h.press(Handset.FIRE);
		atRoot();
	}

	private void atRoot() throws Exception {
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		h.waitFor("Engine.curGameStage.curState", 1, 5000);
	}

	/** Settings: fastest finger off, so a game opens on level 0. */
	private void noFastestFinger() throws Exception {
		h.choose(17);
		h.waitMenu(17);
		while (!h.selected().startsWith(h.text(33))) {
			h.press(Handset.DOWN);
		}
		h.press(Handset.FIRE, Handset.SOFT_RIGHT);
		atRoot();
	}

	/** Start trial and past the trial splash. */
	private void play() throws Exception {
		h.choose(232);
		h.waitFor("Engine.state", Handset.GS_DEMO, 5000);
		h.press(Handset.SOFT_LEFT);
	}

	/** Waits until the question of the level can be answered, past its full-text page if it has one. */
	private void question(int level) throws Exception {
		h.waitFor("Engine.newStage.curMoneyTreeLevel", level, 10000);
		for (int i = 0; i < 100 && h.i("Engine.newStage.curState") != 2; i++) {
			int state = h.i("Engine.newStage.curState");
			if (state == 1 || state == 8) {
				h.press(Handset.FIRE);
			}
			Thread.sleep(100);
		}
	}

	/** Answers the question of the level, right or wrong (answers A-D are items 5-8); returns its index. */
	private int answer(int level, boolean right) throws Exception {
		question(level);
		int a = h.i("Engine.newStage.curQuestion.answerIndex");
		int want = right ? 5 + a : a == 0 ? 6 : 5;
		while (h.i("Engine.newStage.selectedIndex") != want) {
			h.press(Handset.DOWN);
		}
		while (h.i("Engine.newStage.curState") == 2) {
			h.press(Handset.FIRE);
		}
		return h.i("Engine.newStage.questionIndex");
	}

	/** Chooses the item and expects the feature-locked box; back. */
	private void locked(int item) throws Exception {
		h.choose(item);
		h.waitMenu(220);
		assertTrue(h.text(221).startsWith(h.items().get(0).trim()));
		h.press(Handset.SOFT_RIGHT);
	}

	@Test(timeout = 60000)
	public void trialStart() throws Exception {
		trial();
		Thread.sleep(500);
		BufferedImage screen = (BufferedImage) ((J2SEMutableImage) h.screen.getDisplayImage()).getImage();
		int lit = 0;
		for (int y = 149; y < 160; y++) {
			for (int x = 0; x < 128; x++) {
				lit += screen.getRGB(x, y) != screen.getRGB(0, 159) ? 1 : 0;
			}
		}
		assertTrue("the free-trial caption is painted under the splash", lit > 0);
		root();
		assertEquals(Arrays.asList(h.text(230), h.text(232), h.text(166), h.text(15), h.text(17), h.text(18), h.text(19), h.text(20)), h.items());
		assertEquals("START TRIAL", h.selected());
		assertTrue(h.text(163).startsWith("Demo "));
		h.choose(19);
		h.waitMenu(19);
		assertTrue(h.items().get(0).startsWith("Demo "));
		h.press(Handset.SOFT_RIGHT);
		atRoot();
		play();
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage"), 5000);
		question(15);
		assertEquals("the fastest-finger question is up", 2, h.i("Engine.newStage.curState"));
	}

	@Test(timeout = 90000)
	public void trialLimits() throws Exception {
		trial();
		root();
		noFastestFinger();
		Set<Integer> drawn = new HashSet<Integer>();
		for (int game = 0; game < 3; game++) {
			play();
			drawn.add(answer(0, false));
			h.waitFor("Engine.newStage.curState", 10, 5000);
			h.press(Handset.FIRE);
			h.waitMenu(205);
			h.choose(133);
			atRoot();
		}
		assertEquals("three games draw the first three questions of level 0, once each", new HashSet<Integer>(Arrays.asList(0, 1, 2)), drawn);
		locked(15);
		atRoot();
		h.choose(166);
		h.waitMenu(166);
		locked(171);
		h.waitMenu(166);
	}

	@Test(timeout = 90000)
	public void trialEnd() throws Exception {
		trial();
		root();
		noFastestFinger();
		play();
		for (int level = 0; level < 5; level++) {
			answer(level, true);
		}
		h.waitFor("Engine.newStage.curState", 13, 10000);
		h.press(Handset.FIRE);
		h.waitMenu(205);
		assertEquals(h.get("Demo.menuDemoEnd"), h.get("Engine.curGameStage"));
		assertTrue(h.text(202).startsWith(h.s("Demo.fullScreenQuizLozenge.texts[0]").trim()));
		assertEquals(Arrays.asList(h.text(132), h.text(203), h.text(204), h.text(133)), h.items());
		assertEquals("D", h.s("Engine.curGameStage.curLozenges[3].label"));
		h.choose(203);
		atRoot();
		Thread.sleep(500);
		assertEquals("one choice, one request", Collections.singletonList(GET), h.requests);
		play();
		question(0);
		h.press(Handset.SOFT_RIGHT);
		h.choose(125);
		h.waitMenu(125);
		h.press(Handset.SOFT_LEFT);
		h.waitMenu(205);
		h.press(Handset.SOFT_RIGHT);
		atRoot();
		assertEquals(1, h.requests.size());
	}

	@Test(timeout = 60000)
	public void getTheGameAndUpsell() throws Exception {
		trial("ms-upSell", "1", "ms-upSellUrl", MORE);
		root();
		assertEquals(h.text(104), h.items().get(2));
		h.choose(230);
		h.choose(104);
		atRoot();
		Thread.sleep(500);
		assertEquals("one request per choice", Arrays.asList(GET, MORE), h.requests);
	}

	@Test(timeout = 60000)
	public void upsellWithoutUrl() throws Exception {
		h = new Handset("ms-upSell", "1", "ms-upSellUrl", "").start().toRootMenu();
		h.choose(104);
		h.waitMenu(104);
		assertEquals("an empty URL shows the sponsored text", h.text(105), h.box());
		assertTrue(h.requests.isEmpty());
	}

	@Test(timeout = 60000)
	public void leaderboardsLocked() throws Exception {
		// the leaderboards need the upload switch and the vendor-prefixed host key, spelled in Client
		Field hostKey = Class.forName("Client").getDeclaredField("HOST_KEY");
		hostKey.setAccessible(true);
		trial("ms-highscoreUpload", "1", (String) hostKey.get(null), "127.0.0.1:1");
		root();
		h.choose(15);
		h.waitMenu(15);
		assertEquals(Arrays.asList(h.text(210), h.text(16)), h.items());
		locked(210);
		h.waitMenu(15);
		locked(16);
		h.waitMenu(15);
	}
}
