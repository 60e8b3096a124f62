/*
 * Runs the quiz screen as a state machine. Each call to tick reads keys and moves curState through
 * these phases: question display, lifelines, answer reveal, cheque and money tree, loss, and game
 * over. paintScreen then draws whatever the flags, counters and activeLozenges left by tick
 * describe. Most state changes wait until every active lozenge has finished closing or opening,
 * which tick detects by comparing each lozenge's state before and after its own tick. Saved games,
 * high scores, settings and a per-level question shuffle are byte records kept through
 * Engine.writeBytes and readBytes. initGame1 must run before initGame2, because the layout in
 * initGame2 reads labelPanelSprite and the lozenge height that initMenuRes loads.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the main-game screen resources: menus, background, lozenge layout, life-line icons, timer,
 * yes/no sprites and confetti state. Loading is split so groups can be freed and reloaded between
 * screens.
 *
 * Game stage that owns the quiz screen and its menu stages. menuAction compares each raised menu
 * by reference against these fields, so a field set to null drops that menu out of the dispatch.
 */
public class MainStage extends GameStage implements Constants, CommandListener {


	public static final int NUM_ARE_YOU_SURE = 3;
	
	/**
	 * Same value as the literal passed to Engine.setColor for the horizontal grid lines of the
	 * new-style audience chart in paintScreen.
	 */
	public static final int CHART_GRID_COLOR = 0x58595B;
	/**
	 * Same value as the literal used for the grid lines of the classic-style audience chart.
	 */
	public static final int CHART_GRID_COLOR_CLASSIC = 0x7497D1;
	/**
	 * Same value as the literal used for the two-pixel border of both chart boxes, drawn in
	 * paintScreen and paintClassicGraphBackground.
	 */
	public static final int CHART_BORDER_COLOR = 0x9AD2C3;

	
	/**
	 * Answer lozenges in display order; slot i answers selectedIndex i + 5. A null label marks a
	 * choice removed by fifty-fifty, and setSelected, getFirstAvailableChoice and the audience
	 * split all skip it. In the fastest-finger round the slots hold the answers in shuffled order.
	 */
	public Lozenge[] choiceLozenges = new Lozenge[4];
	/**
	 * quizLozenge shows the question and also interim texts: the dialing message, the friend's
	 * hint and the are-you-sure prompt. fullScreenQuizLozenge is used instead when the question
	 * has more lines than quizLozenge can show.
	 */
	public Lozenge quizLozenge, fullScreenQuizLozenge, moneyTreeLozenges, moneyTreeLozengesNormal;
	public Lozenge	peopleSpeakLozenges;
	public Lozenge  bonusRoundLozenge;
	/**
	 * Lozenge sets swapped into activeLozenges. normalLozenges holds the four answers followed by
	 * the question, so the question is at index 4. startLozenges holds only the full-screen
	 * question. winningLozenges holds the prize and score pair. loadingLozenges holds one lozenge
	 * with the loading text.
	 */
	public Lozenge[] startLozenges, normalLozenges, winningLozenges, loadingLozenges;
	
	/**
	 * The set that tick advances and paintScreen draws each frame, and the only one
	 * setActiveLozengeState changes. It starts empty, so the lozenge loop in tick does nothing
	 * until a set is assigned.
	 */
	public Lozenge[] activeLozenges = new Lozenge[0];
	
	
	/**
	 * Names for the lifeline icon frames. The code itself uses the literals 0, 1 and 2 on
	 * lifeLineIconSprites, plus frame 3 for a switch-question icon that is still locked below its
	 * level.
	 */
	public static final byte LIFE_LINE_UNUSED	= 0;
	public static final byte LIFE_LINE_SELECTED	= 1;
	public static final byte LIFE_LINE_USED		= 2;
	
	
	/**
	 * yesSprite and noSprite form the are-you-sure and people-speak toggle; stepping both with
	 * nextFrame swaps which one looks highlighted. phoneYesSprite is a separate centred copy used
	 * only on the last dialing step.
	 */
	public DeviceSprite yesSprite, noSprite, phoneYesSprite, ellipseSprite,
						numberSprite, timerSprite;
	public DeviceSprite[] lifeLineIconSprites;
	
	/**
	 * barImage exists only while the audience chart is up. peopleSpeakImage, spotLightImage and
	 * maskImage exist only while the people-speak lifeline is open; the load and free methods
	 * below set and clear them.
	 */
	public DeviceImage bgImage, barImage, splashImage, peopleSpeakImage, spotLightImage, maskImage;
	/** Corner images of the bar chart box. */
	public DeviceImage[] barCorners;
	public DeviceImage[] bgFlippedImages;
	public DeviceImage barTop, barBottom;

	
	/**
	 * Frame 1 shows the confirm label pressed and frame 0 released. tick holds frame 1 for
	 * pressCtr ticks before acting on the press.
	 */
	public DeviceSprite	confirmLabelSprite;				// confirm and menu labels
	public DeviceSprite	backLabelSprite, menuLabelSprite, labelPanelSprite;
	
	
	// indices for lozenges
	public static final byte ASK_AUDIENCE			= 0;
	/**
	 * setSelected and tick compare against the literal numbers rather than these names: 0 to 3 are
	 * the lifeline icons, 4 the question, 5 to 8 the answers.
	 */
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
	 * Indices 5..8 select the answer choices, 4 the question, 0..3 the life lines.
	 */
	public int selectedIndex = ANSWER_LOZENGE_0;
	
	
	/**
	 * Static. Set when the phone lifeline opens the friend chooser and cleared at the start of
	 * every tick that gets past the high-score save.
	 */
	public static boolean phoneFriendActive = false;
	
	/**
	 * Read from text[7] in initGame2: 0 for switch question and 1 for people speak. It decides
	 * which icon loadLifeLines picks for slot 3 and what confirming index 3 does.
	 */
	public byte forthLifeLineType;
	public static final byte SWITCH_QUESTION = 0;
	public static final byte PEOPLE_SPEAK = 1;
	
	// Configure which 4th lifeline is shown.
	public boolean use4thLifeLine;
	public boolean peopleSpeakActive;  // Toggled when "the people speak" lifeline is used.
	/**
	 * Read from text[8]. Below this money tree level the switch-question icon shows frame 3 and
	 * setSelected refuses it while in NORMAL; at exactly this level initRound unlocks it to frame
	 * 0.
	 */
	public int enableSwitchQuestionLevel;
	/**
	 * Set to 1 when people speak is configured; nothing in this class reads it.
	 */
	public int enablePeopleSpeakLevel;
	
	
	// states
	public static final byte SPLASH					= 0;
	/**
	 * A long question is shown alone in fullScreenQuizLozenge until any key is pressed. Its
	 * lozenges then close and the closed handler switches to normalLozenges.
	 */
	public static final byte FULL_TEXT				= 1;
	public static final byte NORMAL					= 2;
	public static final byte ANSWER_CLICKED			= 3;
	public static final byte SHOW_MONEY_TREE		= 4;
	public static final byte ARE_YOU_SURE			= 5;
	/**
	 * The phone and people-speak sequences. step 0 shows the calling text, step 1 shows the hint,
	 * and step 2 waits for confirm; dialCtr times the gaps between steps.
	 */
	public static final byte DIALING				= 6;
	public static final byte SHOW_CHART				= 7;
	public static final byte SHOW_WINNING			= 8;
	public static final byte LOAD_NEXT_ROUND		= 9;
	public static final byte SHOW_LOST				= 10;
	public static final byte QUIT_TO_SPLASH			= 11;
	public static final byte WIN_MILLION			= 12;
	public static final byte SHOW_CHEQUE			= 13;
	/**
	 * Fastest-finger reveal phase. step walks through 0, 4, 5, 1, 2 and 3 in that order, with
	 * ffTimer as the tick countdown between moves.
	 */
	public static final byte FASTEST_FINGER_CHOICES_MADE = 14;
	/**
	 * tick opens the answer lozenges one at a time in this state, each after the previous
	 * lozenge's sprite reaches its last frame, and then returns to NORMAL.
	 */
	public static final byte ANIMATE_ANSWERS		= 15;
	/**
	 * A one-tick state: it switches Engine to its cutscene state, turns on the chart flags and
	 * moves to SHOW_CHART.
	 */
	public static final byte AUDIENCE_PAN_3D		= 16;
	public static final byte ANIMATE_WIN_A_MILLION 	= 17;
	
	
	
	/**
	 * Static, so other classes see the same value. tick chooses its branch by this value, and
	 * paintScreen and playCurrentBGM also read it.
	 */
	public static byte curState;
	
	
	/**
	 * Static, and on by default.
	 * Allows the in-game menu to be opened; reset every tick outside state 14.
	 */
	public static boolean paintBackLabel = true;
	
	/**
	 * Set by initRound and by the switch-question lifeline from getQuestionForLevel, which returns
	 * null if the question data cannot be read.
	 */
	public Question curQuestion;
	
	/** Various uses. Used for timing different events. */
	public int clickCtr;
	/** Used to indicate sub-states of certain curStates */
	public int step;
	/** Used for timing the "waiting for friend" screen */
	public int dialCtr;
	/** number of frames to hold on screen */
	public int showWinningCtr;
	/** number of frames to hold on screen before moving onto next state */
	public int lostCtr;
	/** counter for scrolling the money tree */
	public int moneyTreeCtr;
	
	/**
	 * Not final: Engine.initLanguage sets it from text[90] and, if that parses, re-allocates
	 * MONEY_TREE_ITEMS and MONEY_TREE_VALUES to the new size. Keep it declared before both
	 * arrays, whose initialisers read it by its simple name.
	 */
	public static int NUM_MONEY_TREE_STEPS = 15;
	public static int NUM_STEPS_PER_MILESTONE = 5;
	/**
	 * One prize label per level from 0 to NUM_MONEY_TREE_STEPS. initGame2 fills entry i from text
	 * 53 + i, passing the currency text[52] as the argument.
	 */
	public static String[] MONEY_TREE_ITEMS = new String[NUM_MONEY_TREE_STEPS + 1];
	
	/** the height of the money tree image */
	public int moneyTreeHeight;
	/** Y coordinate of current money tree */
	public int curMoneyTreeY;
	
	
	/** whether the money tree should have up/down arrows that go with it */
	public boolean moneyTreeNeedArrows		= false;
	/**
	 * Static current question level; the prize for a correct answer is the entry at this level
	 * plus one. The value 15 is tested throughout as the fastest-finger round, which has no
	 * lifelines, no cheat code and shuffled answers.
	 */
	public static int curMoneyTreeLevel		= 0;
	public static int moneyTreeX,	moneyTreeY;

	/**
	 * 0 means Yes is chosen and 1 means No. Each prompt starts at 1, so an accidental confirm
	 * declines.
	 */
	public int areYouSureIndex;
	
	/** The percentages for the Ask The Audience lifeline */
	public int[] answerPercentages 	= new int[4];
	/** The percentages currently displayed while the audience chart counts up */
	public int[] shufflePercentages = new int[4];
	/** The 4 letter choices (ie "A", "B") */
	public String[] choiceLabels 	= new String[4];

	/** frames to wait between counting up the ask the audience chart numbers. slows count */
	public int idleCtr;
	
	// flags for what to draw
	public boolean paintChart;
	/** paint "You lose" bar */
	public boolean paintLostHeader;
	/** paint the money tree */
	public boolean paintMoneyTree;
	public boolean paintScoreHeader; // display current score in header?
	/** paint "Game Over" bar */
	public boolean paintGameFinish;

	
	public static final int[] BRAND_BG_COLOUR = {
		0x000000, 0x040204,
		0x000000, 0x000000
	};
	public static final int MAX_BRAND_IMAGES = 2;
	
	public DeviceImage[] brandImages;
	public int numBrandImages, curBrand;
	
	
	/**
	 * Splash timing values set in initSplash; no code in this class counts them down.
	 */
	public int splashCtr;
	public int anyKeyCtr;
	public int splashFade;
	
	
	public static final int INTERNATIONAL_BG_COLOUR	= 0x282058;
	public static final int UK_BG_COLOUR 			= 0x42297D;
	
	
	/** you are allowed to press confirm */
	public boolean confirmEnabled;
	/** you are allowed to press menu */
	public boolean menuEnabled;
	
	
	// times in milliseconds
	public static final int MAX_TIME = 40000;
	/**
	 * Equals the literal 10000 that initRound uses as the time limit for bonus-round questions.
	 */
	public static final int BONUS_ROUND_MAX_TIME = 10000;
	/**
	 * Equals the literal 15000 that initRound uses for the fastest-finger round at level 15.
	 */
	public static final int MAX_FASTEST_FINGER_TIME 		= 15000;
	/** current number of millis we have for answering question */
	public int curMaxTime;
	/**
	 * curTime holds the milliseconds left and drops by 20 each tick while the clock runs, so a
	 * full 40000 lasts 2000 ticks. paintScreen turns it into a timer frame and a seconds count.
	 * timerCtr is set to 20 in initRound.
	 */
	public int curTime, numberWidth, numberHeight, timerCtr;
	/** timer is stopped */
	public boolean timerStopped;
	
	
	/**
	 * These equal the literals used when scoring. A correct answer earns 1000 plus 800 scaled by
	 * the time left, and a correct fastest-finger order earns 2000 scaled the same way.
	 */
	public static final int SCORE_CORRECT_ANSWER 			= 1000;
	public static final int SCORE_TIME_BONUS				= 800;
	public static final int FASTEST_FINGER_SCORE_TIME_BONUS = 2000;
	/**
	 * Reset by newGame, raised on each correct answer, replaced by mileStoneScore after a wrong
	 * one, and offered to processNewScore at the end of the game.
	 */
	public int curScore; // player's current score
	// The highest score the player has achieved so far at game
	// milestones (ie getting $1000,$50,000).
	public int mileStoneScore;
	

	/**
	 * Set when the question overflows quizLozenge. Only then will setSelected accept index 4, so
	 * the question can be reopened full size.
	 */
	public boolean fullScreenQuestionEnabled;

	                
	/**
	 * Static, so launchBrowser and other code can return to the root menu without an instance.
	 */
	public static MenuStage rootMenu, demoDownloadMenu;
	
	/**
	 * Rebuilt by tick each time the menu is asked for, because the walk-away item depends on the
	 * current state. It is set to null when the player resumes or takes the money.
	 */
	public MenuStage inGameMenu;				// Menu to display when hit menu in game
	public MenuStage profileMenu, helpMenu, helpScreen,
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
	 * Name of the question pack passed to deleteSaveQPack in the delete-confirmation branches of
	 * menuAction.
	 */
	String strQpakSelected = "";
	
	/**
	 * Height of the base lozenge sprite, copied in initMenuRes and used for the answer layout in
	 * initGame2.
	 */
	public int lozengeHeight;
	
	public Lozenge[] winMillionLozenges;
	/**
	 * lozengeIndex and charIndex are not read in this class. lifeLineDrawY is the vertical offset
	 * that centres the lifeline icons within the timer's height; initGame2 computes it.
	 */
	public int lozengeIndex, charIndex, lifeLineDrawY = 0;
	
	/**
	 * paintScreen draws the background and all static parts only while this is true, and clears it
	 * at its end. tick and the states set it again whenever the whole screen changes.
	 */
	public boolean repaintAll = true;
	
	public static final byte DISPLAY_TOP 	= 0;
	public static final byte DISPLAY_BOTTOM = 1;
	
	public byte displayPart;
	
	
	/**
	 * 0 on entering QUIT_TO_SPLASH and 1 once the save has been deleted and the next menu chosen,
	 * so that work runs only once even though the state is ticked again.
	 */
	public int quitToSplashStep;
	
	/**
	 * 3, or 4 when text[6] enables a fourth lifeline. It sets the length of lifeLineIconSprites
	 * and lifeLinesState.
	 */
	public int numOfLifeLine;

	
	//Pen writing
	public DeviceSprite penSprite;
	
	
	public DeviceSprite chequeSprite, chequeNumberSprite,
						baseSparkSprite;

	// X coord. of where you'd draw the money num if it were
	// completely written out
	public int chequeNumStartX;
	public int chequeNumWidth, chequeNumHeight;
	/**
	 * The prize text written on the cheque, taken from text 87 plus the index of the reached
	 * milestone in MILESTONE_LEVELS.
	 */
	public String chequeNumString;
	public int showChequeStep;
	
	
	/**
	 * Spark sprites for the cheque screen. numSparks counts how many slots are filled; SHOW_CHEQUE
	 * adds one every three ticks.
	 */
	public DeviceSprite[] sparkSprites;
	public byte[] sparkSpeedY, sparkSpeedX;
	public int sparkCtr, numSparks;
	
	
	/**
	 * Six frame orders for a spark: three forward runs of four frames and the same runs reversed.
	 * Each new spark gets one at random.
	 */
	public static final byte[][]	SPARK_ANIMATION_SEQUENCES = {
		{0, 1, 2, 3},
		{4, 5, 6, 7},
		{8, 9, 10, 11},
		{3, 2, 1, 0},
		{7, 6, 5, 4},
		{11, 10, 9, 8},
	};
	
	
	// Image to use when flashing final cheque
	public DeviceImage endBgImage;
	/**
	 * Number of frames still to paint plain white before endBgImage shows on the final cheque;
	 * paintScreen counts it down.
	 */
	public int flashEndBg;
	
	
	// whether given spark is in front of chequeSprite
	public boolean[] sparkInFront;
	/**
	 * True when the cheque amount holds a character other than a digit, comma, space or period.
	 * paintScreen then draws the amount with CHEQUE_FONT; when false it draws the amount from the
	 * frames of the cheque_numbers sprite.
	 */
	public boolean useBitmapForChequeNumber;
	
	/**
	 * Pen phase during the cheque animation, with the values named just below. tick uses the
	 * literal numbers.
	 */
	public byte penWriteState;
	
	
	/**
	 * 0 writes the name, 1 the date, 2 moves the pen to the amount, and 3 writes the amount.
	 * paintScreen clips the name to the pen except in phases 2 and 3.
	 */
	public static final byte CHEQUE_WRITE_NAME					= 0;
	public static final byte CHEQUE_WRITE_DATE					= 1;
	public static final byte CHEQUE_MOVE_PEN_TO_MONEY_SECTION	= 2;
	public static final byte CHEQUE_WRITE_MONEY					= 3; 
	
	public DeviceImage scaledCheque;
	
	
	/**
	 * penMoveSpeed is a pixel speed with eight fraction bits; tick shifts it right by 8 before
	 * moving the pen. For example 2560 moves 10 pixels per tick and 4096 moves 16.
	 */
	public int chequeZoomLevel, penMoveSpeed;
	
	
	public static final int PEN_INCREMENT_VElOCITY = Engine.divideFixed(256, 1024);
	
	
	public int limitedTrial 	= 0;
	// 0 == unlimited, 1 == pay per game
	public int payPerPlay 		= 0;
	/**
	 * Set in initSplash from the ms-upSell value in the JAD: any positive value becomes 2 when
	 * ms-upSellUrl is also present, and 0 otherwise. A value of 1 or 2 adds the text[104] item to
	 * the root menu.
	 */
	public int upsell			= 0;
	
	public String upsellURL, orangeURL, curURL;
	public static boolean orangeUpsellMode;
	
	
	/**
	 * Trial screens. menuAction closes the application from the expire screen, and from the retry
	 * screen unless confirm is chosen.
	 */
	public MenuStage trialExpireScreen, trialWaitScreen, trialRetryScreen;
	
	// number of player choices selection so far in Round 0
	public int numChoicesMade;
	// The user selected order of choices in fastest-fingers-first-round
	public byte[] playerChoiceArray;
	// Correct order of answers in fastest-fingers-first-round
	public byte[] correctChoiceArray;
	/**
	 * Text of each fastest-finger pick in order. It is used to relabel the answers during the
	 * reveal and dropped when the end screen is built.
	 */
	public String[] playerChoicesStrings;
	/**
	 * ffTimer counts ticks between reveal steps. answerRevealStep indexes the slot being revealed
	 * and, in ANIMATE_ANSWERS, the answer being opened. vibrationTicker times the low-time
	 * vibration.
	 */
	public int ffTimer, answerRevealStep, vibrationTicker;
	
	public MenuStage ffEndScreen;
	/**
	 * Built once, the first time a round at level 15 starts, and set to null when a later round
	 * starts at any other level.
	 */
	public Lozenge ffHeaderLozenge; // header for follow the fortune choices
	
	public MenuStage rankScreen;
	public MenuStage exitDialog;
	public MenuStage exitToMainMenu, walkAwayMenu;
	
	/**
	 * Cleared by initRound and set the first time the round's lozenges finish opening. This starts
	 * the round music only once per question.
	 */
	public boolean roundMusicStarted = false;
	
	
	/**
	 * Values for profileMenuSelectedItem. The profileSelectMenu branch of menuAction branches on
	 * them; -1 means a profile is simply being chosen.
	 */
	public static final int PROFILE_MENU_SEL_ITEM_NONE 					= -1;
	public static final int PROFILE_MENU_SEL_ITEM_VIEW_PROFILE 			= 0;
	public static final int PROFILE_MENU_SEL_ITEM_UPLOAD_PROFILE 		= 1;
	public static final int PROFILE_MENU_SEL_ITEM_DOWNLOAD_PROFILE 		= 2;
	public static final int PROFILE_MENU_SEL_ITEM_COMPARE_PROFILE 		= 3;
	public static final int PROFILE_MENU_SEL_ITEM_DELETE_PROFILE 		= 4;
	public static final int PROFILE_MENU_SEL_ITEM_TAKE_NEW_PHOTO        = 5;
	public static final int PROFILE_MENU_SEL_ITEM_SELECT_PROFILE        = 6;
	public int profileMenuSelectedItem = PROFILE_MENU_SEL_ITEM_NONE;

	
	/**
	 * Static form and commands for entering a profile name. commandAction compares the pressed
	 * command against profileNameInputConfirmCommand.
	 */
	public static Form profileNameInputForm;
	public static Command profileNameInputConfirmCommand;
	public static Command dummyCommand = 
		new Command(" ", Command.BACK, 1);
	public static TextField profileUserInputName;
	public String profileName = "";
	
	
	/**
	 * A shuffle of 0, 1 and 2 from getFriendsList. The friend on screen at selectedFriendIndex
	 * shows profile text 192 plus the stored value.
	 */
	public byte[] friendArray;
	
	
	public static final byte MAX_FRIENDS_PHOTOS	= 3;
 
	
	// for Bonus round
	public boolean walkAwayFromGame;
	// initial is bonus round feature disabled
	public static boolean haveBonusRound = false;
	/**
	 * Set in initGame2 when text[214] is "1", and never cleared in this class. It adds the bonus
	 * lozenge and makes a won game offer the bonus round.
	 */
	public static boolean enableBonusRound;
	/**
	 * Number of bonus questions answered correctly in this run. It sets the bonus question's level
	 * and the number in its title.
	 */
	public int				bonusRound_currentQuestion;
	/**
	 * Base money tree level for bonus questions; initRound uses BONUS_ROUND_LEVEL plus
	 * bonusRound_currentQuestion.
	 */
	public static int BONUS_ROUND_LEVEL 					= 0;
	/**
	 * The number of correct bonus answers that completes the bonus round and shows its results
	 * menu.
	 */
	public static int MAX_BONUS_ROUNDS					= 5;
	
	
	// appearance styles
	public static final byte MONEY_TREE_STYLE_NEW	= 0;
	public static final byte MONEY_TREE_STYLE_CLASSIC = 1;
	/**
	 * 0 draws each money tree row on a lozenge and 1 uses fixed 19-pixel text rows. initGame2 sets
	 * it from text[12].
	 */
	public byte moneyTreeStyle;
	
	public static final byte LOZENGER_STYLE_NEW	    = 0;
	public static final byte LOZENGER_STYLE_CLASSIC	= 1;
	/**
	 * Static lozenge style flag; nothing in this class reads or writes it.
	 */
	public static byte LozengerStyle;
	
	public static final byte STYLE_NEW			= 0;
	public static final byte STYLE_INTERNATIONAL= 1;
	/**
	 * Values for clockStyle and bgStyle. With clockStyle 1, tick repaints the whole screen each
	 * time the timer moves.
	 */
	public static final byte STYLE_CLASSIC      = 2;
	//1-ticks down, 0-static clock
	public static byte clockStyle;
	/**
	 * Set by initBgImage. With value 1 and a language other than "en", paintBackground fills the
	 * money tree screen with a flat colour instead of the image.
	 */
	public static byte bgStyle;
	
	/**
	 * Snapshot of the lifeline icon frames, written by saveLifeLinesState and written back by
	 * restoreLifeLinesState; sized in initGame2.
	 */
	public short[] lifeLinesState;		// lifeline states
	
	/**
	 * True when settings were opened from the in-game menu. On leaving settings, menuAction then
	 * resets key timing and stops sound instead of restarting the menu theme.
	 */
	boolean cameFromPauseMenu = false;

	// Tracks when a user loses or wins the game, and maybe triggers a bonus round.
	public boolean	playerWonTheMill = false;
	
	
	/**
	 * Each entry is compared against keyCode - '0', so the sequence is typed on the digit keys.
	 */
	public static final byte[] CHEAT_CODE 			= { 1, 2, 3, 7, 8, 9, 0 };
	public byte[] cheatKeys 		= new byte[CHEAT_CODE.length];
	/**
	 * How many digits of CHEAT_CODE have been matched in a row; any wrong digit sets it back to 0.
	 */
	public int cheatKeyIndex;
	/**
	 * Set once the cheat code completes and cleared by newGame. While true, profile statistics and
	 * the high-score table are left unchanged.
	 */
	public boolean hasCheated;
	
	
	/**
	 * Soft-key presses caught by keyPressed and held for pressCtr ticks so the label can show as
	 * pressed. Then tick latches K_FIRE, or sets showMenu for the menu key.
	 */
	public boolean confirmPressed, menuPressed;
	
	
	/**
	 * Shared countdown for both soft keys. keyPressed accepts a new press only when it is at or
	 * below zero, and several menu transitions set it to 4 so the key that closed a menu is not
	 * reused.
	 */
	public int pressCtr;
	
	
	/**
	 * Set when the fastest-finger selection has to pass over the question lozenge; selectNextItem
	 * clears it on each call.
	 */
	public static boolean FFSKIP = false;
	
	
	/**
	 * Set by touch input elsewhere in the class and read as a confirm in NORMAL, ARE_YOU_SURE,
	 * SHOW_WINNING and the people-speak prompt; each of those clears it.
	 */
	private boolean pointed = false;
	
	
	/** used to signal we need to save the high score table to RMS */
	public boolean doSaveHighScoreRMS;
	/**
	 * While paintLoadingRMS is true, paintScreen draws only the background and the loading
	 * lozenge. showMenu asks tick to open the in-game menu on its next pass; hideNotify and the
	 * menu soft key set it.
	 */
	public boolean paintLoadingRMS, showMenu;
	

	/**
	 * Three groups of three percentages. Each group sums to 100: 85+10+5, 75+20+5 and 60+30+10.
	 * Three values per friend: offset 1 is the hint chance, offset 2 the no-answer chance.
	 */
	public static int[]	FRIEND_KNOWLEDGE_STATS 		= { 85, 10, 5,
														75, 20, 5,
														60, 30, 10 };
	/**
	 * Per friend, the percent chance that a hint names the correct letter; otherwise the hint
	 * names the wrong answer kept by fifty-fifty. A value of 0, as for the third friend, always
	 * names that wrong answer.
	 */
	public static int[]	FRIEND_GUESSABILITY 		= { 10, 20, 0 };
	
	
	/**
	 * The friend whose knowledge figures the hint uses, taken from selectedFriendIndex when the
	 * phone menu changes friend.
	 */
	int currSelFriendIndex;
	
	
	/**
	 * While true, keyPressed ignores the menu key. The in-game and walk-away menus set it, and
	 * resetKeyPressTiming clears it.
	 */
	boolean pauseMenuShowing = false;

	
	/**
	 * Prize money banked at the end of a game; processNewScore stores it beside the score as the
	 * money column.
	 */
	int currentPlayerWinnings = 0;

	
	/**
	 * Set by tick once every active lozenge is closed (state 7) or open (state 1), and cleared by
	 * setActiveLozengeState. The timer and the state handling in tick run only while one of them
	 * is true.
	 */
	public boolean allOpened, allClosed;
	
	/**
	 * Three money tree levels. The wrong-answer handler treats -1 in slot 1 as meaning there is no
	 * second milestone.
	 */
	public static int[] MILESTONE_LEVELS = new int[3];		
	
	/**
	 * Index of the current question in its level's data. getQuestionForLevel writes it and
	 * saveGame stores it.
	 */
	public int questionIndex;
	
	
	/**
	 * Same value as the literal 15 used for the fastest-finger level throughout this class.
	 */
	public static final byte FASTEST_FINGER_LEVEL_INDEX 	= 15;
	
	/**
	 * Cash for each level, read for profile totals, forfeited money and banked winnings.
	 */
	public static int[] MONEY_TREE_VALUES 				= new int[NUM_MONEY_TREE_STEPS + 1];	
	
	
	/**
	 * Score scope sent by the online client: the JAD value Glu-Scope, or "DEFAULT" when that is
	 * missing.
	 */
	public static String strScoreScope = "";

		
	/**
	 * The friend shown in the phone chooser, stepped through 0 to 2 by left and right in
	 * menuAction.
	 */
	public int selectedFriendIndex = 0;

	
	/**
	 * show_highscore_money switches the high-score table's right column between score and money.
	 * highscoreSelectable and useBackButtonInHighScoreTable are set per entry path for the
	 * high-score menu.
	 */
	boolean show_highscore_money = false;
	public boolean highscoreSelectable = false;
	public boolean useBackButtonInHighScoreTable = true;
	
	
	/**
	 * Values for displayedType and the first index of the high-score arrays: 0 is the local table
	 * and 1 the online one.
	 */
	public static final byte LOCAL_HIGHSCORE   = 0;
	public static final byte GLOBAL            = 1;
	

	public final String DEFAULT_SERVER_URL = "http://scores.example/connectx/in"; 
	public final String DEFAULT_GAME_CODE = "YOUR_GAME_CODE";
	public final String DEFAULT_PORTAL_CODE = "YOUR_PORTAL_CODE"; 
	public String portalCode = DEFAULT_PORTAL_CODE;
	public String gameCode = DEFAULT_GAME_CODE;
	public String serverUrl = DEFAULT_SERVER_URL;
	
	/**
	 * The same record name that tick, initHighScore and processNewScore pass to Engine.readBytes
	 * and writeBytes as a literal.
	 */
	public final String highScoreRSName = "hiscore";
	public final String defaultName = "- - -";
	/**
	 * The loops over the tables use the literal 10, which matches this value.
	 */
	public final int NUM_HIGHSCORES = 10;
	
		
	/**
	 * Static. A value above 0 adds text[16] to the root menu, and a value of 1 sends a saved high
	 * score to initHighScoreUpload instead of to the local list.
	 */
	public static int highScoreUpload = 0;

	
	/**
	 * Indexed [table][rank], with table 0 local and 1 online and ten ranks, best first.
	 */
	public String[][] highScoreNames;
	public int[][] highScores, highScoresMoney;
	
	/**
	 * Command objects that commandAction compares by reference. Only nameInputConfirmCommand
	 * triggers a high-score save.
	 */
	private Command clearCommand =
		new Command(" ", Command.BACK, 1);
	private Command nameInputConfirmCommand =
		new Command(" ", Command.OK, 1);

	public Form highScoreNameInputForm;

	/**
	 * Rank 0 to 9 where processNewScore placed the latest score; the high-score menu uses it to
	 * highlight that row.
	 */
	public int newHighScoreIndex;
	
	public TextField userInputName;
	public String inputtedName = "";
	
	/**
	 * Which table the high-score screen shows, 0 local or 1 online. While it is 1, the money
	 * toggle is disabled.
	 */
	public byte displayedType;			// Set when a highscore list is displayed.
	
	
	public MenuStage uploadScreen;
	
		
	/**
	 * The stage the high-score screen returns to when it is dismissed.
	 */
	public GameStage callbackGameStage;	// When a highscore list is dismissed, this is where we return to.
	
	public MenuStage waitScreen;
	
	public MenuStage highScoreScreen;
	
