import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Start-up: launch, sound prompt, title splash, first profile, root menu. */
public class StartUpTest extends GameTestBase {
	@Test(timeout = 120000)
	public void launchReachesRootMenu() throws Exception {
		h = new Handset().start();
		h.waitMenu(127);
		assertEquals(Arrays.asList(h.text(132), h.text(133)), h.items());
		assertEquals("the sound prompt opens on No", h.text(133), h.selected());
		h.press(Handset.FIRE);
		h.waitFor("Engine.state", Handset.GS_SPLASH, 15000);
		h.press(Handset.FIRE);
		h.waitMenu(168);
		assertEquals(Arrays.asList(h.text(167), h.text(167), h.text(167)), h.items());
		h.press(Handset.FIRE);
		h.waitFor("Engine.curGameStage.titleLozenge.texts[0]", h.text(169), 5000);
		h.type("AD");
		h.press(Handset.SOFT_LEFT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		assertEquals(Arrays.asList(h.text(25), h.text(166), h.text(15), h.text(17), h.text(18), h.text(19), h.text(20)), h.items());
		assertEquals("AD", h.s("PlayerProfile.profileName[0]"));
	}
}
