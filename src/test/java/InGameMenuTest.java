import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The in-game menu: continue, settings, help, main menu and Continue, take the money. */
public class InGameMenuTest extends GameTestBase {
	/** Job 6: every item of the in-game menu, and Continue from the root menu back at the saved level. */
	@Test(timeout = 60000)
	public void inGameMenu() throws Exception {
		h = new Handset().start().toRootMenu();
		h.fastestFingerOff();
		h.choose(25);
		h.answer(true);
		h.skip();
		h.waitQuestion();
		int score = h.i("Engine.newStage.curScore");
		h.press(Handset.SOFT_RIGHT);
		h.waitInGameMenu();
		assertEquals(Arrays.asList(h.text(24), h.text(21), h.text(17), h.text(18), h.text(125)), h.items());
		assertEquals(h.s("MainStage.MONEY_TREE_ITEMS[1]"), h.s("Engine.curGameStage.infoLozenges[0].texts[0]"));
		assertEquals("" + score, h.s("Engine.curGameStage.infoLozenges[1].texts[0]"));
		h.choose(24);
		h.waitQuestion();

		h.press(Handset.SOFT_RIGHT);
		h.waitInGameMenu();
		h.choose(17);
		h.waitMenu(17);
		h.press(Handset.SOFT_RIGHT);
		h.waitInGameMenu();
		h.choose(18);
		h.waitMenu(18);
		h.choose(28);
		h.waitMenu(28);
		assertEquals(h.text(110).replace("%U", "4").replaceAll("\\s+", " "), h.box());
		h.press(Handset.SOFT_RIGHT);
		h.waitMenu(18);
		h.press(Handset.SOFT_RIGHT);
		h.waitInGameMenu();

		h.choose(125);
		h.waitMenu(125);
		assertEquals(h.text(103), h.box());
		h.press(Handset.FIRE);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		h.choose(25);
		h.waitMenu(170);
		h.choose(132);
		h.waitQuestion();
		assertEquals("the saved level", 1, h.level());
		assertEquals(score, h.i("Engine.newStage.curScore"));
		assertEquals("0003", h.lifelines());

		h.press(Handset.SOFT_RIGHT);
		h.waitInGameMenu();
		h.choose(21);
		h.waitMenu(21);
		assertEquals(h.text(208), h.box());
		h.press(Handset.FIRE);
		h.waitFor("MainStage.curState", 10, 5000);
		assertEquals("the winnings are kept", h.s("MainStage.MONEY_TREE_ITEMS[1]"), h.s("Engine.newStage.winningLozenges[0].texts[0]"));
		assertEquals(h.i("MainStage.MONEY_TREE_VALUES[1]"), h.i("PlayerProfile.totalCash[0]"));
		h.skip();
		h.waitMenu(37);
		h.press(Handset.FIRE);
		h.waitMenu(15);
		h.press(Handset.FIRE);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
	}
}
