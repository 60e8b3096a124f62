import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** A round of play: new game, answering, losing, the top prize and the bonus round. */
public class RoundTest extends GameTestBase {
	/** Job 1: New Game, fastest finger first (how many right decides the lifelines kept), then level 1; a save brings the saved-game prompt. */
	@Test(timeout = 60000)
	public void newGameStartsWithFastestFinger() throws Exception {
		h = new Handset().start().toRootMenu();
		assertEquals("fastest finger is on by default", true, h.get("Device.settings[2]"));
		h.choose(25);
		h.waitQuestion();
		assertEquals(15, h.level());
		assertEquals(h.text(96), h.s("Engine.newStage.ffHeaderLozenge.texts[0]"));
		h.fastestFinger(0, 1, 2, 3);
		int score = h.i("Engine.newStage.curScore");
		assertTrue(score > 0);
		assertEquals(h.text(97).replace("%U", "" + score), h.box());
		h.press(Handset.FIRE);
		h.waitQuestion();
		assertEquals(0, h.level());
		assertEquals("all four right keep every lifeline; switch waits for its level", "0003", h.lifelines());

		h.press(Handset.SOFT_RIGHT);
		h.waitInGameMenu();
		h.choose(125);
		h.waitMenu(125);
		h.press(Handset.FIRE);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		h.choose(25);
		h.waitMenu(170);
		assertEquals(Arrays.asList(h.text(132), h.text(133)), h.items());
		assertEquals(h.text(133), h.selected());
		h.press(Handset.FIRE);
		h.fastestFinger(0, 1, 3, 2);
		byte[] draw = (byte[]) h.call("Engine", "readBytes", "qqq", 15);
		assertEquals("the fastest-finger draw is kept in its own record (seed, then depth)", 2, draw[4]);
		assertEquals(0, h.i("Engine.newStage.curScore"));
		assertEquals(h.text(98), h.box());
		h.press(Handset.FIRE);
		h.waitQuestion();
		assertEquals(0, h.level());
		assertEquals("two right keep audience and 50:50", "0022", h.lifelines());
	}

	/** Job 2: right answers climb the tree with no final-answer prompt below level 5, the first milestone writes a cheque, and time running out ends the round (the prompt: toTopPrize). */
	@Test(timeout = 60000)
	public void answeringClimbsTheTree() throws Exception {
		h = new Handset().start().toRootMenu();
		h.fastestFingerOff();
		h.choose(25);
		for (int level = 1; level <= 5; level++) {
			h.waitQuestion();
			h.pick(5 + h.i("Engine.newStage.curQuestion.answerIndex"));
			h.waitFor("MainStage.curState", 3, 2000); // no final-answer prompt (5) below level 5
			h.waitFor("MainStage.curState", level < 5 ? 8 : 13, 5000);
			assertEquals(level, h.level());
			assertEquals(h.s("MainStage.MONEY_TREE_ITEMS[" + level + "]"), h.s("Engine.newStage.winningLozenges[0].texts[0]"));
			h.skip();
		}
		assertEquals("the cheque of the first milestone", h.text(87), h.s("Engine.newStage.chequeNumString"));

		h.waitQuestion();
		h.set("Engine.newStage.curTime", 400); // the clock runs at 0.4x: shorten the wait, not the rule
		h.waitFor("MainStage.curState", 10, 5000);
		assertEquals("time out falls back to the milestone", 5, h.level());
		assertEquals(h.i("Engine.newStage.mileStoneScore"), h.i("Engine.newStage.curScore"));
		h.skip();
		h.waitMenu(37);
		h.press(Handset.FIRE);
		h.waitMenu(15);
		h.press(Handset.FIRE);
		h.waitMenu(224);
		assertEquals(h.text(225), h.box());
	}

