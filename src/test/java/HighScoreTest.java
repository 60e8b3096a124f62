import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Local high scores. */
public class HighScoreTest extends GameTestBase {
	/** Job 7: a finished game's score shows in the list, which pages between score and money, and is still there after a restart. */
	@Test(timeout = 60000)
	public void finishedGameScoreIsListed() throws Exception {
		h = new Handset().start().toRootMenu();
		h.choose(25);
		h.fastestFinger(0, 1, 2, 3);
		int score = h.i("Engine.newStage.curScore");
		h.press(Handset.FIRE);
		h.answer(false);
		h.skip();
		h.waitMenu(37);
		h.press(Handset.FIRE);
		h.waitMenu(15);
		List<String> row = Arrays.asList("AD", "" + score);
		assertEquals(row, firstRow());
		h.press(Handset.FIRE);
		h.waitMenu(224);
		h.press(Handset.SOFT_RIGHT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);

		h.choose(15);
		h.waitMenu(15);
		assertEquals(row, firstRow());
		h.waitFor("Engine.curGameStage.curLozenges[1].label", h.text(181), 5000); // it pages itself to the money
		assertEquals(h.text(52) + h.i("MainStage.MONEY_TREE_VALUES[0]"), h.s("Engine.curGameStage.curLozenges[1].texts[0]"));
		h.press(Handset.RIGHT);
		assertEquals("and back with a key", h.text(184), h.s("Engine.curGameStage.curLozenges[1].label"));

		h.restart().toRootMenu();
		h.choose(15);
		h.waitMenu(15);
		assertEquals("kept in the record store", row, firstRow());
	}

	/** Name and score of the first place, read while the list shows scores (it pages every 30 paints). */
	private List<String> firstRow() throws Exception {
		h.waitFor("Engine.curGameStage.curLozenges[1].label", h.text(184), 5000);
		return h.items().subList(0, 2);
	}
}
