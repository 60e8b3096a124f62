import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Help, About and Exit from the root menu. */
public class HelpAboutExitTest extends GameTestBase {
	/** Each topic opens its page (lifeline count 4, soft key "Left"); back returns to the topics. */
	@Test(timeout = 60000)
	public void helpTopics() throws Exception {
		h = new Handset().start().toRootMenu();
		h.choose(18);
		String[] pages = {h.text(107).replace("%U", "4"), h.text(108).replace("%U", h.text(100)),
				h.text(110).replace("%U", "4"), h.text(112)};
		for (int topic = 0; topic < 4; topic++) {
			h.waitMenu(18);
			h.choose(26 + topic);
			h.waitMenu(26 + topic);
			assertEquals(Handset.flat(pages[topic]), h.box());
			h.press(Handset.SOFT_RIGHT);
		}
		h.waitMenu(18);
	}

	/** About shows text 106 with the JAD's MIDlet-Version; back returns to the root menu. */
	@Test(timeout = 60000)
	public void aboutShowsVersion() throws Exception {
		h = new Handset("MIDlet-Version", "2.7.1").start().toRootMenu();
		h.choose(19);
		h.waitMenu(19);
		assertEquals(Handset.flat(h.text(106).replace("%U", "2.7.1")), h.box());
		h.press(Handset.SOFT_RIGHT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
	}

	/** The confirm box; back returns to the root menu, confirm ends the MIDlet with the settings saved. */
	@Test(timeout = 60000)
	public void exitConfirm() throws Exception {
		h = new Handset().start().toRootMenu();
		h.choose(20);
		h.waitMenu(20);
		assertEquals(Handset.flat(h.text(99)), h.box());
		h.press(Handset.SOFT_RIGHT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		h.choose(20);
		h.waitMenu(20);
		h.press(Handset.FIRE);
		h.waitFor("Engine.running", false, 5000);
		h.waitFor("Main.instance.destroyed", true, 5000);
		h.restart().waitMenu(127);
		assertEquals("the run count saved by destroyApp", 2, h.i("Engine.runCount"));
	}
}
