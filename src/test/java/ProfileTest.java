import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Profiles: second profile by name entry, view, compare, delete. */
public class ProfileTest extends GameTestBase {
	/** At the next launch, pick the empty slot; a duplicate name is refused; right soft deletes. */
	@Test(timeout = 60000)
	public void secondProfileByNameEntry() throws Exception {
		h = new Handset().start().toRootMenu();
		h.restart().toProfileSelect();
		String empty = h.text(167);
		assertEquals(Arrays.asList("AD", empty, empty), h.items());
		h.press(Handset.DOWN, Handset.FIRE);
		h.waitFor("Engine.curGameStage.titleLozenge.texts[0]", h.text(169), 5000);
		h.type("AD");
		h.press(Handset.SOFT_LEFT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.sameProfileNameMenu"), 5000);
		assertEquals(Handset.flat(h.text(222)), h.box());
		h.press(Handset.FIRE);
		h.waitFor("Engine.newStage.sameProfileNameMenu", null, 5000);
		h.waitMenu(168);
		assertEquals(Arrays.asList("AD", empty, empty), h.items());
		h.press(Handset.DOWN, Handset.FIRE);
		h.waitFor("Engine.curGameStage.titleLozenge.texts[0]", h.text(169), 5000);
		h.type("BOX");
		h.press(Handset.SOFT_RIGHT, Handset.SOFT_LEFT);
		h.waitFor("Engine.curGameStage", h.get("Engine.newStage.rootMenu"), 5000);
		assertEquals("BO", h.s("PlayerProfile.profileName[1]"));
		assertEquals(1, h.i("PlayerProfile.currProfile"));
	}

	/** The profile's stats as label/value rows; back returns to the profile menu. */
	@Test(timeout = 60000)
	public void viewProfile() throws Exception {
		h = new Handset().start().toRootMenu();
		((int[]) h.get("PlayerProfile.gamesPlayed"))[0] = 7;
		((int[]) h.get("PlayerProfile.totalCash"))[0] = 500;
		h.choose(166);
		h.waitMenu(166);
		h.choose(171);
		h.waitFor("PlayerProfile.profileForm.curState", 1, 5000);
		assertEquals("AD", h.title());
		String cash = h.text(52);
		assertEquals(Arrays.asList(h.text(179), "7", h.text(180), "0", h.text(181), cash + "500", h.text(183), "0",
				h.text(184), "0", h.text(185), "0", h.text(186), cash + "0", h.text(187), cash + "0", h.text(188), "0"),
				h.items());
		h.press(Handset.SOFT_RIGHT);
		h.waitMenu(166);
	}

	/** Pages rank the three profiles; 4/6 turn the pages (wrapping); back returns. */
	@Test(timeout = 60000)
	public void compareProfiles() throws Exception {
		h = new Handset().start().toRootMenu();
		System.arraycopy(new int[] {1, 5, 3}, 0, h.get("PlayerProfile.gamesPlayed"), 0, 3);
		h.choose(166);
		h.waitMenu(166);
		h.choose(209);
		String page = "Engine.newStage.compareProfilePage", row = "Engine.curGameStage.childMenu.curLozenges[";
		h.waitFor(row + "0].texts[0]", "5", 5000);
		assertEquals(Arrays.asList(h.text(179), "3", "1"), Arrays.asList(h.box(), h.s(row + "1].texts[0]"), h.s(row + "2].texts[0]")));
		h.press(Handset.RIGHT);
		h.waitFor(page, 1, 5000);
		assertEquals(h.text(180), h.box());
		h.press(Handset.LEFT, Handset.LEFT);
		h.waitFor(page, 7, 5000);
		assertEquals(Handset.flat(h.text(188)), h.box());
		h.press(Handset.SOFT_RIGHT);
		h.waitMenu(166);
	}

	/** The confirm opens on No (back to the profile menu); Yes wipes the slot and the selection returns. */
	@Test(timeout = 60000)
	public void deleteProfile() throws Exception {
		h = new Handset().start().toRootMenu();
		h.choose(166);
		h.waitMenu(166);
		h.choose(174);
		h.waitMenu(175);
		assertEquals("AD", h.s("Engine.curGameStage.categoryLozenge.texts[0]"));
		assertEquals(h.text(133), h.selected());
		h.press(Handset.FIRE);
		h.waitMenu(166);
		h.choose(174);
		h.choose(132);
		h.waitMenu(168);
		String empty = h.text(167);
		assertEquals(Arrays.asList(empty, empty, empty), h.items());
	}
}
