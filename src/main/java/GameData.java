/*
 * Holds the state, layout and menus of a multiple-choice quiz game with a ladder of levels 0 to
 * maxLevel. The static block fills fixed tables, and the constructor sets only per-instance
 * defaults. initialize() loads saved high scores and settings, loads sprites and background, and
 * builds the menus. initGame() reads text flags to choose timer art and lifelines, and lays out
 * the answer buttons, question lozenge and full-height panel. loadQuestion() then fills those
 * widgets for one level and picks gameState 1 or 2, so it needs initGame to have run first. Much
 * state is static and shared: gameState, currentLevel, GameScreen.texts and DeviceCanvas arrays.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public final class GameData extends MenuHost implements Palette, CommandListener {
  /**
   * One button per answer, A to D; initGame creates them stacked above the scroll panel, and
   * loadQuestion sets their text.
   */
  private GameMenuItem[] answerButtons = new GameMenuItem[4];

  /**
   * Question panel above the answer stack, also held in normalLozenges slot 4; positionButtons
   * anchors the yes/no sprites to its bottom centre.
   */
  private GameMenuItem questionLozenge;

  /**
   * Taller panel covering the lozenge and answer area, shown alone when the question text
   * overflows the lozenge.
   */
  private GameMenuItem fullQuestionLozenge;

  private GameMenuItem ladderLozenge;

  private GameMenuItem audiencePrompt;

  private GameMenuItem bonusRoundLozenge;

  /**
   * Single-entry group holding fullQuestionLozenge; the group becomes activeLozenges when the
   * question overflows.
   */
  private GameMenuItem[] fullQuestionGroup;

  /**
   * The four answer buttons followed by questionLozenge; the group becomes activeLozenges when the
   * question fits.
   */
  private GameMenuItem[] normalLozenges;

  private GameMenuItem[] backLayers;

  /**
   * Starts empty rather than null, so code walking it before the first question sees no items.
   */
  private GameMenuItem[] activeLozenges = new GameMenuItem[0];

  private AnimatedSprite yesSprite;

  private AnimatedSprite cursor;

  private AnimatedSprite friendYesSprite;

  private AnimatedSprite ellipseSprite;

  public AnimatedSprite barSprite;

  /**
   * One cursor per lifeline, sized by lifelineCount (3, or 4 with the extra lifeline); built once in
   * initGame.
   */
  private AnimatedSprite[] lifelineIcons;

  public Sprite backgroundImage;

  private Sprite barIcon;

  private Sprite[] frameIcons;

  private Sprite hintImage;

  private Sprite bottomIcon;

  public Sprite backdrop;

  private Sprite ball;

  private Sprite iconImage;

  private AnimatedSprite confirmSprite;

  private AnimatedSprite backSprite;

  private AnimatedSprite menuSprite;

  public AnimatedSprite scrollSprite;

  /**
   * Starts at 5 and is replaced by findFilledSlot() on every loadQuestion.
   */
  private int selectedSlot;

  public static boolean exitPending = false;

  private byte fourthLifelineType;

  private boolean hasFourthLifeline;

  private boolean extraLifelineUsed;

  private int lifelineRound;

  /**
   * Static and shared; the shown code sets 0 when building the main menu, 1 when the question
   * overflows and 2 when it fits.
   */
  public static byte gameState;

  private static boolean drawEnabled;

  private Question currentQuestion;

  private int animationDelay;

  private int subState;

  private int countdown;

  private int countdown2;

  private int pauseFrames;

  private int questionNumber;

  /**
   * Highest level index; levelNames and levelCosts hold maxLevel + 1 = 16 entries, one per level 0
   * to 15.
   */
  public static int maxLevel;

  public static String[] levelNames;

  private int ladderHeight;

  private int ladderScrollY;

  /**
   * Set in initGame when the estimated ladderHeight reaches the screen height.
   */
  private boolean ladderScrolls;

  public static int currentLevel;

  private int answerTimer;

  /**
   * barPercents, barTargets and barLabels each hold one entry per answer; barLabels holds the
   * letters A to D.
   */
  private int[] barPercents;

  private int[] barTargets;

  private String[] barLabels;

  private int countdown3;

  private boolean answerLocked;

  private boolean paused;

  private boolean hasPendingExit;

  private boolean autoFire;

  private boolean audienceUsed;

  private int attemptCount;

  private boolean finished;

  private boolean canDrop;

  /**
   * Time limit for the current question: 40000 normally, 10000 when exiting is set and 15000 on
   * level 15; timeLeft starts from it.
   */
  private int maxTime;

  private int timeLeft;

  private boolean ignoreInput;

  public int score;

  private int reward;

  private boolean extraEnabled;

  public static Dialog mainMenu;

  public static Dialog confirmMenu;

  private Dialog exitDialog;

  public Dialog mainMenu2;

  public Dialog difficultyMenu;

  private Dialog lifelineMenu;

  private Dialog optionsMenu;

  private Dialog pendingAlert;

  private Dialog confirmDialog;

  private Dialog exitMenu;

  private Dialog hiScoreMenu;

  private Dialog nextScreen;

  private Dialog installDialog;

  public Dialog resultMenu;

  public Dialog rankMenu;

  private Dialog levelDialog;

  public Dialog creditsMenu;

  private Dialog confirmDialog2;

  private Dialog aboutMenu;

  private Dialog difficultyDialog;

  public Dialog moreDialog;

  private Dialog confirmDialog3;

  private Dialog creditsDialog;

  private Dialog confirmDialog4;

  private String statusText;

  private int lozengeHeight;

  private int topOffset;

  public boolean needsRedraw;

  private int panelWidth;

  private int lifelineCount;

  private AnimatedSprite dialogSprite;

  private AnimatedSprite answerSprite;

  private AnimatedSprite chequeNumbersSprite;

  private AnimatedSprite backgroundSprite;

  private int buttonSpacing;

  private int buttonWidth;

  private int buttonHeight;

  private String caption;

  private int animStep;

  private AnimatedSprite[] hudPanels;

  private byte[] levelData;

  private byte[] choiceData;

  private int moveDelay;

  private int columnWidth;

  /**
   * Six rows of four indices; rows 3 to 5 are rows 0 to 2 in reverse order.
   */
  private static byte[][] layoutTable;

  private Sprite activeIcon;

  private int frameCounter;

  private boolean[] choiceFlags;

  private boolean captionWide;

  private byte animPhase;

  private int slideOffset;

  private static int screenWidthScale;

  private int hintCount;

  private int pressCount;

  private String upsellUrl;

  private Dialog alertDialog;

  private Dialog endMenu;

  private int livesRemaining;

  /**
   * On level 15, expected, actual and answerLabels have one entry per answer button; actual[j]
   * holds the display slot chosen for answer j.
   */
  private byte[] expected;

  private byte[] actual;

  private String[] answerLabels;

  private int soundStep;

  private int hintIndex;

  private int hintTimer;

  private Dialog endDialog;

  private GameMenuItem correctAnswerButton;

  private Dialog successMenu;

  private Dialog billingDialog;

  private Dialog exitConfirmDialog;

  private Dialog saveDialog;

  private boolean hasShownHint;

  public int lastAnswerIndex;

  public byte[] optionTypes;

  private boolean gameStarted;

  private static boolean exiting;

  private static boolean bonusRoundEnabled;

  private int bonusQuestion;

  private static int nextFrame;

  private static int bonusQuestionCount;

  private byte displayMode;

  public static byte themeId;

  private static byte gameSpeed;

  public static byte backgroundStyle;

  private boolean hintPending;

  private boolean hasPendingLoad;

  private static byte[] cheatCode;

  private int cheatKeyIndex;

  private boolean isNewRecord;

  private boolean fadeInPending;

  private boolean exitRequested;

  private int bestScore;

  private boolean hasSaved;

  private boolean newHighScore;

  /**
   * Nine values in three groups of three, each summing to 100 (85+10+5, 75+20+5, 60+30+10).
   */
  private static int[] choicePercentages;

  private static int[] choiceThresholds;

  private int comboCount;

  private boolean active;

  private int lastReward;

  private boolean allWon;

  private boolean allLost;

  /**
   * Three entries; playStateMusic compares currentLevel against entry 0.
   */
  public static int[] roundThresholds;

  private int lastScore;

  public static int[] levelCosts;

  public static String lastError;

  public int focusIndex;

  private boolean fastMode;

  private static int pendingCode;

  /**
   * hiScoreNames, hiScoreValues and hiScoreRounds each hold two tables of ten entries; initialize
   * reads only table 0 from storage.
   */
  public String[][] hiScoreNames;

  public int[][] hiScoreValues;

  private int[][] hiScoreRounds;

  private Command backCommand;

  private int editIndex;

  private String playerName;

  private byte mode;

  private Dialog infoMenu;

  private Dialog bonusMenu;

  public Dialog nameEntryDialog;

  private static String highScoreKey;

  private static boolean gameOver;

  private static boolean isConfirming;

  private static boolean isExiting;

  private int menuIndex;

  private String headerText;

  private String[] choiceTexts;

  private int[] choiceWeights;

  private int cycle;

  private static boolean closing;

  private int ballX;

  private int ballY;

  private int fromIndex;

  private int bonusPoints;

  private int lastSelected;

  private int hintIndex2;

  private int[] rowCounts;

  private GameMenuItem[] bubbleRows;

  private int activeRows;

  private int[] choiceIndices;

  private boolean[] checkedFlags;

  private int lifelineTimer;

  private int flashAlpha;

  private static int fontFlags;

  public AnimatedSprite leftArrow;

  public AnimatedSprite rightArrow;

  private static byte[][] pairTable;

  static {
    drawEnabled = true;
    maxLevel = 15;
    // Sized maxLevel + 1 so each level 0 to 15 gets a name; initGame fills it.
    levelNames = new String[maxLevel + 1];
    currentLevel = 0;
    int[] unusedAnchors = { 0, 262660, 0, 0 };
    layoutTable = new byte[][] { { 0, 1, 2, 3 }, { 4, 5, 6, 7 },
        { 8, 9, 10, 11 }, { 3, 2, 1, 0 }, { 7, 6, 5, 4 }, { 11, 10, 9, 8 } };
    screenWidthScale = GameScreen.scale(256, 1024);
    new Command(" ", 2, 1);
    nextFrame = 0;
    bonusQuestionCount = 5;
    cheatCode = new byte[] { 1, 2, 3, 7, 8, 9, 0 };
    // Three groups of three percentages; each group adds up to 100.
    choicePercentages = new int[] { 85, 10, 5, 75, 20, 5, 60, 30, 10 };
    choiceThresholds = new int[] { 10, 20, 0 };
    roundThresholds = new int[3];
    levelCosts = new int[16];
    lastError = "";
    pendingCode = 0;
    highScoreKey = "high-score";
    closing = false;
    fontFlags = GameScreen.scale(2304, 512);
    pairTable = new byte[][] { { 2, 1, 0 }, { 5, 4, 3 } };
  }

  /**
   * Sets only per-instance defaults; sprites, menus and layout come later from initialize and
   * initGame.
   */
  public GameData(GameScreen paramGameScreen) {
    super(paramGameScreen);
    this.selectedSlot = 5;
    this.ladderScrolls = false;
    this.barPercents = new int[4];
    this.barTargets = new int[4];
    this.barLabels = new String[4];
    this.statusText = "";
    this.topOffset = 0;
    this.needsRedraw = true;
    this.hintCount = 0;
    this.pressCount = 0;
    this.hasShownHint = false;
    this.lastAnswerIndex = -1;
    this.hintPending = false;
    this.hasPendingLoad = false;
    this.hasSaved = false;
    this.active = false;
    this.lastReward = 0;
    this.focusIndex = 0;
    this.fastMode = false;
    new Command(" ", 2, 1);
    this.backCommand = new Command(" ", 4, 1);
    this.playerName = "";
  }

  /**
   * With texts available and no image loaded yet, texts[9] picks the art: "0" gives bg.png (style
   * 0), "1" gives int_BG.png (style 1), and anything else the classic image (style 2). When texts
   * is null the classic image is loaded on every call, loaded or not. Dialog.owner is set on every
   * call.
   */
  public final void loadBackground() {
    if (GameScreen.texts != null && this.backgroundImage == null)
      if (GameScreen.texts[9].equals("0")) {
        this.backgroundImage = new Sprite("bg.png");
        backgroundStyle = 0;
      } else if (GameScreen.texts[9].equals("1")) {
        this.backgroundImage = new Sprite("int_BG.png");
        backgroundStyle = 1;
      } else {
        this.backgroundImage = new Sprite("CLASSIC_bg.png");
        backgroundStyle = 2;
      }
    else if (GameScreen.texts == null) {
      this.backgroundImage = new Sprite("CLASSIC_bg.png");
      backgroundStyle = 2;
    }
    Dialog.owner = this;
  }

  public final void loadSprites() {
    // The null check on the shared sheet makes this run only once per sheet; lozengeHeight keeps the
    // sheet height, which initGame uses as the answer row height.
    if (GameMenuItem.sheet == null) {
      GameMenuItem.initSheets();
      this.lozengeHeight = GameMenuItem.sheet.getHeight();
      this.scrollSprite = new AnimatedSprite("label_panel");
      this.menuSprite = new AnimatedSprite("menu");
      this.confirmSprite = new AnimatedSprite("confirm");
      this.backSprite = new AnimatedSprite("back");
      this.ellipseSprite = new AnimatedSprite("ellipse");
      GameMenuItem.textSheet = this.ellipseSprite;
      Dialog.okIcon = new AnimatedSprite(this.confirmSprite);
      Dialog.backIcon = new AnimatedSprite(this.backSprite);
    }
  }

  /**
   * Builds a three-entry options menu from texts 30, 32 and 33, and publishes the labels through
   * the shared DeviceCanvas.labelStrings.
   */
  private void buildOptionsMenu() {
    Vector vector;
    (vector = new Vector()).addElement(GameScreen.texts[30]);
    vector.addElement(GameScreen.texts[32]);
    vector.addElement(GameScreen.texts[33]);
    String[] arrayOfString = new String[vector.size()];
    for (int i = 0; i < vector.size(); i++)
      arrayOfString[i] = (String) vector.elementAt(i);
    DeviceCanvas.labelStrings = arrayOfString;
    this.optionsMenu = new Dialog(Main.instance.engine);
    this.optionsMenu.setup(GameScreen.texts[17], null, DeviceCanvas.labelStrings,
        true, 0, this);
    int j;
    this.optionsMenu.checked = new boolean[j = DeviceCanvas.labelStrings.length];
    // The == test matches the same String objects added above, so each entry gets its stored value
    // from DeviceCanvas.soundEnabled and is marked not enabled.
    for (int i = 0; i < j; i++)
      if (DeviceCanvas.labelStrings[i] == GameScreen.texts[30]
          || DeviceCanvas.labelStrings[i] == GameScreen.texts[33]
          || DeviceCanvas.labelStrings[i] == GameScreen.texts[32]) {
        this.optionsMenu.setItem(i, DeviceCanvas.labelStrings[i],
            DeviceCanvas.soundEnabled[i]);
        this.optionsMenu.enabled[i] = false;
      }
  }

  /**
   * Every slot is first set to score 0 and name "- - -", so a missing or short record store still
   * leaves a full table.
   */
  public final void initialize() {
    this.playerName = GameScreen.texts[36];
    this.hiScoreNames = new String[2][10];
    this.hiScoreValues = new int[2][10];
    this.hiScoreRounds = new int[2][10];
    int i;
    for (i = 0; i < 10; i++) {
      this.hiScoreValues[0][i] = 0;
      this.hiScoreNames[0][i] = "- - -";
      this.hiScoreValues[1][i] = 0;
      this.hiScoreNames[1][i] = "- - -";
    }
    try {
      // The record holds ten entries of int round, int score and UTF name, then the UTF player
      // name. Any exception ends the read quietly, keeping the entries already read and the
      // defaults after them.
      DataInputStream dataInputStream = new DataInputStream(
          new ByteArrayInputStream(
              GameScreen.readRecordStore("hiscore")));
      for (i = 0; i < 10; i++) {
        this.hiScoreRounds[0][i] = dataInputStream.readInt();
        this.hiScoreValues[0][i] = dataInputStream.readInt();
        this.hiScoreNames[0][i] = dataInputStream.readUTF();
      }
      this.playerName = dataInputStream.readUTF();
      dataInputStream.close();
    } catch (Exception exception) {
    }
    loadSprites();
    loadBackground();
    mainMenu = new Dialog(Main.instance.engine);
    confirmMenu = new Dialog(Main.instance.engine);
    this.nextScreen = new Dialog(Main.instance.engine);
    this.nextScreen.setup(GameScreen.texts[127], null,
        new String[] { GameScreen.texts[132], GameScreen.texts[133] }, true, 0,
        this);
    this.difficultyMenu = new Dialog(Main.instance.engine);
    this.difficultyMenu.setup(GameScreen.texts[18], null, new String[] {
        GameScreen.texts[26], GameScreen.texts[27], GameScreen.texts[28],
        GameScreen.texts[29] }, true, 0, this);
    // Byte 0 of the settings record keeps one bit per option: bit i sets soundEnabled[i] for i = 0
    // and 1. For example, byte 2 gives false, true. A missing record leaves the values unchanged.
    try {
      byte[] arrayOfByte;
      // one bit per stored option
      for (i = 0, arrayOfByte = GameScreen
          .readRecordStore("settings"); i < 2; i++)
        DeviceCanvas.soundEnabled[i] = ((arrayOfByte[0] & 1 << i) != 0);
    } catch (Exception exception) {
    }
    // Built after the settings are read, so the menu shows the loaded values.
    buildOptionsMenu();
  }

  /**
   * The whole body runs inside one catch-all, so any failure silently skips the rest of the setup.
   */
  public final void initGame() {
    try {
      try {
        // texts[11] picks the timer art and gameSpeed; any other value leaves barSprite as it was.
        if (GameScreen.texts[11].equals("0")) {
          this.barSprite = new AnimatedSprite("timer");
          gameSpeed = 0;
        } else if (GameScreen.texts[11].equals("1")) {
          this.barSprite = new AnimatedSprite("int_timer");
          gameSpeed = 1;
        } else if (GameScreen.texts[11].equals("2")) {
          this.barSprite = new AnimatedSprite("timer_classic");
          gameSpeed = 2;
        }
      } catch (Exception exception) {
      }
      this.lifelineCount = 3;
      this.fourthLifelineType = 0;
      this.hasFourthLifeline = false;
      this.lifelineRound = 0;
      // texts[6] == "1" adds a fourth lifeline column. texts[7] then chooses type 0, with
      // the round taken from texts[8], or type 1. Any other value keeps type 0 and
      // round 0.
      if (GameScreen.texts[6].equals("1")) {
        this.lifelineCount = 4;
        this.hasFourthLifeline = true;
        switch (Integer.parseInt(GameScreen.texts[7])) {
        case 0:
          this.fourthLifelineType = 0;
          this.lifelineRound = Integer
              .parseInt(GameScreen.texts[8]);
          break;
        case 1:
          this.fourthLifelineType = 1;
          this.extraLifelineUsed = false;
          break;
        }
      }
      try {
        // Built only while lifelineIcons is null. texts[13] == "1" adds the "_classic" suffix, as in
        // "lifeline0_classic", and the fourth cursor's name depends on fourthLifelineType.
        if (this.lifelineIcons == null) {
          int i;
          String str = "";
          if (GameScreen.texts[13].equals("1"))
            str = "_classic";
          this.lifelineIcons = new AnimatedSprite[this.lifelineCount];
          for (i = 0; i < 3; i++)
            this.lifelineIcons[i] = new AnimatedSprite("lifeline" + i + str);
          this.extraLifelineUsed = false;
          if (this.hasFourthLifeline)
            switch (this.fourthLifelineType) {
            case 0:
              this.lifelineIcons[3] = new AnimatedSprite("lifeline3" + str);
              break;
            case 1:
              this.lifelineIcons[3] = new AnimatedSprite("lifeline4" + str);
              break;
            }
        }
      } catch (Exception exception) {
      }
      // Level i takes text id i + 53, so ids 53 to 68, formatted with texts[52].
      for (int i = 0; i < levelNames.length; i++)
        levelNames[i] = GameScreen.formatText(i + 53,
            new String[] { GameScreen.texts[52] });
      this.backLayers = new GameMenuItem[2];
      this.backLayers[0] = new GameMenuItem(null, null, 0, 0, 0, (byte) 0,
          0, this);
      this.backLayers[1] = new GameMenuItem(null, null, 0, 0, 0, (byte) 0,
          0, this);
      this.normalLozenges = new GameMenuItem[5];
      // j is the top of the answer stack: four rows of lozengeHeight + 8, less the last 8 gap, above
      // the scroll panel with a 12 margin. For screen 320, panel 40 and row 20: 320 - 40 - 112 + 8
      // - 12 = 164, giving buttons at 164, 192, 220 and 248.
      int k = 0, j = ((MenuHost) this).screenHeight
          - this.scrollSprite.getFrameHeight()
          - this.answerButtons.length * (this.lozengeHeight + 8) + 8
          - 12;
      for (int i = 0; i < 4; i++) {
        this.answerButtons[i] = new GameMenuItem(null, null, 0,
            j + (this.lozengeHeight + 8) * i, 1, (byte) 0, 0, this);
        this.normalLozenges[k++] = this.answerButtons[i];
      }
      // m places the lozenge 9 below the timer bar; its height j - m - 16 leaves a 16 gap above
      // the first answer.
      int m = this.barSprite.getFrameHeight() + 8 + 1;
      this.questionLozenge = new GameMenuItem(null, null, 0, m, 0, (byte) 1,
          j - m - 16, this);
      this.normalLozenges[4] = this.questionLozenge;
      if (GameScreen.texts[214].equals("1"))
        bonusRoundEnabled = true;
      if (bonusRoundEnabled) {
        this.bonusRoundLozenge = new GameMenuItem(null, "", 0, 8, 0, (byte) 0, 0,
            this);
        this.bonusRoundLozenge.setState((byte) 1);
      }
      // Runs from m to 2 above the scroll panel, covering both the lozenge and the answer area.
      this.fullQuestionLozenge = new GameMenuItem(null, null, 0, m, 0, (byte) 1,
          ((MenuHost) this).screenHeight
              - this.scrollSprite.getFrameHeight() - m - 2,
          this);
      this.fullQuestionLozenge.setState((byte) 0);
      this.fullQuestionGroup = new GameMenuItem[1];
      this.fullQuestionGroup[0] = this.fullQuestionLozenge;
      // Centres the lifeline icon in the timer bar, then adds 3. With bar 30 and icon 20: 1 + 5 =
      // 6, then 9.
      this.topOffset = 1
          + (this.barSprite.getFrameHeight() - this.lifelineIcons[0]
              .getFrameHeight()) / 2;
      this.topOffset += 3;
      // displayMode 0 creates ladderLozenge rows for the ladder; mode 1 uses DeviceCanvas.lineGap as the
      // row height.
      if (GameScreen.texts[12].equals("0"))
        this.displayMode = 0;
      else
        this.displayMode = 1;
      if (this.displayMode == 0) {
        this.ladderLozenge = new GameMenuItem(null, "", 0, m, 0, (byte) 0, 0,
            this);
        this.ladderLozenge.setState((byte) 1);
      }
      // ladderHeight is an estimate: the row height times maxLevel, minus one line height,
      // plus the lifeline icon height and its offset.
      if (this.displayMode == 0) {
        this.ladderHeight = (this.ladderLozenge.getHeight() + 4) * maxLevel
            - DeviceCanvas.lineHeight
            + this.lifelineIcons[0].getFrameHeight()
            + this.topOffset;
      } else {
        this.ladderHeight = DeviceCanvas.lineGap * maxLevel - DeviceCanvas.lineHeight
            + this.lifelineIcons[0].getFrameHeight()
            + this.topOffset;
      }
      // the level ladder does not fit on the screen
      if (this.ladderHeight >= ((MenuHost) this).screenHeight)
        this.ladderScrolls = true;
      try {
        // Created once; yesSprite and friendYesSprite both use the "yes" art and cursor uses
        // "no".
        if (this.yesSprite == null) {
          this.yesSprite = new AnimatedSprite("yes");
          this.friendYesSprite = new AnimatedSprite("yes");
          this.cursor = new AnimatedSprite("no");
        }
      } catch (Exception exception) {
      }
      // Must come last, since it reads questionLozenge and the sprites created above.
      this.positionButtons();
    } catch (Exception exception) {
    }
  }

  private void releaseImages() {
    this.backdrop = null;
    this.iconImage = null;
    this.ball = null;
  }

  /**
   * y places the sprites 3 above the lozenge bottom, and j is the lozenge's inner horizontal
   * centre. With posX 0, inner width 200 and sprite width 30: pointer at 66, cursor at 104 and
   * banner at 85.
   */
  private void positionButtons() {
    int i = this.questionLozenge.posY + this.questionLozenge.getHeight()
        - this.yesSprite.getFrameHeight() - 3;
    int j = this.questionLozenge.posX + this.questionLozenge.getInnerWidth() / 2;
    this.yesSprite.setOffset(j - this.yesSprite.getFrameWidth() - 4, i);
    this.cursor.setOffset(j + 4, i);
    this.friendYesSprite.setOffset(j - this.yesSprite.getFrameWidth() / 2, i);
  }

  private void layoutBackLayers(boolean paramBoolean) {
    // The shift binds after the additions, so m = 2 * (text height + sheet height + 1).
    int m = TextDraw.measure(0) + GameMenuItem.sheet.getHeight() + 1 << 1;
    int k, j;
    // true splits the free height into four gaps with one extra text line removed; false splits it
    // into three. For screen 320, text 16 and sheet 20 with false: m = 74, k = 82, j = 99, and the
    // second layer at 99 + 20 + 82 + 16 + 1 = 218.
    if (paramBoolean) {
      k = (((MenuHost) this).screenHeight - m - TextDraw.measure(0)) / 4;
      j = (k + TextDraw.measure(0) << 1) + 2;
    } else {
      k = (((MenuHost) this).screenHeight - m) / 3;
      j = k + TextDraw.measure(0) + 1;
    }
    this.backLayers[0].setPosition(0, j);
    int n = j + (GameMenuItem.sheet.getHeight() + k + TextDraw.measure(0) + 1);
    this.backLayers[1].setPosition(0, n);
  }

  public final void requestRedraw() {
    this.needsRedraw = true;
  }

  public final void onStateChange(boolean paramBoolean) {}

  /**
   * Drops three dialog references and resets gameState to 0 before rebuilding the menus.
   */
  private void buildMainMenu() {
    this.pendingAlert = null;
    this.confirmDialog = null;
    this.exitMenu = null;
    gameState = 0;
    this.attemptCount = 0;
    try {
      for (int i = 0; i < 2; i++)
        this.attemptCount++;
    } catch (Exception exception) {
    }
    Vector vector;
    (vector = new Vector()).addElement(
        Tutorial.isActive() ? GameScreen.texts[230] : GameScreen.texts[25]);
    if (Tutorial.isActive()) {
      GameScreen.texts[232] = GameScreen.texts[232].toUpperCase();
      vector.addElement(GameScreen.texts[232]);
    }
    String str;
    // A positive ms-upSell value becomes 2 but falls back to 0 without ms-upSellUrl. parseInt
    // throws on non-numeric text and nothing here catches it. When the property is absent,
    // pressCount keeps its previous value.
    if ((str = GameScreen.getAppProperty2("ms-upSell")) != null) {
      this.pressCount = Integer.parseInt(str);
      if (this.pressCount > 0) {
        this.pressCount = 2;
        this.upsellUrl = GameScreen.getAppProperty2("ms-upSellUrl");
        if (this.upsellUrl == null)
          this.pressCount = 0;
      }
    }
    if (this.pressCount == 1 || this.pressCount == 2)
      vector.addElement(GameScreen.texts[104]);
    vector.addElement(GameScreen.texts[166]);
    vector.addElement(GameScreen.texts[15]);
    vector.addElement(GameScreen.texts[17]);
    vector.addElement(GameScreen.texts[18]);
    vector.addElement(GameScreen.texts[19]);
    vector.addElement(GameScreen.texts[20]);
    String[] arrayOfString = new String[vector.size()];
    int i;
    for (i = 0; i < arrayOfString.length; i++)
      arrayOfString[i] = (String) vector.elementAt(i);
    i = Tutorial.isActive() ? 18 : 0;
    mainMenu.setup(null, null, arrayOfString, true, 0 - i, this);
    // The upsell entry, present only for pressCount 1 or 2, is found by text and marked selected.
    if (this.pressCount == 1 || this.pressCount == 2)
      for (i = 0; i < mainMenu.items.length; i++) {
        if (mainMenu.items[i].lines[0].equals(GameScreen.texts[104]))
          mainMenu.items[i].selected = true;
      }
    GameScreen.initCardSelection();
    // Tutorial stage 1 puts a prompt on confirmMenu; stage 2 disables the first main-menu entry.
    if (Tutorial.stage == 1)
      confirmMenu.setPrompt(GameScreen.texts[230],
          GameScreen.texts[231], this);
    else if (Tutorial.stage == 2)
      mainMenu.enabled[0] = false;
    (vector = new Vector()).addElement(GameScreen.texts[171]);
    vector.addElement(GameScreen.texts[209]);
    // The two extra submenu entries appear only when highscore upload is on and the host property
    // is set.
    if (GameScreen.highscoreUpload
        && GameScreen.getAppProperty2("Glu-Host") != null) {
      vector.addElement(GameScreen.texts[172]);
      vector.addElement(GameScreen.texts[173]);
    }
    vector.addElement(GameScreen.texts[174]);
    String[] arrayOfString2 = new String[vector.size()];
    for (i = 0; i < arrayOfString2.length; i++)
      arrayOfString2[i] = (String) vector.elementAt(i);
    this.mainMenu2 = new Dialog(Main.instance.engine);
    this.mainMenu2.setup(GameScreen.texts[166], null, arrayOfString2,
        true, 0, this);
    this.mainMenu2.attach(mainMenu, MenuHost.menuStyle);
    this.mainMenu2.flags[0] = true;
    this.mainMenu2.flags[1] = true;
  }

  /**
   * Every branch sends command 3 with one argument. Outside states 6 and 7, a level at or past
   * roundThresholds[0] other than 15 gives 2, but only in states 1, 2, 5 and 9 with no pending
   * load, and otherwise nothing. Earlier levels give 1, or 8 with a pending load. State 6 with
   * subState 2 gives 1; the rest of 6 and 7 give 7.
   */
  private void playStateMusic() {
    if (gameState != 6 && gameState != 7) {
      if (currentLevel >= roundThresholds[0] && currentLevel != 15) {
        if ((gameState == 1 || gameState == 2 || gameState == 5 || gameState == 9)
            && currentLevel <= maxLevel && !this.hasPendingLoad)
          DeviceCanvas.dispatchCommand(3, 2);
        return;
      }
      if (!this.hasPendingLoad) {
        DeviceCanvas.dispatchCommand(3, 1);
        return;
      }
      DeviceCanvas.dispatchCommand(3, 8);
      return;
    }
    if (gameState == 6 && this.subState == 2) {
      DeviceCanvas.dispatchCommand(3, 1);
      return;
    }
    DeviceCanvas.dispatchCommand(3, 7);
  }

  /**
   * Drops the previous question's images and data and restores the 40000 time limit before
   * loading.
   */
  private void loadQuestion(int level, int num) {
    this.activeIcon = null;
    this.answerSprite = null;
    this.chequeNumbersSprite = null;
    this.hudPanels = null;
    this.choiceFlags = null;
    this.backgroundSprite = null;
    this.dialogSprite = null;
    this.choiceData = null;
    this.levelData = null;
    this.columnWidth = 0;
    this.hasShownHint = false;
    this.maxTime = 40000;
    currentLevel = level;
    // With the fourth lifeline of type 0, its cursor shows frame 3 before lifelineRound and
    // frame 0 on that round; frame 2 is always kept.
    if (this.hasFourthLifeline && currentLevel < this.lifelineRound
        && this.fourthLifelineType == 0) {
      if (this.lifelineIcons[3].currentIndex != 2)
        this.lifelineIcons[3].setFrameIndex(3);
    } else {
      if (this.hasFourthLifeline && currentLevel == this.lifelineRound
          && this.fourthLifelineType == 0
          && this.lifelineIcons[3].currentIndex != 2)
        this.lifelineIcons[3].setFrameIndex(0);
    }
    // In exiting (bonus round) mode the level becomes bonusQuestion and the label shows texts[218]
    // and the question number: for bonusQuestion 2, level 2 and number 3. bonusRoundLozenge must
    // exist, which initGame ensures only when bonusRoundEnabled is set.
    if (exiting) {
      this.maxTime = 10000;
      this.bonusRoundLozenge.setText(null,
          GameScreen.texts[218] + " " + (this.bonusQuestion + 1), 0);
      level = currentLevel = 0 + this.bonusQuestion;
    }
    this.currentQuestion = loadLevel(currentLevel, -1);
    if (level == 15) {
      this.maxTime = 15000;
      this.expected = new byte[this.answerButtons.length];
      this.actual = new byte[this.answerButtons.length];
      this.answerLabels = new String[this.answerButtons.length];
      this.livesRemaining = 0;
      boolean[] arrayOfBoolean = new boolean[4];
      int i, j;
      // the final question shows its answers in random order
      for (i = 0; i < 4; i++) {
        this.barLabels[i] = new StringBuffer().append((char) (i + 65))
            .toString();
        int k = GameScreen.randomInt(4 - i);
        for (j = 0; j < 4 && (arrayOfBoolean[j] || k-- > 0); j++)
          ;
        this.answerButtons[i].setText(this.barLabels[i],
            this.currentQuestion.answers[j], 0);
        arrayOfBoolean[j] = true;
        // Records which display slot, 0 to 3, got answer j.
        this.actual[j] = (byte) i;
        new StringBuffer().append("Correct choices ").append(j).toString();
      }
      // The correct-answer banner is built once per level-15 question, centred vertically above
      // the lozenge; other levels clear it so it is rebuilt.
      if (this.correctAnswerButton == null) {
        this.correctAnswerButton = new GameMenuItem(null, GameScreen.texts[96],
            0, 0, 0, (byte) 0, 0, this);
        this.correctAnswerButton.setPosition(0,
            (this.questionLozenge.posY - this.correctAnswerButton.height) / 2);
        this.correctAnswerButton.setState((byte) 1);
      }
    } else {
      this.correctAnswerButton = null;
      // Other levels keep the stored answer order, labelled A to D from character code 65 + index.
      for (byte b1 = 0; b1 < 4; b1++) {
        this.barLabels[b1] = new StringBuffer().append((char) (b1 + 65))
            .toString();
        this.answerButtons[b1].setText(this.barLabels[b1],
            this.currentQuestion.answers[b1], 0);
        // In cheat mode the correct answer's letter becomes "X", except in exiting mode.
        if (GameHost.isCheat() && b1 == this.currentQuestion.correctIndex
            && !exiting)
          this.answerButtons[b1].setText("X",
              this.currentQuestion.answers[b1], 0);
      }
    }
    this.timeLeft = this.maxTime;
    this.questionLozenge.setText(null, this.currentQuestion.text, 0);
    this.fullQuestionLozenge.setText(null, this.currentQuestion.text, 0);
    // question text longer than the lozenge: show it in the full panel first
    if (this.questionLozenge.lines.length > this.questionLozenge.visibleCount) {
      this.extraEnabled = true;
      this.activeLozenges = this.fullQuestionGroup;
      gameState = 1;
      this.finished = true;
    } else {
      this.extraEnabled = false;
      this.activeLozenges = this.normalLozenges;
      gameState = 2;
    }
    this.selectedSlot = findFilledSlot();
    if (level == 15)
      setAllLozengeStates((byte) 0);
    else
      activateLozenges();
    // Input is re-enabled and progress saved after every question load.
    this.ignoreInput = false;
    saveProgress();
  }
}
