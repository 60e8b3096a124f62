/*
 * Runs the whole game on a 320 by 240 canvas: a thread started by the constructor steps a state
 * machine about every 60 ms, runs the update for the current state value, then forces a
 * synchronous repaint whose paint method draws for that same state. Startup goes from state 0
 * (fonts, the saved settings record, the string table and game data) through brand splash images
 * (state 5) and a title menu (state 2) into state 100, where the current MenuHost screen is
 * updated, drawn and sent keys. Key events arrive on the UI thread and set bits in keyState and
 * pendingKeys, which the loop reads and clears while holding the instance's monitor. Static
 * helpers share this state: the settings record and other record stores, string lookup with %U
 * substitution and word wrapping, 8.8 fixed-point maths, random numbers, and qpack and leaderboard
 * entries kept in parallel arrays.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The constructor stores itself in the static instance. consumeKey and consumeAnyKey lock on that
 * object, and loadTextResource uses it to reach class resources, so these static helpers need a
 * constructed GameScreen first.
 */
public final class GameScreen extends DeviceCanvas implements Runnable, CommandListener {
    /**
     * While true, each frame polls status 2, and the flag stays set for as long as that poll
     * returns 0.
     */
    private boolean busy;
    /**
     * Set from outside the loop. The next frame clears it and releases game, and unless the state
     * is 4 or 11 it moves to the wait-for-key screen, state 4.
     */
    public static boolean restartPending;
    private static boolean inputPaused;
    public static boolean running;
    public static boolean paused;
    /**
     * Passed back to setStatus(3, soundId) when the wait-for-key screen closes; -1 means there is
     * nothing to restore.
     */
    public static int soundId = -1;
    private static boolean soundOn = true;
    public static boolean animate = true;
    private static Display display;
    public static Main midlet;
    private static GameScreen instance;
    private static Random random = new Random();
    /**
     * Incremented once per loop frame by the state branches in run. paint and updateMenu test its
     * low bits to pace blinking and cursor movement.
     */
    public static int frameCount;
    /**
     * Time of the last brand image load, truncated to int. showIntro compares the current time,
     * truncated the same way, against it to change images every 2000 ms.
     */
    private int lastBrandTime;
    public static Sprite[] fontImages;
    public static Sprite[] titleImages;
    public static Sprite[] logoImages;
    /**
     * Chooses both the per-frame update in run and the drawing in paint. It is -1 until run
     * starts, then 0 while loading, 5 for brand images, 2 for the title menu, 3 for a text screen,
     * 4 for the wait-for-key screen and 100 for MenuHost screens, among other values.
     */
    public static int state = -1;
    /**
     * State that state 4 goes back to once a key is pressed.
     */
    public static int previousState;
    private static boolean frenchLang = false;
    private static String langCode = null;
    private static boolean debugMode = false;
    private Image background = null;
    public static MenuHost currentScreen;
    private static int tickCount = 0;
    /**
     * Number used in the next brandN.png name. showIntro increments it after each load attempt,
     * and paint checks for 1 to pick the French layout.
     */
    private static int brandIndex;
    private static Sprite brandImage;
    private static Sprite tflImage;
    private static Sprite presentsImage;
    /**
     * Stays true until a brand image is loaded while another is still shown, so the first splash
     * is drawn on white and later ones on black.
     */
    private boolean firstPaint = true;
    private Sprite titleLogo;
    private Sprite splashStrip;
    private GameMenuItem menu;
    private String[] cachedTexts;
    static GameData game;
    public static boolean touchMode;
    private static String playerName = "";
    public static boolean highscoreUpload;
    /**
     * Round-trips through the first int of the settings record. initialize increments it once per
     * start, right after loading.
     */
    private static int saveVersion;
    /**
     * Seeded from the clock when the class loads. setSeed can reseed it so that randomInt and
     * nextRandom repeat a sequence.
     */
    private static Random seedRandom;
    /**
     * String table read by loadTextResource. Fixed indices hold UI strings. Entry 102 is compared
     * with "en" and is used as a prefix for the logo file name and for record store names.
     */
    public static String[] texts;
    /**
     * Bits of keys held down right now: set on press, cleared on release, read by isKeyHeld.
     */
    private static int keyState;
    /**
     * Bits latched on each press. consumeKey, consumeAnyKey, clearKeys and setScreen clear them
     * all at once, so each press is acted on only once.
     */
    public static int pendingKeys;
    private long lastSoftKeyTime = 0L;
    public static int lastKey;
    private static boolean loaded;
    static Vector pendingDownloads;
    static Vector pendingUploads;
    /**
     * Names stored in the settings record. removeQpack and loadImageBytes add the texts[102]
     * prefix to these names to form record store names.
     */
    public static Vector qpackList;
    public static int bonusCounter;
    public static int hintCount;
    public static boolean networkBusy;
    /**
     * Count of filled slots in the parallel arrays qpackNames, qpackSizes and qpackMinSpace.
     * addQpack writes at this index and then increments it.
     */
    public static int qpackCount;
    public static String[] qpackNames;
    public static long[] qpackSizes;
    public static int[] qpackMinSpace;
    public static String[] leaderNames;
    public static long[] leaderScores;
    /**
     * Count of filled slots in leaderNames and leaderScores. addLeaderboardEntry writes at this
     * index.
     */
    public static int leaderCount;
    public static byte mode;
    private static String titleText;
    private static String subtitleText;
    public static String profileSuffix;
    public static String lastStatus;
    public static String profileId;
    static Dialog popup;
    static Dialog confirmDialog;
    static Dialog dialog;
    public static String playerId;
    public static long lastSaveTime;
    public static int bestScore;
    public static byte level;
    public static byte[] scratchBytes;

    static {
        new String();
        // The clock seed gives a different sequence on each run unless setSeed is called.
        seedRandom = new Random(System.currentTimeMillis());
        lastKey = -1;
        loaded = false;
        pendingDownloads = new Vector();
        pendingUploads = new Vector();
        String[] clientStates = new String[]{"CLIENT_STATE_START", "CLIENT_STATE_SEND_GET_DATA", "CLIENT_STATE_GET_BILLING_ANSWERS", "CLIENT_STATE_RECEIVED_QPACK", "CLIENT_STATE_START_PROFILE_UPLOAD", "CLIENT_STATE_START_PROFILES_DOWNLOAD", "CLIENT_STATE_GET_PROFILE_DATA", "CLIENT_STATE_START_PPP", "CLIENT_STATE_START_DOWNLOAD_LEADERBOARD", "UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN"};
        qpackList = new Vector();
        bonusCounter = 0;
        hintCount = 0;
        qpackCount = 0;
        leaderCount = 0;
        // These defaults (-1 for level, lastSaveTime and bestScore, and an empty playerId) hold
        // until loadRecords reads a saved record, and saveRecords writes whatever values are
        // current.
        playerId = "";
        lastSaveTime = -1L;
        bestScore = -1;
        level = -1;
    }

