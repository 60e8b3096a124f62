/*
 * Hosts the full-screen canvas and the static glue between game code and the device: display
 * switching, show and hide notifications, vibration, sound commands, platform requests and key
 * translation. mapKeyCode is where raw keys are routed, sending letters to NameEntry during name
 * entry and everything else to the game's direction, soft-key and fire bits. Static tables of
 * fonts and codes live here for other code to index.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// display utility class.
public class DeviceCanvas extends GameCanvas implements Palette {

	public static boolean soundEnabled = true;

	/**
	 * Size is fixed at 320x240 whatever the device screen, and the clip sizes start equal to it.
	 */
	public DeviceCanvas(Main midlet) {
		super(false);
		setFullScreenMode(true);
		app = midlet;
		width = 320;
		height = 240;
		clipWidth = width;
		clipHeight = height;
	}

	/**
	 * A null argument is ignored, and setCurrent is skipped when that displayable is already
	 * shown.
	 */
	public final void setDisplay(Displayable displayable) {
		if (displayable == null) {
			return;
		}
		Display display = Display.getDisplay(Main.instance);
		Displayable current = display.getCurrent();
		if (current != displayable) {
			display.setCurrent(displayable);
		}
	}

	/**
	 * The current screen is redrawn before the pause flag is cleared.
	 */
	public void showNotify() {
		if (GameScreen.currentScreen != null) {
			GameScreen.currentScreen.refresh();
		}
		GameScreen.paused = false;
	}

	/**
	 * Preparation for pause.
	 */
	protected void hideNotify() {
		// Command 1 stops sound playback before the restart and pause flags are raised.
		dispatchCommand(1, 0);
		GameScreen.restartPending = true;
		GameScreen.paused = true;
	}

	public void paint(Graphics g) {
	}

	public static int clipWidth;
	private static int clipHeight;
	public static int width;
	public static int height;

	/**
	 * Entry 0 gates sound effects in dispatchCommand and entry 1 gates vibration.
	 */
	public static boolean[] featureFlags = { true, true, true, true };

	public static String[] labelStrings;

	/**
	 * Vibrates only while featureFlags[1] is set; device errors are ignored.
	 */
	public static void vibrate2(int duration) {
		try {
			if (featureFlags[1]) {
				Display.getDisplay(Main.instance).vibrate(duration);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The key code itself becomes the command id, so only codes 0 to 3 have any effect.
	 */
	public static int dispatchKey(int keyCode) {
		return dispatchCommand(keyCode, 0);
	}

	/**
	 * Command 0 starts and 1 stops SoundPlayer, 2 returns 1 while it plays and 0 otherwise, and 3
	 * plays sound arg only when featureFlags[0] is set; any other id does nothing and returns 0.
	 */
	public static int dispatchCommand(int commandId, int arg) {
		switch (commandId) {
		case 0:
			SoundPlayer.start();
			break;
		case 1:
			SoundPlayer.stop();
			break;
		case 2:
			if (SoundPlayer.isPlaying()) {
				return 1;
			}
			return 0;
		case 3:
			if (featureFlags[0]) {
				SoundPlayer.play(arg);
			}
			break;
		}
		return 0;
	}

	/**
	 * Command 0 hands url to the platform; command 1 treats url as a flag where only "1" enables
	 * sound, so url must be non-null there.
	 */
	public static int handleCommand(int commandId, String url) throws Exception {
		switch (commandId) {
		case 0:
			GameScreen.midlet.platformRequest(url);
			break;
		case 1:
			soundEnabled = url.equals("1");
			break;
		}
		return 0;
	}

	/**
	 * Returns a bit mask: 1 up, 2 down, 4 left, 8 right, 16 fire, 64 and 128 for the soft keys,
	 * 0x4000 for code 201 and 8192 for anything unmapped.
	 */
	public final int mapKeyCode(int keyCode) {

		if (keyCode == -11) {
			return 0;
		}

		// The two soft keys swap bits in touch mode; NameEntry confirms on 64 and deletes on 128, so
		// outside touch mode -6 confirms and -7 deletes.
		if (keyCode == -6) {
			if (GameScreen.touchMode) {
				return 128;
			} else {
				return 64;
			}
		} else if (keyCode == -7) {
			if (GameScreen.touchMode) {
				return 64;
			} else {
				return 128;
			}
		}

		// During name entry every other key stops here and returns 0; a mapped key leaves a letter
		// index in GameScreen.lastKey, which NameEntry turns into a capital by adding 'A', so 'a'
		// gives 0, 'A', and '8' gives 1, 'B'.
		if (GameScreen.state == 100 && NameEntry.activeSlot != -1) {
			// letter index for the name entry, -1 when the key has none
			int i = -1;
			switch (keyCode) {
			case '#':
				i = 9;
				break;
			case '*':
				i = 20;
				break;
			case '0':
				i = 12;
				break;
			case '1':
				i = 17;
				break;
			case '2':
				i = 19;
				break;
			case '3':
				i = 24;
				break;
			case '4':
				i = 5;
				break;
			case '5':
				i = 6;
				break;
			case '6':
				i = 7;
				break;
			case '7':
				i = 21;
				break;
			case '8':
				i = 1;
				break;
			case '9':
				i = 13;
				break;
			case 'a':
				i = 0;
				break;
			case 'c':
				i = 2;
				break;
			case 'd':
				i = 3;
				break;
			case 'e':
				i = 4;
				break;
			case 'i':
				i = 8;
				break;
			case 'k':
				i = 10;
				break;
			case 'l':
				i = 11;
				break;
			case 'o':
				i = 14;
				break;
			case 'p':
				i = 15;
				break;
			case 'q':
				i = 16;
				break;
			case 's':
				i = 18;
				break;
			case 'w':
				i = 22;
				break;
			case 'x':
				i = 23;
				break;
			case 'z':
				i = 25;
				break;
			}

			if (i != -1) {
				GameScreen.lastKey = i;
			} else {
				GameScreen.lastKey = -1;
			}

			return 0;
		}

		if (keyCode == 201) {
			return 0x4000;
		}
		if (keyCode == Canvas.KEY_NUM2) {
			return 1;
		}
		if (keyCode == Canvas.KEY_NUM8) {
			return 2;
		}
		if (keyCode == Canvas.KEY_NUM4) {
			return 4;
		}
		if (keyCode == Canvas.KEY_NUM6) {
			return 8;
		}
		// c and x act as key 7, m and n as key 9, and pound becomes 8192 before the game-action
		// lookup.
		if (keyCode == 'c' || keyCode == 'x') {
			keyCode = Canvas.KEY_NUM7;
		}
		if (keyCode == 'm' || keyCode == 'n') {
			keyCode = Canvas.KEY_NUM9;
		}
		if (keyCode == Canvas.KEY_STAR) {
			keyCode = Canvas.KEY_STAR;
		}
		if (keyCode == Canvas.KEY_POUND) {
			keyCode = 8192;
		}
		if (keyCode == Canvas.KEY_NUM0) {
			keyCode = Canvas.KEY_NUM0;
		}
		// Canvas game actions UP, RIGHT, DOWN and LEFT get the same bits as number keys 2, 6, 8
		// and 4 above, so both agree.
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			return 1;
		case Canvas.RIGHT:
			return 8;
		case Canvas.DOWN:
			return 2;
		case Canvas.LEFT:
			return 4;
		case Canvas.FIRE:
			return 16;
		default:
			return 8192;
		}
	}

	public static int anchorX = -11;
	public static int anchorY = -8;

	public static final Font[] fonts = { Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM) };

	public static final int[] offsets = { -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0,
			-1, 0, -1, 0, -1, 0, -1, 0 };

	public static int[] states = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int[] indices = { 4, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

	public static final int[] tileIds = { 0x10013, 0x10014, 0x10013, 0x10014, 0x10013, 0x10014, 0x10013, 0x10014, 0x10013,
			0x10014, 0x10013, 0x10014, 0x10013, 0x10014, 0x10013, 0x10014, 0x10013, 0x10014, 0x10013, 0x10014, 0x10013,
			0x10014, 0x10015, 0x10016, 0x10015, 0x10016, 0x10015, 0x10016, 0x10013, 0x10014, 0x10013, 0x10014 };

	public static final int[] codes = { 0, -1, 1, -1, 2, -1, 3, -1, 4, 0x1001C, 5, 0x10018, 6, 0x10017, 7, 0x1001E, 8,
			0x1001A, 9, 0x10022, 10, 0x1001F, 11, 0x1001C, 12, 0x10018, 13, 0x1001A, 14, 0x10019, 15, 0x10023 };

	public static final int lineHeight = GameScreen.scaleTo100(0);
	public static final int lineGap = GameScreen.scaleTo100(13);

	/**
	 * pixelBuffer must hold at least 320 ints first; because alpha is processed, color needs its
	 * top byte set, as 0xFF000000 plus the RGB, to draw opaque.
	 */
	public static void fillScreen(Graphics g, int color, int x, int y, int w, int h) {
		for (int i = 0; i < 320; i++) {
			pixelBuffer[i] = color;
		}
		// scanlength 0 repeats the one row of pixels over the whole screen
		g.drawRGB(pixelBuffer, 0, 0, 0, 0, 320, 240, true);
	}

	public static final byte[] steps = { 6, 14, 20, 20, 20, 20 };

	public static int[] pixelBuffer;
	public static final int menuTop = 120 + GameScreen.scaleTo100(9) + 3;

	public static Main app;
	public static boolean running = true;

	static {
		new SoundPlayer();
		String[] keys = { "2", "8", "4", "6", "1", "3", "7", "9" };
	}
}