	/**
	 * Holds the name-entry background for an unnamed profile while the player types a name.
	 */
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
	public static final int 	RESPONSE_ERROR 										= -1;
	
	
	public byte[] sendBytes;

	
	private String url;
	/**
	 * action and encryptionStart are not used by the code here. retrieveCancelled is set when the
	 * wait screen is dismissed.
	 */
	public int action;
	public int encryptionStart;
	public boolean retrieveCancelled;
	
	
	/**
	 * Event names passed to the billing price request: one for paying per game and one for
	 * uploading a high score.
	 */
	public static String BILLING_EVENT_PAY_PER_PLAY	= "pay-per-play";
	public static String BILLING_EVENT_HIGH_SCORE	= "high-score";
	
	public static String UID = "";
	
	/**
	 * Values for billingState.
	 */
	public static final int BILLING_STATE_CONNECT	= 1;
	public static final int BILLING_STATE_PRICE	= 2;
	public static final int BILLING_STATE_ACCEPT	= 3;
	public static final int BILLING_STATE_TRIAL	= 4;
	
	/**
	 * Static billing flags. billingGetFreeGame is set when a pay-per-play game ends on the first
	 * question, and then QUIT_TO_SPLASH skips showing its usual menu.
	 */
	public static boolean inBillingRequest;
	public static boolean billingGetFreeGame;
	public static boolean billingConnected = false;
	public static boolean billingUploadingScore = false;
	public static boolean	billingForScoreComplete;
	
	public static int billingState;
	
	
	public GameStage billingCallbackGameStage;
	
	/**
	 * Static flag and start time for a network connection attempt; nothing in this class reads
	 * them.
	 */
	public static boolean attemptingConnection = false;
	public static long startConnectionTime;
	
	
	public static String debugString;
	
	
	/**
	 * Page 0 to 7 of the profile comparison. Left and right in menuAction wrap it and
	 * updateCompareProfileGraph picks the statistic for it.
	 */
	public int compareProfilePage;
	public String compareProfilePageTitle;
	
	
	public String[] highScoreValue;
	/**
	 * Profile indices sorted by the current page's statistic; highScoreValue holds the matching
	 * display strings.
	 */
	public int[] profilesLeader;

	
	/**
	 * The comparison has eight pages; menuAction wraps at the literals 8 and 7.
	 */
	public static final int MAX_STATS_TO_COMPARE = 8;
	
	
	/**
	 * Cycles from 0 to 40 in tickCompareProfileGraph. At 0 the rows show profile names and at 20
	 * the values.
	 */
	public int compareProfilePageTicker;
	
		
	/**
	 * Set when a bonus game starts. Until the player leaves to the main menu, startGame skips the
	 * continue prompt.
	 */
	public static boolean bonusRoundWasStarted = false;
	
	
	//spotlight coordinates
	public int spotlightX;
	/**
	 * Screen position of the people-speak spotlight, recomputed by tickPeopleSpeak and read by
	 * paintPeopleSpeak.
	 */
	public int spotlightY;
	
	
	/**
	 * Indices into DeviceConstants.AUDIENCE_POSITIONS. While they differ the spotlight is moving
	 * from the current position to the next; input is read only when they match.
	 */
	private int currAudienceIndex,
	nextAudienceIndex;

	/**
	 * How far the spotlight has moved, in percent. It rises by 42 per tick, so a move takes three
	 * ticks.
	 */
	public int percent;
	
	
 /**
  * Values for people_speak_state: 0 moves the spotlight over the audience and 1 shows the yes/no
  * confirmation.
  */
 public static final byte PEOPLE_SPEAK_SELECT_AUDIENCE 		= 0;
	public final static byte PEOPLE_SPEAK_SELECT_CONFIRM_CHOICE = 1;

	public int people_speak_state;
	
	// Confetti particles ...
	
	private static final int SCALE = 8;
	private static final int GRAVITY = 80;
	private static final int SIMULTANEOUS_EXPLOSIONS_REQUIRED = 1;
	private static final int PARTICLES_PER_EXPLOSION = 50;
	private static final int PARTICLE_INC = 6;
	private static final int GROUND_YS = 40 << 10;
	
	private int[] particles;	
	private static final int OFF = -1;
	
	public Lozenge[] endGameLozenge;
	
	public int fallingLozenge;
	
	public int[] lozengesDestination;
	
	public boolean[] lozengesFall ;
	
	public int fallVel;
	
	public int fadeTransparencyLevel;
	
	public final static int LOZENGE_FALL_VELOCITY = Engine.divideFixed( 36 << 6, 8 << 6 );
	
	public final static int LOZENGE_FALL_VELOCITY_SLOW = Engine.divideFixed( 24 << 6, 8 << 6 );
  
	public DeviceSprite leftGlowLozenge;
	public DeviceSprite rightGlowLozenge;
	public final static byte[][] GLOW_ANIMATION_SEQUENCE =
	{
		{ 2,1,0 },
		{ 5,4,3 }
	};

	
	/**
	 * Only passes the engine to GameStage. Resources come later from initGame1, initGame2 and the
	 * load methods.
	 */
	public MainStage(Engine engine)
	{
		super(engine);
	}
	
	public void trialSendRequest()
	{
	}

	/**
	 * Picks the background from text[9]: "0" loads bg.png with style 0, "1" loads int_BG.png with
	 * style 1, and anything else the classic image with style 2. When text is loaded and bgImage
	 * already exists, nothing is reloaded. When no text is loaded, the classic image is loaded
	 * again on every call.
	 */
	public void initBgImage() throws Exception
	{
		if ( Engine.text != null && bgImage == null )
		{
			// Background style setting
			if ( Engine.text[9].equals( "0" ) )
			{
				bgImage = new DeviceImage("bg.png");
				bgStyle = 0;
			}
			else if ( Engine.text[9].equals( "1" ) )
			{
				bgImage = new DeviceImage("int_BG.png");
				bgStyle = 1;
			}
			else
			{
				// Default
				bgImage = new DeviceImage("CLASSIC_bg.png");
				bgStyle = 2;
			}
		}
		else if ( Engine.text == null )
		{
			// Default
			bgImage = new DeviceImage("CLASSIC_bg.png");
			bgStyle = 2;				
		}
		
		// Runs on every call, so MenuStage always has this stage registered as bgMainStage, even
		// when no image was loaded.
		MenuStage.bgMainStage=this;

	}
	
	public void initMenuRes() throws Exception
	{	
		// Lozenge.init fills baseLozengeSprite, so this guard makes the block run only once.
		// Lozenge.init must run before the sprite height is read.
		if(Lozenge.baseLozengeSprite==null)
		{
			Lozenge.init();
			MenuStage.init();
			
			lozengeHeight = Lozenge.baseLozengeSprite.getHeight();
			
			labelPanelSprite = new DeviceSprite("label_panel");
			menuLabelSprite = new DeviceSprite("menu");
			confirmLabelSprite = new DeviceSprite("confirm");
			backLabelSprite = new DeviceSprite("back");
			ellipseSprite = new DeviceSprite("ellipse");
			Lozenge.ellipseSprite = ellipseSprite;
			
			// MenuStage gets its own sprite objects, built from this stage's confirm and back
			// labels, so pressing a label here does not change its frame in the menus.
			MenuStage.confirmLabelSprite = new DeviceSprite(confirmLabelSprite);
			MenuStage.backLabelSprite=new DeviceSprite(backLabelSprite);
		}
	}
	
	/**
	 * Builds the settings menu from texts 30, 32 and 33, in that order. Item i therefore matches
	 * Device.settings[i]: 0 is sound, 1 vibration, and 2 the option that makes newGame start at
	 * the fastest-finger level. The fromGame argument is not read.
	 */
	public void initSettingsMenu(boolean fromGame)
	{
		Vector list = new Vector();
		
		list.addElement(Engine.text[30]);
		list.addElement(Engine.text[32]);
		list.addElement(Engine.text[33]);
		
		String[] stringArray = new String[ list.size() ];
		
		for ( int i = 0; i < list.size(); ++i )
		{
			stringArray[i] = (String)list.elementAt(i);
		}
		
		Device.SETTING_STRINGS = stringArray;
		
		settingScreen = new MenuStage( Main.instance.engine );
		settingScreen.initMenuList(Engine.text[17], 
				null, Device.SETTING_STRINGS, true, 0, MainStage.this );
		
		int optionNum = Device.SETTING_STRINGS.length;
		settingScreen.isOn = new boolean[optionNum];
		// Every entry matches one of the three texts, so each item gets its on/off label, and
		// closeWhenSelected is false so toggling leaves the menu open.
		for( int i=0; i<optionNum; i++ )
		{
			// Identity comparison: the entries are the text references added above
			if( Device.SETTING_STRINGS[i] == Engine.text[30]
			 || Device.SETTING_STRINGS[i] == Engine.text[33]
			 || Device.SETTING_STRINGS[i] == Engine.text[32] )
			{
				settingScreen.setOn( i, 
						Device.SETTING_STRINGS[i], Device.settings[i] );
				settingScreen.closeWhenSelected[i] = false;
			}
		}
		
	}
	
	/**
	 * Loading order: high-score table, shared lozenge and label sprites, background, then the
	 * root, sound and help menus that need Engine.text. Settings are restored before the settings
	 * menu is built from them.
	 */
	public void initGame1() throws Exception
	{
		Engine.debugLoad( "initGame1" );
		
		initHighScore();
				
		initMenuRes();
		initBgImage();
		
		
		rootMenu=new MenuStage(Main.instance.engine);
		demoDownloadMenu=new MenuStage(Main.instance.engine);
				
		enableSoundMenu = new MenuStage( Main.instance.engine );
		enableSoundMenu.initMenuList(Engine.text[127], null,
				new String[]{Engine.text[132],Engine.text[133]}, true, 0, this);
		
		helpMenu = new MenuStage( Main.instance.engine );
		helpMenu.initMenuList(Engine.text[18], null,
		new String[]{Engine.text[26]
		 ,Engine.text[27]
		 ,Engine.text[28]
       ,Engine.text[29]
       },
			true, 0, this);
		
		try
		{
			byte[] sArr = Engine.readBytes( "settings" );
			// One bit per setting
			for(int i=0; i<3; i++)
			{
				// The settings record is one byte with bit i holding setting i. For example the
				// byte 5 (binary 101) turns sound on, vibration off and the fastest-finger start
				// on. A missing record throws and keeps the defaults.
				Device.settings[i] = (sArr[0] & (1 << i)) != 0;
			}
			
		}
		catch ( Exception e ) 
		{
			// No saved settings yet; keep the defaults
		}
		
		initSettingsMenu(false);
		
		loadingLozenges = new Lozenge[1];
		// Centres the loading lozenge vertically: with a 320-pixel canvas and a 30-pixel lozenge
		// its y is 145.
		loadingLozenges[0] = new Lozenge( 
				null, Engine.text[41], 0, 
				( super.canvasHeight - Lozenge.baseLozengeSprite.getHeight() ) / 2, 0, (byte) 0, 0,
				this );
		
		
	}
	
	/**
	 * Loads the timer sprite and lifeline icons, then lays out the answer, question, full-screen,
	 * bonus and money tree lozenges against the timer and label panel heights. It needs
	 * initMenuRes first, because labelPanelSprite and lozengeHeight come from there.
	 */
	public void initGame2() throws Exception
	{		
		loadTimerSprite();
		
		// Load life lines ...
		numOfLifeLine = 3;
		forthLifeLineType = 0;
		use4thLifeLine = false;
		
		enableSwitchQuestionLevel = 0;
		enablePeopleSpeakLevel = 0;
		// text[6] "1" adds a fourth lifeline and text[7] picks its type: 0 for switch question,
		// enabled from level text[8], and 1 for people speak. Any other text[7] keeps type 0 with
		// level 0. A non-numeric value throws NumberFormatException.
		if ( Engine.text[6].equals("1") )
		{
			numOfLifeLine++;
			use4thLifeLine = true;
			switch( Integer.parseInt( Engine.text[7] ) )
			{
			case 0: forthLifeLineType = 0;
				enableSwitchQuestionLevel = Integer.parseInt( Engine.text[8] );
				break;
			case 1: enablePeopleSpeakLevel = 1;
				forthLifeLineType = 1;
				peopleSpeakActive = false;
				break;
			default:break;
			}
		}
		
		
		loadLifeLines();
		
		
		// One entry per lifeline, so saveLifeLinesState and restoreLifeLinesState cover the same
		// icons as lifeLineIconSprites.
		lifeLinesState = new short[numOfLifeLine];
		
		for ( int i = 0; i < MONEY_TREE_ITEMS.length; i++ )
		{
			MONEY_TREE_ITEMS[i] = Engine.getText( 53 + i , new String[]{ Engine.text[52] });
		}
		
		
		winningLozenges = new Lozenge[2];		
		winningLozenges[0] = new Lozenge( null, null, 
				0, 0, 0, (byte) 0, 0, this );

		winningLozenges[1] = new Lozenge( null, null, 
				0, 0, 0, (byte) 0, 0, this );
		
		// Set Lozenges positions ...

		// Four choices plus the quiz lozenge ...
		
		normalLozenges = new Lozenge[ 5 ];
		
		int totalLozengeNum = 0; 

		// Stacks the four answers upward from the label panel with 4-pixel gaps. With canvas
		// height 320, a 20-pixel panel and 30-pixel lozenges: 320 - 20 - 136 + 4 - 8 = 160, so the
		// answers start at 160, 194, 228 and 262.
		int choiceStartY = super.canvasHeight - labelPanelSprite.getHeight() - ( lozengeHeight + 4 ) * choiceLozenges.length + 4 - 8;

		for( int i = 0 ; i < 4; i++ ) 
		{
			choiceLozenges[i] = new Lozenge( null, null,
					0, (choiceStartY + (lozengeHeight + 4) * i ), 1, (byte) 0, 0, this );
			// The answers take normalLozenges slots 0 to 3 in display order, leaving slot 4 for
			// the question.
			normalLozenges[totalLozengeNum++] = choiceLozenges[i];
		}
	
		
		// The question starts 5 pixels below the timer. Its last numeric argument is the space
		// from that top edge down to 8 pixels above the first answer.
		quizLozenge = new Lozenge( null, null, 0, timerSprite.getHeight() + 4 + 1, 
				0, (byte) 1, choiceStartY - ( timerSprite.getHeight() + 4 + 1 ) - 8,
				this );
		normalLozenges[totalLozengeNum++] = quizLozenge;
				
		// A text[214] of "1" enables the bonus round, which gets a lozenge fixed in the opened
		// state to show its question title.
		if(Engine.text[214].equals("1"))
			enableBonusRound =true;
		
		if ( enableBonusRound ) 
		{
			bonusRoundLozenge = new Lozenge( null, "", 0, 1, 0, (byte) 0,
					0, this );
			bonusRoundLozenge.setState( Lozenge.OPENED );
		}

		// Mod Begins: Full screen quiz mode support //
		
		fullScreenQuizLozenge = new Lozenge( null, null, 0, timerSprite.getHeight() + 4 + 1, 
				0, (byte) 1, super.canvasHeight - labelPanelSprite.getHeight() - ( timerSprite.getHeight() + 4 + 1 ) - 2,
				this );

		// Starts opening, so when FULL_TEXT first shows it, it animates in.
		fullScreenQuizLozenge.setState( Lozenge.OPENING );
		
		startLozenges = new Lozenge[ 1 ];
		
		// FULL_TEXT swaps this one-element set into activeLozenges so only the full question is
		// ticked and drawn.
		startLozenges[0] = fullScreenQuizLozenge;

		// Mod Ends: Full screen quiz mode support
		
		lifeLineDrawY = ( timerSprite.getHeight() 
				- lifeLineIconSprites[0].getHeight() ) / 2 + 1 ;
		
		// Example: a timer 40 pixels high and icons 20 high give (40 - 20) / 2 + 1 = 11, and this
		// step makes it 12.
		lifeLineDrawY++;

		// Mod Begins: Classic style money tree support ...
		
		if ( Engine.text[12].equals( "0" ) )
		{
			moneyTreeStyle = 0;
		}
		else
		{
			moneyTreeStyle = 1;
		}

		// Only the new style builds a money tree lozenge; the classic style draws plain text rows
		// 19 pixels apart.
		if ( moneyTreeStyle == 0 )
		{
			moneyTreeLozenges = new Lozenge( null, 
				"", 0, timerSprite.getHeight() + 4 + 1, 0, (byte) 0, 0, this );
			moneyTreeLozenges.setState( Lozenge.OPENED );
		}
		
		// Mod Ends: Classic style money tree support //

		// Pre-calculate the money tree height ...
		if ( moneyTreeStyle == 0 )
		{
			// Total scroll height of the tree. For example, 20-pixel lozenges, 15 steps, 20-pixel
			// icons and lifeLineDrawY 12 give 24 * 15 - 2 + 20 + 12 = 390.
			moneyTreeHeight = 
					  ( moneyTreeLozenges.getHeight() + 4 ) * NUM_MONEY_TREE_STEPS
					- 2
					+ lifeLineIconSprites[0].getHeight()
					+ lifeLineDrawY;
		}
		else
		{
			// Here, the Text height is taken for estimation.
			moneyTreeHeight =
				19 * NUM_MONEY_TREE_STEPS - 2 + lifeLineIconSprites[0].getHeight() + lifeLineDrawY;			
		}

		// If money tree is longer than a screen ...
		if ( moneyTreeHeight >= super.canvasHeight )
		{
			// A tree at least as tall as the canvas scrolls: tick then lets up and down move it,
			// and paintMoneyTree draws arrows.
			moneyTreeNeedArrows = true;
		}
				
		// Must come after quizLozenge exists, because setYesNoSpritePosition places the sprites
		// against its bottom edge.
		loadYesNoSprites();
		setYesNoSpritePosition();
	}
	
	// LOD for Ask Audience file ...
	
	public void loadAskTheAudienceSprites()
	{
		try
		{
		  // If the bar image fails to load, the exception is swallowed and barImage keeps whatever
		  // it held before.
		  barImage = getBarImage();
		}
		catch( Exception e )
		{}
		
		// The corner resource is split into four images, which the chart code draws as top-left,
		// top-right, bottom-left and bottom-right.
		barCorners = new DeviceImage(ResourceMaster.getResource(0)).divide(4);
		barTop = new DeviceImage( ResourceMaster.getResource(7) );
		barBottom = new DeviceImage( ResourceMaster.getResource(5) );
	}
	
	public void freeAskTheAudienceSprites()
	{
		// Drops the chart images so their memory can be reclaimed. tick clears paintChart before
		// calling this, because paintScreen reads these images while paintChart is set.
		barImage = null;
		barCorners = null;
		barTop = null;
		barBottom = null;
	}
	
	// LOD for Ask Audience file ...
	// LOD for In-game file ...
	
	public void loadInGameSprites()
	{
		try
		{
			// Any failure inside initGame2 is swallowed, and the garbage collector is then asked
			// to run.
			initGame2();
		}
		catch ( Exception e )
		{
		}
		java.lang.System.gc();
	}
	
	public void loadTimerSprite()
	{
		try
		{
			// text[11] picks the clock: "0" a static timer, "1" the international timer that
			// repaints every tick, "2" the classic timer. Any other value leaves timerSprite and
			// clockStyle as they were.
			if ( Engine.text[11].equals("0" ) )
			{
				timerSprite = new DeviceSprite( "timer" );
				clockStyle = 0;
			}
			else if ( Engine.text[11].equals( "1" ) ) 
			{
				timerSprite = new DeviceSprite( "int_timer" );
				clockStyle = 1;
			}
			else if( Engine.text[11].equals("2" ) )
			{
				timerSprite = new DeviceSprite( "timer_classic" );
				clockStyle = 2;
			}
		}
		catch (Exception e)
		{
		}
		
	}
	// LOD for In-game file ...
	
	// LOD for People watch ... 
	
	public void loadPeopleSpeakImages()
	{
		// Loaded when the people-speak lifeline is chosen; freePeopleSpeakImages drops them again
		// on confirm or back.
		peopleSpeakImage = new DeviceImage(ResourceMaster.getResource(80));
		maskImage = new DeviceImage(ResourceMaster.getResource(-1));
		spotLightImage = new DeviceImage(ResourceMaster.getResource(113));		
	}
		
	public void freePeopleSpeakImages()
	{
		peopleSpeakImage = null;
		maskImage = null;
		spotLightImage = null;		
	}
	// LOD for People watch ...
	
	
	public void freeYesNoSprites()
	{
		// Dropped together; loadYesNoSprites reloads them only while yesSprite is null.
		yesSprite = null;
		phoneYesSprite = null;
		noSprite = null;
	}
	
	public void loadYesNoSprites() 
	{
		try
		{
			// Builds two separate "yes" sprites so that centring the phone prompt does not move
			// the are-you-sure one.
			if ( yesSprite == null )
			{
				yesSprite = new DeviceSprite("yes");
				phoneYesSprite = new DeviceSprite("yes");
				noSprite = new DeviceSprite("no");
			}
		}
		catch (Exception e)
		{
		}
	}

	public void freeLifeLines()
	{
		// Drops the icons so the next loadLifeLines builds them again under the current style and
		// fourth-lifeline settings.
		lifeLineIconSprites = null;
	}

	
	public void loadLifeLines()
	{
		try
		{
			if ( lifeLineIconSprites == null )
			{
				String classicStub = "";

				// A text[13] of "1" adds "_classic" to each icon name, so icon 0 loads from
				// lifeline0_classic.
				if ( Engine.text[13].equals("1" ) )
				{
					classicStub = "_classic";
				}

				// Sized from numOfLifeLine, so initGame2 must set that value first. The first
				// three icons are always built, and slot 3 only when use4thLifeLine is set.
				lifeLineIconSprites = new DeviceSprite[numOfLifeLine];
				for ( int i = 0; i < 3; i++ )
				{
					lifeLineIconSprites[i] =
				 		new DeviceSprite(
						"lifeline" + i + classicStub);
				}
				peopleSpeakActive =false;
			
				if ( use4thLifeLine )
				{
					switch ( forthLifeLineType )
					{
					case 0:
						// Switch question uses icon 3. People speak, in the next case, uses icon 4
						// but is stored in slot 3.
						lifeLineIconSprites[3] =
							new DeviceSprite("lifeline" + 3+ classicStub );
						break;
					// People-speak icon ...
					case 1:
						lifeLineIconSprites[3] =
							new DeviceSprite("lifeline" + 4+ classicStub);
						break;
					default:
						break;
					}
				} 
			}
		}
		catch (Exception e)
		{
		}

	}

	
	public void saveLifeLinesState()
	{
		// Copies each icon's frame, so the used, selected and unused marks can be put back later.
		for ( int i = 0; i < lifeLinesState.length; i++ )
		{
			lifeLinesState[i] = lifeLineIconSprites[i].getFrame();
		}
	}

	public void restoreLifeLinesState()
	{
		for ( int i = 0; i < lifeLinesState.length; i++ )
		{
			lifeLineIconSprites[i].setFrame( lifeLinesState[i] );
		}
	}
	
	public void setYesNoSpritePosition()
	{
		// Puts the sprites one pixel above the question lozenge's bottom edge. With quizLozenge at
		// x 0 and 240 wide, xMiddle is 120; a 30-pixel yes sprite goes at 86, no at 124, and the
		// phone yes at 105.
		int yPos =
				quizLozenge.y + quizLozenge.getHeight() - yesSprite.getHeight()
						- 1;
		int xMiddle = quizLozenge.x + quizLozenge.getWidth() / 2;
		
		yesSprite.setPosition( xMiddle - yesSprite.getWidth() - 4, yPos );
		noSprite.setPosition( xMiddle + 4, yPos );
		phoneYesSprite.setPosition( xMiddle - yesSprite.getWidth() / 2, yPos );
	}
	
	public void showNotify() 
	{
		// The screen may have been covered, so the next paintScreen redraws everything.
		repaintAll = true;
	}

	public void hideNotify( boolean isDefaultApp )
	{
		// When the application is hidden outside the splash state and isDefaultApp is true, the
		// in-game menu opens on the next tick.
		if(curState!=SPLASH && isDefaultApp)
		 showMenu = true;
	}
	
	public void setWinningLozenges( boolean isMSWWTB )
	{
		// Height of one prize row: the message baseline, the lozenge and a 1-pixel gap. Two of
		// these are taken off the canvas before the remaining space is shared out as gaps.
		int loadingLineHeight =
			FontMgr.getCharBaseLine( 0 ) +
			Lozenge.baseLozengeSprite.getHeight() + 1;
		
		// Subtract the height of the winning messages ...
		int canvasHeight =
			super.canvasHeight
			// Two lozenges and two message lines ...
			- ( loadingLineHeight ) * 2;

		int gap, baseY;
		
		// Example with baseline 10, lozenge 30 and canvas 320: rows are 41, leaving 238. Normally
		// the gap is 79 and the lozenges sit at 90 and 210. With isMSWWTB the gap is 57 and they
		// sit at 136 and 234.
		if ( isMSWWTB )
		{
			gap = ( canvasHeight - FontMgr.getCharBaseLine( 0 ) ) / 4;
			baseY = ( gap + FontMgr.getCharBaseLine( 0 ) ) * 2 + 2;
		}
		else
		{
			gap = canvasHeight / 3;
			baseY = gap + FontMgr.getCharBaseLine( 0 ) + 1;
		}

		winningLozenges[0].setPosition( 0, baseY );
		baseY += 
			( Lozenge.baseLozengeSprite.getHeight() + gap +
					FontMgr.getCharBaseLine( 0 ) + 1 );
		
		winningLozenges[1].setPosition( 0, baseY );
	}

