import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MainStage extends GameStage implements Constants, CommandListener {


	/**
	 * Three entries exist for the are-you-sure prompt.
	 */
	public static final int NUM_ARE_YOU_SURE = 3;
	
	public static final int CHART_GRID_COLOR = 0x58595B;
	public static final int CHART_GRID_COLOR_CLASSIC = 0x7497D1;
	public static final int CHART_BORDER_COLOR = 0x9AD2C3;

	
	/**
	 * One lozenge per answer choice. The four-element arrays for percentages and labels below use
	 * the same 0 to 3 indexing.
	 */
	public Lozenge[] choiceLozenges = new Lozenge[4];
	public Lozenge quizLozenge, fullScreenQuizLozenge, moneyTreeLozenges, moneyTreeLozengesNormal;
	public Lozenge	peopleSpeakLozenges;
	public Lozenge  bonusRoundLozenge;
	public Lozenge[] startLozenges, normalLozenges, winningLozenges, loadingLozenges;
	
	/**
	 * Starts empty, so any loop over the active lozenges does nothing until a real set is
	 * assigned.
	 */
	public Lozenge[] activeLozenges = new Lozenge[0];
	
	
	/**
	 * Values stored per lifeline in lifeLinesState. A lifeline moves from unused to selected to
	 * used.
	 */
	public static final byte LIFE_LINE_UNUSED	= 0;
	public static final byte LIFE_LINE_SELECTED	= 1;
	public static final byte LIFE_LINE_USED		= 2;
	
	
	public DeviceSprite yesSprite, noSprite, phoneYesSprite, ellipseSprite,
						numberSprite, timerSprite;
	public DeviceSprite[] lifeLineIconSprites;
	
	public DeviceImage bgImage, barImage, splashImage, peopleSpeakImage, spotLightImage, maskImage;
	public DeviceImage[] barCorners, bgFlippedImages;
	public DeviceImage barTop, barBottom;

	
	public DeviceSprite	confirmLabelSprite, backLabelSprite, menuLabelSprite, labelPanelSprite;
	
	
	// indices for lozenges
	public static final byte ASK_AUDIENCE			= 0;
	public static final byte FIFTY_FIFTY			= 1;
	public static final byte PHONE					= 2;
	public static final byte FORTH_LIFE_LINE		= 3;
	public static final byte QUESTION_LOZENGE		= 4;
	public static final byte ANSWER_LOZENGE_0		= 5;
	public static final byte ANSWER_LOZENGE_1		= 6;
	public static final byte ANSWER_LOZENGE_2		= 7;
	public static final byte ANSWER_LOZENGE_3		= 8;
	
	
	/**
	 * Selection begins on the first answer rather than on a lifeline.
	 */
	public int selectedIndex = ANSWER_LOZENGE_0;
	
	
	public static boolean phoneFriendActive = false;
	
	/**
	 * Takes one of the two values SWITCH_QUESTION or PEOPLE_SPEAK, declared below.
	 */
	public byte forthLifeLineType;
	public static final byte SWITCH_QUESTION = 0;
	public static final byte PEOPLE_SPEAK = 1;
	
	public boolean use4thLifeLine, peopleSpeakActive;
	public int enableSwitchQuestionLevel;
	public int enablePeopleSpeakLevel;
	
	
	// states
	public static final byte SPLASH					= 0;
	public static final byte FULL_TEXT				= 1;
	public static final byte NORMAL					= 2;
	public static final byte ANSWER_CLICKED			= 3;
	public static final byte SHOW_MONEY_TREE		= 4;
	public static final byte ARE_YOU_SURE			= 5;
	public static final byte DIALING				= 6;
	public static final byte SHOW_CHART				= 7;
	public static final byte SHOW_WINNING			= 8;
	public static final byte LOAD_NEXT_ROUND		= 9;
	public static final byte SHOW_LOST				= 10;
	public static final byte QUIT_TO_SPLASH			= 11;
	public static final byte WIN_MILLION			= 12;
	public static final byte SHOW_CHEQUE			= 13;
	public static final byte FASTEST_FINGER_CHOICES_MADE = 14;
	public static final byte ANIMATE_ANSWERS		= 15;
	public static final byte AUDIENCE_PAN_3D		= 16;
	public static final byte ANIMATE_WIN_A_MILLION 	= 17;
	
	
	
	/**
	 * Static, so the current state is shared by every MainStage instance rather than held per
	 * object.
	 */
	public static byte curState;
	
	
	/**
	 * Static, and on by default.
	 */
	public static boolean isPAINT_BKLABLE = true;
	
	public Question curQuestion;
	
	public int clickCtr, step, dialCtr, showWinningCtr, lostCtr,
			   moneyTreeCtr;
	
	/**
	 * Not final, but the arrays sized from it below are built once at class load, so changing it
	 * later does not resize them.
	 */
	public static int NUM_MONEY_TREE_STEPS = 15;
	public static int NUM_STEPS_PER_MILESTONE = 5;
	/**
	 * One slot more than the number of steps. With 15 steps this gives 16 entries, indices 0 to
	 * 15.
	 */
	public static String[] MONEY_TREE_ITEMS = new String[NUM_MONEY_TREE_STEPS + 1];
	
	public int moneyTreeHeight, curMoneyTreeY;
	
	
	public boolean moneyTreeNeedArrows		= false;
	/**
	 * Static, so the money tree level survives across MainStage instances.
	 */
	public static int curMoneyTreeLevel		= 0;
	public static int moneyTreeX,	moneyTreeY;

	public int areYouSureIndex;
	
	public int[] answerPercentages 	= new int[4];
	public int[] shufflePercentages = new int[4];
	public String[] choiceLabels 	= new String[4];

	public int idleCtr;
	
	public boolean paintChart, paintLostHeader, paintMoneyTree, paintScoreHeader, paintGameFinish;

	
	/**
	 * Four background colours are listed while MAX_BRAND_IMAGES is 2, so a brand index stays
	 * within this table only while it is below 2.
	 */
	public static final int[] BRAND_BG_COLOUR = {
		0x000000, 0x040204,
		0x000000, 0x000000
	};
	public static final int MAX_BRAND_IMAGES = 2;
	
	public DeviceImage[] brandImages;
	public int numBrandImages, curBrand;
	
	
	public int splashCtr;
	public int anyKeyCtr;
	public int splashFade;
	
	
	public static final int INTERNATIONAL_BG_COLOUR	= 0x282058;
	public static final int UK_BG_COLOUR 			= 0x42297D;
	
	
	public boolean confirmEnabled, menuEnabled;
	
	
	// times in milliseconds
	public static final int MAX_TIME = 40000;
	public static final int BONUS_ROUND_MAX_TIME = 10000;
	public static final int MAX_FASTEST_FINGER_TIME 		= 15000;
	public int curMaxTime, curTime, numberWidth, numberHeight, timerCtr;
	public boolean timerStopped;
	
	
	public static final int SCORE_CORRECT_ANSWER 			= 1000;
	public static final int SCORE_TIME_BONUS				= 800;
	public static final int FASTEST_FINGER_SCORE_TIME_BONUS = 2000;
	public int curScore, mileStoneScore;
	

	public boolean fullScreenQuestionEnabled;

	                
	public static MenuStage rootMenu, demoDownloadMenu;
	
	public MenuStage inGameMenu, profileMenu, helpMenu, helpScreen,
					 settingScreen, billingScreen, billingSuccessScreen, freeGameScreen, sureGameScreen,
					enableSoundMenu, // sound
					confirmDelete,
					profileSelectMenu, langSelMenu,
					gotHighScoreMenu, compareGraphMenu, askBonusRound,
					askTryAgainMenu,
					deleteDownloadedQPack,
					promptDelete,
					confirmDeleteQPack,
					selectFriendMenu, friendProfileMenu,
					leaderBoardMenu,
					peopleSpeakMenu,
					bonusRoundResultsMenu,
					sameProfileNameMenu;
	
	
	/**
	 * Starts as an empty string rather than null.
	 */
	String strQpakSelected = "";
	
	public int lozengeHeight;
	
	public Lozenge[] winMillionLozenges;
	public int lozengeIndex, charIndex, lifeLineDrawY = 0;
	
	public boolean repaintAll = true;
	
	public static final byte DISPLAY_TOP 	= 0;
	public static final byte DISPLAY_BOTTOM = 1;
	
	public byte displayPart;
	
	
	public int quitToSplashStep;
	
	public int numOfLifeLine;

	
	public DeviceSprite penSprite;
	
	
	public DeviceSprite chequeSprite, chequeNumberSprite,
						baseSparkSprite;

	public int chequeNumStartX, chequeNumWidth, chequeNumHeight;
	public String chequeNumString;
	public int showChequeStep;
	
	
	public DeviceSprite[] sparkSprites;
	public byte[] sparkSpeedY, sparkSpeedX;
	public int sparkCtr, numSparks;
	
	
	/**
	 * Six sequences of four frames each. Rows 3 to 5 play rows 0 to 2 in reverse, so adding frames
	 * to one row means changing its mirror as well.
	 */
	public static final byte[][]	SPARK_ANIMATION_SEQUENCES = {
		{0, 1, 2, 3},
		{4, 5, 6, 7},
		{8, 9, 10, 11},
		{3, 2, 1, 0},
		{7, 6, 5, 4},
		{11, 10, 9, 8},
	};
	
	
	public DeviceImage endBgImage;
	public int flashEndBg;
	
	
	public boolean[] sparkInFront;
	public boolean useBitmapForChequeNumber;
	
	public byte penWriteState;
	
	
	public static final byte CHEQUE_WRITE_NAME					= 0;
	public static final byte CHEQUE_WRITE_DATE					= 1;
	public static final byte CHEQUE_MOVE_PEN_TO_MONEY_SECTION	= 2;
	public static final byte CHEQUE_WRITE_MONEY					= 3; 
	
	public DeviceImage scaledCheque;
	
	
	public int chequeZoomLevel, penMoveSpeed;
	
	
	/**
	 * Computed once at class load from the ratio 256 / 1024 through Engine.divideFixed.
	 */
	public static final int PEN_INCREMENT_VElOCITY = Engine.divideFixed(256, 1024);
	
	
	public int limitedTrial 	= 0;
	public int payPerPlay 		= 0;
	public int upsell			= 0;
	
	public String upsellURL, orangeURL, curURL;
	public static boolean orangeUpsellMode;
	
	
	public MenuStage trialExpireScreen, trialWaitScreen, trialRetryScreen;
	
	public int numChoicesMade;
	public byte[] playerChoiceArray,
	correctChoiceArray;
	public String[] playerChoicesStrings;
	public int ffTimer, answerRevealStep, vibrationTicker;
	
	public MenuStage ffEndScreen;
	public Lozenge ffHeaderLozenge;
	
	public MenuStage rankScreen;
	public MenuStage exitDialog;
	public MenuStage exitToMainMenu, walkAwayMenu;
	
	public boolean roundMusicStarted = false;
	
	
	/**
	 * -1 means no item is selected. Real items run from 0 to 6.
	 */
	public static final int PROFILE_MENU_SEL_ITEM_NONE 					= -1;
	public static final int PROFILE_MENU_SEL_ITEM_VIEW_PROFILE 			= 0;
	public static final int PROFILE_MENU_SEL_ITEM_UPLOAD_PROFILE 		= 1;
	public static final int PROFILE_MENU_SEL_ITEM_DOWNLOAD_PROFILE 		= 2;
	public static final int PROFILE_MENU_SEL_ITEM_COMPARE_PROFILE 		= 3;
	public static final int PROFILE_MENU_SEL_ITEM_DELETE_PROFILE 		= 4;
	public static final int PROFILE_MENU_SEL_ITEM_TAKE_NEW_PHOTO        = 5;
	public static final int PROFILE_MENU_SEL_ITEM_SELECT_PROFILE        = 6;
	/**
	 * Starts with nothing selected.
	 */
	public int profileMenuSelectedItem = PROFILE_MENU_SEL_ITEM_NONE;

	
	public static Form profileNameInputForm;
	public static Command profileNameInputConfirmCommand;
	/**
	 * The label is a single space and the command uses type BACK with priority 1.
	 */
	public static Command dummyCommand = 
		new Command(" ", Command.BACK, 1);
	public static TextField profileUserInputName;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String profileName = "";
	
	
	public byte[] friendArray;
	
	
	public static final byte MAX_FRIENDS_PHOTOS	= 3;
 
	
	// for Bonus round
	public boolean walkAwayFromGame;
	public static boolean haveBonusRound;
	public static boolean enableBonusRound;
	public int				bonusRound_currentQuestion;
	/**
	 * Static counters, so bonus round progress is shared across instances. MAX_BONUS_ROUNDS is 5.
	 */
	public static int BONUS_ROUND_LEVEL 					= 0;
	public static int MAX_BONUS_ROUNDS					= 5;
	
	
	// appearance styles
	public static final byte MONEY_TREE_STYLE_NEW	= 0;
	public static final byte MONEY_TREE_STYLE_CLASSIC = 1;
	public byte moneyTreeStyle;
	
	public static final byte LOZENGER_STYLE_NEW	    = 0;
	public static final byte LOZENGER_STYLE_CLASSIC	= 1;
	public static byte LozengerStyle;
	
	public static final byte STYLE_NEW			= 0;
	public static final byte STYLE_INTERNATIONAL= 1;
	public static final byte STYLE_CLASSIC      = 2;
	public static byte clockStyle;
	public static byte bgStyle;
	
	public short[] lifeLinesState;		// lifeline states
	
	boolean cameFromPauseMenu = false;

	public boolean	playerWonTheMill = false;
	
	
	/**
	 * The key sequence is seven entries long. cheatKeys below is sized from CHEAT_CODE.length, so
	 * the two arrays always keep the same length.
	 */
	public static final byte[] CHEAT_CODE 			= { 1, 2, 3, 7, 8, 9, 0 };
	public byte[] cheatKeys 		= new byte[CHEAT_CODE.length];
	public int cheatKeyIndex;
	public boolean hasCheated;
	
	
	public boolean confirmPressed, menuPressed;
	
	
	public int pressCtr;
	
	
	public static boolean FFSKIP = false;
	
	
	private boolean pointed = false;
	
	
	public boolean doSaveHighScoreRMS, paintLoadingRMS, showMenu;
	

	/**
	 * Three groups of three percentages. Each group sums to 100: 85+10+5, 75+20+5 and 60+30+10.
	 */
	public static int[]	FRIEND_KNOWLEDGE_STATS 		= { 85, 10, 5,
														75, 20, 5,
														60, 30, 10 };
	/**
	 * Three entries, one per group in FRIEND_KNOWLEDGE_STATS. MAX_FRIENDS_PHOTOS is also 3.
	 */
	public static int[]	FRIEND_GUESSABILITY 		= { 10, 20, 0 };
	
	
	int currSelFriendIndex;
	
	
	boolean pauseMenuShowing = false;

	
	int currentPlayerWinnings = 0;

	
	public boolean allOpened, allClosed;
	
	/**
	 * Three milestones follow from 15 steps at 5 steps per milestone (15 / 5 = 3).
	 */
	public static int[] MILESTONE_LEVELS = new int[3];		
	
	public int questionIndex;
	
	
	/**
	 * Equals NUM_MONEY_TREE_STEPS (15), so the fastest finger round uses the last slot of the
	 * 16-entry money tree arrays.
	 */
	public static final byte FASTEST_FINGER_LEVEL_INDEX 	= 15;
	
	/**
	 * Parallel to MONEY_TREE_ITEMS; both have NUM_MONEY_TREE_STEPS + 1 entries.
	 */
	public static int[] MONEY_TREE_VALUES 				= new int[NUM_MONEY_TREE_STEPS + 1];	
	
	
	public static String strScoreScope = "";

		
	public int selectedFriendIndex = 0;

	
	boolean show_highscore_money = false;
	public boolean highscoreSelectable = false;
	public boolean useBackButtonInHighScoreTable = true;
	
	
	public static final byte LOCAL_HIGHSCORE   = 0;
	public static final byte GLOBAL            = 1;
	

	/**
	 * Declared final without an initializer, so every constructor must assign these server, game
	 * and portal defaults exactly once.
	 */
	public final String DEFAULT_SERVER_URL;
	public final String DEFAULT_GAME_CODE;
	public final String DEFAULT_PORTAL_CODE;
	
	public String portalCode, gameCode, serverUrl;
	
	/**
	 * Final as well, so each must be set once in the constructor.
	 */
	public final String highScoreRSName, defaultName;
	
	/**
	 * Final as well, so each must be set once in the constructor.
	 */
	public final int NUM_HIGHSCORES;
	
		
	public static int highScoreUpload = 0;

	
	public String[][] highScoreNames;
	public int[][] highScores, highScoresMoney;
	
	private Command clearCommand;
	private Command nameInputConfirmCommand;

	public Form highScoreNameInputForm;

	public int newHighScoreIndex;
	
	public TextField userInputName;
	public String inputtedName;
	
	public byte displayedType;
	
	
	public MenuStage uploadScreen;
	
		
	public GameStage callbackGameStage;
	
	public MenuStage waitScreen;
	
	public MenuStage highScoreScreen;
	
	public MenuStage enterNameBgMenu;
	
	public static final String 	ENCRYPTION_KEY									= "YOUR_ENCRYPTION_KEY";

	// these codes define the content of the message sets being passed back and forth
	public static final int 	REQUEST_UPLOAD_AND_RETURN_TOP_N_SCORES 			= 1;
	public static final int 	REQUEST_RETURN_TOP_N_SCORES 					= 2;
	public static final int 		REQUEST_QUESTION_ANSWER 							= 4;
	public static final int 		REQUEST_UPLOAD_AND_RETURN_TOP_N_SCORES_FORCE_QUESTION = 101;
	

	public static final int 	REQUEST_REGISTER_USER 							= 1001;

	public static final int 	REQUEST_RETURN_RESOURCE_CHUNK 					= 10001;

	public static final int 	RESPONSE_TOP_N_SCORES_FOR_GROUP 					= 1;
	public static final int 	RESPONSE_TOP_N_SCORES_FOR_GROUP_DETAILED 			= 2;
	public static final int 	RESPONSE_TOP_N_SCORES_FOR_ALL_GROUPS 				= 3;
	public static final int 	RESPONSE_TOP_N_SCORES_FOR_ALL_GROUPS_DETAILED 		= 4;
	public static final int 		RESPONSE_QUESTION 									= 6;
	public static final int 	RESPONSE_REGISTER_USER_OK 							= 1001;
	public static final int 	RESPONSE_RESOURCE_CHUNK 							= 10001;
	/**
	 * A negative code signals an error, apart from the positive response codes.
	 */
	public static final int 	RESPONSE_ERROR 										= -1;
	
	
	public byte[] sendBytes;

	
	private String url;
	public int action;
	public int encryptionStart;
	public boolean retrieveCancelled;
	
	
	/**
	 * Static and not final, so the event names can be reassigned at run time.
	 */
	public static String BILLING_EVENT_PAY_PER_PLAY	= "pay-per-play";
	public static String BILLING_EVENT_HIGH_SCORE	= "high-score";
	
	public static String UID = "";
	
	public static final int BILLING_STATE_CONNECT	= 1;
	public static final int BILLING_STATE_PRICE	= 2;
	public static final int BILLING_STATE_ACCEPT	= 3;
	public static final int BILLING_STATE_TRIAL	= 4;
	
	public static boolean inBillingRequest;
	public static boolean billingGetFreeGame;
	public static boolean billingConnected = false;
	public static boolean billingUploadingScore = false;
	public static boolean	billingForScoreComplete;
	
	public static int billingState;
	
	
	public GameStage billingCallbackGameStage;
	
	public static boolean attemptingConnection = false;
	public static long startConnectionTime;
	
	
	public static String debugString;
	
	
	public int compareProfilePage;
	public String compareProfilePageTitle;
	
	
	public String[] highScoreValue;
	public int[] profilesLeader;

	
	public static final int MAX_STATS_TO_COMPARE = 8;
	
	
	public int compareProfilePageTicker;
	
		
	public static boolean bonusRoundWasStarted = false;
	
	
	//spotlight coordinates
	public int spotlightX;
	public int spotlightY;
	
	
	private int currAudienceIndex,
	nextAudienceIndex;

	public int percent;
	
	
 public static final byte PEOPLE_SPEAK_SELECT_AUDIENCE 		= 0;
	
	
}
