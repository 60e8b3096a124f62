/*
 * Keeps three player profile slots in parallel static arrays, with currentIndex naming the active
 * one. load and save move all slots through one record store as a data stream, toBytes packs one
 * slot in the same per-slot layout, and readSlot decodes such bytes straight into a stats dialog.
 * clearSlot and resetAll wipe slots and delete each slot's own save store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

final class GameHost {

	static String[] names = new String[3];
	static String[] labels = new String[3];

	public static int[] counts = new int[3];
	public static int[] totals = new int[3];
	public static int[] times = new int[3];
	public static int[] bests = new int[3];
	public static int[] lives = new int[3];
	public static int[] levels = new int[3];
	public static int[] stars = new int[3];
	public static int[] ratios = new int[3];
	public static int[] streaks = new int[3];
	public static int[] bonuses = new int[3];
	public static int[] extras = new int[3];
	public static int[] gold = new int[3];
	public static int[] coins = new int[3];

	public static int currentIndex = 0;

	public static Dialog menu;

	/**
	 * Failures, including a missing record, are swallowed, so the arrays keep their values;
	 * because readAll catches its own errors, a truncated record updates only the slots read
	 * before the break.
	 */
	public static void load() {
		try {
			byte[] data = GameScreen.readRecordStore(GameScreen.texts[102]
					+ "profiles");
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			readAll(dis);
			dis.close();
			bais.close();
		} catch (Exception e) {
		}
	}

	public static void save() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			writeAll(dos);
			byte[] data = baos.toByteArray();
			GameScreen.saveRecordStore(GameScreen.texts[102] + "profiles", data);
			dos.close();
			baos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Fields must be read in exactly the order writeAll and writeSlot write them: the current
	 * index, then per slot two UTF strings and twelve ints; extras is not part of the record.
	 */
	private static void readAll(DataInputStream dis) {
		try {
			currentIndex = dis.readInt();
			for (int i = 0; i < 3; i++) {
				names[i] = dis.readUTF();
				labels[i] = dis.readUTF();
				counts[i] = dis.readInt();
				totals[i] = dis.readInt();
				times[i] = dis.readInt();
				bests[i] = dis.readInt();
				lives[i] = dis.readInt();
				levels[i] = dis.readInt();
				stars[i] = dis.readInt();
				ratios[i] = dis.readInt();
				streaks[i] = dis.readInt();
				bonuses[i] = dis.readInt();
				gold[i] = dis.readInt();
				coins[i] = dis.readInt();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * readAll and readSlot both depend on this field order.
	 */
	private static void writeSlot(int index, DataOutputStream dos) {
		try {
			dos.writeUTF(names[index]);
			dos.writeUTF(labels[index]);
			dos.writeInt(counts[index]);
			dos.writeInt(totals[index]);
			dos.writeInt(times[index]);
			dos.writeInt(bests[index]);
			dos.writeInt(lives[index]);
			dos.writeInt(levels[index]);
			dos.writeInt(stars[index]);
			// ratios is recomputed on every write as integer times divided by counts, so 250 and 4
			// give 62; with counts zero the old ratio is kept and no division happens.
			if (counts[index] != 0) {
				ratios[index] = times[index] / counts[index];
			}
			dos.writeInt(ratios[index]);
			dos.writeInt(streaks[index]);
			dos.writeInt(bonuses[index]);
			dos.writeInt(gold[index]);
			dos.writeInt(coins[index]);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null only if stream setup or close throws; writeSlot swallows its own write errors,
	 * so a failed write gives a shorter array instead.
	 */
	public static byte[] toBytes(int index) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			writeSlot(index, dos);
			byte[] data = baos.toByteArray();
			dos.close();
			baos.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	private static void writeAll(DataOutputStream dos) {
		try {
			dos.writeInt(currentIndex);
			for (int i = 0; i < 3; i++) {
				writeSlot(i, dos);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * clearSlot moves currentIndex to each slot it clears, so after this loop currentIndex is 2,
	 * not the 0 set above.
	 */
	public static void resetAll() {
		currentIndex = 0;
		for (int i = 0; i < 3; i++) {
			clearSlot(i);
		}
	}

	/**
	 * Also makes the cleared slot the current one.
	 */
	public static void clearSlot(int index) {
		currentIndex = index;
		// The per-slot save store is keyed by the slot's name, so it has to be deleted before the
		// name is replaced below.
		GameScreen.deleteRecordStore(GameScreen.texts[102] + "save"
				+ names[currentIndex]);
		names[currentIndex] = GameScreen.texts[167];
		labels[currentIndex] = "";
		counts[currentIndex] = 0;
		totals[currentIndex] = 0;
		times[currentIndex] = 0;
		lives[currentIndex] = 0;
		levels[currentIndex] = 0;
		ratios[currentIndex] = 0;
		bonuses[currentIndex] = 0;
		stars[currentIndex] = 0;
		streaks[currentIndex] = 0;
		extras[currentIndex] = 0;
		bests[currentIndex] = 0;
		gold[currentIndex] = 0;
		coins[currentIndex] = 0;
	}

	public static void showSlot(int index) {
		menu = new Dialog(Main.instance.engine);
		menu.modal = true;

		// Local array shadowing the static labels field; captions and values alternate, so the
		// values sit at the odd positions 1 to 17.
		String[] labels = new String[] {
				GameScreen.texts[179],
				"" + counts[index],
				GameScreen.texts[180],
				"" + totals[index],
				GameScreen.texts[181],
				"" + GameScreen.texts[52]
						+ times[index],
				GameScreen.texts[183],
				"" + lives[index],
				GameScreen.texts[184],
				"" + levels[index],
				GameScreen.texts[185],
				stars[index] + "",
				GameScreen.texts[186],
				"" + GameScreen.texts[52]
						+ ratios[index],
				GameScreen.texts[187],
				"" + GameScreen.texts[52]
						+ streaks[index],
				GameScreen.texts[188],
				"" + bonuses[index] };

		menu.init(names[index], null, labels,
				false, 0, GameScreen.game, true);

		// Marks the nine value items, the odd entries of the eighteen-entry list, as selectable
		// and highlighted.
		for (int i = 1; i < 18; i += 2) {
			menu.items[i].selectable = true;
			menu.items[i].highlighted = true;
		}

		menu.flags[0] = false;
		menu.flags[1] = true;

		GameScreen.setDialog(menu);
	}

	/**
	 * Reads bytes in the toBytes layout and shows them in the same dialog as showSlot, leaving the
	 * profile arrays untouched; the label and best fields are dropped and gold and coins stay
	 * unread, and any error aborts before a dialog appears.
	 */
	public static void readSlot(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			String name = dis.readUTF();
			dis.readUTF();
			int count = dis.readInt();
			int total = dis.readInt();
			int time = dis.readInt();
			dis.readInt();
			int life = dis.readInt();
			int level = dis.readInt();
			int star = dis.readInt();
			int ratio = dis.readInt();
			int streak = dis.readInt();
			int bonus = dis.readInt();
			// 100 is the state that DeviceCanvas.mapKeyCode checks, with an active NameEntry slot, to
			// route keys into name entry.
			GameScreen.state = 100;
			dis.close();
			bais.close();
			menu = new Dialog(Main.instance.engine);
			menu.modal = true;

			String[] labels = new String[] {
					GameScreen.texts[179],
					"" + count,
					GameScreen.texts[180],
					"" + total,
					GameScreen.texts[181],
					"" + GameScreen.texts[52]
							+ time,
					GameScreen.texts[183], "" + life,
					GameScreen.texts[184], "" + level,
					GameScreen.texts[185], star + "",
					GameScreen.texts[186],
					"" + GameScreen.texts[52] + ratio,
					GameScreen.texts[187],
					"" + GameScreen.texts[52] + streak,
					GameScreen.texts[188], "" + bonus };

			menu.init(name, null, labels, false, 0,
					GameScreen.game, true);

			for (int i = 1; i < 18; i += 2) {
				menu.items[i].selectable = true;
				menu.items[i].highlighted = true;
			}

			menu.flags[0] = false;
			menu.flags[1] = true;

			GameScreen.setDialog(menu);
		} catch (Exception e) {
		}
	}

	/**
	 * name must not be null, since equals is called on it; cleared slots count too, as they hold
	 * texts[167].
	 */
	public static boolean hasName(String name) {
		for (int i = 0; i < 3; i++) {
			if (name.equals(names[i])) {
				return true;
			}
		}
		return false;
	}

	public static String currentName() {
		return names[currentIndex];
	}

	/**
	 * Compares the active slot's name exactly, case-sensitively, with "CHEAT".
	 */
	public static boolean isCheat() {
		if (names[currentIndex].equals("CHEAT")) {
			return true;
		}
		return false;
	}
}