	/** Job 3: a wrong answer falls back to the last milestone (here the fastest-finger score), then the new-high-score box or, without one, the try-again box. */
	@Test(timeout = 60000)
	public void wrongAnswerFallsBack() throws Exception {
		h = new Handset().start().toRootMenu();
		h.choose(25);
		h.fastestFinger(0, 1, 2, 3);
		int milestone = h.i("Engine.newStage.curScore");
		h.press(Handset.FIRE);
		for (int q = 0; q < 2; q++) {
			h.waitQuestion();
			h.set("Engine.newStage.curTime", 30000); // as if 10 s of the 40 were gone (the clock runs at 0.4x)
			h.answer(true);
			h.skip();
		}
		h.answer(false);
		h.waitFor("MainStage.curState", 10, 5000);
		assertEquals(0, h.level());
		assertEquals(milestone, h.i("Engine.newStage.curScore"));
		assertEquals(h.s("MainStage.MONEY_TREE_ITEMS[0]"), h.s("Engine.newStage.winningLozenges[0].texts[0]"));
		assertEquals("the time is shared by the two questions answered", h.i("PlayerProfile.currAnswerTime[0]") / 1000 / 2, h.i("PlayerProfile.averageTimePerQuestion[0]"));
		h.skip();
		h.waitMenu(37);
		assertEquals(h.text(38).replaceFirst("%U", "1").replaceFirst("%U", "" + milestone), h.box());
		h.press(Handset.FIRE);
		h.waitMenu(15);
		h.press(Handset.FIRE);
		h.waitMenu(224);
		assertEquals(h.text(226), h.box());
		h.press(Handset.FIRE);
		h.fastestFinger(1, 0, 3, 2);
		assertEquals("none right keep no lifeline", "2222", h.lifelines());
		h.press(Handset.FIRE);
		h.answer(false);
		h.skip();
		h.waitMenu(224);
		assertEquals("a score of 0 is no high score", h.text(226), h.box());
		h.press(Handset.SOFT_RIGHT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
	}

	/** Job 4: the top prize (reached from level 14), then the bonus round of five timed questions, won. */
	@Test(timeout = 60000)
	public void topPrizeThenBonusRoundWon() throws Exception {
		toTopPrizeAndBonusRound();
		for (int q = 1; q <= 5; q++) {
			h.waitQuestion();
			assertEquals(h.text(218) + " " + q, h.s("Engine.newStage.bonusRoundLozenge.texts[0]"));
			assertEquals(10000, h.i("Engine.newStage.curMaxTime"));
			h.answer(true);
			h.skip();
		}
		h.waitMenu(23);
		assertEquals(h.text(217), h.box());
		h.press(Handset.FIRE);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
	}

	/** Job 4: a wrong bonus answer loses the bonus round; trying again starts a normal game. */
	@Test(timeout = 60000)
	public void bonusRoundLost() throws Exception {
		toTopPrizeAndBonusRound();
		h.answer(false);
		h.waitMenu(224);
		assertEquals(h.text(226), h.box());
		h.press(Handset.FIRE);
		h.waitQuestion();
		assertEquals("a normal game, fastest finger first", 15, h.level());
		assertEquals(false, h.get("MainStage.haveBonusRound"));
	}

	/** New game to level 14, the top prize won through the keys, and the bonus round accepted. */
	private void toTopPrizeAndBonusRound() throws Exception {
		h = new Handset().start().toRootMenu();
		h.choose(25);
		h.fastestFinger(0, 1, 2, 3);
		// shortcut (fifteen answers take over a minute; the climb is answeringClimbsTheTree's):
		// the game deals its own level-14 question when the result box closes
		h.set("MainStage.curMoneyTreeLevel", 14);
		h.press(Handset.FIRE);
		h.waitQuestion();
		h.pick(5 + h.i("Engine.newStage.curQuestion.answerIndex"));
		h.waitFor("MainStage.curState", 5, 2000); // near the top the final-answer prompt always comes
		assertTrue(Arrays.asList(h.text(44), h.text(45), h.text(46)).contains(h.shown("Engine.newStage.quizLozenge")));
		h.press(Handset.FIRE);
		h.waitFor("MainStage.curState", 2, 2000);
		assertEquals("No goes back to the question", h.s("Engine.newStage.curQuestion.questionString"), h.shown("Engine.newStage.quizLozenge"));
		h.answer(true);
		h.waitFor("MainStage.curState", 13, 5000);
		assertEquals(15, h.level());
		assertEquals("the top prize cheque", h.text(89), h.s("Engine.newStage.chequeNumString"));
		h.skip();
		h.waitMenu(37);
		h.press(Handset.FIRE);
		h.waitMenu(15);
		h.press(Handset.FIRE);
		h.waitMenu(23);
		assertEquals(h.text(215), h.box());
		h.press(Handset.FIRE);
		h.waitQuestion();
		assertEquals("no lifelines in the bonus round", "2222", h.lifelines());
	}
}