	public void initSplash() throws Exception
	{
		billingScreen = null;
		billingSuccessScreen = null;
		freeGameScreen = null;

		// Back to SPLASH, so the next tick loads the background if needed, moves to the root menu
		// and starts the theme.
		curState = SPLASH;

		curBrand = 0;
		numBrandImages = 0;
		try
		{
			for (int i = 0; i < 2; ++i)
			{
				++numBrandImages;
			}
		}
		catch (Exception e)
		{
		}

		splashFade = 10;
		splashCtr = 20;

		int splashY = 0;

		// platform-specific offset
		switch (74)
		{
			case 74:
			case 75:
				// The switch value is the constant 74, so this case always runs and splashY
				// becomes 7; it is passed to the root menu as its start offset.
				splashY += 7;
				break;
			default:
				break;
		}

		int selectedItem = 0;

		Vector menuVector = new Vector();
		if (Demo.isEnabled())
		{
			menuVector.addElement(Engine.text[230]);

			Engine.text[232] = Engine.text[232].toUpperCase();
			menuVector.addElement(Engine.text[232]);
		}

		if (!Demo.isEnabled())
		{
			menuVector.addElement(Engine.text[25]);
		}

		// Any positive ms-upSell becomes 2, or 0 when ms-upSellUrl is missing. Zero and negative
		// values stay as parsed, and a non-numeric value throws NumberFormatException out of
		// initSplash.
		String temp = Engine.getJadValue("ms-upSell");
		if (temp != null)
		{
			upsell = Integer.parseInt(temp);
			// any positive value enables the upsell item, which needs a URL
			if (upsell > 0)
			{
				upsell = 2;
				upsellURL = Engine.getJadValue("ms-upSellUrl");
				if (upsellURL == null)
				{
					upsell = 0;
				}
			}
		}
		if (upsell == 1)
		{
			menuVector.addElement(Engine.text[104]);
		}
		else if (upsell == 2)
		{
			menuVector.addElement(Engine.text[104]);
		}

		menuVector.addElement(Engine.text[166]);
		menuVector.addElement(Engine.text[15]);
		// The online scores item appears only when a score upload mode is configured.
		if (highScoreUpload > 0)
		{
			menuVector.addElement(Engine.text[16]);
		}
		menuVector.addElement(Engine.text[17]);
		menuVector.addElement(Engine.text[18]);
		menuVector.addElement(Engine.text[19]);
		menuVector.addElement(Engine.text[20]);

		String[] menuItems = new String[menuVector.size()];
		for (int i = 0; i < menuItems.length; ++i)
		{
			menuItems[i] = (String) menuVector.elementAt(i);
		}
		selectedItem = 0;
		if (Demo.isEnabled())
		{
			selectedItem = 0;
		}

		rootMenu.initMenuList(null, null, menuItems, true, splashY - selectedItem, this);
		// Marks the upsell item as a demo lozenge; it is found by text equality against text[104].
		if (upsell == 1 || upsell == 2)
		{
			for (int i = 0; i < rootMenu.curLozenges.length; ++i)
			{
				if (rootMenu.curLozenges[i].texts[0].equals(Engine.text[104]))
				{
					rootMenu.curLozenges[i].demoLozenge = true;
				}
			}
		}

		// Resets gameScreen's position for the rebuilt root menu.
		gameScreen.resetRootMenuPosition();

		// Demo mode 1 prepares the download text box shown when the demo item is picked. Demo mode
		// 2 keeps the root menu open when its first item is chosen.
		if (Demo.demoMode == 1)
		{
			demoDownloadMenu.initTextBox(Engine.text[230], Engine.text[231], this);
		}
		else if (Demo.demoMode == 2)
		{
			rootMenu.closeWhenSelected[0] = false;
		}

		// Profile menu items in order: select and compare profiles, then upload and download only
		// when uploads are enabled and the JAD names a host, then delete.
		Vector profileMenuVector = new Vector();
		profileMenuVector.addElement(Engine.text[171]); // select button

		profileMenuVector.addElement(Engine.text[209]); // compare profiles

		// check for the UPLOAD_AVAILABLE flag
		if (Engine.uploadEnabled)
		{
			// check for GluHost string
			if (Engine.getJadValue("Glu-Host") != null)
			{
				profileMenuVector.addElement(Engine.text[172]);
				profileMenuVector.addElement(Engine.text[173]);
			}
		}
		profileMenuVector.addElement(Engine.text[174]);
		menuItems = new String[profileMenuVector.size()];
		for (int i = 0; i < menuItems.length; ++i)
		{
			menuItems[i] = (String) profileMenuVector.elementAt(i);
		}

		profileMenu = new MenuStage(Main.instance.engine);
		profileMenu.initMenuList(Engine.text[166], null, menuItems, true, 0, this);

		// Backing out of the profile menu returns to the root menu.
		profileMenu.setCallback(rootMenu, gameScreen);
		profileMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true); // select button
		profileMenu.setMenuAction(MenuStage.BACK_ACTION, true);
	}

	public void playCurrentBGM()
	{
		// Picks the music. Outside dialing and the chart: at or past the first milestone, except
		// at level 15, BG_MUSIC_1 plays only in the question states before the game is won. Below
		// it, BG_MUSIC_0 plays, or WIN once the game is won. Dialing step 2 plays BG_MUSIC_0;
		// every other dialing step and the chart play LIFELINE.
		if (curState != DIALING && curState != SHOW_CHART)
		{
			if (curMoneyTreeLevel >= MILESTONE_LEVELS[0] && curMoneyTreeLevel != 15)
			{
				if ((curState == FULL_TEXT || curState == NORMAL || curState == ARE_YOU_SURE || curState == LOAD_NEXT_ROUND)
						&& curMoneyTreeLevel <= NUM_MONEY_TREE_STEPS && !playerWonTheMill)
				{
					gameScreen.soundFunction(SOUND_PLAY, BG_MUSIC_1);
				}
			}
			else if (!playerWonTheMill)
			{
				gameScreen.soundFunction(SOUND_PLAY, BG_MUSIC_0);
			}
			else
			{
				gameScreen.soundFunction(SOUND_PLAY, WIN);
			}
		}
		else if (curState == DIALING && step == 2)
		{
			gameScreen.soundFunction(SOUND_PLAY, BG_MUSIC_0);
		}
		else
		{
			gameScreen.soundFunction(SOUND_PLAY, LIFELINE);
		}
	}

	public void initRound(int roundLevel, int questionIndex)
	throws Exception
	{
		// Drops the cheque and spark resources from a previous win before the next question.
		endBgImage = null;
		chequeSprite = null;
		chequeNumberSprite = null;
		sparkSprites = null;
		sparkInFront = null;
		baseSparkSprite = null;
		penSprite = null;
		sparkSpeedX = null;
		sparkSpeedY = null;
		numSparks = 0;

		roundMusicStarted = false;

		// Standard questions get 40000 ms; the bonus and fastest-finger branches below change this
		// before curTime is filled.
		curMaxTime = 40000;
		timerCtr = 20;
		curMoneyTreeLevel = roundLevel;

		// The switch-question icon shows locked (frame 3) below its enabling level and becomes
		// available (frame 0) at that level. An icon already used (frame 2) is left alone.
		if (use4thLifeLine && curMoneyTreeLevel < enableSwitchQuestionLevel && forthLifeLineType == 0
				&& lifeLineIconSprites[3].getFrame() != 2)
		{

			lifeLineIconSprites[3].setFrame(3);
		}
		else if (use4thLifeLine && curMoneyTreeLevel == enableSwitchQuestionLevel && forthLifeLineType == 0
				&& lifeLineIconSprites[3].getFrame() != 2)
		{
			lifeLineIconSprites[3].setFrame(0);
		}

		if (haveBonusRound)
		{
			// Bonus questions use a 10-second limit and levels counted from BONUS_ROUND_LEVEL.
			// roundLevel is overwritten too, so the level-15 check below sees the bonus level.
			curMaxTime = 10000;
			bonusRoundLozenge.setText(null, Engine.text[218] + " " + (bonusRound_currentQuestion + 1), 0);

			curMoneyTreeLevel = BONUS_ROUND_LEVEL + bonusRound_currentQuestion;

			roundLevel = curMoneyTreeLevel;

		}

		// questionIndex is -1 when a round is loaded from LOAD_NEXT_ROUND, which draws the next
		// question from the stored shuffle. A null result makes the next use of curQuestion throw
		// out of initRound.
		curQuestion = getQuestionForLevel(curMoneyTreeLevel, questionIndex);

		// follow the fortunes?
		if (roundLevel == 15)
		{
			curMaxTime = 15000;
			playerChoiceArray = new byte[choiceLozenges.length];
			correctChoiceArray = new byte[choiceLozenges.length];
			playerChoicesStrings = new String[choiceLozenges.length];
			numChoicesMade = 0;
			boolean[] usedTemp = new boolean[4];
			// Shuffles the answers. Slot i gets the choice-th unused answer. For example, drawing
			// answers 2, 0, 3, 1 into slots A to D gives correctChoiceArray [1, 3, 0, 2], so the
			// player must pick B, D, A, C. This means the answers in the question data are stored
			// in their correct order.
			for (int i = 0; i < 4; ++i)
			{
				choiceLabels[i] = "" + (char) ('A' + i);
				// Draws among the 4 - i answers not yet placed. The loop below walks past `choice`
				// unused answers and stops at the next unused one.
				int choice = Engine.nextRandInt(4 - i);
				int j;
				for (j = 0; j < 4; ++j)
				{
					if (usedTemp[j] == false)
					{
						if (choice > 0)
						{
							--choice;
						}
						else
						{
							break;
						}
					}
				}
				// lock (j) from other choices.
				choiceLozenges[i].setText(choiceLabels[i], curQuestion.answerStrings[j], 0);
				usedTemp[j] = true;
				correctChoiceArray[j] = (byte) i;
				Engine.debug("Correct choices " + j);
			}
			// Built on the first fastest-finger round only and centred in the space above the
			// question lozenge.
			if (ffHeaderLozenge == null)
			{
				ffHeaderLozenge =
					new Lozenge(null, Engine.text[96], 0, 0,
					0, (byte) 0, 0, this);
				ffHeaderLozenge.setPosition(0, (quizLozenge.y - ffHeaderLozenge.lozengeHeight) / 2);
				ffHeaderLozenge.setState(Lozenge.OPENED);
			}
		}
		else
		{
			ffHeaderLozenge = null;
			for (int i = 0; i < 4; ++i)
			{
				choiceLabels[i] = "" + (char) ('A' + i);

				choiceLozenges[i].setText(choiceLabels[i], curQuestion.answerStrings[i], 0);

				// A cheat profile sees "X" as the correct answer's label, except in the bonus
				// round.
				if (PlayerProfile.isCheatProfile() && i == curQuestion.answerIndex && !haveBonusRound)
				{
					choiceLozenges[i].setText("X", curQuestion.answerStrings[i], 0);
				}
			}
		}

		curTime = curMaxTime;

		quizLozenge.setText(null, curQuestion.questionString, 0);

		fullScreenQuizLozenge.setText(null, curQuestion.questionString, 0);
		// A question longer than one screen starts in FULL_TEXT, with confirm enabled at once so
		// any key can leave it. Otherwise the round starts in NORMAL with the answers.
		if (quizLozenge.texts.length > quizLozenge.linesPerScreen)
		{
			fullScreenQuestionEnabled = true;
			activeLozenges = startLozenges;
			curState = FULL_TEXT;

			confirmEnabled = true;
		}
		else
		{
			fullScreenQuestionEnabled = false;
			activeLozenges = normalLozenges;
			curState = NORMAL;

		}

		// Starts the highlight on the first answer that fifty-fifty has not removed.
		selectedIndex = getFirstAvailableChoice();

		if (roundLevel == 15)
		{
			setActiveLozengeState((byte) 0);
		}
		else
		{
			setActiveLozengeState((byte) 0);
		}

		timerStopped = false;
		Engine.debug("<<< New round >>>");
		
		// The round is saved as it starts, so continuing resumes at this level.
		saveGame();
		
	}
		
	public void saveGame()
	{
		// In the demo, progress is saved only below the first milestone; outside it, always.
		if (!Demo.isEnabled() || curMoneyTreeLevel < MILESTONE_LEVELS[0])
		{
		
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream ds = new DataOutputStream(out);
				ds.writeByte(curMoneyTreeLevel);
				ds.writeByte(questionIndex);
				// Record layout: level byte, question index byte, lifeline mask byte, score int,
				// milestone score int, and the pack name as UTF. doContinueGame reads the same
				// fields in the same order.
				byte byteBuf = 0;
			
				// one bit per lifeline not used yet: frame 0, or frame 3 while switch question
				// waits for its level (doContinueGame shows a cleared bit as used)
				for (int i = 0; i < lifeLineIconSprites.length; ++i)
				{
					// For example, with four lifelines where the audience and phone are used, bits
					// 1 and 3 stay set and the mask is 10.
					if (lifeLineIconSprites[i].getFrame() != 2)
					{
						byteBuf |= 1 << i;
					}
				}
				ds.writeByte(byteBuf);
				
				ds.writeInt(curScore);
				ds.writeInt(mileStoneScore);
				ds.writeUTF(Engine.currQuestionPackBeingPlayed);
				// The key joins the language code, "save" and the profile name, so each profile
				// and language has its own save. DataOutputStream writes straight into the byte
				// array, so toByteArray already holds the whole record before close.
				Engine.writeBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName(), out.toByteArray());
				ds.close();
				// Any failure while building or writing the record is ignored, and the previous
				// save stays.
				Engine.saveRMS(0);

			}
			catch (Exception ex)
			{
			}
		}
	}

	public void paintBitmapNumber(Graphics g, int number, int x, int y, int frameWidth)
	{
	}

	public boolean useBitmapForChequeNumber(String buff)
	{
		// For example "1,000" returns false, while "1000 $" returns true because of the "$".
		for (int i = 0; i < buff.length(); ++i)
		{
			char c = buff.charAt(i);
			if ((c < '0' || c > '9') &&
					c != ',' && c != ' ' && c != '.')
			{
				return true;
			}
		}
		return false;
	}

	public void paintChequeNumber(Graphics g, String s, int x, int y)
	{
		for (int i = 0; i < s.length(); ++i)
		{
			// Maps a digit character to the frame of the same number. Characters out of range,
			// such as '.', use the last frame, and a comma uses the second-to-last. For "1,000"
			// the frames are 1, count - 2, 0, 0, 0.
			int n = s.charAt(i) - '0';
			if (n >= chequeNumberSprite.getRawFrameCount() || n < 0)
			{
				n = chequeNumberSprite.getRawFrameCount() - 1;
			}

			// a space only advances the position
			if (s.charAt(i) == ' ')
			{
				x += chequeNumberSprite.getWidth();
			}
			else
			{
				if (s.charAt(i) == ',')
				{
					n = chequeNumberSprite.getRawFrameCount() - 2;
				}
				// Digits appear only once the pen has reached the amount's start, so the number
				// seems to be written as the pen passes.
				if (penSprite.getX() >= chequeNumStartX)
				{
					chequeNumberSprite.paint(g, n, x, y);
				}
				x += chequeNumberSprite.getWidth();
			}
		}
	}

	// dpad input
	public void keyPressed(int keyCode, int gameAction)
	{
		// Soft keys are read here only in NORMAL and while no earlier press is still being held.
		// Codes 16 and 64 start a confirm press and 128 a menu press, the latter only when the
		// menu is allowed and no pause menu is showing.
		if (curState == NORMAL && pressCtr <= 0)
		{

			switch (gameAction)
			{
				case 16:
				case 64:
					gameScreen.resetKeyBuffers();
					confirmLabelSprite.setFrame(1);
					confirmPressed = true;
					// tick counts pressCtr down over four ticks, showing the pressed label, and
					// then latches K_FIRE.
					pressCtr = 4;
					break;
				case 128:
					if (menuEnabled && !pauseMenuShowing)
					{
						gameScreen.resetKeyBuffers();
						menuLabelSprite.setFrame(1);
						menuPressed = true;
						pressCtr = 4;
					}
					break;
			}

		}

		Engine.debug("curState = " + curState);
		if (curState == NORMAL)
		{
			if (curMoneyTreeLevel != 15) // don't do cheat codes for follow the fortune
			{
				Engine.debug("in cheat...");
				Engine.debug("cheatKeyIndex " + cheatKeyIndex);
				// Each digit is compared against the next expected code entry. A mismatch restarts
				// at index 0 without testing that digit as a new first entry, so "1, 1, 2, …"
				// fails.
				if (keyCode - '0' != CHEAT_CODE[cheatKeyIndex])
				{
					Engine.debug("rest cheat code: " + (keyCode - '0'));
					// reset sequence start again
					cheatKeyIndex = 0;
				}
				else
				{
					++cheatKeyIndex;
					Engine.debug("player is cheating... cheatKeyIndex" + cheatKeyIndex);

					if (cheatKeyIndex >= CHEAT_CODE.length)
					{
						cheatKeyIndex = 0;
						// player is a cheater!

						Engine.debug("curr selectedIndex " +
								selectedIndex);

						Engine.debug("curQuestion.answerIndex " +
								curQuestion.answerIndex);
						// After the seventh digit, the highlight moves to the correct answer and
						// K_FIRE is injected, so the cheat answers the question. hasCheated keeps
						// the result out of the statistics.
						setSelected(selectedIndex, false);
						// reset the highlighted choice to the
						// answer
						selectedIndex = curQuestion.answerIndex + 5;

						Engine.debug("correct ans selectedIndex " +
								selectedIndex);

						setSelected(selectedIndex, true);

						// pick
						gameScreen.key(K_FIRE);
						hasCheated = true;
					}
				}
			}
		}
	}

	public void selectNextItem()
	{
		// force no skipping
		FFSKIP = false;
		int oldIndex = selectedIndex;
		setSelected(selectedIndex, false);
		do
		{
			// Moves forward and wraps from 8 to 0, stopping at the first item setSelected accepts,
			// or when the scan returns to the start. Used lifelines, removed answers and clicked
			// fastest-finger picks are skipped.
			selectedIndex++;

			if (selectedIndex > 8)
			{
				selectedIndex = 0;
			}
		} while (selectedIndex != oldIndex && !setSelected(selectedIndex, true));
	}

	public void setEnableSound()
	{
		// Shows the sound prompt; its menuAction branch sets Device.settings[0] and goes on to the
		// splash.
		gameScreen.setCurrentGameStage(enableSoundMenu);
	}

	public void tick() throws Exception {

		// The right soft-key label is allowed again each tick. During the fastest-finger reveal it
		// is left alone, because paintScreen turns it off while clicked picks are shown.
		if (curState != FASTEST_FINGER_CHOICES_MADE)
			paintBackLabel = true;

		// A name confirmed in commandAction is saved here on the next tick. The record holds ten
		// score and name pairs followed by the last typed name. The tick then moves to the upload
		// or the local table and returns, skipping everything else.
		if (doSaveHighScoreRMS) {
			try {
				highScoreNames[0][newHighScoreIndex] = inputtedName;
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(o);
				for (byte i = 0; i < 10; i++) {
					out.writeInt(highScores[0][i]);
					out.writeUTF(highScoreNames[0][i]);
				}

				out.writeUTF(inputtedName);
				byte[] barr = o.toByteArray();
				out.close();
				Engine.writeBytes("hiscore", barr);
			} catch (Exception e) {
			}
			if (highScoreUpload == 1)
				initHighScoreUpload();
			else
				displayHighScoreList((byte) 0, rootMenu, false, false, false);
			doSaveHighScoreRMS = false;
			paintLoadingRMS = false;
			return;
		}

		phoneFriendActive = false;

        // The first tick after initSplash only finishes loading and hands control to the root
        // menu.
        if (curState == SPLASH) {//From splash screen
			if (bgImage == null)
				initBgImage();
			gameScreen.setCurrentGameStage(rootMenu);
			Device.soundFunction(SOUND_PLAY, THEME);

			return;
		}

		if (confirmPressed) {
			// When the held confirm press expires, K_FIRE is latched for the key checks that
			// follow.
			if (--pressCtr <= 0) {
				confirmLabelSprite.setFrame(0);
				Engine.keyLatch |= K_FIRE;
				confirmPressed = false;
			}
		}

		if (menuPressed) {
			// When the held menu press expires, showMenu sends a later tick to the in-game menu
			// block at the end of this method.
			if (--pressCtr <= 0) {
				menuLabelSprite.setFrame(0);
				showMenu = true;
				menuPressed = false;
			}
		}

        // Normal play runs only while the back soft key is not pressed and no menu was requested;
        // otherwise control drops to the menu block.
        if (!gameScreen.key(K_SOFT_BACK) && !(showMenu)) {//Menu key not pressed and no menu requested

        //MAKE SURE ANIMATIONS COMPLETE
        if (curState == ANIMATE_ANSWERS
        && choiceLozenges[answerRevealStep].lozengeSprite.getFrame() >= choiceLozenges[answerRevealStep].lozengeSprite.getFrameSequenceLength() - 1) {
            // The answer just finished its entry frames, so it is set to opening and the next one
            // starts. After the fourth, play returns to NORMAL.
            choiceLozenges[answerRevealStep].setState(Lozenge.OPENING);

            answerRevealStep++;
            if (answerRevealStep >= choiceLozenges.length) {
                curState = NORMAL;
            }
        }

   		// Game logic waits until the active lozenges have finished a transition. break l1 from
   		// SHOW_LOST skips the rest of this block but still ticks the lozenges below.
   		l1 : if (allOpened || allClosed) {

            if (!timerStopped && curState != SHOW_CHART && curState != DIALING && curState != ARE_YOU_SURE
           && curTime>0) {//Make it not count down when confirming lifelines
                // The clock stops during the chart, dialing and the are-you-sure prompt, and at
                // zero. For example 40000 ms lasts 2000 ticks.
                curTime -= 20;
                if(clockStyle == 1)//Update clock if sliding clock is on
                    repaintAll=true;
            }

            //****TICK AND HANDLE INPUT BLOCK
            if (curState == FULL_TEXT) {
            	// Any key closes the full question with state 6. The closed handler then brings in
            	// normalLozenges because curState is already NORMAL.
            	if(gameScreen.hasAnyKeyPressed()) {
                    setActiveLozengeState((byte) 6);
                    gameScreen.resetKeyBuffers();
                    curState = NORMAL;
                   }
            }
            else if (curState == DIALING) {
            //***Handle the call friend functionality
                if (--dialCtr <= 0) {
                    // Step 0 shows text[47] after the ring wait and waits another 20 to 29 ticks
                    // before the hint.
                    if (step == 0) {
                        quizLozenge.setText(null, Engine.text[47], 0);
                        dialCtr = 20 + Engine.nextRandInt(10);
                        step++;
                        Device.soundFunction(SOUND_STOP);
                    }
                    else if (step == 1) {
                        String hintText = "";
                        StringBuffer answerLetter = new StringBuffer();
                            // Draws the roll that decides between "don't know", a hint and a full
                            // answer; the chances come from the three entries for this friend.
                            int roll = Engine.nextRandInt(100);
                            int index = currSelFriendIndex *3;
                            // A roll at or below the no-answer chance gives the friend's "don't
                            // know" text. For the first friend that is any roll up to 5.
                            if (roll <= FRIEND_KNOWLEDGE_STATS[index+2]) {
                                //Friend does not know the answer
                                hintText = Engine.text[120 + currSelFriendIndex];
                            }
                            // Otherwise a hint is given when the roll falls below the hint chance
                            // plus the no-answer chance, and only once the player is past the
                            // first milestone. For friend 0 that is a roll below 10 + 5 = 15. Any
                            // other roll gives the full answer text with the correct letter.
                            else if ((roll < FRIEND_KNOWLEDGE_STATS[index+1]
                            +FRIEND_KNOWLEDGE_STATS[index+2])
                             && curMoneyTreeLevel >MILESTONE_LEVELS[0]) {
                                // A correct-letter hint is given with the friend's guessability
                                // chance; otherwise the hint names the wrong answer kept by
                                // fifty-fifty. The letter is 'A' plus the answer index.
                                if (Engine.nextRandInt(100) < FRIEND_GUESSABILITY[currSelFriendIndex]) {
                                    answerLetter.append((char)(65 +curQuestion.answerIndex));
                                }
                                else {
                                    answerLetter.append((char)(65 +curQuestion.fiftyFiftyIndex));
                                }
                              hintText = Engine.getText(117 + currSelFriendIndex //Text accepts arguments
                                           , new String[] { answerLetter.toString() });
                            }
                            else {
                            // The full answer names the correct letter through the friend's own
                            // text, 114 plus the friend index.
                            answerLetter.append((char)(65 +curQuestion.answerIndex));
                            hintText = Engine.getText(114 + currSelFriendIndex
                                     , new String[] { answerLetter.toString() });
                            }
                        quizLozenge.setText(null, hintText, 0);
                        // Step 2 checks keys only after these 20 ticks. After that dialCtr stays
                        // below zero, so every tick checks.
                        dialCtr = 20;
                        step++;
                        yesSprite.setFrame(1);
                        confirmEnabled = true;
                    }
                    else if (step == 2) {
                        // Confirming ends the call: the question comes back, the friend image is
                        // dropped and the lifeline is marked used.
                        if (gameScreen.key(K_FIRE) || gameScreen.key(K_SOFT_SELECT) || gameScreen.key(POINTER)) {
                            curState = NORMAL;
                            gameScreen.unloadFriendImg();
                            quizLozenge.setText(null, curQuestion.questionString, 0);
                            gameScreen.resetKeyBuffers();
                            // The phone icon is marked used unless people speak drove this dialing
                            // sequence; in that case the fourth icon is marked used instead.
                            if(!peopleSpeakActive)
                                lifeLineIconSprites[2].setFrame(2);
                            else{
                                lifeLineIconSprites[3].setFrame(2);
                                peopleSpeakActive = false;
                            }
                            selectedIndex = getFirstAvailableChoice();
                            setSelected(selectedIndex, true);
                            playCurrentBGM();
                        }
                    }
                }
            }
            else if (curState == NORMAL) {
				// A fastest-finger round that runs out of time jumps straight to step 2 with no
				// picks counted. lifeLinePenalty then sees zero correct and marks every lifeline
				// used.
				if (curMoneyTreeLevel == 15 && curTime <= 0) {
                    //FFIRST ANSWER HANDLING
					ffTimer = 0;// value 0 means dont wait any frames
					step = 2;
					answerRevealStep = 0;
					timerStopped = true;
					confirmEnabled = false;
					curState = FASTEST_FINGER_CHOICES_MADE;
					numChoicesMade = 0;
					lifeLinePenalty();
					Device.soundFunction(SOUND_PLAY, INCORRECT_ANSWER);
				}
                //TIMER IN NORMAL MODE ANIMATING
				else if (curTime> 0 && curTime <= curMaxTime / 4) {
					// In the last quarter of the time, with vibration on, the phone buzzes twice
					// three ticks apart and repeats every 23 ticks; for a 40-second question that
					// is the last 10 seconds.
					if (Device.settings[1]) {
						vibrationTicker++;
						if (vibrationTicker == 20) {
                            Device.vibrate(120);
                        }
						else if (vibrationTicker == 23) {
							Device.vibrate(120);
							vibrationTicker = 0;
						}
					}
				}
				else if (!timerStopped && curTime<= 0) {
					// A timeout is handled as a wrong answer: selectedIndex -1 never matches the
					// answer, and step 2 skips the reveal sounds. The return ends this tick here.
					curTime = 0;
					timerStopped = true;
					curState = ANSWER_CLICKED;
					clickCtr = 5;// number of frames to wait before statemachine
									// continues
					confirmEnabled = false;
					selectedIndex = -1;
					step = 2;
					return;
				}

				// Left moves back only among the lifeline icons (indices 0 to 3); up moves back
				// from anywhere. Right and down below do the same forward.
				if ((gameScreen.key(K_LEFT) && selectedIndex < 4) || gameScreen.key(K_UP)) {
                    int selectedIndex_old = selectedIndex;
                    setSelected(selectedIndex, false);
                    do {
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            // Wraps from the first lifeline to the last answer, skipping entries
                            // setSelected refuses.
                            selectedIndex = 8;
                        }
                    } while ((selectedIndex != selectedIndex_old && !setSelected(selectedIndex, true)));
                }
                else if ((gameScreen.key(K_RIGHT) && selectedIndex < 4) || gameScreen.key(K_DOWN)) {
                    selectNextItem();
                }
                else if (!gameScreen.key(POINTER)
                      && (gameScreen.key(K_FIRE)
                      || gameScreen.key(K_SOFT_SELECT)
                      || pointed)) {
                    // The phone lifeline opens the friend chooser on the first friend; confirming
                    // there starts DIALING through menuAction.
                    if(selectedIndex == 2)
                    {
                        phoneFriendActive = true;
                        currSelFriendIndex = 0;
                        selectedFriendIndex = 0;
                        gameScreen.loadFriendImg();
                        friendProfileMenu = new MenuStage(Main.instance.engine);
                        friendProfileMenu.initTextBox(Engine.text[190],
                                 Engine.text[192
                                + friendArray[selectedFriendIndex]], this);
                        friendProfileMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
                        friendProfileMenu.setMenuAction(MenuStage.BACK_ACTION, true);
                        friendProfileMenu.isPhoneFriendMenu = true;
                        gameScreen.setCurrentGameStage(friendProfileMenu);

                        pressCtr=4;
                    }
                    else if(selectedIndex == 1)
                    {
                        // Fifty-fifty keeps only the correct answer and the stored wrong one. The
                        // other two get null text, so their null labels mark them as removed.
                        for(int i=0; i<choiceLozenges.length; i++) {
                            if(i != curQuestion.answerIndex && i!= curQuestion.fiftyFiftyIndex) //keep the answer and the one kept wrong choice
                                choiceLozenges[i].setText(null, null, 0);
                        }
                        lifeLineIconSprites[1].setFrame(2);
                        selectedIndex = getFirstAvailableChoice();
                        setSelected(selectedIndex, true);
                    }
                    else if (selectedIndex == 0)
                    {
                        // Closes the lozenges and builds the percentages, which SHOW_CHART counts
                        // up to.
                        setActiveLozengeState((byte) 6);
                        loadAskTheAudienceSprites();

                        // Counts the answers still shown; removed answers get 0 percent.
                        int numChoices = 4;
                        //Figure out the unused choices and initialize amount to.
                        for (int i = 0; i < answerPercentages.length; i++) {
                            if (choiceLozenges[i].label == null)
                                numChoices--;
                            answerPercentages[i] = 0;
                        }

                        // The correct answer's base share shrinks with the level. For level 5 of
                        // 15 it is 70 * 10 / 15 = 46, leaving 54 to split.
                        answerPercentages[curQuestion.answerIndex] = 70
                             * (NUM_MONEY_TREE_STEPS - curMoneyTreeLevel)
                                / NUM_MONEY_TREE_STEPS;//Start off the % ranges with correct answer (this will change)
                        int remainingPercent = 100
                                - answerPercentages[curQuestion.answerIndex];
                        // With 4 answers, 54 gives a spacing of 13. Each shown answer, the correct
                        // one included, gets a random extra below that.
                        int wrongChoiceRangeSpacing = remainingPercent
                                / numChoices;
                        // Divy up the remaining percentage at random to the remaining choices as a starting point
                        for (int i = 0; i < answerPercentages.length; i++) {
                            // Each value drawn is taken off the remainder. For example, draws
                            // totalling 20 leave 34, which the next loop shares as 8 each, and the
                            // last 2 go to the correct answer, so the total is always 100.
                            int val = 0;
                            if (choiceLozenges[i].label != null) {
                                val = Engine.nextRandInt(wrongChoiceRangeSpacing);
                                answerPercentages[i] += val;
                            }
                            remainingPercent -= val;
                        }
                        //divy up the rest evenly among the shown choices
                        int additive = remainingPercent / numChoices;
                        // The even share goes to shown answers only, so after fifty-fifty two
                        // answers split the remainder.
                        for (int i = 0; i < answerPercentages.length; i++) {
                            if (choiceLozenges[i].label != null) {
                                answerPercentages[i] += additive;
                                remainingPercent -= additive;
                            }
                        }
                        //give the remainder to the correct choice
                        answerPercentages[curQuestion.answerIndex] += remainingPercent;

                        // A fresh array for the values on screen, which
                        // fluctuateAskTheAudiencePercentages zeroes so the bars grow from nothing.
                        shufflePercentages = new int[4];

                        fluctuateAskTheAudiencePercentages();

                        step = 0;
                        // The chart appears after 15 ticks, in SHOW_CHART step 0.
                        idleCtr = 15;
                        confirmEnabled = false;
                        showWinningCtr = 5;
                        resetKeyPressTiming();// so we aren't holding
                        // enter down
                        curState = SHOW_CHART;
                    }
                    else if(selectedIndex == 3)
                    {
                        // Switch question marks itself used, reopens the lozenges, restarts the
                        // clock and loads another question of the same level from the shuffle.
                        switch (forthLifeLineType) {
                            case 0:
                            {
                                lifeLineIconSprites[3].setFrame(2);
                                setActiveLozengeState((byte) 0);
                                //replace the question with a new one of the same level
                                step = 0;
                                idleCtr = 15;
                                confirmEnabled = false;
                                curTime = curMaxTime;
                                resetKeyPressTiming();// so we aren't holding
                                // enter down
                                curQuestion = getQuestionForLevel(curMoneyTreeLevel, -1);
                                // The new question reuses the answer labels A to D. The cheat
                                // profile's "X" is applied again, because the answer changed.
                                quizLozenge.setText(null, curQuestion.questionString, 0);
                                for (int i = 0; i < 4; i++) {
                                    choiceLozenges[i].setText(choiceLabels[i], curQuestion.answerStrings[i], 0);
                                    if (PlayerProfile.isCheatProfile()) {
                                        if(i == curQuestion.answerIndex && !haveBonusRound)
                                        {
                                            choiceLozenges[i].setText("X", curQuestion.answerStrings[i], 0);
                                        }
                                    }
                                }
                                selectedIndex = getFirstAvailableChoice();
                                break;
                            }
                            case 1:
                            {
                                // People speak puts the spotlight on the first audience position
                                // and shows its own menu stage. That stage's confirm and back come
                                // back through menuAction.
                                peopleSpeakActive = true;
                                currAudienceIndex = 0;
                                nextAudienceIndex = 0;
                                selectedFriendIndex = 0;
                                percent = 0;
                                loadPeopleSpeakImages();
                                people_speak_state = 0;
                                // Yes and No sit 8 pixels below the confirm lozenge, either side
                                // of the screen centre, with No highlighted.
                                peopleSpeakLozenges = new Lozenge(null, Engine.text[213],
                                             0, DeviceConstants.PEOPLE_SPEAK_CONFIRM_LOZENGE_Y, 0, (byte) 0, 0, this);
                                peopleSpeakLozenges.setState(Lozenge.SELECTED);
                                int choiceY = DeviceConstants.PEOPLE_SPEAK_CONFIRM_LOZENGE_Y + peopleSpeakLozenges.getHeight() + 8;
                                yesSprite.setPosition((canvasWidth >> 1)
                                            - yesSprite.getWidth() - 4, choiceY);
                                noSprite.setPosition((canvasWidth >> 1) + 4, choiceY);
                                noSprite.setFrame(1);
                                yesSprite.setFrame(0);

                                peopleSpeakMenu = new MenuStage(Main.instance.engine);
                                peopleSpeakMenu.isPeopleSpeakMenu = true;
                                peopleSpeakMenu.initTextBox(Engine.text[211]
                                            , Engine.text[212],this);
                                peopleSpeakMenu.setCallback(this, gameScreen);
                                peopleSpeakMenu.setMenuAction(
                                        (byte) 0, true);
                                peopleSpeakMenu.setMenuAction(MenuStage.BACK_ACTION, true);
                                gameScreen.setCurrentGameStage(peopleSpeakMenu);

                                //Do a full tick to update the speech lozenge
                                tickPeopleSpeak();
                                // The press and key reset keep the confirm that opened the
                                // lifeline from also confirming in the new menu.
                                pressCtr=4;
                                gameScreen.resetKeyBuffers();
                                // Gives each audience position a touch area, so a tap can move the
                                // spotlight or confirm it.
                                peopleSpeakAddTouchZone();
                                break;
                            }
                        }
                    }
                    else if(selectedIndex == 4)
                    {
                        // Selecting the question brings back the full-screen view.
                        setActiveLozengeState((byte) 6);
                        curState = FULL_TEXT;
                    }
                    else if (selectedIndex >= 5){

                        int choiceIndex = (selectedIndex -5);

                        // At the fastest-finger level, confirming records the pick, marks it
                        // clicked and moves to the next unclicked answer.
                        if(curMoneyTreeLevel==15)//SPECIAL FINALE ANSWERING LOGIC
                        {
                            playerChoiceArray[numChoicesMade] = (byte) choiceIndex;
                                Engine.debug("playerChoiceArray " +playerChoiceArray[numChoicesMade]);
                                Engine.debug("playerChoiceArrayString "+choiceLozenges[choiceIndex].texts[0]);
                            playerChoicesStrings[numChoicesMade] = choiceLozenges[choiceIndex].texts[0];
                            numChoicesMade++;
                            selectNextItem();
                            // The question (index 4) is selectable only for a long question; in
                            // that case the move steps past it again.
                            if(selectedIndex == 4)//selected "submit" so skip over it
                                {
                                    FFSKIP = true;
                                    selectNextItem();
                                }

                            choiceLozenges[choiceIndex].setState(Lozenge.CLICKED);
                            // After three picks the only unclicked answer is taken as the fourth,
                            // so the player never picks it. For example, picks C, A, D make B the
                            // fourth.
                            if (numChoicesMade >= choiceLozenges.length-1)
                            {//End round and reveal results; the last choice is the one now selected.
                                Engine.debug("all choices made");
                                int lastIndex = selectedIndex-5;
                                playerChoiceArray[numChoicesMade] = (byte)lastIndex;
                                playerChoicesStrings[numChoicesMade] = choiceLozenges[lastIndex].texts[0];
                                choiceLozenges[lastIndex].setState(Lozenge.CLICKED);//Finish submitting last choice
                                ffTimer = 5;
                                step = 0;
                                answerRevealStep = 0;
                                timerStopped = true;
                                confirmEnabled = false;
                                curState = FASTEST_FINGER_CHOICES_MADE;
                            }

                        }
                        else if (choiceLozenges[choiceIndex].label != null)//ANSWER A QUESTION
                        {
                            // The are-you-sure chance starts at 50 percent and becomes 100 within
                            // two levels of the top level count in text[90]. It is 0 in the bonus
                            // round, and the prompt never appears below level 5.
                            int roll = Engine.rndPositive(100);
                            int areYouSureChance = 50;
                            if (curMoneyTreeLevel >= Integer.parseInt(Engine.text[90])-2)//within 2 of the top level: always challenged
                                areYouSureChance = 100;
                            if(haveBonusRound)
                                areYouSureChance = 0;//No "are you sure" in the bonus round
                            if (curMoneyTreeLevel>= 5
                                            && roll < areYouSureChance) {
                                if (pointed) {
                                    choiceLozenges[selectedIndex-5].setState(Lozenge.SELECTED);
                                    choiceLozenges[selectedIndex-5].doRepaint = true;
                                }
                                curState = ARE_YOU_SURE;
                                // No is preselected and highlighted, and one of three prompt texts
                                // starting at text[44] replaces the question.
                                areYouSureIndex = 1;
                                setYesNoSpritePosition();
                                yesSprite.setFrame(0);
                                noSprite.setFrame(1);
                                quizLozenge.setText(null, Engine.text[44 + Engine.nextRandInt(3)], yesSprite.getHeight() + 3);
                               } else {
                                    answerClicked();
                               }
                        }
                    }
                    // Each confirm branch ends by clearing keys and the touch flag, so one press
                    // acts only once.
                    gameScreen.resetKeyBuffers();
                    pointed = false;
                }
            }
            //FASTEST FINGER RESULTS
            else if ( curState == FASTEST_FINGER_CHOICES_MADE ) {
                //Make sure the animated borders get repainted
                for(int i=0; i<choiceLozenges.length; i++) {
                    // Lozenges that are closing need full repaints so their animated borders do
                    // not smear.
                    if(choiceLozenges[i].state == Lozenge.CLOSING)
                        repaintAll=true;
                }
                if (step==0) {
                    if (--ffTimer <= 0) {
                        // Step 0 waits five ticks after the last pick, then starts step 4.
                        ffTimer = 4;
                        step = 4;
                    }
                }
                else if (step==1) {
                    if (--ffTimer <= 0) {
                        ffTimer = 4;
                        // Slot i is correct when the player's i-th pick is the slot holding answer
                        // i. The answer is kept green if so and closed if not.
                        if (correctChoiceArray[answerRevealStep] == playerChoiceArray[answerRevealStep]) {
                            choiceLozenges[answerRevealStep].setState(Lozenge.CORRECT_IDLE);
                        }
                        else {
                            choiceLozenges[answerRevealStep].setState(Lozenge.CLOSING);
                        }
                        answerRevealStep++;
                        if (answerRevealStep >= choiceLozenges.length) {
                            //Discern the overall result
                            boolean playerIsCorrect = true;
                            // The order counts only if every position matches; one swapped pair
                            // makes the whole order wrong.
                            for(int i=0; i<choiceLozenges.length; i++) {
                                if(correctChoiceArray[i] != playerChoiceArray[i]) {
                                    playerIsCorrect=false;
                                    break;
                                }
                            }
                            // The number of positions the player got right decides which lifelines
                            // survive into the main game.
                            lifeLinePenalty();

                            if (playerIsCorrect) {
                                // A correct order earns 2000 scaled by the time left: 9000 of
                                // 15000 ms gives 1200. A wrong order sets the score to 0.
                                curScore += (2000 * curTime / curMaxTime);
                                ffTimer = 30;
                                Device.soundFunction(SOUND_PLAY, CORRECT_ANSWER);
                            }
                            else {
                                curScore = 0;
                                ffTimer = 40;
                                Device.soundFunction(SOUND_PLAY, INCORRECT_ANSWER);
                            }
                            ffTimer = 4;
                            step = 2;
                        }
                    }
                }
                else if (step==2) {
                    if (--ffTimer <= 0) {
                        // Step 2 closes the lozenges; step 3 follows five ticks later.
                        setActiveLozengeState((byte) 6);
                        step = 3;
                        ffTimer = 5;
                    }
                }
                else if (step==3) {
                    if (--ffTimer <= 0) {
                        // Step 3 shows the result, stores the player's best fastest-finger score,
                        // and moves to level 0 of the main game.
                        playerChoicesStrings = null;

                        ffEndScreen = new MenuStage(Main.instance.engine);

                        // Text 98 is shown for no score; otherwise text 97 gets the score as its
                        // argument.
                        if (curScore == 0) {
                            ffEndScreen.initTextBox(null,
                                     Engine.text[98], this, true);
                        } else {
                            ffEndScreen.initTextBox(null, Engine.getText(
                                    97,
                                    new String[] {"" + curScore}), this, true);
                        }

                        if (!hasCheated
                                 && curScore > PlayerProfile.highestScoreFastestFingerFirstRound[PlayerProfile.currProfile])
                          {PlayerProfile.highestScoreFastestFingerFirstRound[PlayerProfile.currProfile] = curScore;}

                        ffEndScreen.setMenuAction(MenuStage.CONFIRM_ACTION, true);
                        ffEndScreen.setMenuAction(MenuStage.BACK_ACTION, false);
                        gameScreen.setCurrentGameStage(ffEndScreen);

                        // The fastest-finger score becomes the milestone floor, so a loss before
                        // the first milestone still keeps it.
                        mileStoneScore = curScore;
                        curMoneyTreeLevel = 0;
                        idleCtr = 1;
                        // The next tick counts idleCtr down from 1 and starts the level-0 round
                        // behind the end screen.
                        curState = LOAD_NEXT_ROUND;
                        activeLozenges = loadingLozenges;
                        setActiveLozengeState((byte) 0);
                        menuEnabled = false;

                    }
                }
                //ANIMATE THE CHOICES IN COMING FROM RIGHT
                else if(step==4) {
                    if (--ffTimer <= 0) {
                        for (int i=0; i<choiceLozenges.length; i++) {
                            choiceLozenges[i].setState(Lozenge.OPENED);
                            // Places the slots off the right edge, each half a lozenge further.
                            // With width 240 and canvas 240 they start at 240, 360, 480 and 600.
                            choiceLozenges[i].setPosition(canvasWidth+i*(choiceLozenges[i].getWidth()/2),choiceLozenges[i].y);
                            // Relabels the slots in pick order, so the player's sequence reads top
                            // to bottom.
                            choiceLozenges[i].setText(choiceLabels[playerChoiceArray[i]], playerChoicesStrings[i], 0);
                        }
                        step = 5;
                    }
                    repaintAll = true;
                }
                else if (step==5) {
                    if (--ffTimer <= 0) {
                        // Slides each slot 16 pixels left per tick, stopping at 0. When all have
                        // arrived, step 1 starts the reveal; until then ffTimer is 0, so they move
                        // every tick.
                        for(int i=0; i<choiceLozenges.length; i++) {
                            if(choiceLozenges[i].x - 16>0) {
                                choiceLozenges[i].setPosition(choiceLozenges[i].x - 16, choiceLozenges[i].y);
                            }
                            else  {
                                choiceLozenges[i].setPosition(0, choiceLozenges[i].y);
                            }
                        }
                        boolean doneMoving = true;
                        for(int i=0; i<choiceLozenges.length; i++) {
                            if(choiceLozenges[i].x != 0)
                                doneMoving = false;
                        }
                        if(doneMoving)
                            step = 1;
                        else
                            ffTimer = 0;

                        repaintAll = true;
                    }
                }
            }
            else if (curState == ANSWER_CLICKED) {
                if (--clickCtr <= 0) {
                    if (step == 0) {
                        // Step 0 plays the result sound, vibrates for a wrong answer and shows the
                        // correct answer, then waits 12 ticks. Step 1 settles the highlight for 5
                        // more ticks.
                        if (curQuestion.answerIndex != selectedIndex -5) {
                            //Wrong answer!
                            Device.soundFunction(SOUND_PLAY, INCORRECT_ANSWER);
                            Device.soundFunction(SOUND_PLAY, WRONG_WAV_INDEX);
                            Device.vibrate(500);
                        }
                        else if (curMoneyTreeLevel < MILESTONE_LEVELS[0]) {
                            Device.soundFunction(SOUND_PLAY, RIGHT_WAV_INDEX);
                        }
                        else {
                            Device.soundFunction(SOUND_PLAY, CORRECT_ANSWER);
                            Device.soundFunction(SOUND_PLAY, RIGHT_WAV_INDEX);
                        }
                        // The correct answer is always lit, whichever answer the player chose.
                        choiceLozenges[curQuestion.answerIndex].setState(Lozenge.CORRECT);
                        step = 1;
                        clickCtr = 12;
                    }
                    else if (step == 1) {
                        choiceLozenges[curQuestion.answerIndex].setState(Lozenge.CORRECT_IDLE);
                        step = 2;
                        clickCtr = 5;
                    }
                    else if (step == 2) {

                        //CORRECT ANSWER -> WINNING STATE
                        if (curQuestion.answerIndex == selectedIndex -5) {
                            if (haveBonusRound) {
                                // In the bonus round each correct answer only advances the count.
                                // After MAX_BONUS_ROUNDS the results menu takes over and the
                                // return skips the rest.
                                bonusRound_currentQuestion++;
                                if (bonusRound_currentQuestion >= MAX_BONUS_ROUNDS) {
                                    bonusRoundResultsMenu = new MenuStage(Main.instance.engine);
                                    bonusRoundResultsMenu.initTextBox(Engine.text[23],
                                            Engine.text[217], this);
                                    bonusRoundResultsMenu.setMenuAction(MenuStage.CONFIRM_ACTION,
                                            true);
                                    bonusRoundResultsMenu.setMenuAction(MenuStage.BACK_ACTION,
                                            false);
                                    gameScreen.setCurrentGameStage(bonusRoundResultsMenu);
                                    return;//cause we change from active state menu to this one
                                }
                                curState = LOAD_NEXT_ROUND;
                                setActiveLozengeState((byte) 6);
                                return;
                            }
                            if(!hasCheated) PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile]++;
                            // Example: at level 3 with 20000 of 40000 ms left and two unused
                            // lifelines, the score rises by 1000 + 400 + 2000 + 300 = 3700.
                            curScore += 1000+(800 * curTime / curMaxTime);

                            //Bonus points for every lifeline the user didn't use
                            for(int i=0; i<lifeLineIconSprites.length; i++) {
                                // Only frame 0 counts as unused, so a switch question still locked
                                // at frame 3 earns no bonus.
                                if(lifeLineIconSprites[i].getFrame()==0) curScore+=1000;
                            }
                            curScore+=(curMoneyTreeLevel*100);
							// The level is raised after the level bonus, which therefore uses the
							// level just answered.
							curMoneyTreeLevel++;
                            // Adds the time spent, in milliseconds, for the average-time
                            // statistic.
                            if (!hasCheated) PlayerProfile.currAnswerTime[PlayerProfile.currProfile] += curMaxTime - curTime;
                            // The score at a milestone becomes the floor kept after a later wrong
                            // answer.
                            if (isMilestoneRound(curMoneyTreeLevel)) {
                                mileStoneScore = curScore; // If this is a mile stone round,
                                                            // then save this
                            }
                            winningLozenges[0].setText(null, MONEY_TREE_ITEMS[curMoneyTreeLevel], 0);
                            winningLozenges[1].setText(null, ""+curScore, 0);
                            // Reaching a milestone shows the cheque. The final level also marks
                            // the game won, loads the optional end image with a flash, and allows
                            // more sparks.
                            if (isMilestoneRound(curMoneyTreeLevel)) {
                                showWinningCtr = 30; // number of frames to hold on screen

                                int maxCtr = 29;
                                if (curMoneyTreeLevel == NUM_MONEY_TREE_STEPS) {// this was the last question
                                    playerWonTheMill = true;
                                    try {
                                        byte[] b = ResourceMaster.getResourceFromJar("endscreen.png");
                                        if (b != null) {
                                            endBgImage = new DeviceImage(b);
                                        }
                                        flashEndBg = 1;
                                    } catch (Exception e) {
                                    }
                                    maxCtr = 40;
                                    showWinningCtr = 5;
                                }
                                else {
                                    playerWonTheMill = false;
                                }
                                chequeSprite = new DeviceSprite("cheque");
                                chequeSprite.setPosition(canvasWidth,
                                        (canvasHeight - chequeSprite.getHeight()) / 2);

                                //Compute cheque amount based on money tree level
                                int chequeIndex = 0;
                                // The index of this level in MILESTONE_LEVELS picks the cheque
                                // text, starting from text[87].
                                for (int i = 0; i < MILESTONE_LEVELS.length; i++) {
                                    if (curMoneyTreeLevel == MILESTONE_LEVELS[i]) {
                                        chequeIndex = i;
                                        break;
                                    }
                                }
                                chequeNumString = Engine.text[87
                                         + chequeIndex];
                                //Init sparks.  We set all the sparks right now and decide visibility later
                                baseSparkSprite = new DeviceSprite("spark");
                                // Spark storage is sized up front; SHOW_CHEQUE creates the sparks
                                // one at a time.
                                sparkSprites = new DeviceSprite[maxCtr];
                                sparkInFront = new boolean[maxCtr];
                                sparkSpeedY = new byte[maxCtr];
                                sparkSpeedX = new byte[maxCtr];

                                for (int i=0; i<numSparks; i++) {
                                    sparkSprites[i].setFrameSequence(SPARK_ANIMATION_SEQUENCES[Engine.nextRandInt(SPARK_ANIMATION_SEQUENCES.length)]);
                                }

                                chequeNumberSprite = new DeviceSprite("cheque_numbers");
                                penSprite = new DeviceSprite("pen");

                                useBitmapForChequeNumber = this.useBitmapForChequeNumber(chequeNumString);
                                // The pen starts just off the left edge, half its height above
                                // mid-screen.
                                penSprite.setPosition(-penSprite.getWidth(), (canvasHeight / 2) - penSprite.getHeight());

                                if (useBitmapForChequeNumber) {
                                    chequeNumWidth = FontMgr.stringWidth(CHEQUE_FONT, chequeNumString);
                                    chequeNumHeight = FontMgr.getCharHeight(CHEQUE_FONT);

                                }
                                else {
                                    chequeNumWidth = FontMgr.stringWidth(CHEQUE_FONT, chequeNumString);
                                    chequeNumHeight = FontMgr.getCharHeight(CHEQUE_FONT);
                                }
                                // Centres the amount's full width on screen; paintChequeNumber
                                // draws digits only once the pen passes this x.
                                chequeNumStartX = ((canvasWidth - chequeNumWidth) >> 1) + 0;

                                // For the languages ro, ve, cl and in, an amount drawn with the
                                // font skips the pen animation and goes straight to the final
                                // hold.
                                if (Engine.text[102].equals("ro")|| Engine.text[102].equals("ve")|| Engine.text[102].equals("cl")|| Engine.text[102].equals("in")) {
                                    if (useBitmapForChequeNumber) {
                                        showChequeStep = 4;
                                        showWinningCtr = 0;
                                    }
                                    else {
                                        showChequeStep = 0;
                                        penWriteState = 0;
                                    }
                                }
                                else {
                                    showChequeStep = 0;
                                    penWriteState = 0;
                                }
                                curState = SHOW_CHEQUE;
                                // The pen starts at 10 pixels per tick.
                                penMoveSpeed = 2560;
                                setActiveLozengeState((byte) 6);
                            }
                            else {
                                // Between milestones the score is shown for 30 ticks, and confirm
                                // may cut it short.
                                curState = SHOW_WINNING;
                                showWinningCtr = 30;
                                confirmEnabled = true;
                            }
                            if (isMilestoneRound(curMoneyTreeLevel)) {
                                Device.soundFunction(SOUND_PLAY, WIN);
                            }
                            // Saves the level just reached, so a continued game starts at the next
                            // question.
                            saveGame();
                        }
                        //WRONG ANSWER -> LOOSING STATE
                        else {
                            // In pay-per-play, losing on the first question grants a free game.
                            if(payPerPlay == 1 && curMoneyTreeLevel==0) {
                                billingGetFreeGame = true;
                            }
                            // The prize the player was playing for: the next level's value, or the
                            // current one at the top, so the array index stays in range.
                            int untakenWealth = MONEY_TREE_VALUES[
                                    (curMoneyTreeLevel == NUM_MONEY_TREE_STEPS ? curMoneyTreeLevel : curMoneyTreeLevel+1)];//prevents out of bounds on the final question
                            int questionsAnswered = curMoneyTreeLevel;
                            // The level falls back to the highest milestone passed. With
                            // milestones 5 and 10, a miss at 12 keeps 10, at 7 keeps 5, and at 3
                            // goes to 0; a -1 in the second slot disables it.
                            if (MILESTONE_LEVELS[1] !=-1 && curMoneyTreeLevel >= MILESTONE_LEVELS[1]) {//in second milestone range
                                curMoneyTreeLevel = MILESTONE_LEVELS[1];
                            }
                            else if (curMoneyTreeLevel >= MILESTONE_LEVELS[0]) {//in first milestone range
                                curMoneyTreeLevel = MILESTONE_LEVELS[0];
                            }
                            else {
                                curMoneyTreeLevel = 0; //milestone reset
                            }
                            Engine.debug("YOU LOSE");
                            // The score falls back to the value saved at that milestone.
                            curScore = mileStoneScore;
                            winningLozenges[0].setText(null, MONEY_TREE_ITEMS[curMoneyTreeLevel],0);
                            winningLozenges[1].setText(null, ""+curScore,0);
                            curState = SHOW_LOST;
                            lostCtr = 40;
                            if(!hasCheated){
                                // Example: playing for 32000 and falling back to 1000 adds 31000
                                // to money forfeited.
                                PlayerProfile.totalMoneyForfeited[PlayerProfile.currProfile] +=
                                         (untakenWealth -MONEY_TREE_VALUES[curMoneyTreeLevel]);

                                PlayerProfile.gamesPlayed[PlayerProfile.currProfile]++;
                                PlayerProfile.totalCash[PlayerProfile.currProfile] +=
                                         MONEY_TREE_VALUES[curMoneyTreeLevel];
                                currentPlayerWinnings = MONEY_TREE_VALUES[curMoneyTreeLevel];
                                if(curScore > PlayerProfile.highestScoreEarned[PlayerProfile.currProfile]) {
                                   PlayerProfile.highestScoreEarned[PlayerProfile.currProfile] = curScore;
                                }
                                PlayerProfile.totalScore[PlayerProfile.currProfile] += curScore;
                                // The questions answered before the drop are replaced by 1 when
                                // there are none, so a first-question loss does not divide by
                                // zero. currAnswerTime is in milliseconds and the average is in
                                // whole seconds.
                                int averageTime= (PlayerProfile.currAnswerTime[PlayerProfile.currProfile]/1000) / (questionsAnswered==0?1:questionsAnswered);
                                // The lowest average seen is kept as the best; 0 means none has
                                // been recorded yet.
                                if(PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] == 0) {
                                    PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = averageTime;
                                }
                                else if(averageTime < PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile]) {//better time
                                    PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = averageTime;
                                }
                                if(PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile]
                                > PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile]) {
                                    PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile] =
                                     PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile];
                                }
                               // The streak is compared with the best streak first, then reset for
                               // the next game.
                               PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile] = 0;
                               PlayerProfile.saveProfilesToRMS();
                            }

                            // A bonus-round loss offers another try straight away.
                            if(haveBonusRound)
                                setUpTryAgainMenu();

                        }
                        setWinningLozenges(curState == WIN_MILLION);
                        // Closing the lozenges lets the closed handler bring in winningLozenges
                        // for the lost, winning or money tree state just set.
                        setActiveLozengeState((byte) 6);// open up new question
                    }
                }
            }
            //MONEY TREE
            else if (curState == SHOW_MONEY_TREE) {
                // The new-style tree animates its lozenge while shown.
                if (moneyTreeStyle==0)
                    moneyTreeLozenges.tick();

                if(moneyTreeHeight >= canvasHeight){
                    // In a tall tree, steps 0 and 2 are 10-tick pauses and step 1 scrolls. Down
                    // moves the tree 6 pixels up as far as the bottom row allows, and up returns
                    // it to the top.
                    if (step == 0 || step == 2) {
                         if (--moneyTreeCtr < 0) {
                             step++;
                             moneyTreeCtr = 10;
                            }
                    }
                    else if (moneyTreeNeedArrows && step == 1) {
                        if (gameScreen.isPressed(K_DOWN)) {
                            curMoneyTreeY -= 6;
                            // Example: canvas 320, tree 390 and panel 20 give 320 - 390 - 20 - 5 =
                            // -95, the most the tree can move up.
                            int highestDrawableY = canvasHeight
                                    - moneyTreeHeight - labelPanelSprite.getHeight() - 5;
                            if (curMoneyTreeY <= highestDrawableY) {
                                curMoneyTreeY = highestDrawableY;
                            }
                            repaintAll = true;
                        }

                        else if (gameScreen.isPressed(K_UP)) {
                            curMoneyTreeY += 6;
                            if (curMoneyTreeY >= 0) {
                                curMoneyTreeY = 0;
                            }
                            repaintAll = true;
                        }
                    }
                }

                if(gameScreen.key(K_FIRE)|| gameScreen.key(K_SOFT_SELECT)) {
                    // After the final win, confirm goes to the game-over screen rather than
                    // another question.
                    if (playerWonTheMill) {
                        curState = SHOW_LOST;
                        lostCtr = 60;
                        paintGameFinish = true;
                        paintMoneyTree = false;
                        menuEnabled = false;
                        paintScoreHeader = true;
                        paintLostHeader= true;
                        setWinningLozenges(true);
                        confirmEnabled = true;
					activeLozenges = winningLozenges;
                    setActiveLozengeState((byte) 0);
                    }
                    else {
                        // Otherwise confirm drops the glow sprites and loads the next question
                        // behind the loading lozenge.
                        leftGlowLozenge = null;
                        rightGlowLozenge = null;
                        this.repaintAll = true;
                        confirmEnabled = false;
                        paintMoneyTree = false;
                        curState = LOAD_NEXT_ROUND;

                        Device.soundFunction(SOUND_PLAY, LETS_PLAY);

                        activeLozenges = loadingLozenges;
                        setActiveLozengeState((byte) 0);
                        menuEnabled = false;
                    }
                }
            }
            else if (curState == AUDIENCE_PAN_3D) {
                // Hands control to Engine's cutscene state and comes back already in the chart
                // display.
                Engine.state = Engine.GS_SHOW_3D_CUTSCENE;
                confirmEnabled = true;
                paintChart = true;
                repaintAll = true;
                curState = SHOW_CHART;
            }
            //ASK THE AUDIENCE CHART
            else if (curState == SHOW_CHART) {
                if (step == 0) {
                    // Step 0 waits the idleCtr delay, then shows the chart and starts counting.
                    if (--idleCtr <= 0) {
                        confirmEnabled = true;
                        paintChart = true;
                        repaintAll = true;
                        step = 1;
                        Device.soundFunction(SOUND_PLAY, LIFELINE);
                        gameScreen.resetKeyBuffers();
                        idleCtr = 4;
                    }
                }
                else if (step == 1) {
                    paintChart = true;
                    repaintAll = true;
                    if (--idleCtr <= 0) {
                        idleCtr = 2;

                        boolean isAllDone = true;
                        for (int i = 0; i < 4; i++) {
                            // Each bar climbs 3 points every other tick and snaps to its target
                            // once within 3 of it. For 46 that is 0, 3, … 45, then 46.
                            if ((shufflePercentages[i] + 3) < answerPercentages[i]) {
                                shufflePercentages[i] = shufflePercentages[i] + 3;
                                isAllDone = false;
                            }
                            else {
                                shufflePercentages[i] = answerPercentages[i];
                            }
                        }
                        // Step 2 shows the percentages and waits for confirm.
                        if (isAllDone) {
                            step = 2;
                        }
                    }
                }
                else if (step == 2) {
                    if (gameScreen.key(K_FIRE)|| gameScreen.key(K_SOFT_SELECT)) {
                        paintChart = false;
                        curState = NORMAL;
                        selectedIndex = getFirstAvailableChoice();
                        // Leaving the chart marks ask-the-audience used and frees its images after
                        // paintChart is cleared.
                        lifeLineIconSprites[0].setFrame(2);
                        setActiveLozengeState((byte) 0);
                        gameScreen.resetKeyBuffers();
                        freeAskTheAudienceSprites();
                        // The lifeline sound is replaced by music only below the first milestone.
                        if (curMoneyTreeLevel < MILESTONE_LEVELS[0]
                                && curMoneyTreeLevel >=0) {
                            playCurrentBGM();
                        }
                    }
                }
            }
            //"ARE YOU SURE" CONFIRMATION
            else if (curState == ARE_YOU_SURE) {
                // Left or right flips the choice, and stepping both sprites swaps which one is
                // highlighted.
                if ( gameScreen.key(K_LEFT)
                 || gameScreen.key(K_RIGHT)) {
                    if (areYouSureIndex == 0) {
                        areYouSureIndex = 1;
                    }
                    else {
                        areYouSureIndex = 0;
                    }
                    yesSprite.nextFrame();
                    noSprite.nextFrame();
                }
                else if (!gameScreen.key(POINTER)
                      && (gameScreen.key(K_FIRE) || gameScreen.key(K_SOFT_SELECT) || pointed)) {
                    pointed = false;
                    // Yes commits the answer. No returns to NORMAL with the same highlight, and
                    // the clock runs again.
                    if (areYouSureIndex == 0) {
                        answerClicked();
                    }
                    else {
                        curState = NORMAL;
                        gameScreen.resetKeyBuffers();
                    }
                    // Both outcomes put the question text back in place of the prompt.
                    quizLozenge.setText(null, curQuestion.questionString, 0);
                }
            }
            //SHOWING THE SCORE AFTER A CORRECT ANSWER
            else if ( curState == SHOW_WINNING ) {
                // Confirm ends the hold at once and shows the confirm label pressed.
                if (gameScreen.key(K_FIRE) || gameScreen.key(K_SOFT_SELECT) || pointed) {
                    pointed = false;
                    showWinningCtr = 0;
                    confirmLabelSprite.setFrame(1);
                    confirmPressed = true;
                }
                if (--showWinningCtr <= 0) {
                    paintScoreHeader = false;

                    // At or past the first milestone the money tree follows; below it the next
                    // question loads.
                    if (curMoneyTreeLevel >= MILESTONE_LEVELS[0]) {
                        step = 0;
                        moneyTreeCtr = 15;
                        curMoneyTreeY = 0;
                        curState = SHOW_MONEY_TREE;
                        if (moneyTreeNeedArrows) {
                            int moneyHeight = 0;
                            if(moneyTreeStyle == 0)
                                moneyHeight = moneyTreeLozenges.getHeight() + 4;
                            else
                                moneyHeight = 19;
                            // Scrolls so the row just reached is in view. With canvas 320, tree
                            // 390, panel 20 and 24-pixel rows, level 2 gives -95 + 24 = -71, and
                            // values at or above 0 become 0.
                            curMoneyTreeY = canvasHeight
                                    - moneyTreeHeight
                                    - labelPanelSprite.getHeight()
                                    - 5
                                    + (curMoneyTreeLevel-1) * moneyHeight;
                            Engine.debug("<<<<<<<<<< curMoneyTreeY "+curMoneyTreeY);
                            if (curMoneyTreeY >= 0) {
                                curMoneyTreeY = 0;
                            }
                        }
                        // The new-style tree needs its lozenge open to highlight the current row.
                        if (moneyTreeStyle==0) {
                            moneyTreeLozenges.state = Lozenge.OPENED;
                            loadGlowLozenges();
                        }
                        setActiveLozengeState((byte) 6);
                    }
                    else {
                        activeLozenges = loadingLozenges;
                        setActiveLozengeState((byte) 0);
                        menuEnabled = false;
                        confirmEnabled = false;
                        curState = LOAD_NEXT_ROUND;
                        playCurrentBGM();
                    }
                }
            }
            //CHEQUE ANIMATION
            else if ( curState == SHOW_CHEQUE) {
                for (int i = 0; i < numSparks; i++) {
                    // Each spark falls by its vertical speed and drifts left by its horizontal
                    // speed every tick.
                    sparkSprites[i].setPosition(sparkSprites[i].getX()
                                            - sparkSpeedX[i], sparkSprites[i]
                                            .getY()
                                            + sparkSpeedY[i]);
                    sparkSprites[i].nextFrame();
                }
                // A spark is added every three ticks until one slot short of the array, dropping
                // from just above the screen somewhere in the right three quarters.
                if (++sparkCtr >= 3 && numSparks < sparkSprites.length-1) {
                    sparkSprites[numSparks] = new DeviceSprite(baseSparkSprite);
                    sparkSprites[numSparks].setFrameSequence(SPARK_ANIMATION_SEQUENCES[Engine.nextRandInt(SPARK_ANIMATION_SEQUENCES.length)]);
                    sparkSprites[numSparks].setPosition(
                            (canvasWidth/4)+Engine.nextRandInt(canvasWidth * 3 / 4),
                            -baseSparkSprite.getHeight() + 1);
                    sparkSpeedX[numSparks] = (byte) Engine.nextRandInt(4);//makes sparks not always just drop straight down
                    sparkSpeedY[numSparks] = (byte) (4 + Engine.nextRandInt(4));

                    // About half the sparks are drawn in front of the cheque and the rest behind
                    // it.
                    sparkInFront[numSparks] = (Engine.nextRandInt() % 2 == 0);// 1/2 chance of being behind the
                                                                    // chequeSprite
                    numSparks++;
                    sparkCtr = 0;
                }
                //Skip the cheque animation
                if (gameScreen.key(K_FIRE) || gameScreen.key(K_SOFT_SELECT)) {
                    // Confirm skips straight to the final hold with no delay.
                    showChequeStep = 4;
                    showWinningCtr = 0;
                }
				//tick cheque
                if (showChequeStep == 0) {// slide cheque in
                    // The cheque slides in, halving the distance each tick with at least one
                    // pixel. From x 240 to 20 it goes 130, 75, 48, 34, 27, 24, 22, 21, 20.
                    int chequeSlideDestX = (canvasWidth - chequeSprite.getWidth()) / 2;
                    if (chequeSprite.getX() > chequeSlideDestX) {
                        int dx = (chequeSprite.getX() - chequeSlideDestX) / 2;
                        if (dx < 1) {
                            dx = 1;
                        }
                        chequeSprite.setPosition(chequeSprite.getX() - dx, chequeSprite.getY());
                    }
                    else {
                        showChequeStep = 1;
                    }
                }
                else if (showChequeStep == 1) {// draw the number with moving pen
                    switch (penWriteState) {
                        case 0:
                            // Name phase: the pen jumps to the name's start in half steps of at
                            // least a quarter of its width, writes across it 3 pixels at a time
                            // with random wobble, then drops to the amount line.
                            if (penSprite.getX() < chequeSprite.getX() + DeviceConstants.CHEQUE_NAME_X
                                    - chequeNumWidth / 2) {// move
                                // x
                                // forward
                                int dx = (chequeSprite.getX() + DeviceConstants.CHEQUE_NAME_X - chequeNumWidth / 2 - penSprite.getX()) / 2;
                                if (dx < chequeNumWidth / 4) {
                                    dx = chequeNumWidth / 4;
                                }
                                penSprite.setPosition(penSprite.getX() + dx, chequeSprite.getY()
                                         + DeviceConstants.CHEQUE_NAME_Y - penSprite.getHeight());
                                }
                            else if (penSprite.getX() < chequeSprite.getX() + DeviceConstants.CHEQUE_NAME_X
                                     + chequeNumWidth / 2) {
                                 penSprite.setPosition(penSprite.getX() + 3, chequeSprite.getY()
                                         + DeviceConstants.CHEQUE_NAME_Y - (chequeNumHeight >> 1) - penSprite.getHeight()
                                              - Engine.nextRandInt() % (chequeNumHeight >> 1));
                                }
                            else {// move it below the '.' and set the
                                    // parameters for next coordinate move
                                penSprite.setPosition(penSprite.getX() + 3, chequeSprite.getY()
                                         + DeviceConstants.CHEQUE_MONEY_Y + (chequeNumHeight >> 1) - penSprite.getHeight());
                                 penWriteState = 2;
                                 // From here on the amount is measured in sprite digits: digit
                                 // width times string length.
                                 chequeNumWidth = chequeNumberSprite.getWidth()
                                         * chequeNumString.length();
                                 chequeNumHeight = chequeNumberSprite.getHeight();
                                 penMoveSpeed = 1024+512;
                             }

                             break;

                        case 1:
                             // writing words
                             if (penSprite.getX() < chequeSprite.getX() + DeviceConstants.CHEQUE_DATE_X) {
                                 // Date phase: the pen slows by the increment until at or below
                                 // 768, writes across the date, then leaves on the right. It
                                 // re-enters for the amount from off-screen at 16 pixels per tick.
                                 if (penMoveSpeed > 768) {
                                     penMoveSpeed -= PEN_INCREMENT_VElOCITY;
                                     }
                                 penSprite.setPosition(penSprite.getX() + (penMoveSpeed >> 8)
                                          , chequeSprite.getY() + DeviceConstants.CHEQUE_DATE_Y
                                          - penSprite.getHeight());
                             }
                             else if (penSprite.getX() < chequeSprite.getX() + DeviceConstants.CHEQUE_DATE_X
                                   + chequeNumWidth) {
                                 penSprite.setPosition(penSprite.getX() + 3, chequeSprite.getY()
                                         + DeviceConstants.CHEQUE_DATE_Y - (chequeNumHeight >> 1) - penSprite.getHeight()
                                              - Engine.nextRandInt() % (chequeNumHeight >> 1));
                             }
                             else if (penSprite.getX() < canvasWidth + 10) {// move
                                        // off
                                        // screen
                                 penSprite.setPosition(penSprite.getX() + 6, penSprite.getY());
                             }
                             else {// set the parameters for the next coordinate move
                                 penWriteState = 2;
                                 chequeNumWidth = chequeNumberSprite.getWidth()
                                         * chequeNumString.length();
                                 chequeNumHeight = chequeNumberSprite.getHeight();
                                 penSprite.setPosition(canvasWidth + 10,
                                          chequeSprite.getY() + DeviceConstants.CHEQUE_MONEY_Y + chequeNumHeight
                                                  - penSprite.getHeight());
                                 penMoveSpeed = 4096;
                             }
                             break;

			            case 2:
                            //Pen accelerates towards the number
                            if (penMoveSpeed < 3072+256) {
                                 // The pen speeds up to at most 3328, that is 13 pixels per tick,
                                 // while approaching a point 2 pixels before the amount.
                                 penMoveSpeed += PEN_INCREMENT_VElOCITY;
                                }
                             if (penSprite.getX() + (penMoveSpeed >> 8) < chequeSprite.getX()
                                     + DeviceConstants.CHEQUE_MONEY_X - chequeNumWidth / 2 - 2) {
                                 penSprite.setPosition(penSprite.getX() + (penMoveSpeed >> 8)
                                          , penSprite.getY());
                                 }
                             else {
                                 // When the next move would pass that point, the pen snaps to the
                                 // amount's start and begins writing.
                                 penWriteState = 3;
                                 penSprite.setPosition(chequeSprite.getX() + DeviceConstants.CHEQUE_MONEY_X - chequeNumWidth / 2
                                          , penSprite.getY());
                                 }
                             break;

					    case 3:
                            //Pen writes the number, then moves off screen
                            if (penSprite.getX() < chequeSprite.getX() + DeviceConstants.CHEQUE_MONEY_X - chequeNumWidth / 2) {
                                 // Writing phase: the pen closes any remaining gap in half steps,
                                 // writes across the amount 3 pixels at a time with wobble, then
                                 // leaves at one digit width per tick.
                                 int dx = (chequeSprite.getX() + DeviceConstants.CHEQUE_MONEY_X - chequeNumWidth / 2
                                        - penSprite.getX()) / 2;
                                 if (dx < chequeNumberSprite.getWidth() / 4) {
                                     dx = chequeNumberSprite.getWidth() / 4;
                                 }
                                 penSprite.setPosition(penSprite.getX() + dx, penSprite.getY());
                             }
                             else if (penSprite.getX() < chequeSprite.getX() + DeviceConstants.CHEQUE_MONEY_X + chequeNumWidth
                                  / 2) {
                                 penSprite.setPosition(penSprite.getX() + 3,
                                          chequeSprite.getY() + DeviceConstants.CHEQUE_MONEY_Y + (chequeNumHeight >> 1)
                                                  - penSprite.getHeight()
                                                  - Engine.nextRandInt() % (chequeNumHeight >> 1));
                             }
                             else if (penSprite.getX() < canvasWidth) {// move off screen
                                 penSprite.setPosition(penSprite.getX()
                                          + chequeNumberSprite.getWidth(), chequeSprite.getY() + DeviceConstants.CHEQUE_MONEY_Y
                                           + chequeNumHeight - penSprite.getHeight());
                             }
                             else {
                                 // Once the pen is off screen, the pause begins, timed by the
                                 // showWinningCtr value set when the answer was scored.
                                 showChequeStep = 2;
                             }
							break;
                        }
                }
                else if (showChequeStep == 2) {// pause momentarily
                //after first part of cheque animation is done
                    if (--showWinningCtr <= 0) {
                        // After the pause the cheque stays 30 ticks on the final win or 20
                        // otherwise, counted in the last step.
                        showChequeStep = 3;
                        if (curMoneyTreeLevel == NUM_MONEY_TREE_STEPS) {
                            showWinningCtr = 30;
                        }
                        else {
                            showWinningCtr = 20;
                        }
                    }
                }
                else if (showChequeStep == 3) {// cheque slides out to the left
                    int chequeSlideDestX = (canvasWidth - chequeSprite.getWidth()) / 2;
                    if (chequeSprite.getX() + chequeSprite.getWidth() > 0) {
                        // The slide out starts at one pixel and speeds up as the cheque moves
                        // left, because the step is half its distance past the centred position.
                        int dx = (chequeSlideDestX - chequeSprite.getX()) / 2;
                        if (dx < 1) {
                            dx = 1;
                        }
                        chequeSprite.setPosition(chequeSprite.getX() - dx, chequeSprite.getY());
                    }
                    else {
                        showChequeStep = 4;
                    }
                }
                else {
                    if (--showWinningCtr <= 0) {
                        // In the demo the game world closes here instead of showing the winnings.
                        if (Demo.isEnabled()) {
                            Engine.state = Engine.GS_CLOSE_GAMEWORLD;
                            return;
                        }
                        // The cheque resources are dropped before the winning screen takes over.
                        chequeSprite = null;
                        chequeNumberSprite = null;
                        sparkSprites = null;
                        baseSparkSprite = null;
                        penSprite = null;
                        sparkSpeedX = null;
                        sparkSpeedY = null;
                        numSparks = 0;
                        if (curMoneyTreeLevel == NUM_MONEY_TREE_STEPS) {//if final heads to congrats screen
                            curState = SHOW_WINNING;
                            showWinningCtr = 30;// number of frames to hold on screen
                            paintScoreHeader = true;
                            activeLozenges = winningLozenges;
                            setActiveLozengeState((byte) 0);
                            confirmEnabled = true;
                            // On the final win the profile records the game, the win, the cash and
                            // score, the best score, average time and streak; cheated games are
                            // skipped.
                            if (!hasCheated) {
                            	PlayerProfile.gamesPlayed[PlayerProfile.currProfile]++;
                            	PlayerProfile.totalWins[PlayerProfile.currProfile]++;
                            	PlayerProfile.totalCash[PlayerProfile.currProfile]+= MONEY_TREE_VALUES[curMoneyTreeLevel];
                            	PlayerProfile.totalScore[PlayerProfile.currProfile] += curScore;
                            	currentPlayerWinnings =  MONEY_TREE_VALUES[curMoneyTreeLevel];
                            	if(curScore > PlayerProfile.highestScoreEarned[PlayerProfile.currProfile])
                            		PlayerProfile.highestScoreEarned[PlayerProfile.currProfile] = curScore;

                                // The final level is above zero, so the division is safe;
                                // currAnswerTime is in milliseconds and the result in seconds.
                                int averageTime = (PlayerProfile.currAnswerTime[PlayerProfile.currProfile]/1000) / curMoneyTreeLevel;
                                if(PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] == 0) {
                                    PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = averageTime;
                                }
                                else if(averageTime < PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile]) {//better time
                                    PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = averageTime;
                                }
                                if(PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile]
                                > PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile]) {
                                    PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile] =
                                    PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile];
                                }
                           PlayerProfile.saveProfilesToRMS();
                           }

                        }
                        else {//On all other rounds they stay in the game
                            curState = SHOW_WINNING;
                            showWinningCtr = 30;// number of frames to hold on screen
                            paintScoreHeader = true;
                            activeLozenges = winningLozenges;
                            setActiveLozengeState((byte) 0);
                            confirmEnabled = true;
                           }
                    }
                }
                // The cheque moves every tick, so the whole screen is redrawn each tick.
                repaintAll = true;
            }
            //LOSER/GAME OVER SCREEN
            else if (curState == SHOW_LOST) {
                // The result stays for lostCtr ticks unless confirm is pressed. Then game-over
                // state starts: the level resets and the loading lozenge opens.
                if (--lostCtr > 0) {
                    if (!gameScreen.key(K_FIRE)&& !gameScreen.key(K_SOFT_SELECT)) {
                        break l1;
                    }
                }
                paintScoreHeader = false;
                paintLostHeader = false;
                paintGameFinish = false;
                curMoneyTreeLevel = 0;
                curState = QUIT_TO_SPLASH;
                quitToSplashStep = 0;
                activeLozenges = loadingLozenges;
                setActiveLozengeState((byte) 0);
                confirmEnabled = false;
            }
            //END OF GAME - DELETE SAVE AND CHECK HIGH SCORE
            else if (curState == QUIT_TO_SPLASH) {
                if (quitToSplashStep == 0) {
                    // The finished game's save is deleted, so Continue is not offered for it.
                    Engine.deleteBytes(Engine.text[102]+ "save"//save prefix
                             + PlayerProfile.currProfileName());
                    Engine.currQuestionPackBeingPlayed = "-1";
                    Engine.saveRMS(0);
                    quitToSplashStep = 1;
                    // With a free game pending none of these menus appear. Otherwise a new high
                    // score comes first, then the bonus offer after a win, then the main menu
                    // after walking away, and a try-again prompt otherwise.
                    if(!billingGetFreeGame) {//Don't Display menu if getting another game which will auto start
                        // processNewScore also inserts the score and writes the table, so this
                        // check changes the table.
                        if ((!hasCheated) && processNewScore(curScore)) {
                            String params[] = new String[] { "" + (newHighScoreIndex + 1), "" + curScore };
                            gotHighScoreMenu = new MenuStage(Main.instance.engine);
                            gotHighScoreMenu.initTextBox(Engine.text[37],
                                    Engine.getText(38, params), this, true);
                            gotHighScoreMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
                            gotHighScoreMenu.setMenuAction(MenuStage.BACK_ACTION, false);
                            gameScreen.setCurrentGameStage(gotHighScoreMenu);
                        }
                        else if (playerWonTheMill &&  enableBonusRound) {
                            setUpPlayBonusGameMenu();
                        }
                        else if(walkAwayFromGame) {
                            gameScreen.setCurrentGameStage(rootMenu);
                            Device.soundFunction(SOUND_PLAY, THEME);
                        }
                        else {
                            setUpTryAgainMenu();
                        }
                       }
                }

                // A demo closes the game world on each QUIT_TO_SPLASH tick, after the save has
                // been deleted.
                if (Demo.isEnabled()) {
                    Engine.state = Engine.GS_CLOSE_GAMEWORLD;
                    return;
                }
            }
            //LOAD NEXT QUESTION
            else if (curState == LOAD_NEXT_ROUND) {
                if (--idleCtr <= 0) {
                    // In a demo with a question limit, reaching it (outside the fastest-finger
                    // level) ends the demo instead of loading the next round.
                    if(Demo.isEnabled() && Demo.demoQuestionLimit>0){
                        int limit = Demo.demoQuestionLimit;
                        if (curMoneyTreeLevel >= limit &&curMoneyTreeLevel!=15)
                            Demo.init(3);
                        else
                            initRound(curMoneyTreeLevel, -1);
                    }
                  else
                    initRound(curMoneyTreeLevel, -1);
                    menuEnabled = true;
                }
            }
        } else {
            // While lozenges are still moving, the whole screen is redrawn each tick.
            repaintAll = true;
        }

		// Loop that runs through all displayed lozenges
		boolean allLozengesClosed = true;
		boolean allLozengesOpened = true;
		boolean lozengeJustClosed = false;
		boolean lozengeJustOpened = false;

		// Ticks each active lozenge and compares its state before and after. The code treats 7 as
		// closed and 1 as open, and a change from 6 to 7 or from 0 to 1 as a lozenge finishing in
		// this tick.
		for (int i = 0; i < activeLozenges.length; i++) {
			int loz1State = activeLozenges[i].state;
			activeLozenges[i].tick();
			int loz2State = activeLozenges[i].state;

			if (loz2State != 7) {
				allLozengesClosed = false;
			}
			if (loz1State == 6 && loz2State == 7) {
				lozengeJustClosed = true;
			}
			if (loz2State != 1) {
				allLozengesOpened = false;
			}
			if (loz1State == 0 && loz2State == 1) {
				lozengeJustOpened = true;
			}
		}
		// Only react when the last lozenge finished closing/opening during this tick
		if (allLozengesClosed) {
			// The flag stays set while the set rests closed. The reaction below runs only in the
			// tick when the last lozenge closed.
			allClosed = true;
			allLozengesClosed = lozengeJustClosed;
		}
		if (allLozengesOpened) {
			allOpened = true;
			allLozengesOpened = lozengeJustOpened;
		}

		((Device) gameScreen).repaintScreen();

		// When a set finishes closing, the next one for the current state is opened. For the money
		// tree, the tree is shown instead.
		if (allLozengesClosed) {
			gameScreen.resetKeyBuffers();

			if (curState == SHOW_WINNING) {
				paintScoreHeader = true;
				activeLozenges = winningLozenges;
				setActiveLozengeState((byte) 0);
			}
			else if (curState == SHOW_LOST) {
				menuEnabled = false;
				paintScoreHeader = true;
				paintLostHeader = true;
				confirmEnabled = true;
				activeLozenges = winningLozenges;
				setActiveLozengeState((byte) 0);
			}
			else if (curState == NORMAL) {
				activeLozenges = normalLozenges;
				setActiveLozengeState((byte) 0);
			}
			else if (curState == FULL_TEXT) {
				confirmEnabled = true;
				activeLozenges = startLozenges;
				setActiveLozengeState((byte) 0);
			}
			else if (curState != SHOW_CHART
               && curState == SHOW_MONEY_TREE) {
                confirmEnabled = true;
				paintMoneyTree = true;
				repaintAll = true;
			}
		}
		else if (allLozengesOpened) {
			  // When a set finishes opening in a question state, the music starts once per round
			  // (at level 0 or past the first milestone), confirm is enabled and the highlight is
			  // drawn.
			  gameScreen.resetKeyBuffers();
           if (curState == NORMAL
           || curState == FULL_TEXT) {
                if (!roundMusicStarted && (curMoneyTreeLevel >= MILESTONE_LEVELS[0]
                                        || curMoneyTreeLevel == 0)) {
                    roundMusicStarted = true;
                    playCurrentBGM();
                }
                confirmEnabled = true;
                setSelected(selectedIndex, true);

                if (curMoneyTreeLevel == 15
                 && curState == NORMAL) {
                    //Re-mark the choices already entered in the final round
                    for(int i=0; i<numChoicesMade; i++)
                    {
                        // Opening resets the answers' states, so the picks already made in the
                        // fastest-finger round are marked again.
                        choiceLozenges[playerChoiceArray[i]].setState(Lozenge.CLICKED);
                    }
				}
			}
		} // end lozenge closed section
		return;

	}

	// This runs when the back soft key is pressed or a menu was requested. The request is consumed
	// even when the menu is not allowed.
	showMenu = false;
	// The in-game menu is not offered on the game-over screens, or while paintBackLabel is false.
	if (!paintLostHeader && !paintGameFinish && curState != SHOW_LOST && curState != QUIT_TO_SPLASH && paintBackLabel) {

        inGameMenu = new MenuStage(Main.instance.engine);
        Vector vect = new Vector();
        vect.addElement(Engine.text[24]);
        // Walk away is offered only while a question is fully shown, after the first question, and
        // outside the fastest-finger and bonus rounds.
        if ((curState == NORMAL || curState == FULL_TEXT)
         &&(allOpened ||allClosed)
         && curMoneyTreeLevel != 0
         && curMoneyTreeLevel != 15
         && !haveBonusRound) {
            vect.addElement(Engine.text[21]);
        }
        vect.addElement(Engine.text[17]);
        vect.addElement(Engine.text[18]);
        vect.addElement(Engine.text[125]);

        String [] strings = new String[vect.size()];

        for(int i=0; i< strings.length; i++)
        {
            strings[i] = (String)vect.elementAt(i);
        }

        inGameMenu.initInGameMenuList(strings, this, this);

		if(Demo.demoMode == 2)
		    inGameMenu.closeWhenSelected[0] = false;
		inGameMenu.setCallback(this, gameScreen);
        // Opening the menu stops sound and clears Engine.lastSound; resuming plays the music again
        // through playCurrentBGM.
        Device.soundFunction(SOUND_STOP);
        Engine.lastSound = -1;
        this.pauseMenuShowing = true;
		gameScreen.setCurrentGameStage(inGameMenu);
		// The key that opened the menu must not reach keyPressed again while the menu takes input.
		pressCtr=4;
		return;
	}
	// Keys not used by this tick are dropped so they do not act on a later tick.
	gameScreen.resetKeyBuffers();
	}             // end tick()

	public void answerClicked () {
    	confirmEnabled = false;
    	step = 0;
    	// Marks the chosen answer with state 3 and waits 10 ticks before the reveal, or 15 above
    	// level 8, for longer suspense.
    	choiceLozenges [selectedIndex - 5].setState ((byte) 3);
    	clickCtr = 10;
    	if (curMoneyTreeLevel > 8) {
    		clickCtr += clickCtr>>1;
    	}
        curState = ANSWER_CLICKED;
    	// Stopping the clock fixes curTime, which the time bonus uses.
    	timerStopped = true;
        repaintAll = true;
    }
    
    public void setActiveLozengeState (byte state) {
        // Clearing both flags makes tick wait for this new transition. Callers must assign
        // activeLozenges before calling, because only the current set changes.
        allOpened = allClosed = false;
        for (int i = 0; i < activeLozenges.length; ++i) {
            activeLozenges [ i ].setState (state);
        }
    }

    public void setActiveLozengeStateBlindEffects(byte state) {
    }
    
    public int getFirstAvailableChoice () {
        int i = 0;
        // Returns 5 plus the first shown answer's slot. If every label were null it would still
        // return 5.
        int result = 5;
        for (i = 0; i < choiceLozenges.length; ++i) {
            if ((choiceLozenges [ i ].label != null)) {
                result = 5 + i;
                break;
            }
        }
        return result;
    }

    // LIFE LINE
    
    public boolean setSelected(int index, boolean isSelected) {
    	// Answer and question entries: state 2 highlights and state 1 clears. The question is
    	// allowed only in long-question mode; removed or already clicked answers are refused.
    	if (index >= 4) {
	        byte state;
	        if (isSelected) {
	            state = 2;
	        } else {
	            state = 1;
	        }
	        if (index == 4) {
	        	if (!fullScreenQuestionEnabled) return false;
	            quizLozenge.setState (state);
	        } else {
	            int c = index - 5;
	            if ((choiceLozenges [ c ].label == null) || (choiceLozenges [ c ].state == Lozenge.CLICKED)) {
	            	return false;
	            }
	            choiceLozenges [ c ].setState (state);
	        }
	        return true;
        } else if (curMoneyTreeLevel == 15) {
	        	return false;
	        }
    	// A locked switch question is refused in NORMAL below its level.
    	if (use4thLifeLine && (curMoneyTreeLevel < enableSwitchQuestionLevel
    			&& curState == NORMAL) 
    			&& index == 3
    			&& forthLifeLineType == 0) {
        	return false;
        }
        // Used lifelines (frame 2) and indices past the icon count, such as 3 with only three
        // lifelines, return false, so the navigation loops skip them.
        if (index < lifeLineIconSprites.length) {
            if (lifeLineIconSprites[index].getFrame() == 2) {
            	return false;
            }
        	if (isSelected) {
        		lifeLineIconSprites[index].setFrame (1);
        	} else {
        		lifeLineIconSprites[index].setFrame (0);
        	}
        	return true;
        }
        return false;
    }

	public void paintLifeLines(Graphics g, int y) {
		// No lifelines are drawn in the bonus or fastest-finger rounds.
		if ((haveBonusRound) || (curMoneyTreeLevel == 15)) return;
		y += lifeLineDrawY;
		// Centres the icons with 1-pixel gaps. With canvas 240 and three 30-pixel icons, x starts
		// at 74, then 105 and 136; four icons shift left by half the timer's width.
		int x = (canvasWidth - lifeLineIconSprites[0].getWidth() * lifeLineIconSprites.length - 2) / 2;
		if (use4thLifeLine) {
			x -= timerSprite.getWidth()>>1;
		}
        for (int i=0; i<lifeLineIconSprites.length; ++i) {
        	lifeLineIconSprites[i].paint (g, x, y);
        	x += lifeLineIconSprites[i].getWidth() + 1;
        }
    }
	
	public void paintBackground(Graphics g) {
		if (bgImage != null) {
	        // The end image replaces the background after the final win. The flat fill uses the
	        // same value as INTERNATIONAL_BG_COLOUR, and the fallback fill the same value as
	        // UK_BG_COLOUR.
	        if (endBgImage != null) {
	        	endBgImage.drawImage (g, 0, 0);
	        } else if ((curState == SHOW_MONEY_TREE) && (bgStyle == 1) && (!Engine.text[ 102 ].equals("en"))) {
				Engine.cls (g, 2629720);
			} else {
				bgImage.drawImage (g, 0, 0);
			}
		} else {
			if ((curState == SHOW_MONEY_TREE) && (bgStyle == 1) && (!Engine.text[ 102 ].equals("en"))) {
				Engine.cls (g, 2629720);
			} else {
	        	Engine.cls (g, 4335997);
			}
		}
    }
	static boolean isMilestoneRound (int level) {
		// Returns true only when the level equals one of the three milestone entries.
		for (int i=0; i<MILESTONE_LEVELS.length; ++i) {
			if (MILESTONE_LEVELS[i] == level) {
				return true;
			}
		}
		return false;
	}

	public void paintMoneyTree(Graphics g) {
		int radius = 2;
		// The column is sized for the top level's label, since it is assumed to be the widest,
		// plus the number, the marker and padding, and then centred.
		int textWidth = FontMgr.stringWidth (11, MONEY_TREE_ITEMS [ NUM_MONEY_TREE_STEPS ].toUpperCase());
        int smallerTextWidth = FontMgr.stringWidth (11, "" + (NUM_MONEY_TREE_STEPS));
        int width = textWidth + smallerTextWidth + ellipseSprite.getWidth() + radius*2;
        int x = (canvasWidth - width) / 2;
        int stepY = curMoneyTreeY;
        paintLifeLines (g, 0);
        
        // Rows start below the lifeline icons and run from the top level down to level 1; level 0
        // has no row.
        int y = stepY + (lifeLineIconSprites[0].getHeight() + lifeLineDrawY + 19 - 14); 
        int step = NUM_MONEY_TREE_STEPS, 
        		stop = 0;
        for (int i = step; i > stop; --i) {
        	// Clips away the lifeline strip, so rows scrolled upward slide under it.
        	g.setClip (0, lifeLineIconSprites[0].getHeight() + lifeLineDrawY + 19 - 14 - 5, canvasWidth, canvasHeight);
        	if (y >= canvasHeight) break;
        	// rows above the visible area are skipped
        	if (y - 1 + 19 < 0) {
        		if (moneyTreeStyle == 0) {
	                y += moneyTreeLozenges.getHeight() + 4;
	            } else {
	                y += 19;
	            }
        		continue;
        	}
        	// The current level's row gets a lozenge in the new style or a filled bar in the
        	// classic style.
        	if (i == curMoneyTreeLevel) {
        		Engine.setColor (g, 15907854);
        		if (moneyTreeStyle == 0) {
	        		moneyTreeLozenges.setPosition (0, y - 5 + 1);
	        		moneyTreeLozenges.paint (g);
        		} else {
        			g.fillRect ( x-5, y - 5 + 1, width + 10, 20);
        		}
        	}
        	
        	int labelColor = 15907854, font = 13;
        	// The current row uses white text, or black on the classic bar. Milestone rows use
        	// white in a larger font, and the others use the default colour.
        	if (i == curMoneyTreeLevel) {
        		Engine.setColor(g, 0xffffff);
                labelColor = 16777215;
				font = 12;
				if (Engine.text[ 12 ].equals("1")) {
					labelColor = 0;
				}
        	}   else {
        		if (isMilestoneRound (i)) {
        			labelColor = 16777215;
					font = 11;
				} else {
	        		Engine.setColor(g, 15907854);
	        	}
        	}
			g.setClip (0, lifeLineIconSprites[0].getHeight() + lifeLineDrawY + 19 - 14 - 5, canvasWidth, canvasHeight);
        	FontMgr.drawString(font, g, "" + (i), x + smallerTextWidth, y, 24, labelColor);
        	FontMgr.drawString(font, g, MONEY_TREE_ITEMS [ i ].toUpperCase(), x + width - textWidth, y, 20, labelColor);
        	
        	// The marker appears on every level reached so far.
        	if (i <= curMoneyTreeLevel) {
        		ellipseSprite.paint( g, 0, x + smallerTextWidth + radius,  y + radius + ((FontMgr.getCharBaseLine(11) - ellipseSprite.getHeight() ) / 2) );
        	}
            
            if (moneyTreeStyle == 0) {
                y += moneyTreeLozenges.getHeight() + 4;
            } else {
                y += 19;
            }
        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        
        // The up arrow appears once the tree has scrolled; the down arrow appears while rows
        // remain below the screen.
        if (moneyTreeNeedArrows) {
        	if (curMoneyTreeY < 0) {
			    Engine.imgTips [3].drawImage (g, canvasWidth - Engine.imgTips [3].width - 1, 0);
        	}
        	int maxY = canvasHeight - moneyTreeHeight - labelPanelSprite.getHeight() - 5;
	    	if (curMoneyTreeY > maxY) {
			    Engine.imgTips [2].drawImage (g, canvasWidth - Engine.imgTips [2].width - 1,  Engine.imgTips [3].height);
			}

        }
	}

    public void paintScreen(Graphics g) {
        // While saving, only the background and an open loading lozenge are drawn.
        if (paintLoadingRMS) {
            paintBackground(g);
            loadingLozenges[0].setState(Lozenge.OPENED);
            loadingLozenges[0].paint(g);
            return;
        }

        if (curState == SPLASH) {
            return;
        }

        int timerPadding = 1;
        int clientMargin = 1;
        int bottomRowHeight;


        int timerPosX = canvasWidth - timerSprite.getWidth() - timerPadding;
        if (repaintAll) {
            paintBackground(g);
        }

        // The question screen elements are skipped on the money tree, result, cheque and win
        // screens.
        if (!paintMoneyTree
                && curState != SHOW_LOST
                && curState != QUIT_TO_SPLASH
                && curState != WIN_MILLION
                && curState != SHOW_CHEQUE
                && curState != ANIMATE_WIN_A_MILLION) {
            if (curMoneyTreeLevel == 15) {
                if (ffHeaderLozenge != null) {
                    if (repaintAll) {
                        ffHeaderLozenge.doRepaint = true;
                    }
                    ffHeaderLozenge.paint(g);
                }
            }

            // The lifeline row gives way to the chart and is left out at the fastest-finger level.
            if (!paintChart && curMoneyTreeLevel != 15) {
                paintLifeLines(g, 0);
            }
            if (haveBonusRound) {
                if (curState == FULL_TEXT
                        || curState == NORMAL
                        || curState == ANSWER_CLICKED) {
                    bonusRoundLozenge.doRepaint = true;
                    bonusRoundLozenge.paint(g);
                }
            }

            if (curState != SHOW_WINNING) {
                if (curState != SHOW_MONEY_TREE
                        && curState != LOAD_NEXT_ROUND) {

                    if (paintChart == false && repaintAll) {


                        if (curMoneyTreeLevel != 15) {
                            if (!haveBonusRound) {
                                // Shows the next level's prize, that is what this question is
                                // worth, centred at the bottom; it is left out in the bonus round.
                                Engine.drawOutlinedString(g, MONEY_TREE_ITEMS[curMoneyTreeLevel + 1].toUpperCase(), canvasWidth >> 1, canvasHeight + 1 + (clientMargin + 1) - 5, Graphics.BOTTOM | Graphics.HCENTER);
                            }
                        }
                    }

                    //timer drawing
                    if (paintChart == false) {

                        // Picks the timer frame from the elapsed share. With 9 frames and 10000 of
                        // 40000 ms gone, the frame is 10000 * 8 / 40000 = 2.
                        int counter = ((curMaxTime - curTime) * (timerSprite.getRawFrameCount() - 1) / curMaxTime);

                        // Frame 0 is drawn first as the clock face, then the progress frame on
                        // top.
                        timerSprite.paint(g, 0, timerPosX, clientMargin + timerPadding);

                        timerSprite.paint(g, counter, timerPosX, clientMargin + timerPadding);

                        // remaining seconds, rounded up
                        FontMgr.drawString(4, g, "" + (((curTime) + 999) / 1000), (timerPosX) + (timerSprite.getWidth() >> 1), (clientMargin + timerPadding) + (timerSprite.getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
                    }

                }
            }

        }

        if (curState == SHOW_CHEQUE) {
            // On the final cheque the screen flashes white for flashEndBg frames, then shows the
            // end image while the cheque is on screen.
            if (endBgImage != null) {
                if (chequeSprite.getX() < canvasWidth) {
                    if (flashEndBg > 0) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, canvasWidth, canvasHeight);
                        --flashEndBg;
                    } else {
                        if (endBgImage != null) {
                            endBgImage.drawImage(g, 0, 0);
                        }
                    }
                }
            }
            // sparks behind the cheque
            for (int i = 0; i < numSparks; ++i) {
                // Sparks behind the cheque are drawn first, skipping those off the left or bottom
                // edge.
                if (!sparkInFront[i] && sparkSprites[i].getX() + sparkSprites[i].getWidth() > 0 && sparkSprites[i].getY() < canvasHeight) {
                    sparkSprites[i].paint(g, 0, 0);
                }
            }

            chequeSprite.paint(g, 0, 0);

            if (showChequeStep >= 1) {
                // name over the cheque
                int posx = (canvasWidth - chequeSprite.getWidth()) >> 1;

                if (penWriteState != 3 && penWriteState != 2) {
                    // While the pen writes the name, clipping at the pen's x reveals the name only
                    // as far as the pen has reached.
                    g.setClip(0, 0, penSprite.getX(), canvasHeight);
                }

                // The profile name is cut to at most CHEQUE_NAME_CUT characters.
                int maxWidth = DeviceConstants.CHEQUE_NAME_CUT;
                if (maxWidth > PlayerProfile.currProfileName().length()) {
                    maxWidth = PlayerProfile.currProfileName().length();
                }
                FontMgr.drawString(CHEQUE_FONT, g,
                        PlayerProfile.currProfileName().substring(0, maxWidth),
                        chequeSprite.getX() + DeviceConstants.CHEQUE_NAME_X,
                        chequeSprite.getY() + DeviceConstants.CHEQUE_NAME_Y,
                        Graphics.BOTTOM | Graphics.HCENTER,
                        GAME_COLORS[14]);

                // The amount appears only in the writing phase, again clipped to the pen.
                if (penWriteState == 3) {
                    g.setClip(0, 0, penSprite.getX(), canvasHeight);

                    if (useBitmapForChequeNumber) {
                        FontMgr.drawString(CHEQUE_FONT, g,
                                chequeNumString,
                                (chequeSprite.getX() + 79 + 14) - 1 - (chequeNumWidth / 2) + 1 + 15,
                                chequeSprite.getY() + 29 + 1,
                                Graphics.LEFT | Graphics.TOP,
                                GAME_COLORS[14]);

                    } else {
                        paintChequeNumber(g, chequeNumString,
                                chequeSprite.getX() + 79 + 14 - (chequeNumWidth / 2),
                                chequeSprite.getY() + DeviceConstants.CHEQUE_MONEY_Y);
                    }
                }
            }

            g.setClip(0, 0, canvasWidth, canvasHeight);

            // Sparks in front are drawn after the cheque and clipping is reset, so they overlap
            // it.
            for (int i = 0; i < numSparks; ++i) {
                if (sparkInFront[i]) {
                    sparkSprites[i].paint(g, 0, 0);
                }
            }

            // The pen is visible only while writing.
            if (showChequeStep == 1) {
                penSprite.paint(g, 0, 0);
            }
            Engine.paintTooltips(g, 8);
        }

        if (paintMoneyTree && repaintAll) {
            paintMoneyTree(g);
        } else {



            if (paintLostHeader && repaintAll) {

                // After the final win the game-over title goes above the prize lozenge, and the
                // result heading goes just over it.
                if (paintGameFinish == true) {

                    FontMgr.drawString(0, g, Engine.text[50],
                            (halfCanvasWidth),
                            ((winningLozenges[0].y / 2) - FontMgr.getCharHeight(0)) + (3 - 3),
                            Graphics.TOP | Graphics.HCENTER);
                }
                FontMgr.drawString(0, g, Engine.text[49], winningLozenges[0].x + (winningLozenges[0].getWidth() / 2),
                        winningLozenges[0].y - FontMgr.getCharHeight(0) - 1,
                        Graphics.TOP | Graphics.HCENTER);

            } else if (paintChart && repaintAll) {

                // text[10] "0" gives the new-style chart: eight bar widths across, with the four
                // bars in slots 1, 3, 5 and 7. With a 24-pixel bar image, barW is 20, the chart is
                // 160 wide, and bar m starts at chartX + 40m + 8.
                if (Engine.text[10].equals("0")) {
                    final int barW = (barImage.width - 4);
                    final int chartW = barW * 8;
                    final int chartH = (barImage.height - 0);
                    final int chartX = (canvasWidth - chartW) / 2;
                    bottomRowHeight = Math.max(confirmLabelSprite.getHeight(), FontMgr.getCharBaseLine(4) + 4);
                    final int chartY = ((canvasHeight - bottomRowHeight) - chartH - barW) + 13;
                    final int minX = chartX + barW - 1;
                    final int minY = chartY + barW - 1;
                    final int numVBars = 11;
                    final int boxH = chartH + barW * 3 - 1;

                    // Clean the paper.
                    g.setClip(0, 0, canvasWidth, canvasHeight);
                    Engine.setColor(g, 0x000000);
                    // Fills the box body in black, inset by the corner images, before the corners
                    // and border go on top.
                    g.fillRect(chartX + (barCorners[0].width / 2), chartY - (barW << 1) + (barCorners[0].width / 2), chartW - barCorners[0].height, boxH - barCorners[0].height);
                    g.fillRect(chartX + barCorners[0].width, chartY - (barW << 1), chartW - (barCorners[0].width << 1), barCorners[0].height);
                    g.fillRect(chartX + barCorners[0].width, chartY - (barW << 1) + boxH - barCorners[0].height, chartW - (barCorners[0].width << 1), barCorners[0].height);
                    g.fillRect(chartX, chartY - (barW << 1) + barCorners[0].height, 20, boxH - (barCorners[0].height << 1));
                    g.fillRect(chartX + chartW - barCorners[0].width, chartY - (barW << 1) + barCorners[0].height, barCorners[0].width, boxH - (barCorners[0].height << 1));

                    // Draw chart corners:
                    barCorners[0].drawImage(g, chartX, chartY - (barW << 1));
                    barCorners[1].drawImage(g, chartX + chartW - barCorners[0].width, chartY - (barW << 1));
                    barCorners[2].drawImage(g, chartX, chartY - (barW << 1) + boxH - barCorners[0].height);
                    barCorners[3].drawImage(g, chartX + chartW - barCorners[0].width, chartY - (barW << 1) + boxH - barCorners[0].height);

                    // Draw horizontal lines:

                    Engine.setColor(g, 0x58595b);
                    // Eleven lines spaced a tenth of the bar height apart mark 0 to 100 percent.
                    for (int py = chartY, k = 0; k < numVBars; ++k, py += barImage.height / 10) {
                        g.fillRect(chartX, py, chartW - 1, 1);
                    }

                    // box border
                    Engine.setColor(g, 0x9ad2c3);
                    g.fillRect(chartX + barCorners[0].width, chartY - (barW << 1), chartW - (barCorners[0].width << 1), 2);
                    g.fillRect(chartX + barCorners[0].width, chartY - (barW << 1) + boxH - 2, chartW - (barCorners[0].width << 1), 2);
                    g.fillRect(chartX, chartY - (barW << 1) + barCorners[0].height, 2, boxH - (barCorners[0].height << 1) + 1);
                    g.fillRect(chartX + chartW - 2, chartY - (barW << 1) + barCorners[0].height, 2, boxH - (barCorners[0].height << 1) + 1);

                    for (int m = 0; m < 4; ++m) {
                        // The bar grows with the value being counted up. With chartH 100 and 46
                        // percent, the clip shows the bottom 46 rows of the bar image.
                        final int h = (chartH * shufflePercentages[m] / 100);
                        final int px = chartX + 2 * m * barW + barW - (barImage.width / 2);

                        g.setClip(px, chartY + chartH - h, barImage.width, h);
                        barImage.drawImage(g, px, chartY);
                        g.setClip(0, 0, canvasWidth, canvasHeight);

                        // Top bar corner
                        barTop.drawImage(g, px, chartY + chartH - h - barTop.height);

                        // Bottom bar corner
                        barBottom.drawImage(g, px, chartY + chartH);

                        Engine.setColor(g, 0xf2bc0e);
                        int t = (px + barImage.width / 2);
                        FontMgr.drawString(4, g, choiceLabels[m], t, chartY + chartH + 4 - 4, Graphics.TOP | Graphics.HCENTER);
                        Engine.setColor(g, 0xffffff);

                        // percentage above each bar
                        if (step == 2) {
                            // Percent labels appear only once counting ends, in step 2.
                            FontMgr.drawString(4, g, "" + shufflePercentages[m] + "%", t, chartY - 2 - barTop.height, Graphics.BOTTOM | Graphics.HCENTER);

                        }

                    }



                    g.setClip(0, 0, canvasWidth, canvasHeight);




                } else {
                    // The classic chart draws the final answerPercentages at once rather than the
                    // counting values, on a grid with a square every barW.
                    final int barW = (barImage.width - 4);
                    final int chartW = barW * 8;
                    final int chartH = (barImage.height - 0);
                    final int chartX = (canvasWidth - chartW) / 2;
                    bottomRowHeight = Math.max(confirmLabelSprite.getHeight(), FontMgr.getCharBaseLine(4) + 4);
                    final int chartY = ((((canvasHeight - bottomRowHeight) - chartH - barW) + 3) + 0);
                    final int minX = chartX + barW - 1;
                    final int minY = chartY + barW - 1;
                    final int numHBars = barImage.height / barW;
                    final int boxH = chartH + barW * 3 - 1;


                    //Clean the paper.
                    final int gap = FontMgr.charWidth(0, 'W');

                    final int bkWidth = (chartW + (gap << 1));
                    final int bkHeight = (chartH + (FontMgr.getCharHeight(0) << 1)) + 4;
                    // Paints the box behind the grid, made wider by one 'W' on each side for the
                    // labels.
                    paintClassicGraphBackground(g, chartX - gap, (chartY + (barW << 1)) - (FontMgr.getCharHeight(0)) - 1, bkWidth, bkHeight, barW, ((chartH + (FontMgr.getCharHeight(0) << 1)) + 4));

                    // Draw vertical lines:

                    Engine.setColor(g, 0x7497d1);


                    for (int px = minX, k = 1; k < 8; ++k, px += barW) {
                        g.fillRect(px, chartY, 2, chartH);
                    }

                    // Draw horizontal lines:

                    for (int py = minY, k = 1; k < numHBars; ++k, py += barW) {
                        g.fillRect(chartX, py, chartW, 2);
                    }

                    g.drawRect(chartX, chartY, chartW - 1, chartH - 1);


                    for (int m = 0; m < 4; ++m) {
                        final int h = (chartH * answerPercentages[m] / 100);
                        final int px = chartX + 2 * m * barW + barW - (barImage.width / 2);

                        g.setClip(px, chartY + chartH - h, barImage.width, h);
                        barImage.drawImage(g, px, chartY);
                        g.setClip(0, 0, canvasWidth, canvasHeight);

                        Engine.setColor(g, 0xf2bc0e);
                        final int x = px + barImage.width / 2;
                        final int y = chartY + chartH + 2;

                        FontMgr.drawString(0, g, choiceLabels[m], x, y, Graphics.TOP | Graphics.HCENTER);

                        // A small marker separates neighbouring answer letters.
                        if (m != 0) {
                            ellipseSprite.paint(g, 1, chartX + 2 * m * barW - (ellipseSprite.getWidth() / 2), y + (FontMgr.getCharBaseLine(4) - ellipseSprite.getHeight()) / 2);
                        }


                        Engine.setColor(g, 0xffffff);

                        FontMgr.drawString(0, g, "" + answerPercentages[m] + "%", x, chartY, Graphics.BOTTOM | Graphics.HCENTER);
                    }

                }


            }
        }

        // The score header names both winning lozenges; the loss screen replaces the first heading
        // with its own.
        if (paintScoreHeader && repaintAll) {

            if (paintLostHeader == false) {
                FontMgr.drawString(0, g, Engine.text[48],
                        winningLozenges[0].x + (winningLozenges[0].getWidth() / 2),
                        winningLozenges[0].y - FontMgr.getCharHeight(0) - 1,
                        Graphics.TOP | Graphics.HCENTER);
            }

            FontMgr.drawString(0, g, Engine.text[42],
                    winningLozenges[1].x + (winningLozenges[1].getWidth() / 2),
                    winningLozenges[1].y - FontMgr.getCharHeight(0) - 1,
                    Graphics.TOP | Graphics.HCENTER);

        }

        g.setClip(0, 0, canvasWidth, canvasHeight);
        // A full repaint forces every lozenge to redraw, even those that have not changed.
        for (int i = 0; i < activeLozenges.length; ++i) {
            if (repaintAll) {
                activeLozenges[i].doRepaint = true;
            }

            // The lozenge at index 4 is painted as is, whatever the state, and leaves
            // paintBackLabel untouched.
            if (i == 4) {
                activeLozenges[i].paint(g);
            } else if (curState == FASTEST_FINGER_CHOICES_MADE) {
                // In the reveal, the player's pick for the current slot is drawn as opened on
                // alternate pairs of ticks, so it blinks, and its state is set back to clicked
                // right after.
                if (activeLozenges[i].state == Lozenge.CLICKED) {
                    paintBackLabel = false;
                    // blink the player's choice for the current reveal step
                    if ((Engine.tick & 2) > 0 && i == playerChoiceArray[answerRevealStep]) {
                        activeLozenges[i].setState(Lozenge.OPENED);

                        activeLozenges[i].paint(g);

                        activeLozenges[i].setState(Lozenge.CLICKED);
                    } else {
                        activeLozenges[i].paint(g);
                    }
                } else {
                    activeLozenges[i].paint(g);
                }


            } else {
                // Any other state turns paintBackLabel back on for the menu soft-key label.
                paintBackLabel = true;
                activeLozenges[i].paint(g);
            }
        }

        // The yes/no pair shows only during the prompt; the single yes shows on the last dialing
        // step.
        if (curState == ARE_YOU_SURE) {
            yesSprite.paint(g, 0, 0);
            noSprite.paint(g, 0, 0);
        } else if (curState == DIALING) {
            if (step == 2) {
                phoneYesSprite.paint(g, 0, 0, 0);
            }
        } else if (curState == ANIMATE_WIN_A_MILLION) {
        }

        // no confirm label in step 2 of state 6 or in state 3
        if (confirmEnabled) {
            if ((curState != DIALING || step != 2) && (curState != ANSWER_CLICKED)) {
                paintSoftKeyLabel(g, 64, confirmLabelSprite);
            }
        }

        // The menu label is drawn on the right unless reverseTooltips swaps the sides;
        // paintSoftKeyLabel also checks paintBackLabel.
        if (menuEnabled) {
            paintSoftKeyLabel(g, 128, menuLabelSprite);
        }

        // The full redraw is used up; the next frame draws only what changed unless tick asks
        // again.
        repaintAll = false;

    }

	/**
	 * Starts the client thread for the given client state, with the score scope from the jad
	 * (else "DEFAULT"). With a client already running, only that state's request is sent.
	 */
	public static void startClientThread(int question)
	{
		Engine.clientState = question;
		Engine.state = Engine.GS_COMMUNICATING;
		if (!Engine.startAlreadyCalled)
		{
			strScoreScope = Engine.getJadValue("Glu-Scope");
			if (strScoreScope == null)
			{
				strScoreScope = "DEFAULT";
			}
			Engine.startAlreadyCalled = true;
			// The profile key is read before the thread starts, so the client uses the profile
			// that was current when it was asked for.
			final String key = PlayerProfile.profileOnlineSerialKey[PlayerProfile.currProfile];
			new Thread()
			{
				public void run()
				{
					try
					{
						Client.start(Engine.parent);
						Client.run(key);
					}
					catch (Throwable t)
					{
						// A failure is reported to Listener with code 1000; the finally block lets
						// the next call start a fresh thread.
						Listener.receiveFailure((byte) 0, (short) 1000, "Connection Failed", t.toString());
					}
					finally
					{
						Engine.startAlreadyCalled = false;
					}
				}
			}.start();
		}
		else
		{
			Listener.doHelloStuff();
		}
	}

	public void paintClassicGraphBackground(Graphics g, int x, int y, int width, int height, int hackYEmXee, int margin)
	{
		// Draws the classic chart's box: black body and edge strips, four corner images, then a
		// two-pixel border. The top edge sits hackYEmXee * 2 above y.
		Engine.setColor(g, 0x000000);
		g.fillRect(x + barCorners[0].width / 2, y - (hackYEmXee << 1) + barCorners[0].width / 2, width - barCorners[0].height, (height) - barCorners[0].height);
		g.fillRect(x + barCorners[0].width, y - (hackYEmXee << 1), width - (barCorners[0].width << 1), barCorners[0].height);
		g.fillRect(x + barCorners[0].width, y - (hackYEmXee << 1) + height - barCorners[0].height, width - (barCorners[0].width << 1), barCorners[0].height);
		g.fillRect(x, y - (hackYEmXee << 1) + barCorners[0].height, barCorners[0].width, height - (barCorners[0].height << 1));
		g.fillRect(x + width - barCorners[0].width, y - (hackYEmXee << 1) + barCorners[0].height, barCorners[0].width, height - (barCorners[0].height << 1));

		barCorners[0].drawImage(g, x, y - (hackYEmXee << 1));
		barCorners[1].drawImage(g, x + width - barCorners[0].width, y - (hackYEmXee << 1));
		barCorners[2].drawImage(g, x, y - (hackYEmXee << 1) + height - barCorners[0].height);
		barCorners[3].drawImage(g, x + width - barCorners[0].width, y - (hackYEmXee << 1) + height - barCorners[0].height);

		Engine.setColor(g, 0x9AD2C3);
		g.fillRect(x + barCorners[0].width, y - (hackYEmXee << 1), width - (barCorners[0].width << 1), 2);
		g.fillRect(x + barCorners[0].width, y - (hackYEmXee << 1) + height - 2, width - (barCorners[0].width << 1), 2);
		g.fillRect(x, y - (hackYEmXee << 1) + barCorners[0].height, 2, height - (barCorners[0].height << 1) + 1);
		g.fillRect(x + width - 2, y - (hackYEmXee << 1) + barCorners[0].height, 2, height - (barCorners[0].height << 1) + 1);
	}

	// side 64 is the left soft key, side 128 the right one
	public void paintSoftKeyLabel(Graphics g, int side, DeviceSprite spr)
	{
		// Left side: the panel uses frame 0 at the bottom-left, or frame 1 at the bottom-right
		// when reverseTooltips swaps the soft keys.
		if (side == 64)
		{
			if (Engine.reverseTooltips)
			{
				labelPanelSprite.paint(g, 1,
					canvasWidth - labelPanelSprite.getWidth(),
					canvasHeight - labelPanelSprite.getHeight());

				spr.paint(g,
					canvasWidth - spr.getWidth(),
					canvasHeight - spr.getHeight());
			}
			else
			{
				labelPanelSprite.paint(g, 0,
					0,
					canvasHeight - labelPanelSprite.getHeight());

				spr.paint(g,
					0,
					canvasHeight - spr.getHeight() - 0);
			}
		}
		else if (side == 128)
		{
			// The right soft key label is drawn only while paintBackLabel is set.
			if (MainStage.paintBackLabel)
			{
				if (Engine.reverseTooltips)
				{
					labelPanelSprite.paint(g, 0,
						0,
						canvasHeight - labelPanelSprite.getHeight());

					spr.paint(g,
						0,
						canvasHeight - spr.getHeight() - 0);
				}
				else
				{
					labelPanelSprite.paint(g, 1,
						canvasWidth - labelPanelSprite.getWidth(),
						canvasHeight - labelPanelSprite.getHeight());

					spr.paint(g,
						canvasWidth - spr.getWidth() - 0,
						canvasHeight - spr.getHeight() - 0);
				}
			}
		}
	}

	public void initQuestion() throws Exception
	{
	}

	public Question getQuestionForLevel(int currLvl, final int whichQuestion)
	{
		// Per-level shuffle records are stored under this prefix together with the level number.
		final String randQSaveStringPrefix = "qqq";
		DataInputStream input = null;
		byte[] data = null;
		InputStream in = null;

		// Whenever there are no downloaded pack bytes, the pack name is reset to the built-in pack
		// text[178], whatever it was.
		if(Engine.currQuestionPackBeingPlayed == "-1"
		   && Engine.downloadedQPackBytes == null)
			Engine.currQuestionPackBeingPlayed = Engine.text[178];
		else
		if(Engine.currQuestionPackBeingPlayed != "-1"
		   && Engine.downloadedQPackBytes == null)
			Engine.currQuestionPackBeingPlayed = Engine.text[178];

		// The built-in pack reads "<lang>_q<level>.bin" or "<lang>_ff.bin" and falls back to the
		// names without a language prefix. A downloaded pack uses section 0 for fastest-finger and
		// 1 + level otherwise.
		if(Engine.currQuestionPackBeingPlayed.indexOf(Engine.text[178]) != -1)
		{
			String resName = null;

			if (currLvl == 15)
				resName = new StringBuffer().append(Engine.text[102]).append("_").append("ff.bin").toString();
			else
				resName = new StringBuffer().append(Engine.text[102]).append("_").append("q").append(currLvl).append(".bin").toString();

			in = ResourceMaster.getResourceAsStream(resName);

			if (in == null)
			{
				if (currLvl == 15)
					resName = "ff.bin";
				else
					resName = new StringBuffer().append("q").append(currLvl).append(".bin").toString();

				in = ResourceMaster.getResourceAsStream(resName);
			}
		}
		else
		{
			if (currLvl == 15)
				data = Engine.getQuestions(0, Engine.downloadedQPackBytes);
			else
				data = Engine.getQuestions(1 + currLvl, Engine.downloadedQPackBytes);
		}

		try
		{
			if(Engine.currQuestionPackBeingPlayed.indexOf(Engine.text[178]) != -1)
				input = new DataInputStream(in);
			else
			{
				ByteArrayInputStream bain = new ByteArrayInputStream(data);
				input = new DataInputStream(bain);
			}

			// The data begins with the question count. Each question follows as five UTF strings,
			// then the answer and fifty-fifty bytes, which fastest-finger questions lack.
			int numberOfQuestions = input.readInt();

			// The demo uses only the first three questions of each level.
			if(Demo.isEnabled())
				numberOfQuestions = 3;

			System.gc();

			// pick a random question from a seeded shuffle that is kept per level
			if(whichQuestion < 0)
			{
				int seed = -1;
				byte depth = 0;

				try
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(Engine.readBytes(randQSaveStringPrefix, currLvl));
					DataInputStream dis = new DataInputStream(bais);

					seed = dis.readInt();
					depth = dis.readByte();

					dis.close();

					// make a new run
					if(depth >= numberOfQuestions)
						seed = -1;
				}
				catch(Exception e2)
				{
				}

				if(seed == -1)
				{
					seed = (int)System.currentTimeMillis();
					depth = 0;
				}

				boolean[] checkedOut = new boolean[numberOfQuestions];

				// mix up the questions
				Engine.setRandSeed(seed);

				// Each draw takes the pick-th question not yet used. For example, with 10
				// questions and depth 3, four draws are replayed and the fourth gives this round's
				// question.
				for(int x = 0; x <= depth; x++)
				{
					// take the n-th question that hasn't been used yet
					int untakenSeen = 0;
					int pick = Engine.nextRandInt(numberOfQuestions - (x));

					for(int y = 0; y < numberOfQuestions; y++)
					{
						if(!checkedOut[y])
						{
							if(pick == untakenSeen)
							{
								questionIndex = y;
								checkedOut[y] = true;
								break;
							}
							else
								untakenSeen++;
						}
					}
				}

				// store the seed and the next depth for the following pick
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);

					dos.writeInt(seed);
					// Stores the seed with the next depth, so the following call picks one
					// question further along. A failed write is ignored.
					dos.writeByte((byte)(depth + 1));

					try
					{
						Engine.writeBytes(randQSaveStringPrefix, currLvl, baos.toByteArray());
					}
					catch(Exception e)
					{
					}

					dos.close();
				}
			}
			else
				questionIndex = whichQuestion;

			// skip to the chosen question
			for (int i = 0; i < questionIndex; i++)
			{
				input.readUTF();
				input.readUTF();
				input.readUTF();
				input.readUTF();
				input.readUTF();

				if(currLvl != 15)
				{
					input.readByte();
					input.readByte();
				}
			}

			String questionTxt = input.readUTF();
			String aText = input.readUTF();
			String bText = input.readUTF();
			String cText = input.readUTF();
			String dText = input.readUTF();

			byte answerIndex = 0, fiftyFiftyIndex = 0;

			if(currLvl != 15)
			{
				answerIndex = input.readByte();
				fiftyFiftyIndex = input.readByte();
			}

			input.close();

			return new Question(questionTxt, aText, bText, cText, dText, answerIndex, fiftyFiftyIndex, currLvl);
		}
		catch (Exception ex)
		{
		}

		// Any read error ends here and returns null to the caller.
		return null;
	}

	public void newGame()
	{
		// reset state from the last game
		currentPlayerWinnings = 0;
		playerWonTheMill = false;
		hasCheated = false;

		walkAwayFromGame = false;
		billingScreen = null;
		billingSuccessScreen = null;
		freeGameScreen = null;
		billingGetFreeGame = false;
		billingSuccessScreen = null;
		pauseMenuShowing = false;

		// Every lifeline starts unused, except in the bonus round, where all are used.
		for (int i = 0; i < lifeLineIconSprites.length; i++)
		{
			lifeLineIconSprites[i].setFrame(0);

			if(haveBonusRound)
				lifeLineIconSprites[i].setFrame(2);
		}

		mileStoneScore = 0;
		curScore = 0;
		bonusRound_currentQuestion = 0;

		// With the third setting on, the game starts with the fastest-finger round.
		if(Device.settings[2])
			curMoneyTreeLevel = 15;
		else
			curMoneyTreeLevel = 0;

		// LOAD_NEXT_ROUND with idleCtr 1 starts the first round on the next tick. allClosed lets
		// the state logic run before any lozenge has animated.
		idleCtr = 1;

		curState = LOAD_NEXT_ROUND;
		Engine.setCurrentGameStage(this);

		Device.soundFunction(SOUND_PLAY, START_GAME);

		allClosed = true;
		menuEnabled = false;
		confirmEnabled = false;
		menuPressed = false;

		paintScoreHeader = false;
		paintLostHeader = false;
		paintGameFinish = false;
		paintChart = false;
		paintMoneyTree = false;

		activeLozenges = loadingLozenges;
		setActiveLozengeState((byte)0);

		// Shuffles the friends for the phone chooser, then rebuilds the settings menu.
		getFriendsList();

		initSettingsMenu(false);
	}

	public void getFriendsList()
	{
		byte[] roll = new byte[3];

		friendArray = new byte[3];

		for (byte x = 0; x < roll.length; x++)
			roll[x] = x;

		boolean done = false;
		int cursor = 0;

		// Draws until each of 0, 1 and 2 has been taken, marking taken slots -1. For example,
		// draws 1, 1, 0, 2 give [1, 0, 2]. Each draw indexes roll, so it must be 0 to 2.
		while (!done)
		{
			int pen = Engine.rndPositive(3);

			if (roll[pen] >= 0)
			{
				friendArray[cursor] = roll[pen];
				roll[pen] = -1;
				cursor++;
			}

			if (cursor == friendArray.length)
				done = true;
		}
	}

	public void doContinueGame()
	{
		try
		{
			byte[] data = Engine.readBytes(new StringBuffer().append(Engine.text[102]).append("save").append(PlayerProfile.currProfileName()).toString());
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			// Reads the layout saveGame writes, field by field. A missing record or short data
			// throws into the message branch below.
			curMoneyTreeLevel = dis.readByte();
			questionIndex = dis.readByte();

			byte lifeLineBitMask = dis.readByte();

			for (int i = 0; i < lifeLineIconSprites.length; i++)
			{
				// A cleared bit marks the lifeline used; the others keep their current frames.
				if ((lifeLineBitMask & (1 << i)) == 0)
					lifeLineIconSprites[i].setFrame(2);
			}

			curScore = dis.readInt();
			mileStoneScore = dis.readInt();
			Engine.currQuestionPackBeingPlayed = dis.readUTF();

			dis.close();

			// A downloaded pack is reloaded from storage; the built-in pack needs nothing.
			if(Engine.currQuestionPackBeingPlayed.indexOf(Engine.text[178]) == -1)
				Engine.downloadedQPackBytes = Engine.loadDownloadPackFromRMS(Engine.currQuestionPackBeingPlayed);

			pauseMenuShowing = false;

			// initRound gets -1, so the question comes from the level's shuffle rather than from
			// the saved index.
			initRound(curMoneyTreeLevel, -1);

			// get choices
			getFriendsList();

			Engine.setCurrentGameStage(this);

			if(curMoneyTreeLevel < MILESTONE_LEVELS[0] && curMoneyTreeLevel > 0)
				playCurrentBGM();

			menuEnabled = true;
			menuPressed = false;
			confirmEnabled = false;
		}
		catch (Exception e)
		{
			// saved game could not be loaded, show a message box
			MenuStage newOne = new MenuStage(Main.instance.engine);
			// Shows text[51] and returns to the root menu when the save cannot be read.
			newOne.initTextBox(Engine.text[24], Engine.text[51], this);
			newOne.setCallback(rootMenu, GameStage.gameScreen);

			Engine.setCurrentGameStage(newOne);
		}

		paintMoneyTree = false;

		initSettingsMenu(false);
	}

	public void doTheNewGame()
	{
		System.gc();
		newGame();
	}

	public void showDownloadedQpackDeleteMenu(MenuStage stage)
	{
	}

	public void resetKeyPressTiming()
	{
		// Clears both pending soft-key presses and their pressed frames, and also the pause-menu
		// flag.
		pauseMenuShowing = false;
		confirmPressed = false;
		menuPressed = false;
		pressCtr = 0;

		confirmLabelSprite.setFrame(0);
		menuLabelSprite.setFrame(0);
	}

	public void setSelectProfileMenu()
	{
		// Opens the profile chooser, returning to the root menu, and puts Engine back in its
		// in-game state.
		Engine.showSelectProfileMenu(-1, rootMenu, Engine.text[168]);

		Engine.state = Engine.GS_INGAME;
	}

	// Handles a menu result; dispatches on the stage that raised it.
	public void menuAction(MenuStage menu, int selectedIndex, String selectedText, byte type) throws Exception
    {
        if (menu.titleLozenge != null) {
        }
        // The menu types are used as follows: 0 confirms, 1 backs out, and 2 and 3 step left and
        // right.
        boolean updateFriendProfileMenu = false;
        // Each branch compares the raised menu with a field by reference. A null field never
        // matches, so a menu is handled only while its field still holds it.
        if (menu == trialExpireScreen) {
            trialExpireScreen = null;
            GameStage.gameScreen.exit();
        // If select, send the request to the server.
        } else if (menu == trialRetryScreen) {
            trialRetryScreen = null;
            if (type == 0) {
                trialSendRequest();
            } else {
                GameStage.gameScreen.exit();
            }
        } else if (menu == ffEndScreen) {
            ffEndScreen = null;
            Device.soundFunction(SOUND_PLAY, START_GAME);
            // The stage behind the end screen is already loading level 0.
            GameStage.gameScreen.setCurrentGameStage(this);
        } else if (menu == rankScreen) {
            rankScreen = null;
            displayHighScoreList((byte) 1, null, false, false, false);
        } else if (menu == exitDialog) {
            if (type == 0) {
                exitDialog = null;
                bonusRoundLozenge = null;
                GameStage.gameScreen.exit();
            }
        } else if (menu == selectFriendMenu) {
        } else if (menu == friendProfileMenu) {
            // Confirming a friend starts the call: text[191] replaces the question and the ring
            // lasts 30 ticks.
            if (type == 0) {
                phoneFriendActive = false;
                curState = DIALING;
                quizLozenge.setText( null , Engine.text[191], 0);
                step = 0;
                dialCtr = 30;
                confirmEnabled = false;
                Device.soundFunction(SOUND_PLAY, LIFELINE);
                Device.soundFunction(SOUND_PLAY, PHONE_WAV_INDEX);
                GameStage.gameScreen.setCurrentGameStage(this);
                resetKeyPressTiming();
                Engine.resetKeyBuffers();
            } else if (type == 1) {
                resetKeyPressTiming();
                Engine.resetKeyBuffers();
                GameStage.gameScreen.setCurrentGameStage(this);
            } else if (type == 2) {
                // Left and right cycle through the three friends and rebuild the chooser. Ten
                // ticks settle its animation before it is drawn.
                updateFriendProfileMenu = true;
                selectedFriendIndex--;
                if (selectedFriendIndex < 0) {
                    selectedFriendIndex = 2;
                }
            } else if (type == 3) {
                updateFriendProfileMenu = true;
                selectedFriendIndex++;
                if (selectedFriendIndex > 2) {
                    selectedFriendIndex = 0;
                }
            }
            if (updateFriendProfileMenu) {
                currSelFriendIndex = selectedFriendIndex;
                friendProfileMenu = new MenuStage(Main.instance.engine);
                friendProfileMenu.initTextBox( Engine.text[190] , Engine.text[192 + friendArray[selectedFriendIndex]], this);
                friendProfileMenu.setCallback(menu, GameStage.gameScreen);
                friendProfileMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
                friendProfileMenu.setMenuAction(MenuStage.BACK_ACTION, true);
                friendProfileMenu.curState = MenuStage.NORMAL;
                friendProfileMenu.isPhoneFriendMenu = true;
                GameStage.gameScreen.setCurrentGameStage(friendProfileMenu);
                for (int i = 0; i < 10; i++) {
                    friendProfileMenu.tick();
                }
            }
        } else if (menu == confirmDelete) {
            if (type == 0) {
                // The yes text is compared by reference with text[132], which works because menu
                // items are built from the same text references.
                if (selectedText == Engine.text[132]) {
                    PlayerProfile.resetProfile(PlayerProfile.currProfile);
                    PlayerProfile.saveProfilesToRMS();
                    GameStage.gameScreen.showSelectProfileMenu(-1, rootMenu, Engine.text[168]);
                } else {
                    GameStage.gameScreen.setCurrentGameStage(profileMenu);
                }
            } else {
                GameStage.gameScreen.setCurrentGameStage(profileMenu);
            }
        } else if (menu == exitToMainMenu) {
            if (type == 0) {
                exitToMainMenu = null;
                endBgImage = null;
                paintChart = false;
                if (Demo.isEnabled()) {
                	GameStage.gameScreen.paintLoading();
                    Demo.init(4);
                } else {
                    GameStage.gameScreen.setCurrentGameStage(rootMenu);
                    Device.soundFunction(SOUND_PLAY, THEME);
                }
                if (   bonusRoundWasStarted
                    && !haveBonusRound)
                {
                	bonusRoundWasStarted = false;
                }
            }
        } else if (menu == Demo.menuDemoEnd) {
            if (type == 0) {
                if (selectedText == Engine.text[133]) {
                    GameStage.gameScreen.setCurrentGameStage(rootMenu);
                    Device.soundFunction(SOUND_PLAY, THEME);
                } else {
                    if (Demo.demoMode == 1) {
                        demoDownloadMenu.setCallback(rootMenu, GameStage.gameScreen);
                        GameStage.gameScreen.setCurrentGameStage(demoDownloadMenu);
                    } else {
                        Demo.setMenuOption(0, null);
                        // back to the root menu: a menu left current would ask again every tick
                        GameStage.gameScreen.setCurrentGameStage(rootMenu);
                    }
                }
            } else {
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
                Device.soundFunction(SOUND_PLAY, THEME);
            }
        } else if (menu == settingScreen) {
            if (type == 0) {
                if (   selectedText.equals(Engine.text[30] + " " + Engine.text[34])
                    || selectedText.equals(Engine.text[30] + " " + Engine.text[35])
                    || selectedText.equals(Engine.text[33] + " " + Engine.text[34])
                    || selectedText.equals(Engine.text[33] + " " + Engine.text[35])
                    || selectedText.equals(Engine.text[32] + " " + Engine.text[34])
                    || selectedText.equals(Engine.text[32] + " " + Engine.text[35])) {
                    if (selectedText.equals(Engine.text[32] + " " + Engine.text[35])) {
                        Device.vibrate(100);
                    }
                    // Each toggle item's text is its label plus an on or off word, texts 34 and
                    // 35. Flipping the setting rewrites the label, then plays a sample for sound
                    // or buzzes for vibration.
                    Device.settings[selectedIndex] = !Device.settings[selectedIndex];
                    menu.setOn(selectedIndex, Device.SETTING_STRINGS[selectedIndex], Device.settings[selectedIndex]);
                    Engine.debug("selectedIndex " + selectedIndex + "" + Device.settings[selectedIndex]);
                    if (selectedIndex == 0) {
                        if (Device.settings[selectedIndex]) {
                            if (selectedIndex == 0) {
                                Device.soundFunction(SOUND_PLAY, CORRECT_ANSWER);
                            }
                        } else {
                            Device.soundFunction(SOUND_STOP);
                        }
                    } else if (selectedIndex == 1) {
                        if (Device.settings[selectedIndex]) {
                            Device.vibrate(500);
                        } else {
                            Device.vibrate(0);
                        }
                    }
                }
            } else if (type == 1) {
                // Shows the loading lozenge for one frame by making this stage current just while
                // painting, then restores the menu.
                GameStage curObject = GameStage.gameScreen.curGameStage;
                GameStage.gameScreen.curGameStage = this;
                paintLoadingRMS = true;
                ((Device) GameStage.gameScreen).repaintScreen();
                GameStage.gameScreen.curGameStage = curObject;
                byte[] setBytes = new byte[1];
                // Packs the settings one bit each: sound and vibration on with the third off gives
                // the byte 3.
                for (int i = 0; i < 3; i++) {
                    if (Device.settings[i]) {
                        setBytes[0] = (byte) (1 << i | setBytes[0]);
                    }
                }
                Engine.writeBytes("settings", setBytes);
                paintLoadingRMS = false;
                // On leaving settings from the root menu with sound enabled, the menu music
                // restarts. When the menu was opened from pause, key timing is reset and
                // soundFunction(SOUND_STOP) is called instead; pressCtr stays up, as when the in-game menu
                // opens, so MainStage.keyPressed does not take that menu's next key.
                if (   Device.settings[0] == true
                    && !cameFromPauseMenu) {
                    Device.soundFunction(SOUND_PLAY, THEME);
                } else if (cameFromPauseMenu) {
                    resetKeyPressTiming();
                    pressCtr = 4;
                    Device.soundFunction(SOUND_STOP);
                }
            }
        } else if (menu == deleteDownloadedQPack) {
        } else if (menu == promptDelete) {
            if (type == 0) {
                // Deleting a pack also deletes the save, which may refer to it, and resets the
                // current pack.
                GameStage.gameScreen.deleteSaveQPack(strQpakSelected);
                initSettingsMenu(true);
                settingScreen.setCallback(rootMenu, GameStage.gameScreen);
                cameFromPauseMenu = false;
                Engine.deleteBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName());
                Engine.currQuestionPackBeingPlayed = "-1";
                Engine.saveRMS(0);
                GameStage.gameScreen.setCurrentGameStage(settingScreen);
            }
        } else if (menu == confirmDeleteQPack) {
            if (type == 0) {
                if (selectedText == Engine.text[132]) {
                    GameStage.gameScreen.deleteSaveQPack(strQpakSelected);
                    initSettingsMenu(true);
                    settingScreen.setCallback(rootMenu, GameStage.gameScreen);
                    cameFromPauseMenu = false;
                    GameStage.gameScreen.setCurrentGameStage(settingScreen);
                } else {
                    GameStage.gameScreen.setCurrentGameStage(deleteDownloadedQPack);
                }
            } else {
                showDownloadedQpackDeleteMenu(settingScreen);
            }
        } else if (menu == profileSelectMenu) {
            boolean newProfileInputMenu = false;
            
            if (type == 0) {
                // Choosing a profile resets play to the built-in pack. An unnamed profile, whose
                // name equals text[167], then goes to name entry.
                PlayerProfile.currProfile = selectedIndex;
                Engine.currQuestionPackBeingPlayed = Engine.text[178];
                if (profileMenuSelectedItem == -1) {
                    Engine.currQuestionPackBeingPlayed = Engine.text[178];
                    if (PlayerProfile.profileName[PlayerProfile.currProfile].equals(Engine.text[167]) == true) {
                        InputString.reset();
                        InputString.state = 0;
                        enterNameBgMenu = new MenuStage(Main.instance.engine);
                        enterNameBgMenu.initMenuList( Engine.text[169] , null  , new String [] {" "}, true , 0, Engine.newStage);
                        enterNameBgMenu.setCallback(rootMenu, Main.instance.engine);
                        enterNameBgMenu.setMenuAction(MenuStage.CONFIRM_ACTION, false);
                        enterNameBgMenu.setMenuAction(MenuStage.BACK_ACTION, false);
                        GameStage.gameScreen.setCurrentGameStage(enterNameBgMenu);
                    } else {
                        GameStage.gameScreen.setCurrentGameStage(rootMenu);
                    }
                } else if (profileMenuSelectedItem == 0) {
                } else if (profileMenuSelectedItem == 1) {
                    if (PlayerProfile.currProfileName().equals(Engine.text[167])) {
                        newProfileInputMenu = true;
                    } else {
                        Engine.state = Engine.GS_COMMUNICATING;
                        startClientThread(4);
                    }
                } else if (profileMenuSelectedItem == 2) {
                } else if (profileMenuSelectedItem == 3) {
                    if (PlayerProfile.currProfileName().equals(Engine.text[167])) {
                        newProfileInputMenu = true;
                    }
                } else if (profileMenuSelectedItem == 4) {
                }
                // Actions that need a named profile show text[176] first and return to the
                // chooser.
                if (newProfileInputMenu) {
                    menu = new MenuStage(Main.instance.engine);
                    menu.initTextBox( Engine.text[167] , Engine.text[176], this);
                    menu.setCallback(profileSelectMenu, GameStage.gameScreen);
                    menu.setMenuAction(MenuStage.CONFIRM_ACTION, false);
                    menu.setMenuAction(MenuStage.BACK_ACTION, true);
                    GameStage.gameScreen.setCurrentGameStage(menu);
				}
			}
		} else if(menu == gotHighScoreMenu) {
			if (type == 0) {
				gotHighScoreMenu = null;
				displayHighScoreList((byte) 0, rootMenu, false, true, false);
				// Each rank uses two rows, so rank r is row 2r. If that row is below the page, the
				// page scrolls: for example rank 6 with 8 lines per page moves topIndex to 5.
				highScoreScreen.selectedIndex = newHighScoreIndex*2;
				highScoreScreen.isHighScoreMenu = true;
				if(highScoreScreen.selectedIndex >= highScoreScreen.topIndex+highScoreScreen.linesPerPage) {
					highScoreScreen.topIndex = highScoreScreen.selectedIndex - highScoreScreen.linesPerPage + 1;
					highScoreScreen.repaintAllSelection = true;
	                highScoreScreen.curLozenges[highScoreScreen.selectedIndex].lozengeSprite.setFrame(4);
				}
				highscoreSelectable = true;
				useBackButtonInHighScoreTable = false;
			}
		} else if (menu == highScoreScreen) {
			if (type == 0) {
				highScoreScreen = null;
				boolean skipNext = true;
				// After a win the bonus offer or the callback stage follows. A loss goes to the
				// main menu after walking away, and to the try-again prompt otherwise.
				if (playerWonTheMill) {
					skipNext = false;
					if(enableBonusRound){
						setUpPlayBonusGameMenu();
					}
					else {
						if(Device.settings[0]){
							Device.soundFunction(SOUND_PLAY, THEME);
						}
						GameStage.gameScreen.setCurrentGameStage(menu.callbackGameStage);
						endBgImage = null;
					}
				}
				if (skipNext) {
					if (walkAwayFromGame) {
					    if(Device.settings[0]){
						    Device.soundFunction(SOUND_PLAY, THEME);
					    }
						GameStage.gameScreen.setCurrentGameStage(menu.callbackGameStage);
					} else {
						setUpTryAgainMenu();
					}
				}
			} else if (type == 2) {
				// Left and right swap the score and money columns for the local table only.
				if (displayedType != 1) {
					show_highscore_money = !show_highscore_money;
					updateHighScoreList((byte) 0, show_highscore_money);
					for (int i = 0; i < 10; i++) {
						highScoreScreen.tick();
					}
					highScoreScreen.selectedIndex = selectedIndex;
				}
			} else if (type == 3) {
				if (displayedType != 1) {
					show_highscore_money = !show_highscore_money;
					updateHighScoreList((byte) 0, show_highscore_money);
					for (int i = 0; i < 10; i++) {
						highScoreScreen.tick();
					}
					highScoreScreen.selectedIndex = selectedIndex;
				}
			}
            else if (type == 1) {
				Engine.vOnlineProfiles.removeAllElements();
                highScoreScreen = null;
                if ( Device.settings[0] == true && menu.callbackGameStage == rootMenu) {
                    Device.soundFunction(SOUND_PLAY, THEME);
                }
            }
        } else if (menu == enableSoundMenu) {
            // The first item turns sound on. Confirming goes through loading, sound setup and the
            // splash.
            if(enableSoundMenu.selectedIndex == 0){
            	Device.settings[0] = true;
            }
            else{
            	Device.settings[0] = false;
            }
            settingScreen.setOn(0, Device.SETTING_STRINGS[0], Device.settings[0]);
            if (type == 0) {
                enableSoundMenu = null;
                System.gc();
				GameStage.gameScreen.paintLoading();
               	Engine.state = Engine.GS_LOADING;
               	Device.soundFunction(SOUND_INIT);
				System.gc();
				ResourceMaster.closeResource();
				initSplash();
				GameStage.gameScreen.setBrand();
            }
        } else if (menu == helpMenu) {
            helpScreen = null;
            helpScreen = new MenuStage(Main.instance.engine);
            System.gc();
            if (type == 0) {
                GameStage.gameScreen.paintLoading();
                // Help texts take the side of the select key as an argument, which depends on
                // reverseTooltips. The lifeline page's wording depends on the fourth lifeline.
                String selectKeySide = "";
                if (Engine.reverseTooltips) {
                    selectKeySide = Engine.text[101];
                } else {
                    selectKeySide = Engine.text[100];
                }
                if (selectedText == Engine.text[27]) {
                    String s = Engine.getText(108, new String[]{selectKeySide, selectKeySide, selectKeySide});
                    helpScreen.initTextBox(selectedText, s, this);
                } else if (selectedText == Engine.text[26]) {
                    String s = Engine.getText(107, new String[]{use4thLifeLine==true? "4":"3"});
                    helpScreen.initTextBox(selectedText, s, this);
                } else if (selectedText == Engine.text[29]) {
                    String str = Engine.getText(112);
                    helpScreen.initTextBox(selectedText, str, this);
                } else if (selectedText == Engine.text[28]) {
                    String str = "";

                    if (use4thLifeLine == false) {
                        str = Engine.getText(109, new String[]{"3"});
                    } else if (use4thLifeLine == true && forthLifeLineType == 0) {
                        str = Engine.getText(110, new String[]{"4"});
                    } else if (use4thLifeLine == true && forthLifeLineType == 1) {
                        str = Engine.getText(111, new String[]{"4"});
                    }
                    helpScreen.initTextBox(selectedText, str, this);
                }
                Engine.state = Engine.GS_INGAME;
                helpScreen.setCallback(menu, GameStage.gameScreen);
                GameStage.gameScreen.setCurrentGameStage(helpScreen);
            }
        } else if (menu == helpScreen) {
            helpScreen = null;
        } else if (menu == billingSuccessScreen) {
            newGame();
        } else if (menu == freeGameScreen) {
            newGame();
            GameStage.gameScreen.setCurrentGameStage(this);
        } else if (menu == billingScreen) {
            if (type == 0) {
                billingSendAccept();
                if (MainStage.billingUploadingScore) {
                    billingShowWait(Engine.text[39]);
                }
            } else {
                if(MainStage.billingUploadingScore) {
                    MainStage.billingUploadingScore = false;
                    showHighScore((byte) 0, callbackGameStage, false);
					uploadScreen = null;
                }
            }
        } else if (menu == sureGameScreen) {
            if (type == 0) {
                sureGameScreen = null;
				// Yes continues the saved game. No starts a new one, through the pack chooser when
				// downloaded packs exist.
				if (selectedText == Engine.text[132]) {
					doContinueGame();
				} else {
					if (Engine.downloadPackNames.size() > 0) {
						Engine.setNewGameQuestionPackMenu();
					} else {
						doTheNewGame();
					}
				}
            }
        } else if (menu == Engine.comFailureForm) {
            if (type == 0) {
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
                Device.soundFunction(SOUND_PLAY, THEME);
            }
        } else if (menu == Engine.qPackDownloadInfoForm || menu == Engine.allQpacksDownloadedForm) {
            if (type == 0 && menu == Engine.allQpacksDownloadedForm) {
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
                Device.soundFunction(SOUND_PLAY, THEME);
            }
        } else if (Engine.billingQuestionMenu != null && menu == Engine.billingQuestionMenu.childMenu) {
        } else if (menu == langSelMenu) {
            if (type == 0) {
                GameStage.gameScreen.doMultiLangSelAction(langSelMenu.selectedIndex);
            }
        } else if (menu == Engine.newGameQuestionPackMenu) {
            if (type == 0) {
            	Engine.currQuestionPackBeingPlayed = selectedText;
                // The first pack item is the built-in pack, which needs no loaded bytes.
                if (selectedIndex == 0) {
                    Device.soundFunction(SOUND_STOP);
                    Engine.downloadedQPackBytes = null;
                    doTheNewGame();
                } else {
                    Engine.downloadedQPackBytes = GameStage.gameScreen.loadDownloadPackFromRMS(selectedText);
                    doTheNewGame();
                }
            }
        } else if (menu == rootMenu || menu == inGameMenu) {
            // Backing out of the in-game menu resumes play.
            if (type == 1) {
                if (menu == inGameMenu) {
                    inGameMenu = null;
                    pauseMenuShowing = false;
                    resetKeyPressTiming();
                    Engine.resetKeyBuffers();
                    playCurrentBGM();
                }
            } else if (type == 0) {
                // In the demo, its first menu option leads to the download screen in demo mode 1.
                if (Demo.isEnabled() &&
                    (selectedText == (String) Demo.getMenuOption(0))) {
                    if (Demo.demoMode == 1) {
                        demoDownloadMenu.setCallback(menu, GameStage.gameScreen);
                        GameStage.gameScreen.setCurrentGameStage(demoDownloadMenu);
                    } else {
                        Demo.setMenuOption(0, null);
                    }
                }
                // Items are matched by text reference. New game clears the bonus flag before
                // startGame.
                if (selectedText == Engine.text[25]) {
                	haveBonusRound = false;
                	startGame(menu);
                } else if (   selectedText == Engine.text[232]
                           || selectedText == Engine.text[123]) {
                	if (Demo.isEnabled()) {
                		Demo.init(2);
                	} else {
                		startGame(menu);
                	}
                } else if (selectedText == Engine.text[24]) {
                	if (menu == inGameMenu){
						resetKeyPressTiming();
						GameStage.gameScreen.setCurrentGameStage(this);
						playCurrentBGM();
						Engine.resetKeyBuffers();
                	}
                } else if (selectedText == Engine.text[15]) {
            		// With uploads and a host configured, a leaderboard menu offers local and
            		// online tables; otherwise the local table opens at once.
            		if (Engine.uploadEnabled == true
            			&& Engine.getJadValue("Glu-Host") != null) {
                        leaderBoardMenu = new MenuStage(Main.instance.engine);
                        leaderBoardMenu.initMenuList( Engine.text[15] , null  , new String [] {Engine.text[210], Engine.text[16]}, true , 0, this);
                        leaderBoardMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
                        leaderBoardMenu.setMenuAction(MenuStage.BACK_ACTION, true);
                        pressCtr = 4;
                        GameStage.gameScreen.setCurrentGameStage(leaderBoardMenu);
            		} else {
            			if (Demo.isEnabled()) {
            				showFeatureNotAvailableMenu(menu);
                            return;
                        }
            			displayHighScoreList((byte) 0, rootMenu, true, true, false);
            			highScoreScreen.setMenuAction(MenuStage.BACK_ACTION, true);
        				highscoreSelectable = true;	// Allow jumping to another profile highscore.
        				useBackButtonInHighScoreTable = true;
            		}
                } else if (selectedText == Engine.text[16]) {
                	showHighScore((byte) 1, menu,true);
                } else if (selectedText == Engine.text[17]) {
                	if (menu == inGameMenu){
                 		initSettingsMenu(false);
                	} else {
                 		initSettingsMenu(true);
                	}
                	settingScreen.setCallback(menu, GameStage.gameScreen);
                	// Records where settings were opened from, for the saving branch above.
                	if (menu == rootMenu) {
                 		cameFromPauseMenu = false;
                	} else {
                	    cameFromPauseMenu = true;
				    }
                	GameStage.gameScreen.setCurrentGameStage(settingScreen);
                } else if (selectedText == Engine.text[166]) {
                	profileMenu.setCallback(menu, GameStage.gameScreen);
                	profileMenu.selectedIndex = 0;
                	profileMenu.topIndex = 0;
                	GameStage.gameScreen.setCurrentGameStage(profileMenu);
                } else if (selectedText == Engine.text[18]) {
                	helpMenu.selectedIndex = 0;
                	helpMenu.setCallback(menu, GameStage.gameScreen);
                	GameStage.gameScreen.setCurrentGameStage(helpMenu);
                } else if (selectedText == Engine.text[19]) {
                    String versionString = "";
                    try {
                        versionString = ((MIDlet) Device.theMidlet).getAppProperty("MIDlet-Version").trim();
                    } catch (Exception e) {
                    }
                 	MenuStage version = new MenuStage(Main.instance.engine);
                 	version.initTextBox(selectedText, Engine.getText(106, new String[]{ versionString }), this);
                 	version.setCallback(menu, GameStage.gameScreen);
                 	GameStage.gameScreen.setCurrentGameStage(version);
                } else if (selectedText == Engine.text[104]) {
                    // An empty URL shows the sponsored text box instead.
                    if (upsell == 2 && upsellURL != null && !upsellURL.equals("")) {
                        launchBrowser(upsellURL);
                        // reopen the root menu: left closing, it would ask again every tick
                        rootMenu.showNotify();
                        return;
                    }
                    MenuStage sponsored = new MenuStage(Main.instance.engine);
                    sponsored.initTextBox(selectedText, Engine.text[105], this);
                    sponsored.setCallback(menu, GameStage.gameScreen);
                    GameStage.gameScreen.setCurrentGameStage(sponsored);
                } else if (selectedText == Engine.text[20]) {
                	exitDialog = new MenuStage(Main.instance.engine);
                	exitDialog.initTextBox(Engine.text[20], Engine.text[99], this);
                	exitDialog.setCallback(menu, GameStage.gameScreen);
                	exitDialog.setMenuAction(MenuStage.CONFIRM_ACTION, true);
                	exitDialog.setMenuAction(MenuStage.BACK_ACTION, true);
                    GameStage.gameScreen.setCurrentGameStage(exitDialog);
                } else if (selectedText == Engine.text[125]) {
                	exitToMainMenu = new MenuStage(Main.instance.engine);
                	exitToMainMenu.initTextBox(Engine.text[125], Engine.text[103], this);
                	exitToMainMenu.setCallback(menu, GameStage.gameScreen);
                	exitToMainMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
                	exitToMainMenu.setMenuAction(MenuStage.BACK_ACTION, true);
                    GameStage.gameScreen.setCurrentGameStage(exitToMainMenu);
                } else if (selectedText == Engine.text[21]) {
        			Device.soundFunction(SOUND_STOP);
                	walkAwayMenu = new MenuStage(Main.instance.engine);
                	walkAwayMenu.initTextBox(Engine.text[21], Engine.text[208], this);
                	walkAwayMenu.setCallback(this, GameStage.gameScreen);
                	walkAwayMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
                	walkAwayMenu.setMenuAction(MenuStage.BACK_ACTION, true);
                    GameStage.gameScreen.setCurrentGameStage(walkAwayMenu);
                    pauseMenuShowing = true;
                    pressCtr = 4;
                } else if (selectedText == Engine.text[23]) {
					Engine.debug("MENU_BONUS_ROUND");
					if(Demo.isEnabled())
					{
						showFeatureNotAvailableMenu(menu);
						return;
					}
					else {
						haveBonusRound = true;
						startGame(menu);
					}
                }
            }
        } else if (menu == profileMenu) {
        	if (type == 1) {
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
        	} else if (type == 0) {
        		if(Demo.isEnabled()){
   					showFeatureNotAvailableMenu(menu);
        			return;
        		}
        		else {
        			boolean showMenu = true;
        			int nameMenuType = -1;
        			// Select opens the profile form. Upload checks the cheat profile and the
        			// upload rule before contacting the server. Download and delete have their own
        			// screens, and compare opens the graph.
        			if (selectedText == Engine.text[171]) {
        				nameMenuType = 0;
        				showMenu = false;
						PlayerProfile.showProfileForm(PlayerProfile.currProfile, menu);
                    } else if (selectedText == Engine.text[172]) {
                    	nameMenuType = 1;
                    	showMenu = false;
                    	if (PlayerProfile.isCheatProfile()) {
							MenuStage mDemoEnd = new MenuStage(Main.instance.engine);
							mDemoEnd.setCallback(menu, GameStage.gameScreen);
							mDemoEnd.initTextBox(Engine.text[172], Engine.getText(223), this);
							GameStage.gameScreen.setCurrentGameStage(mDemoEnd);
							return;
						}

                    	// When upload is not allowed, text 206 shows the profile's preTotalScore.
                    	if (!Engine.canUploadProfile()) {
							MenuStage mDemoEnd = new MenuStage(Main.instance.engine);
							mDemoEnd.setCallback(menu, GameStage.gameScreen);
							String s = Engine.getText(206, new String[]{"" + PlayerProfile.preTotalScore[PlayerProfile.currProfile]});
							mDemoEnd.initTextBox(Engine.text[172], s, this);
							GameStage.gameScreen.setCurrentGameStage(mDemoEnd);
                    	} else {
							Engine.state = Engine.GS_COMMUNICATING;
		                    Device.soundFunction(SOUND_STOP);
		                    startClientThread(4);
						}
                    } else if (selectedText == Engine.text[173]) {
                    	nameMenuType = 2;
                    	showMenu = false;
        				Engine.state = Engine.GS_COMMUNICATING;
	                       Device.soundFunction(SOUND_STOP);
	                       startClientThread(5);
                    } else if (selectedText == Engine.text[174]) {
                    	nameMenuType = 4;
                    	showMenu = false;
                    	confirmDelete = new MenuStage(Main.instance.engine);
                    	confirmDelete.setCallback(menu, GameStage.gameScreen);
                    	confirmDelete.categoryLozenge = new Lozenge(null, PlayerProfile.profileName[PlayerProfile.currProfile], 0, 38, 0, (byte) 0, 0, this);
                    	confirmDelete.initMenuList( Engine.text[175] , null  , new String [] {Engine.text[132], Engine.text[133]}, true , 0, this);
                    	GameStage.gameScreen.setCurrentGameStage(confirmDelete);
                    } else if (selectedText == Engine.text[209]) {
                    	showMenu = false;
                    	Engine.debug("COMPARE_PROFILES_MENU");
                    	setUpCompareProfileGraph();
                    }
					if (showMenu) {
						GameStage.gameScreen.showSelectProfileMenu(nameMenuType, menu, selectedText);
					}
        		}
        	}

        } else if (menu == Engine.downloadedProfileListMenu) {
			if (type == 0) {
				Engine.state = Engine.GS_COMMUNICATING;
		       Device.soundFunction(SOUND_STOP);
		       startClientThread(6);
			} else if (type == 1) {
		        GameStage.gameScreen.setCurrentGameStage(profileMenu);
			}
        } else if (menu == Engine.questionPackMenu) {
        } else if (menu == uploadScreen) {
            if (type == 0) {
                // Pay-per-play asks for a price before uploading a score.
                if (payPerPlay == 1 && !billingForScoreComplete) {
                    billingCallbackGameStage = menu;
                    billingUploadingScore = true;
                    billingAskForPrice(BILLING_EVENT_HIGH_SCORE);
                    billingShowWait(Engine.text[39]);
                } else {
                    uploadScore();
                }
            } else {
                billingForScoreComplete = false;
                billingUploadingScore = false;
            	showHighScore((byte) 0, callbackGameStage, false);
				uploadScreen = null;
            }
        } else if (menu == waitScreen) {
            retrieveCancelled = true;
		} else if (menu == walkAwayMenu) {
            if (type == 0) {
            	walkAwayMenu = null;
            	takeMoney();
            } else if (type == 1) {
            	walkAwayMenu = null;
            	pauseMenuShowing = true;
                GameStage.gameScreen.setCurrentGameStage(inGameMenu);
                pressCtr = 4;
                return;
            }
		} else if (compareGraphMenu != null && (menu == compareGraphMenu ||
				(compareGraphMenu.childMenu != null && menu == compareGraphMenu.childMenu))) {
			if (type == 2) {
				// Pages wrap in both directions, and the ticker restarts so names show first.
				if (--compareProfilePage < 0) compareProfilePage = 7;
				compareProfilePageTicker = 0;
                updateCompareProfileGraph();
			} else if (type == 3) {
				if (++compareProfilePage >= 8) compareProfilePage = 0;
				compareProfilePageTicker = 0;
                updateCompareProfileGraph();
			} else {
            	compareGraphMenu.childMenu = null;
            	compareGraphMenu = null;
                GameStage.gameScreen.setCurrentGameStage(profileMenu);
            }
		} else if (askBonusRound != null && (menu == askBonusRound || (askBonusRound.childMenu != null && menu == askBonusRound.childMenu))) {
        	if (type == 0) {
        		askBonusRound = null;

				// Any confirmed item other than No starts the bonus round.
				if (selectedText == Engine.text[132]) {
					haveBonusRound = true;
					startGame(menu);
				} else if (selectedText == Engine.text[133]) {
                    if(Device.settings[0]){
						Device.soundFunction(SOUND_PLAY, THEME);
                    }
    				GameStage.gameScreen.setCurrentGameStage(rootMenu);
            	} else {
					haveBonusRound = true;
					startGame(menu);
				}
            } else if(type == 1) {
            	askBonusRound = null;
                if(Device.settings[0]){
                	Device.soundFunction(SOUND_PLAY, THEME);
                }
				GameStage.gameScreen.setCurrentGameStage(rootMenu);
            }
		} else if (askTryAgainMenu != null && (menu == askTryAgainMenu || (askTryAgainMenu.childMenu != null && menu == askTryAgainMenu.childMenu))) {
        	if (type == 0) {
        		askTryAgainMenu = null;

				// Yes or any unknown item starts a fresh non-bonus game; No returns to the main
				// menu with the theme.
				if (selectedText == Engine.text[132]) {
					haveBonusRound = false;
                  	Device.soundFunction(SOUND_STOP);
					doTheNewGame();
				} else if (selectedText == Engine.text[133]) {
    				GameStage.gameScreen.setCurrentGameStage(rootMenu);
    				Device.soundFunction(SOUND_PLAY, THEME);
            	} else {
					haveBonusRound = false;
		        	Device.soundFunction(SOUND_STOP);
					doTheNewGame();
				}
            } else if(type == 1) {
				GameStage.gameScreen.setCurrentGameStage(rootMenu);
				Device.soundFunction(SOUND_PLAY, THEME);
            }
		} else if (menu == leaderBoardMenu) {
            if (type == 1) {
				leaderBoardMenu = null;
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
            } else if (selectedText == Engine.text[210]) {
				if(Demo.isEnabled())
				{
					showFeatureNotAvailableMenu(menu);
					return;
				}
				else {
            		displayHighScoreList((byte) 0, rootMenu, true, true, false);
    				highScoreScreen.setMenuAction(MenuStage.BACK_ACTION, true);
    				highscoreSelectable = true;	// Allow jumping to another profile highscore.
    				useBackButtonInHighScoreTable = true;
				}
        	} else if (selectedText == Engine.text[16]) {
        		if (Demo.isEnabled()) {
   					showFeatureNotAvailableMenu(menu);
        			return;
        		}
        		else {
        			Device.soundFunction(SOUND_STOP);
    				highscoreSelectable = false;
    				useBackButtonInHighScoreTable = true;
					Engine.state = Engine.GS_COMMUNICATING;
					startClientThread(8);
        		}
        	}
		} else if (menu == peopleSpeakMenu) {
            if (type == 0) {
            	// The first confirm opens the yes/no prompt with No preselected. The second
            	// confirm starts the dialing sequence and drops the crowd images.
            	if (people_speak_state == 0){
					people_speak_state = 1;
					peopleSpeakLozenges.setState(Lozenge.OPENING);
					areYouSureIndex = 1;
            	}
            	else {
				    quizLozenge.setText( null , Engine.text[47] , 0);
					step = 0;
					dialCtr = 30;
					curState = DIALING;
					
					freePeopleSpeakImages();
					resetKeyPressTiming();
					Engine.resetKeyBuffers();
	                GameStage.gameScreen.setCurrentGameStage(this);
            	}
            } else if (type == 1) {
		    	freePeopleSpeakImages();
				peopleSpeakActive = false;
				resetKeyPressTiming();
				Engine.resetKeyBuffers();
                GameStage.gameScreen.setCurrentGameStage(this);
            } else if (type == 2) {
            	// Left and right step the spotlight one position, wrapping, but only when it is
            	// not already moving.
            	if (nextAudienceIndex == currAudienceIndex) {
            		nextAudienceIndex--;
            		if (nextAudienceIndex < 0) {
            			nextAudienceIndex = DeviceConstants.AUDIENCE_POSITIONS.length-1;
            			currAudienceIndex = 0;
            		}
            	}
            } else if (type == 3) {
            	if (nextAudienceIndex == currAudienceIndex) {
            		nextAudienceIndex++;
            		if (nextAudienceIndex >= DeviceConstants.AUDIENCE_POSITIONS.length) {
            			nextAudienceIndex = 0;
            			currAudienceIndex = DeviceConstants.AUDIENCE_POSITIONS.length-1;
            		}
            	}
            }
		} else if (menu == PlayerProfile.profileForm) {
      		if (type == 1) {
            		PlayerProfile.profileForm = null;
                GameStage.gameScreen.setCurrentGameStage(profileMenu);
            }
		}  else if (menu == bonusRoundResultsMenu) {
			if (type == 0) {
				bonusRoundResultsMenu = null;
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
				Device.soundFunction(SOUND_PLAY, THEME);
			}
		}  else if (menu == sameProfileNameMenu) {
			if (type == 0) {
				sameProfileNameMenu = null;
				GameStage.gameScreen.showSelectProfileMenu(-1, rootMenu, Engine.text[168]);
			}
		}
    }

    public void uploadScore() {
    }

    public void initHighScore() throws Exception {
        // Starts from empty defaults and then reads the saved table. A short or missing record
        // keeps defaults for the ranks not read.
        inputtedName = Engine.text[36];
        {
            highScoreNames = new String[2][10];
            highScores = new int[2][10];
            highScoresMoney = new int[2][10];
            final int defaultScore = 0;
            final String defaultName = "- - -";
            for (int i = 0; i < 10; i++) {
                highScores[0][i] = defaultScore;
                highScoreNames[0][i] = defaultName;
                highScores[1][i] = defaultScore;
                highScoreNames[1][i] = defaultName;
            }
        }
        {
            try {
                byte[] bytes = Engine.readBytes("hiscore");
                ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                DataInputStream dataIn = new DataInputStream(in);
                for (int i = 0; i < 10; i++) {
                    // The read layout is money, score and name for each rank, then the last typed
                    // name, matching processNewScore.
                    highScoresMoney[0][i] = dataIn.readInt();
                    highScores[0][i] = dataIn.readInt();
                    highScoreNames[0][i] = dataIn.readUTF();
                }
                inputtedName = dataIn.readUTF();
                dataIn.close();
            } catch (Exception e) {
            }
        }
    }

    public void initHighScoreUpload() {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == nameInputConfirmCommand) {
            try {
                // An empty name leaves the form up. Otherwise the save is flagged for tick and the
                // canvas is shown again.
                if (inputtedName.length() <= 0) {
                    return;
                }
                highScoreNameInputForm = null;
                doSaveHighScoreRMS = true;
                paintLoadingRMS = true;
            } catch (Exception e) {
            }
            ((Device) gameScreen).setCurrentDisplayable(gameScreen);
        } else if (c == profileNameInputConfirmCommand) {
        }
    }

    public boolean processNewScore(int score) {
        boolean newHighScore = false;
        int rank = 0;

        for (; rank < 10; rank++) {
            // Inserts at the first rank with a strictly lower score, so a tied score goes below
            // the existing entry. For example, 500 in a table of 900, 500, 300 lands at index 2.
            if (score > highScores[0][rank]) {
                // loop down and bump scores and remove the last
                for (byte bump = 9; bump > rank; bump--) {
                    highScores[0][bump] = highScores[0][bump - 1];
                    highScoreNames[0][bump] = highScoreNames[0][bump - 1];
                    highScoresMoney[0][bump] = highScoresMoney[0][bump - 1];
                }
                newHighScoreIndex = rank;
                newHighScore = true;
                highScores[0][rank] = score;
                highScoresMoney[0][rank] = currentPlayerWinnings;
                try {
                    highScoreNames[0][newHighScoreIndex] = PlayerProfile.currProfileName();
                    ByteArrayOutputStream bb;
                    DataOutputStream out;
                    bb = new ByteArrayOutputStream();
                    out = new DataOutputStream(bb);
                    for (byte i = 0; i < 10; i++) {
                        out.writeInt(highScoresMoney[0][i]);
                        out.writeInt(highScores[0][i]);
                        out.writeUTF(highScoreNames[0][i]);
                    }
                    out.writeUTF(inputtedName);
                    byte[] bytes = bb.toByteArray();
                    out.close();
                    Engine.writeBytes("hiscore", bytes);
                } catch (Exception e) {
                }
                // Returns after the first insertion and writes the whole table at once.
                return newHighScore;
            }
        }
        return newHighScore;
    }

    public void showHighScore(byte inDisplayedType, GameStage gameStage, boolean posistionFarLeft) {
        displayedType = inDisplayedType;
        if (displayedType == 1) {
            // The online table restarts the theme and shows scores, not money.
            Device.soundFunction(SOUND_PLAY, THEME);
            displayHighScoreList((byte) 1, gameStage, posistionFarLeft, false, false);
            show_highscore_money = false;
        } else {
            displayHighScoreList((byte) 0, gameStage, posistionFarLeft, false, false);
        }
    }

    protected void displayHighScoreList(byte inDisplayedType, GameStage gameStage, boolean posistionFarLeft,
            boolean score_view, boolean money_view) {
        displayedType = inDisplayedType;
        String title = null;
        if (inDisplayedType == 0) {
            title = Engine.text[15];
        } else {
            title = Engine.text[16];
        }
        String[] firstLines = new String[highScoreNames[displayedType].length + highScores[displayedType].length];
        String[] secondLines = new String[highScoreNames[displayedType].length + highScores[displayedType].length];
        // Row 2i holds the rank number and row 2i + 1 the name. updateHighScoreList then adds the
        // score or money to each odd row.
        for (int i = 0; i < 10; i++) {
            final int leftColumn = i * 2;
            final int rightColumn = leftColumn + 1;
            firstLines[leftColumn] = "" + (i + 1);
            secondLines[leftColumn] = highScoreNames[displayedType][i];
            if (money_view) {
                secondLines[rightColumn] = Engine.text[52] + highScoresMoney[displayedType][i];
            } else {
                secondLines[rightColumn] = "" + highScores[displayedType][i];
            }
        }
        highScoreScreen = new MenuStage(Main.instance.engine);
        highScoreScreen.initMenuList(title, firstLines, secondLines, score_view, 0, this);
        updateHighScoreList(displayedType, money_view);
        highScoreScreen.setCallback(gameStage, gameScreen);
        // Passing true makes the table back-only; false makes it confirm-only.
        if (!posistionFarLeft) {
            highScoreScreen.setMenuAction(MenuStage.CONFIRM_ACTION, true);
            highScoreScreen.setMenuAction(MenuStage.BACK_ACTION, false);
        } else {
            highScoreScreen.setMenuAction(MenuStage.CONFIRM_ACTION, false);
            highScoreScreen.setMenuAction(MenuStage.BACK_ACTION, true);
        }

        highScoreScreen.scrollStep = 2;
        highScoreScreen.isHighScoreMenu = true;
        highScoreScreen.nextPageTicker = 0;
        gameScreen.setCurrentGameStage(highScoreScreen);
    }

    public void updateHighScoreList() {
        updateHighScoreList(displayedType, show_highscore_money);
    }

    public void updateHighScoreList(byte type, boolean moneyOn) {
        for (int i = 0; i < 10; i++) {
            final int rightColumn = i * 2 + 1;
            // Odd rows carry the value. Money rows get the currency text[52] in front and the
            // title text[181]; score rows get the title text[184].
            highScoreScreen.curLozenges[rightColumn].isCompareProfile = true;
            if (moneyOn) {
                highScoreScreen.curLozenges[rightColumn].setText(Engine.text[181],
                        Engine.text[52] + highScoresMoney[type][i], 0);
            } else {
                highScoreScreen.curLozenges[rightColumn].setText(Engine.text[184],
                        "" + highScores[type][i], 0);
            }
        }
    }

    public void handleResponse(int id, byte[] response) {
    }

    public void initScoreConnector(String scoreconnector, int score,
            String winnered, String user, String useremail, String userurl,
            String forwardmsg, int profileId) throws Exception {
    }

    public void billingShowWait(String message) {
    }

    public void billingSendConnect() {
    }

    public void billingAskForPrice(final String operator_httpbilling_param) {
    }

    public void billingSendAccept() {
    }

    // bar image depends on the selected look
    public final DeviceImage getBarImage() throws Exception {
        // The same text[10] setting that picks the chart style picks the bar image.
        if (Engine.text[10].equals("0")) {
            return new DeviceImage("bar.png");
        }
        return new DeviceImage("bar_classic.png");
    }

    public static void launchBrowser(String url) {
        // fixed launch mode
        int launch_type = 3;
        Device.soundFunction(SOUND_STOP);
        switch (launch_type) {
            case 1:
                try {
                    try {
                        Device.deviceFunction(DEVICE_PLATFORM_REQUEST, url);
                    } catch (Exception eb) {
                    }
                } catch (Throwable ec) {
                    ((MIDlet) Main.instance).notifyDestroyed();
                }
                ((MIDlet) Main.instance).notifyDestroyed();
                break;
            case 2:
                new Thread(new Runnable() {

                    public void run() {
                        ((MIDlet) Main.instance).notifyDestroyed();
                    }
                }).start();
                try {
                    try {
                        Device.deviceFunction(DEVICE_PLATFORM_REQUEST, url);
                        Engine.exit();
                    } catch (Exception eb) {
                    }
                } catch (Throwable ec) {
                }
                break;
            case 3:
                try {
                    Device.deviceFunction(DEVICE_PLATFORM_REQUEST, url);
                } catch (Exception eb) {
                }
                break;
            case 4:
                CutScene.unload();
                System.gc();
                Engine.state = Engine.GS_LOADING;
                try {
                    Engine.exit();
                    try {
                        Device.deviceFunction(DEVICE_PLATFORM_REQUEST, url);
                    } catch (Exception eb) {
                        Engine.exit();
                    }
                } catch (Exception ex) {
                }
                break;
            case 5:
                boolean done = false;
                try {
                    Device.deviceFunction(DEVICE_PLATFORM_REQUEST, url);
                    done = true;
                } catch (Throwable t) {
                    done = false;
                }
                if (done == true) {
                    Engine.exit();
                }
                break;
            case 6:
                Engine.exitLaunch(url);
                break;
            case 7: // pause and return to the root menu
                try {
                    Device.deviceFunction(DEVICE_PLATFORM_REQUEST, url);
                    Engine.pauseState = Engine.state;
                    Engine.state = Engine.GS_PAUSE;
                    if (gameScreen.curGameStage != rootMenu) {
                        gameScreen.setCurrentGameStage(rootMenu);
                    } else {
                        System.out.println("+++++++" + rootMenu.curState);
                        rootMenu.showNotify();
                    }
                    Device.soundFunction(SOUND_PLAY, THEME);
                } catch (Exception e) {
                }
                break;
            case 8: // return to the root menu
                try {
                    boolean success = false;
                    Device.deviceFunction(DEVICE_PLATFORM_REQUEST, url);
                    success = true;
                    if (success == true) {
                        if (gameScreen.curGameStage != rootMenu) {
                            gameScreen.setCurrentGameStage(rootMenu);
                        } else {
                            rootMenu.showNotify();
                        }
                        Device.soundFunction(SOUND_PLAY, THEME);
                    }
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }
    }

    public void takeMoney() {
        inGameMenu = null;
        // Walking away keeps the current level's prize and score with no milestone drop, then
        // shows them on the result screen.
        winningLozenges[0].setText(null, MONEY_TREE_ITEMS[curMoneyTreeLevel], 0);
        winningLozenges[1].setText(null, "" + curScore, 0);
        setWinningLozenges(false);
        activeLozenges = winningLozenges;
        setActiveLozengeState((byte) 0);
        curState = SHOW_LOST;
        lostCtr = 40;
        menuEnabled = false;
        paintScoreHeader = true;
        paintLostHeader = true;
        confirmEnabled = true;
        walkAwayFromGame = true;
        gameScreen.setCurrentGameStage(this);
        Device.soundFunction(SOUND_PLAY, WIN);
        if (hasCheated == false) {
            if (curScore > PlayerProfile.highestScoreEarned[PlayerProfile.currProfile]) {
                PlayerProfile.highestScoreEarned[PlayerProfile.currProfile] = curScore;
            }
            PlayerProfile.gamesPlayed[PlayerProfile.currProfile]++;
            PlayerProfile.totalCash[PlayerProfile.currProfile] += MONEY_TREE_VALUES[curMoneyTreeLevel];
            PlayerProfile.totalScore[PlayerProfile.currProfile] += curScore;
            currentPlayerWinnings = MONEY_TREE_VALUES[curMoneyTreeLevel];
            int curAverageTime = PlayerProfile.currAnswerTime[PlayerProfile.currProfile];
            // The walk-away item appears only after the first question, so the level here is above
            // zero.
            int curAverageTimeAdd = curAverageTime / 1000 / curMoneyTreeLevel;
            if (PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] == 0) //  no averages to compare to
            {
                PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = curAverageTimeAdd;
            } else if (curAverageTimeAdd < PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile]) {
                PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = curAverageTimeAdd;
            }
            if (PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile] > PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile]) {
                PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile] = PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile];
            }
            PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile] = 0;
            PlayerProfile.saveProfilesToRMS();
        }
    }

    public static int getColor(int c1, int c2, int j, int max) {
        // Blends two RGB colours channel by channel. j at or below 0 gives c1 and at or above max
        // gives c2; for example black to white with j 1 of 4 gives 0x3F3F3F.
        if (j <= 0) {
            return c1;
        } else if (j >= max) {
            return c2;
        }
        final int r1 = (c1 >> 16) & 0xFF;
        final int g1 = (c1 >> 8) & 0xFF;
        final int b1 = c1 & 0xFF;
        int rb = (((c2 >> 16) & 0xFF) - r1) * j / max + r1;
        int gb = (((c2 >> 8) & 0xFF) - g1) * j / max + g1;
        int bb = ((c2 & 0xFF) - b1) * j / max + b1;
        return (rb << 16) | (gb << 8) | bb;
    }

    public void lifeLinePenalty() {


        int correctAnswers = 0;

        // Counts the positions where the player's order matches; with no picks the count is forced
        // to 0.
        for (int i = 0; i < correctChoiceArray.length; i++) {
            if (correctChoiceArray[i] == playerChoiceArray[i]) {
                correctAnswers++;
            }
        }
        if (numChoicesMade <= 0) {
            correctAnswers = 0;

        }


        Engine.debug("lifeLinePenalty() " + correctAnswers);
        // 0 correct uses up every lifeline, 1 leaves only ask-the-audience, 2 leaves
        // ask-the-audience and fifty-fifty, and more keeps all of them.
        switch (correctAnswers) {
            case 0:
                lifeLineIconSprites[1].setFrame(2);
                lifeLineIconSprites[2].setFrame(2);
                lifeLineIconSprites[0].setFrame(2);

                if (use4thLifeLine) {
                    lifeLineIconSprites[3].setFrame(2);

                }
                break;
            case 1:
                lifeLineIconSprites[1].setFrame(2);
                lifeLineIconSprites[2].setFrame(2);

                if (use4thLifeLine) {
                    lifeLineIconSprites[3].setFrame(2);

                }
                break;
            case 2:
                lifeLineIconSprites[2].setFrame(2);
                if (use4thLifeLine) {
                    lifeLineIconSprites[3].setFrame(2);

                }
                break;
            default:
                break;
        }
    }


    public void fluctuateAskTheAudiencePercentages() {
        for (int i = 0; i < 4; i++) {
            // Zeroing the displayed values makes the chart count up from the bottom.
            shufflePercentages[i] = 0;
        }
    }

    public void setUpCompareProfileGraph() {
        // The text box shows the page title and its child menu holds three rows, one per profile.
        // Left and right in menuAction change pages.
        compareGraphMenu = new MenuStage(Main.instance.engine);
        compareProfilePageTitle = " ";
        resetSortHiscore();
        compareProfilePage = 0;
        highScoreValue = new String[3];
        compareGraphMenu.isCompareGraphMenu = true;
        compareGraphMenu.textBoxExtraHeight = 30;
        compareGraphMenu.initTextBox(Engine.text[209], " ", this, true);
        compareGraphMenu.childMenu = new MenuStage(Main.instance.engine);
        compareGraphMenu.childMenu.isCompareGraphMenu = true;
        compareGraphMenu.childMenu.initMenuList(
                Engine.text[209],
                new String[]
                {
                    "", "", ""
                },
                new String[]
                {
                    "", "", ""
                },
                false,
                0,
                this);
        compareGraphMenu.childMenu.parentMenu = compareGraphMenu;
        compareGraphMenu.childMenu.isChildMenu = true;
        compareGraphMenu.setMenuAction(MenuStage.CONFIRM_ACTION, false);
        compareGraphMenu.setMenuAction(MenuStage.BACK_ACTION, true);
        compareGraphMenu.setCallback(profileMenu, gameScreen);
        compareProfilePageTicker = 0;
        updateCompareProfileGraph();
        gameScreen.setCurrentGameStage(compareGraphMenu);
    }
    
    
    /*Updates the Compared High Scores and Compare Profile*/
    public void updateCompareProfileGraph()
    {
	/*Order pages as per profile options*/

	switch (compareProfilePage)
	{
	    // Each page names a statistic and ranks the first three profiles by it, highest first.
	    case 0:
	    {
		compareProfilePageTitle = Engine.text[179];
		insertScores(PlayerProfile.gamesPlayed, null, false);
	    }
	    break;
	    case 1:
	    {
		compareProfilePageTitle = Engine.text[180];
		insertScores(PlayerProfile.totalWins, null, false);
	    }
	    break;
	    case 2:
	    {
		compareProfilePageTitle = Engine.text[181];
		insertScores(PlayerProfile.totalCash, Engine.text[52], false);
	    }
	    break;
	    case 3:
	    {
		compareProfilePageTitle = Engine.text[183];
		insertScores(PlayerProfile.highestScoreEarned, null, false);
	    }
	    break;
	    case 4:
	    {
		compareProfilePageTitle = Engine.text[185];
		insertScores(PlayerProfile.averageTimePerQuestion, null, false);
                for(int i = 0; i < 3; i++)
                {
                    int score = PlayerProfile.averageTimePerQuestion[profilesLeader[i]];
                    highScoreValue[i] = ("" + score);
                }
	    }
	    break;
	    case 5:
	    {
		compareProfilePageTitle = Engine.text[186];
		insertScores(PlayerProfile.averageCashPerGame, Engine.text[52], false);
	    }
	    break;
	    case 6:
	    {
		compareProfilePageTitle = Engine.text[187];
		insertScores(PlayerProfile.totalMoneyForfeited, Engine.text[52], false);
	    }
	    break;
	    case 7:
	    {
		compareProfilePageTitle = Engine.text[188];
		insertScores(PlayerProfile.highestScoreFastestFingerFirstRound, null, false);
	    }
	    break;
	}

	/*Reset the state of the menu to "init"*/
	if (compareGraphMenu != null)
	{
	    compareGraphMenu.selectedIndex = 0;
	    compareGraphMenu.setMenuAction(MenuStage.BACK_ACTION, true);
	    compareGraphMenu.curLozenges[0].setText(null, compareProfilePageTitle, 0);
	    for (int i = 0; i < 3; i++)
	    {
		// At ticker 0 the rows show profile names and at 20 the values, so the two alternate.
		if (compareProfilePageTicker == 0)
		{
		    compareGraphMenu.childMenu.curLozenges[i].setText(null, PlayerProfile.profileName[profilesLeader[i]], 0);
		}
		else if (compareProfilePageTicker == 20)
		{
		    compareGraphMenu.childMenu.curLozenges[i].setText(null, highScoreValue[i], 0);
		}
	    }
	}
	gameScreen.resetKeyBuffers();
    }

    public void tickCompareProfileGraph()
    {
	if (compareGraphMenu != null)
	{
	    // Cycles 0 to 40 and then restarts. A full cycle is 41 ticks: names at 0, values at 20.
	    if (compareProfilePageTicker == 0)
	    {
		updateCompareProfileGraph();
	    }
	    else if (compareProfilePageTicker == 20)
	    {
		updateCompareProfileGraph();
	    }
	    else if (compareProfilePageTicker >= 40)
	    {
		compareProfilePageTicker = -1;
	    }
	    compareProfilePageTicker++;
	}
    }

    /** Creates of temp array of appropriate size to store and sort data */
    public void resetSortHiscore()
    {
	highScoreValue = new String[3];
	profilesLeader = new int[3];
    }

    /** Method inserts the highscore and sorts */
    public void insertScores(int stats[], String suffix, boolean ascending)
    {
        // Ranks profiles 0 to 2 on a copy of the statistic. The suffix string is placed before
        // each number, for example a currency sign.
        for(int i = 0; i < profilesLeader.length; i++)
        {
            profilesLeader[i] =  -1;
        }
	int[] statsCopyArray = new int[profilesLeader.length];
	for (int i = 0; i < profilesLeader.length; i++)
	{
	    statsCopyArray[i] = stats[i];
	    profilesLeader[i] = i;
	}
	sortLeader(statsCopyArray, profilesLeader, ascending);
	for (int i = 0; i < 3; i++)
	{
	    String ending = (suffix == null) ? "" : suffix;
	    highScoreValue[i] = "" + ending + stats[profilesLeader[i]];
	}
    }

    public static void sortLeader(int[] highScores, int[] profiles, boolean ascending)
    {
	// Bubble sort that moves profile indices with their scores. Descending [3, 7, 5] with [0, 1,
	// 2] gives [7, 5, 3] and [1, 2, 0]; equal scores keep their order.
	for (int counter = 1; counter < highScores.length; counter++)
	{
	    for (int i = 0; i < (highScores.length - counter); i++)
	    {
		if (!ascending ? highScores[i] < highScores[i + 1] : highScores[i + 1] < highScores[i])
		{
		    int tempHighScore = highScores[i];
		    highScores[i] = highScores[i + 1];
		    highScores[i + 1] = tempHighScore;

		    int tempProfile = profiles[i];
		    profiles[i] = profiles[i + 1];
		    profiles[i + 1] = tempProfile;
		}
	    }
	}
    }

    /** Gets the number of save files for current profile
     * and decides whether or not to continue straight to game */
    public void startGame(MenuStage gameStage)
    {
	// A bonus game, or any game after one until the player leaves to the main menu, starts at once
	// without the continue prompt.
	if (haveBonusRound || bonusRoundWasStarted)
	{
	    Device.soundFunction(SOUND_STOP);
	    doTheNewGame();
	    bonusRoundWasStarted = true;
	    return;
	}

	if (Demo.isEnabled())
	{
	    Device.soundFunction(SOUND_STOP);
	    doTheNewGame();
	}
	else
	{
	    /*Check number of saves for profile*/
	    try
	    {
		int filecount = 0;//file count
		if (gameStage != inGameMenu)
		{
		    // With no save, readBytes throws and the catch starts a new game. From the in-game
		    // menu, the read is skipped and the prompt shows directly.
		    Engine.readBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName());
		    byte[] fileNames = Engine.readBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName());
		    filecount = fileNames.length;
		}

		String menuTitle = Engine.text[170];
		String[] menuItems = {
		    Engine.text[132],
		    Engine.text[133]};

		sureGameScreen = new MenuStage(Main.instance.engine);
		sureGameScreen.initMenuList(menuTitle, null, menuItems, true, 0, Engine.newStage);
		sureGameScreen.setCallback(gameStage, gameScreen);
		sureGameScreen.setMenuAction(MenuStage.CONFIRM_ACTION, true);
		sureGameScreen.setMenuAction(MenuStage.BACK_ACTION, true);
		gameScreen.setCurrentGameStage(sureGameScreen);

	    }
	    catch (Exception e)
	    {
		if(Engine.downloadPackNames.size() > 0)
		{
		    Engine.setNewGameQuestionPackMenu();
		}
		else
		{
		    Device.soundFunction(SOUND_STOP);
		    doTheNewGame();
		}
	    }
	}
    }

    public void tickPeopleSpeak()
    {
	int peopleSpeakX = 64 - (peopleSpeakImage.width >> 1);
	int peopleSpeakY = DeviceConstants.PEOPLE_SPEAK_IMAGE_Y;

	if (people_speak_state == 0)
	{

	    // At rest, down and up jump a row: 5 positions, or 6 for positions 5 to 10. A move past
	    // either end wraps.
	    if (currAudienceIndex == nextAudienceIndex)
	    {

		// This will scroll the text indexes
		if (gameScreen.key(K_DOWN))
		{
		    if (currAudienceIndex >= 5 && currAudienceIndex <= 10)
		    {
			nextAudienceIndex += 6;
		    }
		    else
		    {
			nextAudienceIndex += 5;
		    }

		    //Handle wrap around if neessary
		    if (nextAudienceIndex >= DeviceConstants.AUDIENCE_POSITIONS.length)
			nextAudienceIndex = 0 + (nextAudienceIndex % DeviceConstants.AUDIENCE_POSITIONS.length);
		    gameScreen.resetKeyBuffers();
		}
		else if (gameScreen.key(K_UP))
		{
		    if (currAudienceIndex >= 5 && currAudienceIndex <= 10)
		    {
			nextAudienceIndex -= 6;
		    }
		    else
		    {
			nextAudienceIndex -= 5;
		    }

		    if (nextAudienceIndex < 0)
		    {
			// Wraps a negative index from the end: with 16 positions, -3 becomes 13.
			nextAudienceIndex = ((DeviceConstants.AUDIENCE_POSITIONS.length - 1) + nextAudienceIndex) + 1;
		    }

		    gameScreen.resetKeyBuffers();
		}

		spotlightX = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0];
		spotlightY = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1];
		return;
	    }

	    int diffX = DeviceConstants.AUDIENCE_POSITIONS[nextAudienceIndex][0] - DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0];
	    int diffY = DeviceConstants.AUDIENCE_POSITIONS[nextAudienceIndex][1] - DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1];

	    int diffXFixed = 0, diffYFixed = 0;
	    int x, y;
	    int diffXFst, diffYFst;

	    // Per-percent step in 8-bit fixed point
	    if (diffX != 0)
	    {
		diffXFst = (diffX != 0) ? (diffX << 8) : 0;
		diffXFixed = Engine.div(diffXFst, 100 << 8);
	    }

	    if (diffY != 0)
	    {
		diffYFst = (diffY != 0) ? (diffY << 8) : 0;
		diffYFixed = Engine.div(diffYFst, 100 << 8);
	    }

	    // Three ticks per move: the spotlight is drawn 42 and 84 percent of the way, then placed
	    // on the target.
	    percent += 42;
	    if (percent >= 100)
	    {
		currAudienceIndex = nextAudienceIndex;
		percent = 0;

		spotlightX = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0];
		spotlightY = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1];
		return;
	    }

	    int newDelta = Engine.multiFixed(diffXFixed, percent << 8);
	    x = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0] + (newDelta >> 8);

	    newDelta = Engine.multiFixed(diffYFixed, percent << 8);
	    y = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1] + (newDelta >> 8);

	    spotlightX = x;
	    spotlightY = y;
	}
	else
	{
	    spotlightX = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0];
	    spotlightY = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1];

	    peopleSpeakLozenges.tick();

                // In the prompt, left or right toggles yes and no. Yes latches K_FIRE for the
                // menu, which menuAction turns into dialing; No returns to choosing.
                if (gameScreen.key(K_LEFT) || gameScreen.key(K_RIGHT))
                {
		    if(areYouSureIndex == 0)
			areYouSureIndex = 1;
		    else
			areYouSureIndex = 0;
		    yesSprite.nextFrame();
		    noSprite.nextFrame();
                }
                else if (!gameScreen.key(POINTER) && (gameScreen.key(K_FIRE) || gameScreen.key(K_SOFT_SELECT) || pointed))
                {
                    pointed = false;
		    if (areYouSureIndex == 0)
		    {
			peopleSpeakMenu.isPeopleSpeakMenu = false;
			Engine.keyLatch |= K_FIRE; // Sets keypress
		    }
		    else
		    {
			people_speak_state = 0;
			MenuStage.confirmLabelSprite.setFrame(0); // options panel
			peopleSpeakMenu.repaintSoftLabels = true;
			peopleSpeakMenu.repaintAll = true;
		    }
		}
	}
    }

    public void paintPeopleSpeak(Graphics gfx)
    {
	// The crowd image is centred on x = 64, and the spotlight is drawn clipped to its rows.
	int x = 64 - (peopleSpeakImage.width >> 1);
	int y = DeviceConstants.PEOPLE_SPEAK_IMAGE_Y;

	gfx.setClip(0, y, canvasWidth, peopleSpeakImage.height);
	peopleSpeakImage.drawImage(gfx, x, y);

	int clipY = y;
	x = spotlightX - (spotLightImage.width >> 1);
	y = spotlightY - (spotLightImage.height >> 1);
	spotLightImage.drawImage(gfx, x, y);

	gfx.setClip(0, clipY, canvasWidth, canvasHeight);
	if (people_speak_state == 1)
	{
	    peopleSpeakLozenges.doRepaint = true;
	    peopleSpeakLozenges.paint(gfx);
	    yesSprite.paint(gfx, 0, 0);
	    noSprite.paint(gfx, 0, 0);
	}
    }

    public void peopleSpeakAddTouchZone()
    {
	// Adds a 20-pixel square touch area centred on each audience position; errors are ignored.
	int w = 20;
	int h = 20;

	try
	{
	    // Clear all touch zones
	    Device.deviceFunction(DEVICE_CLEAR_TOUCH_ZONES, "");

	    for (int i = 0; i < DeviceConstants.AUDIENCE_POSITIONS.length; ++i)
	    {
		int peopleSpeakX = 64 - (peopleSpeakImage.width >> 1);
		int peopleSpeakY = DeviceConstants.PEOPLE_SPEAK_IMAGE_Y;

		//To center above the graphic
		int x = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[i][0];
		int y = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[i][1];

		// Add a touch zone
		Device.deviceFunction(DEVICE_ADD_TOUCH_ZONE,

		((x - (w >> 1)) + " " +(y - (h >> 1))
		+ " " + w
		+ " " + h));
	    }
	}
	catch (Exception e)
	{};
    }

    public boolean touchActiveOnPeopleSpeak()
    {
	// Touch on the crowd counts only while people speak is at rest in its choosing phase.
	if (nextAudienceIndex == currAudienceIndex)
	{
	    if (peopleSpeakActive && people_speak_state == 0)
	    {
		return true;
	    }
	    else
	    {
		return false;
	    }
	}
	else
	{
	    return false;
	}
    }

    public void peopleSpeakTouchArea(int index)
    {
	// Tapping the lit position confirms it; tapping another moves the spotlight there.
	if (index == currAudienceIndex)
	{
	    Engine.keyLatch |= K_FIRE; // Sets keypress
	}
	else
	{
	    nextAudienceIndex = index;
	}
    }

    public void paintPeopleSpeakWithMask(Graphics gfx, int x, int y)
    {
	// Tiles the mask over the crowd area with one extra row and column for the remainder. A 100 by
	// 60 image with 32-pixel tiles takes 4 by 2.
	for (int i = 0; i < ((peopleSpeakImage.height / maskImage.height) + 1); ++i)
	{
	    for (int j = 0; j < ((peopleSpeakImage.width / maskImage.width) + 1); ++j)
	    {
		maskImage.drawImage(gfx, x + (j * maskImage.width), y + (i * maskImage.height));
	    }
	}
    }

    private void init()  {}

    private void initParticleExplosion(int x1, int y1, int w1) {}

    private void paintParticles(Graphics gfx, int explosionX, int explosionY) {}

    private void tickParticles() {}

    //<editor-fold desc="MODULARIZED MENUS">
    /** On starting duplicate profile , display this popup info*/
    public void showDuplicateNameInfo()
    {
        // Marks name input as finished, then shows text[222] with confirm only.
        InputString.state = -1;
        sameProfileNameMenu = new MenuStage(Main.instance.engine);
        sameProfileNameMenu.initTextBox(Engine.text[168], Engine.text[222], this);
        sameProfileNameMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
        sameProfileNameMenu.setMenuAction(MenuStage.BACK_ACTION, false);
        gameScreen.setCurrentGameStage(sameProfileNameMenu);
    }

    public void initWinMillionaireScreen() {}

    public void loadGlowLozenges() {}

    public void freeGlowLozenges() {}

    public void tickWinMillionaireScreen() {}

    public final void paintWinMillionaireScreen(Graphics gfx) {}
    //</editor-fold>

    //<editor-fold desc="VERY BRIEF DUMMY FEATURE NOT AVAILABLE">
    public void showFeatureNotAvailableMenu(MenuStage currentStage)
    {
	// Shows a notice with back only, which returns to the stage that asked.
	MenuStage breifDummyMenuForPromo = new MenuStage(Main.instance.engine);
	breifDummyMenuForPromo.initTextBox(Engine.text[220], Engine.text[221], this);
        breifDummyMenuForPromo.setCallback(currentStage, gameScreen);
	breifDummyMenuForPromo.setMenuAction(MenuStage.CONFIRM_ACTION, false);
	breifDummyMenuForPromo.setMenuAction(MenuStage.BACK_ACTION, true);
	gameScreen.setCurrentGameStage(breifDummyMenuForPromo);
    }
    //</editor-fold>

    public final void setUpPlayBonusGameMenu()
    {
        // Drops the end image before offering the bonus round.
        endBgImage = null;
	Device.soundFunction(SOUND_STOP);
	askBonusRound = new MenuStage(Main.instance.engine);
	askBonusRound.textBoxExtraHeight = 0;
	askBonusRound.initTextBox(Engine.text[23], Engine.text[215], this, true);
	askBonusRound.setCallback(this, gameScreen);
	askBonusRound.setMenuAction(MenuStage.CONFIRM_ACTION, true);
	askBonusRound.setMenuAction(MenuStage.BACK_ACTION, true);
	gameScreen.setCurrentGameStage(askBonusRound);
    }

    public final void setUpTryAgainMenu()
    {
	Device.soundFunction(SOUND_STOP);
	askTryAgainMenu = new MenuStage(Main.instance.engine);
	askTryAgainMenu.textBoxExtraHeight = 0;
	// The message depends on whether the clock ran out, tested as curTime equal to 0.
	askTryAgainMenu.initTextBox(Engine.text[224], (curTime == 0) ? Engine.text[225] : Engine.text[226], this, true);
	askTryAgainMenu.setCallback(this, gameScreen);
	askTryAgainMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
	askTryAgainMenu.setMenuAction(MenuStage.BACK_ACTION, true);
	gameScreen.setCurrentGameStage(askTryAgainMenu);
    }
}