    /**
     * Makes this canvas the current display, records itself in midlet and instance, and only then
     * starts the loop thread, so run and the key helpers always find instance already set.
     */
    public GameScreen(Main main) {
        super(main);
        midlet = main;
        instance = this;
        inputPaused = false;
        (display = Display.getDisplay(main)).setCurrent(this);
        new java.lang.Thread(this).start();
    }

    /**
     * The loop runs until stop clears running. It then calls pollStatus(1) and destroys and exits
     * the MIDlet. Both catch blocks absorb exceptions, so one failed frame does not end the loop.
     */
    public final void run() {
        running = true;
        state = 0;

        while (running) {
            long frameStart = System.currentTimeMillis();

            try {
                // A restart request is handled at the top of a frame, before any state update, so
                // that the update below already runs in the new state.
                if (restartPending) {
                    restartPending = false;
                    // State 11 ignores restart requests. In every other state, pending keys are
                    // dropped and game releases its resources.
                    if (state != 11) {
                        pendingKeys = 0;
                        inputPaused = false;
                        if (game != null) {
                            game.release();
                        }
                        if (state != 4) {
                            DeviceCanvas.pollStatus(1);
                            // The switch to state 4 happens only after texts is loaded, because
                            // paint for state 4 draws texts[43].
                            if (texts != null) {
                                previousState = state;
                                state = 4;
                            }
                        }
                    }
                }

                // While paused, no update or repaint happens, but the frame still sleeps, so the
                // thread does not spin.
                if (!paused) {
                    GameScreen screen = this;

                    try {
                        if (screen.busy) {
                            screen.busy = DeviceCanvas.pollStatus(2) == 0;
                        }

                        switch (state) {
                            case 0:
                                screen.initialize();
                                ++frameCount;
                                break;
                            case 2:
                                screen.updateMenu();
                                ++frameCount;
                                break;
                            case 4:
                                // Any pending key ends the wait. The state goes back to
                                // previousState, soundId is restored if set, and game is released
                                // again and flagged to resume.
                                if (GameScreen.consumeAnyKey()) {
                                    state = previousState;
                                    if (soundId != -1) {
                                        DeviceCanvas.setStatus(3, soundId);
                                    }

                                    pendingKeys = 0;
                                    if (game != null) {
                                        game.release();
                                        game.resumePending = true;
                                    }
                                }

                                ++frameCount;
                                break;
                            case 5:
                                screen.showIntro(false);
                                ++frameCount;
                                break;
                            case 30:
                                Tutorial.tick();
                                ++frameCount;
                                break;
                            case 40:
                                // While Tutorial reports active, Tutorial.start(3) is called every
                                // frame. Otherwise the state moves on to 10.
                                if (Tutorial.isActive()) {
                                    Tutorial.start(3);
                                    ++frameCount;
                                    break;
                                }
                                state = 10;
                                ++frameCount;
                                break;
                            case 41:
                                inputPaused = false;
                                // Moves on to state 100 once Scene3D stops showing or a key is
                                // pending. Keys are consumed only while the scene still shows, so
                                // keys pressed after it closes stay pending for the next screen.
                                if (!Scene3D.isShowing() && !GameScreen.consumeAnyKey() && !GameScreen.consumeKey(16384)) {
                                    ++frameCount;
                                    break;
                                }
                                state = 100;
                                ++frameCount;
                                break;
                            case 100:
                                if (currentScreen != null) {
                                    currentScreen.update();
                                    String name;
                                    // takeInput is polled only while a name entry is open. A
                                    // non-null result means a name was submitted this frame.
                                    if (NameEntry.pickIndex != -1 && (name = NameEntry.takeInput()) != null) {
                                        // For a duplicate name, the menu is refreshed and the
                                        // switch is left at once: NameEntry is not cleared, so the
                                        // entry stays open, and this frame's frameCount increment
                                        // is skipped.
                                        if (GameHost.isDuplicate(name)) {
                                            game.refreshMenu();
                                            break;
                                        }

                                        switch (NameEntry.pickIndex) {
                                            // Pick 0 renames the current slot, saves the slots and
                                            // returns to the main menu. Other picks just close the
                                            // entry.
                                            case 0:
                                                GameHost.slotNames[GameHost.slotIndex] = name;
                                                GameHost.save();
                                                GameScreen.setScreen(GameData.mainMenu);
                                                break;
                                            default:
                                                break;
                                        }

                                        NameEntry.clear();
                                    }
                                }

                                ++frameCount;
                                break;
                            default:
                                ++frameCount;
                                break;
                        }
                    } catch (Exception e) {
                    }

                    // Runs even when the update above threw, so every unpaused frame is drawn.
                    flushRepaint();
                }

                long elapsed;
                // Keeps frames about 60 ms apart: if the work took 25 ms, the thread sleeps 35 ms.
                // A frame longer than 60 ms starts the next one at once.
                if ((elapsed = System.currentTimeMillis() - frameStart) < 60L) {
                    java.lang.Thread.sleep(60L - elapsed);
                }
            } catch (Exception e) {
            }
        }

        DeviceCanvas.pollStatus(1);
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /**
     * Drawing depends only on state, so whatever run or repaintNow sets before a repaint decides
     * what appears. Exceptions are absorbed so that super.paint still runs afterwards.
     */
    public final void paint(Graphics graphics) {
        try {
            switch (state) {
                case 2: {
                    GameScreen screen = this;
                    if (game.splash != null) {
                        // For language types 1 and 2, a solid fill replaces the splash image
                        // unless the language entry is "en".
                        if ((GameData.langType == 2 || GameData.langType == 1) && !texts[102].equals("en")) {
                            fillBackground(graphics, 2629720);
                        } else {
                            game.splash.draw(graphics, 0, 0);
                        }

                        if (screen.splashStrip != null) {
                            // The strip sits flush with the bottom edge: a 40-pixel-high strip is
                            // drawn at y 200.
                            screen.splashStrip.draw(graphics, 0, 240 - screen.splashStrip.height);
                        }

                        // Because >> binds after -, this is (320 - width) / 2. A 200-pixel-wide
                        // logo is drawn at x 60.
                        screen.titleLogo.draw(graphics, 320 - screen.titleLogo.width >> 1, 4);
                        screen.menu.paint(graphics);
                    } else {
                        if (GameData.langType == 1 && !texts[102].equals("en")) {
                            fillBackground(graphics, 2629720);
                        } else {
                            fillBackground(graphics, 4335997);
                        }

                        if (screen.splashStrip != null) {
                            screen.splashStrip.draw(graphics, 0, 240 - screen.splashStrip.height);
                        }

                        screen.titleLogo.draw(graphics, 320 - screen.titleLogo.width >> 1, 4);
                        screen.menu.paint(graphics);
                    }

                    // The cursor images are drawn only while the menu item is in state 2, the
                    // phase that updateMenu animates.
                    if (game.cursor != null && screen.menu.state == 2) {
                        game.cursor.draw(graphics, 0, 0);
                        game.cursorHighlight.draw(graphics, 0, 0);
                    }

                    int lineHeight = TextDraw.lineHeight(0);
                    // Bit 4 of frameCount is set for 4 of every 8 frames, so the prompt blinks at
                    // about 240 ms per phase. With a line height of 16 it is drawn at y 203, and
                    // anchor 17 centres it horizontally at its top edge.
                    if (screen.menu.state == 1 && (frameCount & 4) != 0) {
                        TextDraw.drawText(graphics, texts[43], 160, 240 - (lineHeight << 1) - 5, 17);
                    }

                    if (Tutorial.isActive()) {
                        TextDraw.drawText(0, graphics, texts[123], 160, 189, 17);
                    }
                    break;
                }
                case 3:
                case 40:
                case 200:
                    // These states share a centred text. It shows "..." before texts is loaded,
                    // which is what repaintNow displays early in initialize. With a font height of
                    // 20 the text is drawn at y 110.
                    fillBackground(graphics, 0);
                    TextDraw.loadFont(4);
                    TextDraw.drawText(4, graphics, texts == null ? "..." : texts[41], 160, 240 - TextDraw.fontHeights[0] >> 1, 17);
                    break;
                case 4:
                    fillBackground(graphics, 0);
                    // Before DeviceCanvas is ready, the text is drawn in font 1 with the colour
                    // set explicitly. Afterwards font 4 is used.
                    if (!DeviceCanvas.ready) {
                        graphics.setColor(16777215);
                        TextDraw.drawText(1, graphics, texts[43], 160, 240 - TextDraw.fontHeights[0] >> 1, 17);
                        break;
                    }
                    TextDraw.drawText(4, graphics, texts[43], 160, 240 - TextDraw.fontHeights[0] >> 1, 17);
                    break;
                case 5:
                    if (firstPaint) {
                        fillBackground(graphics, 16777215);
                    } else {
                        fillBackground(graphics, 0);
                    }

                    // With heights of 60 for brand, 40 for tfl and 20 for presents, y starts at
                    // (240 - 60 - 40 - 10) / 2 = 65: tfl is drawn at 65, brand at 105 and presents
                    // at 175.
                    if (frenchLang && brandIndex == 1) {
                        if (brandImage != null && tflImage != null && presentsImage != null) {
                            int y = 240 - brandImage.height - tflImage.height - (presentsImage.height >> 1) >> 1;
                            tflImage.draw(graphics, 320 - tflImage.width >> 1, y);
                            y += tflImage.height;
                            brandImage.draw(graphics, 320 - brandImage.width >> 1, y);
                            y += brandImage.height + (presentsImage.height >> 1);
                            presentsImage.draw(graphics, 320 - presentsImage.width >> 1, y);
                        }
                    } else if (brandImage != null) {
                        brandImage.draw(graphics, 320 - brandImage.width >> 1, 240 - brandImage.height >> 1);
                    }

                    // Flag 8 draws the hud and the fontImages[6] icon on the same side, which is
                    // the left when touchMode is off.
                    drawHud(graphics, 8);
                    break;
                case 11:
                    fillBackground(graphics, 0);
                    TextDraw.drawText(4, graphics, texts[124], 160, 240 - TextDraw.fontHeights[0] >> 1, 17);
                    break;
                case 30:
                    Tutorial.draw(graphics);
                    break;
                case 41:
                    Scene3D.draw(graphics);
                    drawHud(graphics, 8);
                    break;
                case 100:
                    if (currentScreen != null) {
                        currentScreen.draw(graphics);
                        // While a name entry is open, the overlay is marked dirty each frame and
                        // the entry is drawn over the current screen.
                        if (NameEntry.pickIndex != -1) {
                            game.overlay.dirty = true;
                            NameEntry.draw(graphics, DeviceCanvas.fontSize);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        super.paint(graphics);
    }

    /**
     * Called from run in state 0. It shows the loading text, loads fonts and settings, builds
     * game, picks the language file, loads strings and menus, enters state 100 and starts the
     * client session.
     */
    private void initialize() {
        repaintNow();
        Sprite fontSheet = new Sprite(Resources.getBytes(65611));
        fontImages = fontSheet.splitFrames(9);

        for (int i = 0; i < 16; ++i) {
            TextDraw.loadFont(i);
        }

        String softKeyPos;
        // An ms-skPos value of "1" turns on touchMode, which swaps the sides drawHud uses for the
        // hud and its icons.
        if ((softKeyPos = getAppProperty2("ms-skPos")) != null) {
            touchMode = softKeyPos.equals("1");
        }

        // The record is read before saveVersion is incremented, so the stored count grows by one
        // each start once it is saved again.
        loadRecords(0);
        ++saveVersion;

        try {
            (game = new GameData(Main.host.display)).init();
            game.start();
            state = 100;
        } catch (Exception e) {
        }

        // repaintNow restores the state after painting, so the state 100 set above survives this
        // call.
        repaintNow();
        // An ms-multiLang value of "fr" selects fr.dat and turns on the French splash layout. A
        // missing value or "en" keeps lang.dat.
        langCode = getAppProperty2("ms-multiLang");
        String langFile = "lang.dat";
        if (langCode != null && !langCode.equals("en")) {
            langFile = new StringBuffer().append(langCode).append(".dat").toString();
            if (langCode.equals("fr")) {
                frenchLang = true;
            }
        }

        // Strings must be loaded before reloadMenu, which reads texts[0] to texts[5], and before
        // enterGameState hands control to game.
        loadTexts(langFile);
        reloadMenu();
        enterGameState();
        String upload;
        if ((upload = getAppProperty2("ms-highscoreUpload")) != null) {
            highscoreUpload = upload.equals("1");
        }

        try {
            ClientSession.start(Main.host);
        } catch (Exception e) {
        }

        System.currentTimeMillis();
    }

    /**
     * Puts the loop in state 5 and loads the first brand image at once, without waiting for the
     * 2000 ms timer.
     */
    public final void showBrandSplash() {
        brandIndex = 0;
        pendingKeys = 0;
        state = 5;
        this.showIntro(true);
    }

    /**
     * Called every frame in state 5. It loads brand0.png, brand1.png and so on, 2000 ms apart,
     * until one is missing, a load fails or key bit 64 is pressed. It then builds the title screen
     * resources and moves to state 2.
     */
    private void showIntro(boolean force) {
        int done = 0;
        // Key bit 64 skips the splash only on timer calls. A forced call always loads the next
        // image.
        if (!force && consumeKey(64)) {
            done = 1;
        } else if ((int) System.currentTimeMillis() - this.lastBrandTime > 2000 || force) {
            try {
                if (brandImage != null) {
                    // firstPaint turns off only when an image is replaced, so the first brand
                    // image is the only one drawn on white.
                    this.firstPaint = false;
                }

                brandImage = null;

                byte[] data;
                if ((data = Resources.getFile(new StringBuffer().append("brand").append(brandIndex).append(".png").toString())) != null) {
                    brandImage = new Sprite(data);
                }

                // The French extra images are loaded together with brand0. paint uses them while
                // brandIndex is 1, that is, while brand0 is on screen.
                if (frenchLang && brandIndex == 0) {
                    byte[] tflData;
                    if ((tflData = Resources.getFile("tfl.png")) != null) {
                        tflImage = new Sprite(tflData);
                    }

                    byte[] presentsData;
                    if ((presentsData = Resources.getFile("presents.png")) != null) {
                        presentsImage = new Sprite(presentsData);
                    }
                }

                // A missing image ends the sequence. This is the normal way out once the last
                // brandN.png has been shown.
                if (brandImage == null) {
                    done = 1;
                }

                ++brandIndex;
                this.lastBrandTime = (int) System.currentTimeMillis();
            } catch (Exception e) {
                done = 1;
            }
        }

        if (done != 0) {
            brandImage = null;
            // The French extras are dropped as soon as any brand image has been attempted.
            if (frenchLang && brandIndex > 0) {
                tflImage = null;
                presentsImage = null;
            }

            GameScreen screen = this;
            // State 3 keeps the text screen up while the strip, logo and menu item are loaded.
            // repaintNow saves this state and restores it.
            state = 3;
            repaintNow();
            DeviceCanvas.setStatus(3, 0);
            pendingKeys = 0;
            byte[] stripData;
            if (frenchLang) {
                stripData = Resources.getFile("splash_glu_strip_fr.png");
            } else {
                stripData = Resources.getFile("splash_glu_strip.png");
            }

            if (stripData != null) {
                screen.splashStrip = new Sprite(stripData);
            }

            byte[] logoData;
            // Tries a logo named after the language entry, such as logo_en.png, and falls back to
            // logo.png.
            if ((logoData = Resources.getFile(new StringBuffer().append("logo_").append(texts[102]).append(".png").toString())) == null) {
                logoData = Resources.getFile("logo.png");
            }

            screen.titleLogo = new Sprite(logoData);
            screen.menu = new GameMenuItem(null, texts[164], 0, 150, 0, (byte) 0, 0, game);
            screen.menu.setState((byte) 2);
            game.layoutMenu();
            // Centres the cursor on the menu item at y 150. A cursor 40 high beside an item 20
            // high is placed at y 140.
            game.cursor.setPosition(0, 150 - (game.cursor.getHeight() - screen.menu.getHeight() >> 1));
            game.cursorHighlight.setPosition(game.cursor.getWidth(), 150 - (game.cursor.getHeight() - screen.menu.getHeight() >> 1));
            state = 2;
            pendingKeys = 0;
        }
    }

    /**
     * All drawing assumes a fixed 320 by 240 screen.
     */
    public static void fillBackground(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 320, 240);
    }

    /**
     * state is set before begin runs, so any state change that begin makes takes precedence.
     */
    private static void enterGameState() {
        state = 100;
        game.begin();
    }

    /**
     * Runs each frame in state 2. Any key leaves the title: its images are released, game sprites
     * are set up, and either the tutorial save is prepared or a message dialog opens. Otherwise
     * the cursor animation moves forward.
     */
    private void updateMenu() {
        if (consumeAnyKey()) {
            titleLogo = null;
            menu = null;
            game.clearMenu();
            splashStrip = null;
            state = 3;
            repaintNow();
            Scene3D.hide();
            titleImages = new Sprite(Resources.getBytes(65604)).splitFrames(2);
            game.setupSprites();
            // game is initialised again only when it has no splash image.
            if (game.splash == null) {
                try {
                    game.init();
                } catch (Exception e) {
                }
            }

            pendingKeys = 0;
            if (Tutorial.isActive()) {
                // With the tutorial active, the settings store is deleted and rewritten from the
                // values in memory. GameHost then reloads, and the current slot is named DEMO
                // before the main menu opens.
                String storeName = "MILLIONAIRE4";

                try {
                    RecordStore.deleteRecordStore(storeName);
                } catch (Exception e) {
                }

                saveRecords(0);
                GameHost.load();
                GameHost.slotNames[GameHost.slotIndex] = "DEMO";
                GameHost.save();
                GameScreen.setScreen(GameData.mainMenu);
            } else {
                // Otherwise a slot dialog with title texts[168] opens over the main menu, with
                // message type -1.
                showMessage(-1, GameData.mainMenu, texts[168]);
                state = 100;
            }
            repaintNow();
            state = 100;
            return;
        }

        // (frameCount & 0xA) is non-zero for 12 of every 16 frames, so the cursor advances in
        // short bursts with pauses.
        if (game.cursor != null && menu.state == 2 && (frameCount & 0xA) != 0) {
            game.cursor.advance();
            game.cursorHighlight.advance();
            // Once the cursor reaches step 2, the menu item switches to state 1, which stops
            // cursor drawing and starts the blinking prompt in paint.
            if (game.cursor.step >= 2) {
                menu.setState((byte) 1);
            }
        }
    }

    /* Loads the given string set from the resources. */
    private static void loadTexts(String name) {
        // Also resets name entry and the GameHost slots and rebuilds the menus, because all of
        // them depend on the string table just loaded.
        ClientSession.setLocale(name);
        repaintNow();
        loadTextResource(new StringBuffer().append("/").append(name).toString());
        NameEntry.clear();
        GameHost.load();
        GameHost.clearSlots();
        try {
            // texts[90] gives the qpack total, and both arrays get one extra slot. Parsing errors
            // abort the rest of this block without any message.
            GameData.qpackCosts = new int[(GameData.qpackTotal = Integer.parseInt(texts[90])) + 1];
            GameData.qpackLabels = new String[GameData.qpackTotal + 1];
            GameData.qpackLimits[0] = Integer.parseInt(texts[91]);
            GameData.qpackLimits[1] = Integer.parseInt(texts[92]);
            GameData.qpackLimits[2] = Integer.parseInt(texts[93]);
            GameMenuItem.sheet = null;
            game.buildMenus();
            GameScreen.setScreen(game);
            // The costs come from consecutive entries starting at 70: with a total of 3, texts[70]
            // to texts[73] fill the four slots.
            for (int i = 0; i < GameData.qpackCosts.length; ++i) {
                GameData.qpackCosts[i] = Integer.parseInt(texts[i + 70]);
            }
        } catch (Exception e) {
        }
        try {
            DeviceCanvas.setStatusText(1, texts[162]);
        } catch (Exception e) {
        }
        Tutorial.start(1);
    }

    /**
     * Bits 0x1, 0x4 and 0x10 select icons drawn at the right edge, and bits 0x2 and 0x8 select
     * icons at the left edge; touchMode swaps the two sides. The hud goes to the side of the 0x1
     * and 0x10 icons when either bit is set, otherwise to the side of the 0x2 and 0x8 icons.
     */
    public static void drawHud(Graphics graphics, int flags) {
        // The corners use the size of the first icon: for a 16 by 16 icon, rightX is 303 and
        // bottomY is 225.
        int rightX = 320 - fontImages[0].width - 1;
        int bottomY = 240 - fontImages[0].height + 1;
        if ((flags & 0x1) == 0 && (flags & 0x10) == 0) {
            if ((flags & 0x8) != 0 || (flags & 0x2) != 0) {
                if (touchMode) {
                    game.hud.drawAnchored(graphics, 1, 320 - game.hud.getWidth(), 240 - game.hud.getHeight());
                } else {
                    game.hud.drawAnchored(graphics, 0, 0, 240 - game.hud.getHeight());
                }
            }
        } else if (game != null) {
            if (!touchMode) {
                game.hud.drawAnchored(graphics, 1, 320 - game.hud.getWidth(), 240 - game.hud.getHeight());
            } else {
                game.hud.drawAnchored(graphics, 0, 0, 240 - game.hud.getHeight());
            }
        }

        // When 0x1 and 0x4 are both set, 0x1 wins. In the same way, 0x2 wins over 0x8 below.
        if ((flags & 0x1) != 0) {
            fontImages[1].draw(graphics, touchMode ? 1 : rightX, bottomY);
        } else if ((flags & 0x4) != 0) {
            fontImages[2].draw(graphics, touchMode ? 1 : rightX, bottomY);
        }

        if ((flags & 0x2) != 0) {
            fontImages[0].draw(graphics, touchMode ? rightX : 1, bottomY);
        } else if ((flags & 0x8) != 0) {
            fontImages[6].draw(graphics, touchMode ? rightX : 1, bottomY);
        }

        if ((flags & 0x10) != 0) {
            fontImages[7].draw(graphics, touchMode ? 1 : rightX, bottomY);
        }
    }

    /**
     * Forces an immediate paint in state 3, the text screen, then restores the previous state.
     * Loading code uses it to show progress from the loop thread.
     */
    public static void repaintNow() {
        int savedState = state;
        state = 3;
        flushRepaint();
        state = savedState;
    }

    public static void loadLogoImages() {
        byte[] data;
        // Splits the sheet into 8 frames. If the resource is missing, logoImages keeps its
        // previous value.
        if ((data = Resources.getBytes(65554)) != null) {
            Sprite sheet = new Sprite(data);
            logoImages = sheet.splitFrames(8);
        }
    }

    public static void unloadLogoImages() {
        logoImages = null;
    }

    /**
     * Reloads strings and menus, clears cached text and returns game to state 100, the same steps
     * initialize follows after startup.
     */
    public final void reset(int unused) {
        loadTexts(null);
        reloadMenu();
        this.cachedTexts = null;
        game.pendingText = null;
        enterGameState();
    }

    public final void commandAction(Command command, Displayable displayable) {
    }

    /**
     * Reads record 1 in this order: saveVersion, soundOn, playerName, qpack count and names,
     * level, lastSaveTime, bestScore, playerId. saveRecords must write the same order.
     */
    public static void loadRecords(int unused) {
        String storeName = "MILLIONAIRE4";
        RecordStore store = null;

        try {
            byte[] record;
            DataInputStream data;
            if ((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() > 0) {
                ByteArrayInputStream input = new ByteArrayInputStream(record = store.getRecord(1));
                saveVersion = (data = new DataInputStream(input)).readInt();
                soundOn = data.readBoolean();
                playerName = data.readUTF();
                int count;
                // The list is replaced only when the count is positive. A saved count of zero
                // keeps whatever list is already in memory.
                if ((count = data.readInt()) > 0) {
                    qpackList = new Vector();

                    for (int i = 0; i < count; ++i) {
                        qpackList.addElement(data.readUTF());
                    }
                }

                level = data.readByte();
                lastSaveTime = data.readLong();
                bestScore = data.readInt();
                playerId = data.readUTF();
                data.close();
                input.close();
            }

            store.closeRecordStore();
            return;
        } catch (Exception e) {
            // If opening failed, store is null and this close throws, which the inner catch
            // absorbs. Fields read before a failure keep their new values.
            try {
                store.closeRecordStore();
            } catch (Exception e2) {
            }
            return;
        }
    }

    /**
     * Writes the fields in the order loadRecords reads them. It returns false, and leaves the
     * stored record as it was, if any step fails before setRecord or addRecord.
     */
    public static boolean saveRecords(int unused) {
        String storeName = "MILLIONAIRE4";
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream data;
            (data = new DataOutputStream(output)).writeInt(saveVersion);
            data.writeBoolean(soundOn);
            data.writeUTF(playerName);
            data.writeInt(qpackList.size());
            if (qpackList.size() != 0) {
                for (int i = 0; i < qpackList.size(); ++i) {
                    data.writeUTF((String) qpackList.elementAt(i));
                }
            }

            data.writeByte(level);
            data.writeLong(lastSaveTime);
            data.writeInt(bestScore);
            data.writeUTF(playerId);
            byte[] bytes = output.toByteArray();
            data.close();
            output.close();
            // Record ids start at 1, so an empty store gets its first record through addRecord and
            // later saves overwrite id 1.
            if (store.getNumRecords() <= 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }

            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            try {
                store.closeRecordStore();
            } catch (Exception e2) {
            }
            return false;
        }
    }

    public static void setSeed(long seed) {
        seedRandom.setSeed(seed);
    }

    public static int randomInt(int bound) {
        // A zero bound returns 0 instead of dividing by zero. Otherwise the absolute remainder is
        // used: a draw of -7 with bound 5 gives 2.
        return bound == 0 ? 0 : Math.abs(seedRandom.nextInt() % bound);
    }

    public static int nextRandom() {
        return seedRandom.nextInt();
    }

    public static void setColor(Graphics graphics, int color) {
        graphics.setColor(color);
    }

    /**
     * Failures, such as a store that does not exist, are ignored.
     */
    public static void deleteRecordStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The store is deleted first so it holds just this one record. Open errors propagate to the
     * caller.
     */
    public static void saveRecordStore(String name, byte[] bytes) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }

        RecordStore store;
        if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
            store.addRecord(bytes, 0, bytes.length);
        } else {
            store.setRecord(1, bytes, 0, bytes.length);
        }

        store.closeRecordStore();
    }

    /**
     * Opens without creating the store, so a missing store throws to the caller instead of
     * returning null.
     */
    public static byte[] readRecordStore(String name) throws Exception {
        RecordStore store;
        byte[] record = (store = RecordStore.openRecordStore(name, false)).getRecord(1);
        store.closeRecordStore();
        return record;
    }

    /**
     * index is zero-based: index 0 reads record id 1.
     */
    public static byte[] readRecord(String name, int index) throws Exception {
        RecordStore store;
        byte[] record = (store = RecordStore.openRecordStore(name, false)).getRecord(index + 1);
        store.closeRecordStore();
        return record;
    }

    /**
     * Writes at zero-based index, overwriting record index + 1 when it exists.
     */
    public static void writeRecord(String name, int index, byte[] bytes) throws Exception {
        RecordStore store;
        int numRecords;
        if ((numRecords = (store = RecordStore.openRecordStore(name, true)).getNumRecords()) <= index) {
            // Pads up to index, so the new record lands at id index + 1.
            for (; numRecords < index; ++numRecords) {
                store.addRecord((byte[]) null, 0, 0);
            }

            store.addRecord(bytes, 0, bytes.length);
        } else {
            store.setRecord(index + 1, bytes, 0, bytes.length);
        }

        store.closeRecordStore();
    }

    /**
     * The resource holds an int count followed by that many UTF strings. texts is replaced before
     * the strings are read, so a short file leaves the later entries null, and every error is
     * absorbed.
     */
    private static void loadTextResource(String path) {
        InputStream resource = null;
        try {
            resource = instance.getClass().getResourceAsStream(path);
            DataInputStream data;
            texts = new String[(data = new DataInputStream(resource)).readInt()];
            for (int i = 0; i < texts.length; ++i) {
                texts[i] = data.readUTF();
            }
            return;
        } catch (Exception e) {
            return;
        } finally {
            try {
                resource.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * An index past the table returns a "No text: N" placeholder. A negative index still throws.
     */
    public static String getText(int index) {
        return index < texts.length ? texts[index] : new StringBuffer().append("No text: ").append(index).toString();
    }

    /**
     * Each value replaces the next remaining %U in turn: "A %U B %U" with {"1", "2"} gives "A 1 B
     * 2". Values beyond the number of tokens change nothing.
     */
    public static String formatText(int index, String[] values) {
        String text = new String(GameScreen.getText(index));
        if (values.length == 1) {
            text = replaceToken(text, "%U", values[0]);
        } else {
            for (int i = 0; i < values.length; i++) {
                text = replaceToken(text, "%U", values[i]);
            }
        }
        return text;
    }

    /**
     * Only the first occurrence of token is replaced. The source is returned as it is when the
     * token is absent.
     */
    private static String replaceToken(String source, String token, String value) {
        int index;
        String result;
        if ((index = source.indexOf(token)) != -1) {
            result = new StringBuffer().append(source.substring(0, index)).append(value)
                    .append(source.substring(index + token.length())).toString();
        } else {
            result = source;
        }
        return result;
    }

    /* Splits text into lines no wider than maxWidth in the given font, breaking at newlines, spaces and CJK characters. */
    public static String[] wrapText(String text, int maxWidth, int font) {
        // text must be non-empty, because the first break search reads its first character. For
        // example, with a width that fits "HELLO THERE" but not "HELLO THERE WORLD", the chunks
        // end at 6, 12 and 17; the third is too wide, so end falls back to 12, and "WORLD" forms a
        // second line.
        Vector lines = new Vector();
        int lineStart = 0;
        int length = text.length();
        String line = null;
        while (true) {
            int end = lineStart;
            int newline = text.indexOf('\n', end);
            while (true) {
                int previousEnd = end;
                String previousLine = line;
                end = nextBreakIndex(text, end);

                // A newline before the next break cuts the chunk there, so each line ends at a
                // newline at the latest.
                if (newline > -1 && newline < end) {
                    end = newline;
                }

                line = text.substring(lineStart, end).trim();
                if (TextDraw.measureText(font, line) > maxWidth) {
                    // When the first chunk alone is too wide, characters are dropped from its end
                    // until it fits. If not even one character fits, the whole chunk is kept as a
                    // line.
                    if (previousEnd == lineStart) {
                        for (int i = line.length() - 1; i > 0; --i) {
                            String shorter = line.substring(0, i);
                            if (TextDraw.measureText(font, shorter) <= maxWidth) {
                                end = previousEnd + i;
                                line = shorter;
                                break;
                            }
                        }
                    } else {
                        // Otherwise the last chunk is removed and the line ends at the previous
                        // break.
                        end = previousEnd;
                        line = previousLine;
                    }
                } else if (end == newline) {
                    // Steps over the newline so that it does not start the next line.
                    ++end;
                } else if (end < length) {
                    // The line still fits and text remains, so the next chunk is tried on this
                    // line.
                    continue;
                }
                lines.addElement(line);
                lineStart = end;
                if (end < length) {
                    break;
                }
                String[] result = new String[lines.size()];
                lines.copyInto(result);
                return result;
            }
        }
    }

    /**
     * Returns the end of the next chunk starting at start, which must be less than the length. A
     * word chunk includes its trailing space, which wrapText later trims.
     */
    private static int nextBreakIndex(String text, int start) {
        char first = text.charAt(start);
        if (isCjkChar(first)) {
            return start + 1;
        } else {
            // Skip a space at the very beginning of the text.
            int end;
            while ((end = text.indexOf(' ', start)) == 0) {
                start++;
            }
            // Take only next word.
            if (end == -1) {
                end = text.length();
            } else {
                end++;
            }
            // Find CJK break.
            for (int i = start + 1; i < end; i++) {
                if (isCjkChar(text.charAt(i))) {
                    return i;
                }
            }
            return end;
        }
    }

    /**
     * The ranges are half-open: 44032, 64256 and 65504 themselves count as non-breaking.
     */
    private static boolean isCjkChar(int ch) {
        return ch >= 11904 && ch < 44032 ||
               ch >= 63744 && ch < 64256 ||
               ch >= 65280 && ch < 65504;
    }

    /**
     * Reads a JAD or manifest attribute and trims it. It returns null when the attribute is
     * absent.
     */
    public static String getAppProperty2(String key) {
        String value;
        return (value = midlet.getAppProperty(key)) != null ? value.trim() : null;
    }

    /**
     * Uses a separate, clock-independent generator from seedRandom. bound must be non-zero, or the
     * remainder throws ArithmeticException.
     */
    public static int randomIndex(int bound) {
        return Math.abs(random.nextInt() % bound);
    }

    public static boolean isKeyHeld(int mask) {
        return (keyState & mask) != 0;
    }

    /**
     * Holds the same monitor as keyPressed. A match clears all pending bits, not just those in
     * mask.
     */
    public static boolean consumeKey(int mask) {
        synchronized (instance) {
            if ((pendingKeys & mask) != 0) {
                pendingKeys = 0;
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean consumeAnyKey() {
        synchronized (instance) {
            if (pendingKeys != 0) {
                pendingKeys = 0;
                return true;
            } else {
                return false;
            }
        }
    }

    public static void clearKeys() {
        pendingKeys = 0;
    }

    /**
     * Synchronized on this instance, like consumeKey, so the loop never sees a half-updated
     * pendingKeys.
     */
    public final synchronized void keyPressed(int keyCode) {
        try {
            // A second key -6 within 500 ms is dropped. The timer restarts on each drop, so rapid
            // repeated presses keep being ignored.
            if (keyCode == -6) {
                if (System.currentTimeMillis() - this.lastSoftKeyTime < 500L) {
                    this.lastSoftKeyTime = System.currentTimeMillis();
                    return;
                }

                this.lastSoftKeyTime = System.currentTimeMillis();
            }

            // With swapSoftKeys on, the soft keys set no bits and clear any pending press.
            if (DeviceCanvas.swapSoftKeys && (keyCode == DeviceCanvas.leftKey || keyCode == DeviceCanvas.rightKey)) {
                pendingKeys = 0;
                return;
            }

            int mask = this.mapKey(keyCode);
            keyState |= mask;
            pendingKeys |= mask;
            // In state 100, game receives the key immediately, in addition to the latched bits
            // read by the loop.
            if (state == 100 && game != null) {
                game.handleKey(keyCode, mask);
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    public final synchronized void keyReleased(int keyCode) {
        try {
            if (DeviceCanvas.swapSoftKeys && (keyCode == DeviceCanvas.leftKey || keyCode == DeviceCanvas.rightKey)) {
                pendingKeys = 0;
                return;
            }

            int mask = this.mapKey(keyCode);
            // Release clears only the held bit. A latched press stays pending until it is
            // consumed.
            keyState &= ~mask;
            lastKey = -1;
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * serviceRepaints blocks until paint has finished, so the loop thread never starts the next
     * update in the middle of drawing.
     */
    private static void flushRepaint() {
        ((Canvas) instance).repaint();
        ((Canvas) instance).serviceRepaints();
    }

    /* Swaps the PNG palette (PLTE) chunk in buffer for the given chunk bytes. */
    public static byte[] replaceChunk(byte[] buffer, byte[] newData) {
        int pos;
        // 37 is the fallback position used when the four-byte tag is not found.
        int marker = 37;

        for (pos = 0; pos < buffer.length - 4; ++pos) {
            if (buffer[pos] == 80 && buffer[pos + 1] == 76 && buffer[pos + 2] == 84 && buffer[pos + 3] == 69) {
                marker = pos;
                break;
            }
        }

        // The big-endian chunk length sits in the 4 bytes before the tag.
        pos = marker - 4;
        int chunkLen = (buffer[pos] & 255) << 24 | (buffer[pos + 1] & 255) << 16 | (buffer[pos + 2] & 255) << 8 | buffer[pos + 3] & 255;
        // Length, type and CRC add 12 bytes to the data. A 48-byte chunk removes 60 bytes, and
        // newData, which must be a complete chunk, is inserted in their place.
        int overhead = chunkLen + 12;
        byte[] result = new byte[buffer.length - overhead + newData.length];
        System.arraycopy(buffer, 0, result, 0, pos);
        System.arraycopy(newData, 0, result, pos, newData.length);
        System.arraycopy(buffer, pos + overhead, result, pos + newData.length, buffer.length - (pos + overhead));
        return result;
    }

    public static int scaleHeight(int percent) {
        // 50 percent gives 120.
        return percent * 240 / 100;
    }

    public static int toFixed(int value, int unused) {
        int result;
        // Divides by 100 in 8.8 fixed point: 25600 (100.0) gives 256 (1.0). Plain integers below
        // 100 truncate to 0.
        return result = (value << 8) / 25600;
    }

    public static int fixedDivide(int value, int divisor) {
        // Returns the quotient in 8.8: 3 divided by 4 gives 192, which is 0.75.
        return (value << 8) / divisor;
    }

    public static int fixedMultiply(int value, int factor) {
        // Takes an 8.8 factor and returns a plain integer: 192 times 8 gives 6.
        return factor * value >> 8;
    }

    public static void stop() {
        // The loop sees this at its next check, then destroys and exits the MIDlet.
        running = false;
    }

    /**
     * Does nothing when the screen is already current. Otherwise it deactivates the old screen,
     * prepares the main menu or settings focus, enters the new one and drops pending keys so that
     * the key that caused the switch is not reused.
     */
    public static void setScreen(MenuHost screen) {
        if (currentScreen != screen) {
            if (currentScreen != null) {
                currentScreen.setActive(false);
            }

            if (screen == GameData.mainMenu) {
                initCardSelection();
            } else if (screen == game.settings) {
                game.settings.focusIndex = 0;
            }

            screen.enter();
            currentScreen = screen;
            pendingKeys = 0;
        }
    }

    /**
     * During the tutorial, the focus goes to the item whose first line is texts[232], and the last
     * match wins if several match. Otherwise it goes to item 0. The scroll position is reset and
     * the first item is enabled in both cases.
     */
    public static void initCardSelection() {
        if (Tutorial.isActive()) {
            for (int i = 0; i < GameData.mainMenu.items.length; ++i) {
                if (GameData.mainMenu.items[i].lines[0].equals(GameScreen.texts[232])) {
                    GameData.mainMenu.focusIndex = i;
                }
            }
        } else {
            GameData.mainMenu.focusIndex = 0;
        }

        GameData.menuIndex = 0;
        GameData.mainMenu.scroll = 0;
        GameData.mainMenu.enabled[0] = true;
    }

    public static void drawCenteredText(Graphics graphics, String text, int x, int y, int anchor) {
        // Draws white text in font 13 at x, y with anchor 33, which is horizontally centred at the
        // bottom edge.
        graphics.setColor(16777215);
        TextDraw.drawText(13, graphics, text, x, y, 33);
    }

    public static void addLeaderboardEntry(String name, long score) {
        // leaderNames and leaderScores must already be allocated with room for one more entry at
        // leaderCount.
        leaderNames[leaderCount] = name;
        leaderScores[leaderCount] = score;
        ++leaderCount;
    }

    /**
     * Checks space by creating or opening a store with this name, reading its free space and then
     * deleting it. required is 0 when the name is not in qpackNames, and any error leaves
     * available at 0, so the result is false.
     */
    public static boolean hasSpaceFor(String name) {
        int available = 0;
        int required = 0;
        try {
            for (int i = 0; i < qpackNames.length; ++i) {
                if (qpackNames[i].equals(name)) {
                    required = qpackMinSpace[i];
                    break;
                }
            }

            RecordStore store;
            available = (store = RecordStore.openRecordStore(name, true)).getSizeAvailable();
            store.closeRecordStore();
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }

        return available > required;
    }

    public static long getQpackSize(String name) {
        // A linear scan of qpackNames. An unknown name returns 0.
        for (int i = 0; i < qpackNames.length; ++i) {
            if (name.equals(qpackNames[i])) {
                return qpackSizes[i];
            }
        }
        return 0L;
    }

    public static void saveProfile(byte[] bytes) {
        try {
            // The store name is the language entry plus profileSuffix, and any write error is
            // absorbed.
            saveRecordStore(new StringBuffer().append(texts[102]).append(profileSuffix).toString(), bytes);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /* Returns the index-th of up to 16 length-prefixed blocks in bytes. */
    public static byte[] extractRecord(int index, byte[] bytes) {
        // Each block is an int size followed by its bytes: for index 1 with sizes 4 and 10, the
        // first 4 bytes are skipped and a 10-byte block is read. The result is null when index is
        // 16 or more, or when the data ends first.
        byte[] block = null;

        try {
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            DataInputStream data = new DataInputStream(input);

            for (int i = 0; i < 16; ++i) {
                int size = data.readInt();
                if (index == i) {
                    block = new byte[size];
                    data.read(block, 0, block.length);
                    break;
                }

                data.skip(size);
                block = null;
            }

            input.close();
            return block;
        } catch (Exception e) {
        }

        return block;
    }

    public static byte[] loadImageBytes(String name) {
        try {
            // Reads record 1 of the store named by the language entry plus name. It returns null
            // when that store or record is missing.
            return readRecordStore(new StringBuffer().append(texts[102]).append(name).toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static void removeQpack(String name) {
        try {
            // Removes the name from the list, deletes its store and saves the settings record so
            // the list stays in step with the stored data.
            qpackList.removeElement(name);
            deleteRecordStore(new StringBuffer().append(texts[102]).append(name).toString());
            saveRecords(0);
        } catch (Exception e) {
        }
    }

    public static void showConfirmDialog() {
        // The dialog returns to the main menu. Its first button is enabled and its second
        // disabled.
        state = 100;
        (confirmDialog = new Dialog(Main.host.display)).open(texts[165], texts[219], game);
        confirmDialog.attach(GameData.mainMenu, Main.host.display);
        confirmDialog.enabled[0] = true;
        confirmDialog.enabled[1] = false;
        GameScreen.setScreen(confirmDialog);
    }

    public static void showPopup(String title, String subtitle, Dialog parent) {
        // Opens a popup whose sub-dialog is a scrollable, full-width list of leaderNames attached
        // to parent. The popup is marked finished at once when its cursor already equals its
        // count.
        state = 100;
        titleText = title;
        subtitleText = subtitle;
        (popup = new Dialog(Main.host.display)).open(titleText, subtitleText, game, true);
        popup.attach(null, Main.host.display);
        popup.subDialog = new Dialog(Main.host.display);
        popup.subDialog.percentWidth = 100 * 100 / 100;
        popup.subDialog.open("  ", null, leaderNames, true, 0, game);
        popup.subDialog.selectedIndex = 0;
        popup.subDialog.scrollable = true;
        popup.subDialog.parent = popup;
        popup.subDialog.enabled[0] = true;
        popup.subDialog.enabled[1] = true;
        popup.subDialog.attach(parent, Main.host.display);
        if (popup.cursor == popup.count) {
            popup.finished = true;
        }

        GameScreen.setScreen(popup);
        pendingKeys = 0;
    }

    public static void addQpack(String name, long size, int minSpace) {
        // The arrays must already have room at index qpackCount.
        qpackNames[qpackCount] = name;
        qpackSizes[qpackCount] = size;
        qpackMinSpace[qpackCount] = minSpace;
        ++qpackCount;
    }

    /**
     * Returns true only when every entry in qpackNames appears in qpackList. An empty list always
     * returns false.
     */
    public static boolean hasAllQpacks() {
        int found = 0;
        if (qpackList.size() != 0) {
            for (int i = 0; i < qpackNames.length; ++i) {
                for (int j = 0; j < qpackList.size(); ++j) {
                    String name = (String) qpackList.elementAt(j);
                    if (qpackNames[i].equals(name)) {
                        ++found;
                        break;
                    }
                }
            }

            if (found == qpackNames.length) {
                new StringBuffer().append("numQpackInlist ").append(found).toString();
                return true;
            }
            return false;
        }
        return false;
    }

    public static void showMessage(int type, Dialog parent, String title) {
        // The dialog lists GameHost.slotNames after they are cleared, and its second button is
        // disabled.
        game.messageType = type;
        game.messageDialog = new Dialog(Main.host.display);
        GameHost.clearSlots();
        game.messageDialog.open(title, null, GameHost.slotNames, true, 0, game);
        game.messageDialog.attach(parent, Main.host.display);
        game.messageDialog.enabled[1] = false;
        GameScreen.setScreen(game.messageDialog);
    }

    public static int scaleTo100(int value) {
        return value * 100 / 100;
    }

    private static void reloadMenu() {
        // splash is set to null before init runs, so game loads it again.
        try {
            game.splash = null;
            game.init();
        } catch (Exception e) {
        }

        // When texts[0] is "0", entries 1 to 5 give the frames for menu frames 2 to 6: texts[1]
        // sets frame 2.
        if (texts[0].equals("0")) {
            for (int i = 0; i < 5; i++) {
                String frame;
                GameMenuItem.setFrame(i + 2, Integer.parseInt(frame = getText(i + 1)));
            }
        }
    }

    /**
     * There are no plays left when the slot has a total of 0 or has used exactly its total.
     */
    public static boolean hasRemainingPlays() {
        if (GameHost.playsTotal[GameHost.slotIndex] == 0) {
            return false;
        } else if (GameHost.playsUsed[GameHost.slotIndex] == GameHost.playsTotal[GameHost.slotIndex]) {
            return false;
        } else {
            return true;
        }
    }

    public static void resetRemaining() {
        // Marks every play of the current slot as used and saves, so hasRemainingPlays then
        // returns false.
        GameHost.playsUsed[GameHost.slotIndex] = GameHost.playsTotal[GameHost.slotIndex];
        GameHost.save();
    }
}
