import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The lifelines. */
public class LifelineTest extends GameTestBase {
	/** Job 5: 50:50, ask the audience, phone a friend, and switch question (lang.dat's fourth lifeline) from level text[8]. */
	@Test(timeout = 60000)
	public void lifelines() throws Exception {
		h = new Handset().start();
		h.waitMenu(127);
		// lang.dat ships text[8] = "5"; 3 saves two questions (read with text[7] by initGame2)
		((String[]) h.get("Engine.text"))[8] = "3";
		h.toRootMenu().fastestFingerOff();
		h.choose(25);
		h.waitQuestion();
		assertEquals(0, h.level());
		h.pick(1);
		h.waitFor("Engine.newStage.lifeLineIconSprites[1].curSequenceIndex", 2, 2000);
		int right = h.i("Engine.newStage.curQuestion.answerIndex"), kept = h.i("Engine.newStage.curQuestion.fiftyFiftyIndex");
		for (int c = 0; c < 4; c++) {
			assertEquals("50:50 keeps the answer and its partner", c == right || c == kept, h.get("Engine.newStage.choiceLozenges[" + c + "].label") != null);
		}
		assertEquals("0203", h.lifelines());
		h.answer(true);
		h.skip();

		h.waitQuestion();
		h.pick(0);
		h.waitFor("MainStage.curState", 7, 2000);
		h.waitFor("Engine.newStage.step", 2, 10000);
		assertEquals(true, h.get("Engine.newStage.paintChart"));
		int sum = 0;
		for (int c = 0; c < 4; c++) {
			assertEquals(h.i("Engine.newStage.answerPercentages[" + c + "]"), h.i("Engine.newStage.shufflePercentages[" + c + "]"));
			sum += h.i("Engine.newStage.answerPercentages[" + c + "]");
		}
		assertEquals(100, sum);
		h.press(Handset.FIRE);
		h.waitQuestion();
		assertEquals("2203", h.lifelines());
		h.answer(true);
		h.skip();

		h.waitQuestion();
		h.pick(2);
		h.waitMenu(190);
		assertEquals(h.text(192 + h.i("Engine.newStage.friendArray[0]")), h.box());
		h.press(Handset.RIGHT);
		assertEquals("another friend", h.text(192 + h.i("Engine.newStage.friendArray[1]")), h.box());
		((int[]) h.get("MainStage.FRIEND_KNOWLEDGE_STATS"))[5] = 100; // friend 1's no-answer chance: the roll always falls in it
		h.press(Handset.FIRE);
		h.waitFor("MainStage.curState", 6, 3000);
		assertEquals(h.text(191), h.shown("Engine.newStage.quizLozenge"));
		h.waitFor("Engine.newStage.step", 2, 10000);
		assertEquals("friend 1 does not know", h.text(121), h.shown("Engine.newStage.quizLozenge"));
		h.press(Handset.FIRE);
		h.waitQuestion();
		assertEquals("2223", h.lifelines());
		h.press(Handset.UP);
		if (h.i("Engine.newStage.selectedIndex") == 4) {
			h.press(Handset.UP); // a long question takes a place of its own
		}
		assertEquals("switch question is skipped below its level", 8, h.i("Engine.newStage.selectedIndex"));
		h.answer(true);
		h.skip();
		h.waitQuestion();
		assertEquals(3, h.level());
		assertEquals("2220", h.lifelines());
		String question = h.s("Engine.newStage.curQuestion.questionString");
		h.set("Engine.newStage.curTime", 10000); // as if most of the time were gone (the clock runs at 0.4x)
		h.pick(3);
		h.waitFor("Engine.newStage.lifeLineIconSprites[3].curSequenceIndex", 2, 2000);
		h.waitQuestion();
		assertNotEquals(question, h.s("Engine.newStage.curQuestion.questionString"));
		assertEquals(h.s("Engine.newStage.curQuestion.questionString"), h.shown("Engine.newStage.quizLozenge"));
		assertTrue("the clock starts again", h.i("Engine.newStage.curTime") > 30000);
	}

	/** Job 5: the people speak, the fourth lifeline when the language has text[7] = 1. */
	@Test(timeout = 60000)
	public void peopleSpeak() throws Exception {
		h = new Handset().start();
		h.waitMenu(127);
		// lang.dat ships text[7] = "0"; the game reads it when the title splash closes (initGame2)
		((String[]) h.get("Engine.text"))[7] = "1";
		h.toRootMenu().fastestFingerOff();
		h.choose(25);
		h.waitQuestion();
		assertEquals("not tied to a level", "0000", h.lifelines());
		h.pick(3);
		h.waitMenu(211);
		assertEquals(h.text(212), h.box());
		h.press(Handset.DOWN);
		h.waitFor("Engine.newStage.currAudienceIndex", 5, 2000);
		h.press(Handset.FIRE);
		h.waitFor("Engine.newStage.people_speak_state", 1, 2000);
		assertEquals(h.text(213), h.s("Engine.newStage.peopleSpeakLozenges.texts[0]"));
		((int[]) h.get("MainStage.FRIEND_KNOWLEDGE_STATS"))[2] = -1; // friend 0 always knows (the roll is random)
		h.press(Handset.LEFT);
		h.press(Handset.FIRE);
		h.waitFor("MainStage.curState", 6, 3000);
		h.waitFor("Engine.newStage.step", 2, 10000);
		String letter = "" + (char) ('A' + h.i("Engine.newStage.curQuestion.answerIndex"));
		assertEquals("below the first milestone friend 0 is sure", h.text(114).replace("%U", letter), h.shown("Engine.newStage.quizLozenge"));
		h.press(Handset.FIRE);
		h.waitQuestion();
		assertEquals("0002", h.lifelines());
		assertNull(h.get("Engine.newStage.peopleSpeakImage"));
	}
}
