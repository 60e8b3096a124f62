import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// This class contains Device-specific settings,
// instructions and utilities

public class Device extends GameCanvas
implements Constants
{
	// Device identification
	public static final int		DEVICE_ID 			= 74;					// device identity
	public static final String 	DEVICE_FAMILY		= "moto_v525";							// device family string
	public static final boolean DEVICE_HAS_3D_SUPPORT	= false;

	// Java device settings
	public static final int     WIDTH				= 128;					// device's display width
	public static final int     HEIGHT 				= 160;					// device's display height
	public static final int  	SCALE_FACTOR 		= 100;					// 100 = no scaling, 141 = scaling to screen of (WIDTH * 1.41) x (HEIGHT * 1.41)
	public static final boolean DEMO_MODE			= true;				// enables demo features
	public static final boolean UPSELL				= true;				// allows upselling
	public static final boolean LANGUAGE_SELECT		= true;				// allows language selection in option menu
	public static final boolean ONLINE_SCORES		= false;				// show login popup
	public static final boolean SERVER_SCORES		= false;				// compile code to check server scores at start-up
	public static boolean		USE_BITMAP_FONTS	= true;					// bitmap-based fonts cannot be rotated
	private static final int	MIDP_TYPEFACE_SMALL	= 0;
	private static final int 	MIDP_TYPEFACE_MEDIUM	= MIDP_TYPEFACE_SMALL	+ 1;
	private static final int 	MIDP_TYPEFACE_LARGE		= MIDP_TYPEFACE_MEDIUM	+ 1;
	private static final int 	MIDP_TYPEFACE_LARGE2	= MIDP_TYPEFACE_LARGE	+ 1;
	private static final int	MIDP_TYPEFACE_FONT3	= MIDP_TYPEFACE_LARGE2	+ 1;
	private static final int	MIDP_TYPEFACE_FONT4	= MIDP_TYPEFACE_FONT3	+ 1;
	private static final int	MIDP_TYPEFACE_FONT5	= MIDP_TYPEFACE_FONT4	+ 1;
	private static final int	MIDP_TYPEFACE_FONT6	= MIDP_TYPEFACE_FONT5	+ 1;
	private static final int	MIDP_TYPEFACE_FONT7	= MIDP_TYPEFACE_FONT6	+ 1;
	private static final int	MIDP_TYPEFACE_FONT8	= MIDP_TYPEFACE_FONT7	+ 1;
	private static final int	MIDP_TYPEFACE_FONT9	= MIDP_TYPEFACE_FONT8	+ 1;
	private static final int	MIDP_TYPEFACE_FONT10= MIDP_TYPEFACE_FONT9	+ 1;
	private static final int	MIDP_TYPEFACE_FONT11= MIDP_TYPEFACE_FONT10	+ 1;
	private static final int	MIDP_TYPEFACE_FONT12= MIDP_TYPEFACE_FONT11	+ 1;
	private static final int	MIDP_TYPEFACE_FONT13= MIDP_TYPEFACE_FONT12	+ 1;
	private static final int	MIDP_TYPEFACE_FONT14= MIDP_TYPEFACE_FONT13	+ 1;
	/**
	 * Indexed by the MIDP_TYPEFACE_* constants 0 to 15, so the array must keep 16 entries in that
	 * order. On this device every slot is the same small system font.
	 */
	public static final Font MIDP_TYPEFACES[]	= { Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
													Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL) };
	/**
	 * Two values per font slot, 16 slots in all.
	 */
	public static final int MIDP_FONT_PROPS[]			= { -1, 0, -1, 0,
															-1, 0, -1, 0,
															-1, 0, -1, 0,
															-1, 0, -1, 0,
															-1, 0, -1, 0,
															-1, 0, -1, 0,
															-1, 0, -1, 0,
															-1, 0, -1, 0
														};

	private static final int	BMP_TYPEFACE_BLOCK	= 0;

	/**
	 * One entry per font slot, indexed 0 to 15 as labelled.
	 */
	public static int FONT_TYPE[]				= { 1,		// 0:NORMAL
													1,		// 1:SMALL
													1,		// 2:LARGE
													1,	// 3:LARGE2
													0,											// 4:FONT3
													1,	// 5:FONT4
													1,	// 6:FONT5
													1,	// 7:FONT6
													1,	// 8:FONT7
													1,	// 9:FONT8
													1,	// 10:FONT9
													1,	// 11:FONT10
													1,	// 12:FONT11
													1,	// 13:FONT12
													1,	// 14:FONT13
													1};														// 15:FONT14
	/**
	 * One entry per font slot, 16 in all.
	 */
	public static int FONT_MAPPING[]			= {4, 4,
													4, 4,
													4, 4, 4, 4,
													4, 4, 4, 11,
													11, 11, 4, 4 };
	/**
	 * Two entries per font slot, like MIDP_FONT_PROPS, giving 32 entries.
	 */
	public static final int BMP_TYPEFACES[]		= { -1, -1, -1, -1,
													-1, -1, -1, -1,
													93, 94, -1, -1,
													-1, -1, -1, -1,
													-1, -1, -1, -1,
													-1, -1, -1, -1,
													-1, -1, -1, -1,
													-1, -1, -1, -1 };
	/**
	 * Pairs of MIDP typeface index and bitmap index, one pair per font slot. BMP_TYPEFACE_BLOCK +
	 * -1 gives -1 in every pair.
	 */
	public static final int FONT_COMPOSITIONS[]	= { MIDP_TYPEFACE_SMALL, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_MEDIUM, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_LARGE, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_LARGE2, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT3, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT4, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT5, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT6, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT7, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT8, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT9, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT10, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT11, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT12, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT13, BMP_TYPEFACE_BLOCK + -1,
														MIDP_TYPEFACE_FONT14, BMP_TYPEFACE_BLOCK + -1};
	public static final boolean	BUGGY_TO_UPPER_CASE	= false;


	public static final int 	MENU_MAX_OPTIONS 		= 3;					// max number of options at any menu, used to adjust menu positioning
	public static final int		MENU_SPACING 			= 2;					// spacing between menu option in single-column layout
	public static final int 	FORM_MAX_LINES			= 5;					// max number of lines in highscore

	// Java device-specific instructions
	public static final int     HANDLE_EVENT_DELAY  	= 0;					// delay at the handle event thread
	public static final int 	EVENT					= 2;					// device's handle of event
	public static final int 	BROWSER_LAUNCH_TYPE		= 3;
	public static final int 	TOP_ARROW_OFFSET_Y		= 0;					// compensation of arrow's position
	public static final int		CHEQUE_NUMBERS_Y_ADJUST = 0;					// specify spacing between bottom edge
																				// of a cheque drawing and the beginning
																				// of the numerals
	public static final int		CONGRATULATIONS_Y_OFFSET= 0;					// vertical offset of the congratulations drawings
	public static final boolean FULL_CHEQUE_ANIMATION	= true;					// animate the cheque in one piece rather than in parts
	public static final int		YES_NO_SPACING			= 1;
	public static final boolean	MAY_BE_TOO_FEW_LINES	= false;				// limited vertical height
	public static final boolean	NO_LOOPSUPPORT			= false;				// cannot support looping a sound sequence more than one time
	public static final int		PRESS_ANY_KEY_OFFSET	= 18;					// offset to draw OK button
	public static final boolean	TIMER_ON_LEFT			= false;				// put the timer at left of screen instead of center
	public static final boolean USE_BITMAP_FONT			= false;				// use bitmap instead of MIDP fonts for special uses
	public static final int		QUESTION_VERT_COMPENSATION	= 0;
	public static final int		YES_NO_VERT_COMPENSATION	= 0;
	public static final boolean	SOFTKEYS_ON_TOP			= false;				// soft keys are drawn on top of screen rather than bottom
	public static final boolean	X1_STRING_WIDTH_FIX		= false;
	public static final boolean	VERY_SLOW_RMS			= true;
	public static final boolean	SLOW_LOADING_AT_NEW_GAME= true;				// do not load all stuff at new-game
	public static final boolean	VERY_SHORT_WIDTH		= false;
	public static final boolean	SPLIT_SCREEN			= false;
	public static final boolean NEED_CLEAR_COMMAND			= false;

	public static final int		MONEY_TREE_SCROLL_SPEED	= 6;
	public static final boolean HAS_BACKGROUND_MUSIC	= true;	 	// enables background music/sound effects
	public static final boolean	NO_DELAY_BETWEEN_ROUND	= true;				// no delay between rounds


	public static final boolean SHOW_MENU_AT_CALL 					= true;
	public static final boolean SHOW_LOZENGE_CONTENT_WHILE_ANIMATING= false;
	public static final int     LIFE_LINE_SPACING       = 1;

	public static final int MONEY_TREE_ITEM_SPACING		= 2;
	public static final int MONEY_TREE_ITEM_HEIGHT		= 19;					// height of a single-row figure at the money tree

	public static final int INGAME_LOZENGE_SPACING			= 4;
	public static final int LOZENGE_BORDER_SPACING			= 6;				// spacing between lozenge extremities and lozenge's interior
	public static final int LOZENGE_SPACING					= 4;				// spacing between each lozenge
	public static final int INGAME_BOTTOM_SPACING			= 8;
	public static final int LOZENGE_SIDE_WIDTH				= 12;
	public static final int LOZENGE_LABEL_SPACING			= 4;
	/**
	 * Indexed by frame; the last four frames share the height 17.
	 */
	public static final byte TEXT_HEIGHT_FOR_FRAME[] = {
		5, 11, 17, 17, 17, 17
	};																			// in-game font height
	public static final boolean SUPPORT_ALPHA				= true;
	public static final boolean EXPANDABLE_QUESTION			= false;			// expand question font size
	public static final String	SCORE_GROUP					= "score";
	public static final boolean LOW_MEMORY				= false;									// reduce memory usage (e.g. reduced resolution)

	// GUI Components resources constants
	public static final int cellWidth			= 16;	// width (pixels) of each map tile, also used as width of buttons, ect
	public static final int cellHeight			= 16;	// height (pixels) of each map tile, also used as width of buttons, ect
	public static final int halfCellWidth		= 8;	// half the width of a map tile
	public static final int halfCellHeight		= 8;	// half the height of a map tile
	public static       int viewWidth			= 0;								// width (pixels) of our visual window
	public static       int viewHeight			= 0;								// height(pixels) of our visual window
	public static       int halfViewWidth		= 0;								// half the width of our game window
	public static       int halfViewHeight		= 0;								// half the height of our game window
	public 				Display	  display;
	public static       int canvasWidth			= 0;								// device dependent canvas width
	public static       int canvasHeight		= 0;								// device dependent canvas height
	public              int viewStartX			= 0;								// map is drawn starting from here (X)
	public              int viewStartY			= 0;								// map is drawn starting from here (Y)
	public              int hudStartX			= 0;								// HUD is drawn starting from here (X)
	public              int hudStartY			= 0;								// HUD is drawn starting from here (Y)
	public              int inputBuffer			= 0;
	public              int menuKeyBuffer		= 0;
	public static final byte SMALL				= 0;
	public static final byte LARGE				= 1;
	/**
	 * MUSIC, VIBRATE and FASTEST_FINGER use indices 0 to 2 of settings.
	 */
	public static final int NUM_SETTINGS= 3;										// number of settings
	public static final int MUSIC		= 0;										// background music
	public static final int VIBRATE		= MUSIC + 1;								// phone vibrating
	public static final int FASTEST_FINGER= VIBRATE + 1;								// fastest finger
	/**
	 * Holds one more entry than NUM_SETTINGS. Code that loops over NUM_SETTINGS never reaches the
	 * last one.
	 */
	public static boolean settings[]	= {true,true,true,true};				// all settings are turned ON
	public static String SETTING_STRINGS[];											// names of setting
	public static final int TITLE_EDITION_YPOS			= 104;					// title edition string's Y position
	public static Main theMidlet;

	public boolean paintLoading			= true;									// true if game is starting and loading bar is used

	public static final int INPUT_STRING_YPOS	= 89;								// input string Y position
	public static final int SPLASH_LOGO_YPOS	= 2;								// splash logo Y position
	public boolean doChangeDisplay		= false;								// set when the display is switched away from this canvas
	public int resumeMusicIndex			= -1;									// stores music index to be played

	public boolean doRepaint;

	public static       int SYSTEM_BACK_KEY			= -11;
	public static       int SYSTEM_CLEAR_KEY		= -8;
	public static boolean IGNORE_SYSTEM_KEYS		= true;

	// key mapping
	private static final int	KEY_UP_MAPPING		= '2';
	private static final int	KEY_DOWN_MAPPING		= '8';
	private static final int	KEY_LEFT_MAPPING		= '4';
	private static final int	KEY_RIGHT_MAPPING	= '6';
	private static final int	KEY_UL_MAPPING		= '1';
	private static final int	KEY_UR_MAPPING		= '3';
	private static final int	KEY_DL_MAPPING		= '7';
	private static final int	KEY_DR_MAPPING		= '9';
	private static final int	KEY_FIRE_MAPPING		= '5';
	private static final int	KEY_FIRE2_MAPPING	= '0';
	private static final int	KEY_STAR_MAPPING		= '*';

	private static final int	KEY_SOFTLEFT		= -6;	// KEY_SOFTKEY1
	private static final int	KEY_SOFTRIGHT		= -7;	// KEY_SOFTKEY2

	/**
	 * The order matches the KEY_*_MAPPING order up, down, left, right, up-left, up-right,
	 * down-left, down-right.
	 */
	public static final String	STRING_8WAY[]		= new String[] {"2","8","4","6","1","3","7","9"};

	// translated key bits

	public static final short KEY_SOFTKEY1		= (1 << 6);
	public static final short KEY_SOFTKEY2		= (1 << 7);
	public static final short KEY_POUND			= (1 << 13);
	public static final short KEY_OTHERS		= KEY_POUND;
	public static final byte KEY_NOKEY			= 0;
	/**
	 * -1 has every bit set, so it matches any key bit.
	 */
	public static final short KEY_ALL			= -1;

	public static int buffer[];

	// miscellaneous methods
	/**
	 * 	Creates the full-screen game canvas and sets up the view size.
	 *
	 * 	@param midlet	the midlet controlling the canvas
	 */
	public Device (Main midlet) {
		// Passing false keeps the normal key event callbacks; with true, GameCanvas would suppress
		// them for the game keys.
		super (false);

		setFullScreenMode (true);

		theMidlet		= midlet;
		// The canvas size is taken from the fixed WIDTH and HEIGHT constants, not measured from
		// the screen.
		Device.canvasWidth	= WIDTH;
		Device.canvasHeight	= HEIGHT;

		{
			// the view size is equal to canvas size initially
			Device.viewWidth = Device.canvasWidth;
			Device.viewHeight= Device.canvasHeight;
		}

		// The half sizes are computed once, from the view size just set; for the 128 x 160 screen
		// they are 64 and 80. If viewWidth or viewHeight change later, these must be recomputed
		// too.
		Device.halfViewWidth  = Device.viewWidth >> 1;
		Device.halfViewHeight = Device.viewHeight >> 1;
	}

	/**
	 * 	Width of a string; this device always reports zero.
	 *
	 * 	@return  0 always
	 */
	public static int getStringWidth (String str) {
		// Always 0 on this device, so layouts that depend on it get no width.
		return 0;
	}

	public void openConnectionNotify () {
	}
	public void closeConnectionNotify () {
	}
	public void pauseApp () {
	}
	public void resumeApp () {
	}

	public void setCurrentDisplayable (Displayable d) {
		// A null displayable is ignored rather than passed on to the display.
		if (d == null) {
			return;
		}

		Displayable c;

		// we do not change a displayable to itself
		if ((c = display.getCurrent()) != d) {
			// The flag is raised only when leaving this canvas. showNotify and hideNotify both
			// clear it again.
			if (c == this) {
				doChangeDisplay = true;
			}

			// set the central displayable
			display.setCurrent (d);
		}
	}

	/**
	 * 	Called when the canvas becomes visible again
	 */
	public void showNotify () {
		// re-enable changing display property
		doChangeDisplay = false;
		// Keys held while the canvas was hidden are dropped, so no stale input is acted on after
		// returning.
		inputBuffer = 0;

		// Only forwarded when a game stage is active; with no stage the call just resets the
		// flags.
		if (Engine.curGameStage != null) {
			Engine.curGameStage.showNotify ();
		}

		Engine.hideNotify = false;
	}

	/**
	 * 	Called when the canvas is hidden; clears input and flags the engine
	 */
	protected void hideNotify () {
		// Input is cleared and the engine is told to handle events, so it can react to losing the
		// screen.
		inputBuffer		= 0;
		doChangeDisplay	= false;
		Engine.handleEvent = true;

		Engine.hideNotify = true;
	}

	public void repaintScreen () {
	}

	public void paint (Graphics g) {
	}

	/**
	 * 	Exits the engine and shows a fatal error alert
	 */
	public void displayFatalError (final String error_details) {
		// The engine is shut down before the alert is shown. With Alert.FOREVER the message stays
		// until the user dismisses it.
		Engine.exit();
		Alert alert = new Alert("Fatal error!", error_details, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	/**
	 * 	Vibrates the phone if vibration is enabled
	 *
	 * 	@param	duration	length of the vibration, in milliseconds
	 */
	public static void vibrate (int duration) {
		// Any failure from the platform vibrate call is swallowed, so vibration can never abort
		// the caller. Nothing vibrates when the VIBRATE setting is off.
		try {
			if (settings[VIBRATE]) {
				Display.getDisplay( Main.instance ).vibrate(duration);
			}
		} catch (Exception e) {
		}
	}

	public void setBackLight (boolean on) {
	}

	// sound
	public static int soundFunction (int function) {
		// Shorthand for calling the two-argument form with param 0.
		return soundFunction (function, 0);
	}

	/**
	 * Function codes: 0 initialises sound, 1 stops it, 2 resumes it, 3 plays sound param. Only
	 * code 2 can return 1, and only when the resume succeeds. Every other code returns 0,
	 * including unknown codes, which do nothing.
	 */
	public static int soundFunction (int function, int param) {
		int ret = 0;

		switch (function) {
		// for initializing
		case SOUND_INIT :
			DeviceSound.init ();
		break;
		// for closing
		case SOUND_STOP :
			DeviceSound.stop ();
		break;
		case SOUND_RESUME :
			ret = ((DeviceSound.resume ()) ? 1 : 0);
			break;
		case SOUND_PLAY :
			// Play requests are dropped while the MUSIC setting is off.
			if (settings[MUSIC]) {
				DeviceSound.play (param);
			}
		}
		return ret;
	}

	/**
	 * Function codes: 0 hands param to the platform as a request, 1 sets bitmap font use. Unknown
	 * codes do nothing, and the result is always 0. Exceptions from the platform request are
	 * passed on to the caller.
	 */
	public static int deviceFunction (int function, String param) throws Exception {
		int ret = 0;
		switch (function) {
		// open the given URL through the platform
		case DEVICE_PLATFORM_REQUEST:
			Engine.parent.platformRequest (param);
			break;
		// toggle bitmap fonts
		case DEVICE_INIT_FONT:
			// Only the exact string "1" turns bitmap fonts on; any other string turns them off. A
			// null param throws here.
			USE_BITMAP_FONTS = param.equals("1");
			break;
		}

		return ret;
	}


	// key bits: 1 up, 2 down, 4 left, 8 right, 16 fire, 256 up-left,
	// 512 up-right, 1024 down-left, 2048 down-right, 4096 star
	public int getKeyMap (int keycode) {
		// The numeric keys are matched before the game action lookup, so they keep their meaning
		// on every handset. The fallback only sees keys not listed here.
		if (keycode == KEY_FIRE_MAPPING) {
			return K_FIRE;
		}

		else if (keycode == KEY_SOFTLEFT) {
			// When reverseTooltips is set, the two soft keys swap their logical bits, so the left
			// key reports KEY_SOFTKEY2 (128).
			if (Engine.reverseTooltips) {
				return KEY_SOFTKEY2;
			} else {
				return KEY_SOFTKEY1;
			}
		}

		else if (keycode == KEY_SOFTRIGHT) {
			if (Engine.reverseTooltips) {
				return KEY_SOFTKEY1;
			} else {
				return KEY_SOFTKEY2;
			}
		}

		else if (keycode == KEY_UP_MAPPING) {
			return K_UP;
		} else if (keycode == KEY_DOWN_MAPPING) {
			return K_DOWN;
		} else if (keycode == KEY_LEFT_MAPPING) {
			return K_LEFT;
		} else if (keycode == KEY_RIGHT_MAPPING) {
			return K_RIGHT;
		} else if (keycode == KEY_UL_MAPPING) {
			return K_UL;
		} else if (keycode == KEY_UR_MAPPING) {
			return K_UR;
		} else if (keycode == KEY_DL_MAPPING) {
			return K_DL;
		} else if (keycode == KEY_DR_MAPPING) {
			return K_DR;
		}

		else if (keycode == KEY_STAR_MAPPING) {
			return K_STAR;
		}

		else {
			// Keys without a direct mapping fall back to the platform's game action. Anything
			// still unmatched reports KEY_OTHERS, the pound bit (8192), never 0.
			int action = getGameAction(keycode);
			switch(action) {

			case Canvas.UP:
				return K_UP;
			case Canvas.DOWN:
				return K_DOWN;
			case Canvas.LEFT:
				return K_LEFT;
			case Canvas.RIGHT:
				return K_RIGHT;
			case Canvas.FIRE:
				return K_FIRE;

			default:
				return KEY_OTHERS;
			}
		}
	}

	public static void drawARGBRect (Graphics g, int x, int y, int w, int h, int argb) {
	}
}
