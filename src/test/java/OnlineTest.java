import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Online: the game's Client against the server stand-in (stubs/standin), driven through the
 * profile and high-score menus.
 */
public class OnlineTest extends GameTestBase {
	private StandIn server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** The stand-in, and the game at its root menu with the host key and upload switched on. */
	private void start() throws Exception {
		System.setProperty("sun.net.client.defaultConnectTimeout", "5000");
		System.setProperty("sun.net.client.defaultReadTimeout", "5000");
		server = StandIn.start(0);
		// the host key as the game spells it (Client.HOST_KEY)
		java.lang.reflect.Field key = Class.forName("Client").getDeclaredField("HOST_KEY");
		key.setAccessible(true);
		h = new Handset((String) key.get(null), "127.0.0.1:" + server.port(), "ms-highscoreUpload", "1").start().toRootMenu();
	}

	/** The current text box's text, its wrapped lines joined. */
	private String body() throws Exception {
		return String.join(" ", (String[]) h.get("Engine.curGameStage.curLozenges[0].texts")).trim();
	}

	/** Root menu → profile → upload, with the current profile's best score; ends on the profile menu. */
	private void upload(int score) throws Exception {
		((int[]) h.get("PlayerProfile.highestScoreEarned"))[h.i("PlayerProfile.currProfile")] = score;
		h.choose(166);
		h.waitMenu(166);
		h.choose(172);
		h.waitMenu(172);
		assertEquals(h.text(177).replace("%U", "1"), body());
		h.press(Handset.SOFT_RIGHT);
		h.waitMenu(166);
	}

	@Test(timeout = 60000)
	public void uploadProfile() throws Exception {
		start();
		upload(700);
	}

	@Test(timeout = 60000)
	public void onlineHighScores() throws Exception {
		start();
		upload(300);
		// a second player: delete AD (its upload stays on the server), name the new profile BE
		h.choose(174);
		h.waitMenu(175);
		h.choose(132);
		h.waitMenu(168);
		h.choose(167);
		h.waitFor("Engine.curGameStage.titleLozenge.texts[0]", h.text(169), 5000);
		h.type("BE");
		h.press(Handset.SOFT_LEFT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		upload(900);
		h.press(Handset.SOFT_RIGHT);
		h.choose(15);
		h.waitMenu(15);
		h.choose(16);
		h.waitMenu(16);
		// the stand-in's order (BE uploaded last but scored most), rank = row; the player BE is first
		assertEquals(Arrays.asList("BE", "900", "AD", "300", "- - -"), h.items().subList(0, 5));
	}

	@Test(timeout = 60000)
	public void downloadProfile() throws Exception {
		start();
		upload(500);
		// the local best changes after the upload: the stats shown must be the server's copy
		((int[]) h.get("PlayerProfile.highestScoreEarned"))[0] = 0;
		h.choose(173);
		h.waitMenu(173);
		assertEquals(Arrays.asList("1. AD"), h.items());
		h.press(Handset.FIRE);
		h.waitFor("Engine.curGameStage.titleLozenge.texts[0]", "AD", 10000);
		assertEquals(Arrays.asList(h.text(179), "0", h.text(180), "0", h.text(181), h.text(52) + "0", h.text(183), "500"), h.items().subList(0, 8));
	}

	@Test(timeout = 60000)
	public void serverDown() throws Exception {
		start();
		server.stop();
		h.choose(15);
		h.waitMenu(15);
		h.choose(16);
		h.waitMenu(165);
		assertEquals(h.text(219), body());
		h.press(Handset.FIRE);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		assertEquals(false, h.get("Engine.startAlreadyCalled"));
	}
}
