import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Settings and the settings record store across restarts. */
public class SettingsTest extends GameTestBase {
	private List<String> labels(boolean... on) throws Exception {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			labels.add(h.text(new int[] {30, 32, 33}[i]) + " " + h.text(on[i] ? 34 : 35));
		}
		return labels;
	}

	/** Each item toggles in place and shows On/Off; back saves, and a restart finds them set. */
	@Test(timeout = 60000)
	public void togglesShowAndSurviveRestart() throws Exception {
		h = new Handset().start().toRootMenu();
		h.choose(17);
		h.waitMenu(17);
		boolean[] was = ((boolean[]) h.get("Device.settings")).clone();
		assertEquals(labels(was[0], was[1], was[2]), h.items());
		List<String> toggled = labels(!was[0], !was[1], !was[2]);
		for (int i = 0; i < 3; i++) {
			// One key at a time: turning music on plays a sound and can hold up the engine's tick.
			h.waitFor("Engine.curGameStage.selectedIndex", i, 5000);
			h.press(Handset.FIRE);
			h.waitFor("Engine.curGameStage.curLozenges[" + i + "].texts[0]", toggled.get(i), 5000);
			h.press(Handset.DOWN);
		}
		h.press(Handset.SOFT_RIGHT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		h.restart().waitMenu(127);
		for (int i = 0; i < 3; i++) {
			assertEquals("setting " + i, !was[i], h.get("Device.settings[" + i + "]"));
		}
	}

	/** Leaving name entry without a name must not lose the settings store (run count, pack). */
	@Test(timeout = 60000)
	public void leavingNameEntryKeepsSettingsStore() throws Exception {
		h = new Handset().start().toProfileSelect();
		h.press(Handset.FIRE);
		h.waitFor("InputString.state", 0, 5000);
		h.press(Handset.SOFT_RIGHT);
		h.waitFor("InputString.state", -1, 5000);
		h.waitMenu(168);
		h.restart().waitMenu(127);
		assertEquals(2, h.i("Engine.runCount"));
		assertEquals(h.text(178), h.s("Engine.currQuestionPackBeingPlayed"));
	}
}
