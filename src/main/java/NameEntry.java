/*
 * Collects a name of up to eight capital letters in one static buffer: reset prepares it, poll
 * runs each frame to take a letter from GameScreen.lastKey and the confirm and delete bits, and
 * render draws the centred text with a blinking cursor. poll returns the trimmed text on an
 * accepted confirm, else null.
 */
import javax.microedition.lcdui.Graphics;

// text entry.
public final class NameEntry {

	public static int activeSlot = -1;

	private static String text;
	private static char[] chars;
	private static int charCount;
	private static int cursor;
	private static int reserved = 0;
	private static boolean valid = false;
	private static boolean dirty = false;

	public static void reset() {

		activeSlot = -1;

		// Eight letters plus one spare slot that typing never writes, so it stays 0.
		chars = new char[8 + 1];
		text = null;

		dirty = true;
		valid = true;

		charCount = 0;
		cursor = 0;
		reserved = 0;

		GameScreen.clearKeys();
	}

	public static String poll() {

		if (dirty) {
			text = new String(chars).trim();
		}

		// valid is set while the text is empty or equals texts[167], and confirm is refused then.
		if (dirty && (charCount == 0 || text.equals(GameScreen.texts[167]))) {
			valid = true;
		} else {
			valid = false;
		}

		if (GameScreen.consumeKey(0x40) && !valid) {
			chars = null;
			return text;
		}

		if (GameScreen.lastKey != -1) {
			try {
				if (cursor < 8) {
					char c = (char) ((GameScreen.lastKey) + 0x41);
					chars[cursor] = c;

					if (charCount < 8) {
						charCount++;
					}

					cursor++;
				}
				GameScreen.lastKey = -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// With nothing typed, delete leaves for the result menu; at cursor 8 after eight letters
		// the spare slot is 0, so the branch below steps back and clears the eighth letter.
		if (GameScreen.consumeKey(0x80)) {
			if (cursor <= 0 && charCount <= 0) {
				reset();
				GameScreen.setScreen(GameScreen.game.resultMenu);
				return null;
			} else {
				if (cursor >= 0) {
					if (cursor == chars.length - 1) {
						if (chars[cursor] != 0) {
							chars[cursor] = 0;
							new StringBuffer().append("inputStringCursor ").append(cursor).toString();
							new StringBuffer().append("inputString.length ").append(chars.length).toString();
						} else {
							cursor--;
							charCount--;
							chars[cursor] = 0;
						}
					} else {
						if (cursor > 0) {
							cursor--;
							chars[cursor] = 0;
						}
						if (charCount > 0) {
							charCount--;
						}
					}
					dirty = true;
				}
			}
		}

		return null;
	}

	public static void render(Graphics g, int y) {
		String str = new String(chars).trim();

		if (!valid) {
			GameScreen.drawHud(g, 2);
			GameScreen.drawHud(g, 16);

		} else {
			GameScreen.drawHud(g, 1);
		}

		int drawWidth = TextDraw.textWidth(0, str);

		// Centres on the 320-pixel screen, so a 60-pixel name starts at x 130.
		int x = 160 - (drawWidth >> 1);

		int cursorX;

		if (cursor >= 8) {

			cursorX = TextDraw.textWidth(0, str);

		} else {
			cursorX = TextDraw.prefixWidth(0, str, 0, cursor);
		}

		g.setColor(0xffffff);

		int font = GameScreen.game.nameEntryDialog.items[0].getFont();

		TextDraw.drawText(font, g, str, x, y, 20);
		// Bit 3 of the frame count blinks the cursor, eight frames shown and eight hidden.
		if ((GameScreen.frameCount & 0x8) > 0) {
			g.setColor(0xffffff);
			g.fillRect(x + cursorX, y + TextDraw.baseline(0), TextDraw.cursorWidths[0], 2);
		}
	}
}
