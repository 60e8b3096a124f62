/**
 * Defines various constants.
 */
public interface Constants extends Debug
{
	// Make my life easier by sharing publicly constants between all classes
    public static final int DEMO_LENGTH = 30;

    public static final int CAMERA_INIT = 22;
    public static final int CAMERA_CLOSE = 23;
    public static final int CAMERA_GOFROMCAMERA = 24;

    public static final int K_NOKEY = 0;

    /**
     * Key codes are single bits so several held keys can be OR'd into one mask and tested
     * independently; K_NOKEY is the empty mask.
     */
    public static final int K_UP = 1;
    public static final int K_DOWN = 2;
    public static final int K_LEFT = 4;
    public static final int K_RIGHT = 8;
    public static final int K_FIRE = 16;
    public static final int K_FIRE2 = 32;
    /** The soft 1 key. */
    public static final int K_SOFT_SELECT = 64;
    /** The soft 2 key. */
    public static final int K_SOFT_BACK = 128;

    /**
     * Diagonal keys take their own bits rather than combining K_UP/K_LEFT etc., so a diagonal
     * press stays distinct from two orthogonal keys held together.
     */
    public static final int K_UL = 256;
    public static final int K_UR = 512;
    public static final int K_DL = 1024;
    public static final int K_DR = 2048;

    public static final int K_STAR = 4096;
    public static final int K_OTHER = 8192;

	// Different methods for device interfacing via platformRequest
	public final static int DEVICE_PLATFORM_REQUEST =	0;
	/**
	 * Operation codes for device interfacing; each value must stay unique within this group.
	 */
	public final static int DEVICE_INIT_FONT = 1;
	public final static int DEVICE_PAINT_AND_FLUSH = 2;
	
	// Methods for touchscreen interface.
	public final static int DEVICE_CLEAR_TOUCH_ZONES = 200;
	/**
	 * Touchscreen operations sit in a separate 200+ range, away from the general device operations
	 * above.
	 */
	public final static int DEVICE_ADD_TOUCH_LETTER = 201;
	public final static int DEVICE_ADD_TOUCH_SKEYS = 202;
	public final static int DEVICE_ADD_TOUCH_SHIFT_KEY = 203;
	public final static int DEVICE_ADD_TOUCH_KEYCODE = 204;
	public final static int DEVICE_ADD_TOUCH_ZONE = 205;

	// Sound types
    public static final int SOUND_INIT = 0;
    /**
     * Sound command codes, distinct from the track indices below.
     */
    public static final int SOUND_STOP = 1;
    public static final int SOUND_RESUME = 2;
    public static final int SOUND_PLAY = 3;

	// Background music 
	public final static byte THEME =	0x00;  
	/**
	 * Track indices are bytes; THEME and MENU share 0x00, so both name the same track.
	 */
	public final static byte BG_MUSIC_0 =		0x01;
	public final static byte BG_MUSIC_1 =   	0x02;

	public final static byte START_GAME =		0x03;
	public final static byte LETS_PLAY =		0x04;
	
	// Sound effects
	public final static byte CORRECT_ANSWER = 0x05;
	public final static byte INCORRECT_ANSWER = 0x06;
	public final static byte LIFELINE = 0x07;
	/**
	 * Deliberately equal to THEME: the menu plays the theme track.
	 */
	public final static byte MENU = 0x00;
	
	public final static byte WIN = 0x08;
	
	public final static byte RIGHT_WAV_INDEX =	0x09;
	public final static byte WRONG_WAV_INDEX =	0x0A;

	public final static byte PHONE_WAV_INDEX =	0x0B;

	// Paint color constants
    public static final int COL_WHITE = 0xFFFFFF;
    public static final int COL_BLACK = 0x000000;
    public static final int COL_RED   = 0xFF0000;
    
    // Font enumeration.
    public static final int FONT_COUNT = 16;
    
    /**
     * Font indices run 0..FONT_COUNT-1; adding a font means raising FONT_COUNT and keeping the
     * indices contiguous.
     */
    public static final int TITLE_FONT = 0;							// 2 lines of text on title image
    public static final int MENU_FONT = 1;							// 1 line of text on bg image
    public static final int FORM_FONT = 2;
    public static final int GAME_FONT = 3;							// 1 line of text on bg image
	public static final int LOZENGE_FONT_WHITE_ON_BLACK = 4;		// Unselectable Lozenges
	public static final int LOZENGE_FONT_BLACK_ON_ORANGE = 5;
	public static final int LOZENGE_FONT_BLACK_ON_GREEN = 6;		// Selected ones
	public static final int LOZENGE_FONT_WHITE_ON_LIGHT_BLUE = 7;
	public static final int LOZENGE_FONT_ORANGE_ON_BLACK= 8; 		// Summary Question selected
	public static final int LOZENGE_FONT_WHITE_ON_ORANGE = 9; 		// Summary Question unselected
	public static final int LOZENGE_FONT_WHITE_ON_GREEN = 10; 		// Summary Picked Answer

	public static final int MONEY_TREE_FONT_WHITE_ON_BLACK = 11; 
	public static final int MONEY_TREE_FONT_BLACK_ON_ORANGE = 12; 
	public static final int MONEY_TREE_FONT_ORANGE_ON_BLACK = 13;
	public static final int BLUE_CHEQUE_FONT = 14; 
	public static final int LOZENGE_FONT_WHITE_ON_PURPLE = 15;

    /**
     * Colours as 0xRRGGBB, indexed by the slot names in the trailing comments; reordering entries
     * changes which element gets which colour.
     */
    public static final int[] GAME_COLORS = {
    	0xFFFFFF, // FONT_0_COLOR		  = 0
    	0xFFFFFF, // GFX_BG_COLOR		  = 1
    	0xFFFFFF, // FONT_1_COLOR        = 2
    	0xFFFFFF, // FONT_2_COLOR        = 3
    	0xFFFFFF, // HUD_LETTER_ON_COLOR = 4
    	0x000000, // HUD_BACK_ON_COLOR   = 5
    	0x000000, // HUD_LETTER_OFF_COLOR= 6
    	0xFFFFFF, // HUD_BACK_OFF_COLOR  = 7
    	0xFAA819, // LOZENGE_BACK_NORMAL = 8
    	0xFFFFFF, // LOZENGE_BACK_SELECT = 9
    	0xFFFFFF, // LOZENGE_TRIANGLE_LARGE_COLOR = 10
    	0xFFFFFF, // LOZENGE_TRIANGLE_SMALL_COLOR = 11
    	0x000000, // FONT_0_TEXT_COLOR = 12
    	0xFAA819, // FONT_0_BACK_ONLY  = 13
    	0x00045A, // LOCKING_ANSWER_COLOR = 14,
    	0xFFFFFF  // LOZENGE_BACK_ANSWER = 15
    };
	
	/**
	 * Role aliases map usage to a concrete font, so restyling a role only needs changing the
	 * alias.
	 */
	public static final int CHEQUE_FONT =		BLUE_CHEQUE_FONT;
	public static final int LOZENGE_FONT =		LOZENGE_FONT_WHITE_ON_BLACK;
	  
	public static final int SPLASH_FONT = 		LOZENGE_FONT_WHITE_ON_PURPLE;
	public static final int MONEY_TREE_FONT = 	MONEY_TREE_FONT_WHITE_ON_BLACK;
}
