/*
 * Runs a Java ME game's main loop on its own thread. Each frame of about 50 ms handles any pending
 * pause event, advances the current state (startup, brand screens, splash, pause, demo or an
 * in-game stage) and then forces a synchronous repaint, which paint draws for the same state.
 * tick, paint and the key callbacks share the static state, the key latch, newStage and
 * curGameStage. keyPressed and the key tests lock on the single instance. Around the loop sit
 * helpers for settings and question-pack record stores, language text loading and word wrapping,
 * fixed-point maths and client menu screens. exit or exitLaunch end the loop, after which run
 * stops sound, may open a URL and destroys the MIDlet.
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
 * Engine is the game canvas and drives its own tick thread. The constructor stores the object in
 * instance so the static helpers (key tests, doRepaint, paintLoading) can reach it.
 */
public class Engine extends Device implements Runnable, CommandListener {

	private boolean resumeSound;
	/**
	 * When set, the run loop calls handleEvent at the start of its next frame. handleEvent clears
	 * the flag and usually switches to the pause screen.
	 */
	public static boolean handleEvent;
	public static boolean ignoreEvent;
	/**
	 * While true, keyPressed and keyReleased only clear the key buffers, so no key reaches the
	 * game. handleEvent sets it back to false.
	 */
	public static boolean ignoreKeys;
	/**
	 * Condition of the run loop. exit and exitLaunch clear it, and the loop then finishes its
	 * current frame before shutting down.
	 */
	public static boolean running;
	/**
	 * URL handed to exitLaunch. When it is still null at shutdown, run ends without a platform
	 * request.
	 */
	private static String exitUrl;

	/**
	 * While true, the run loop skips tick and repaint but still handles events and sleeps, so the
	 * game freezes rather than stops. clearHideNotify resets it.
	 */
	public static boolean hideNotify;
	public static boolean ignoreHideNotify;

	private long lastTick;
	public static final int
		EVENT_NONE				= 0,
		EVENT_FORCE_SOUND		= 1,
		EVENT_SHOW_PAUSE_SCREEN	= 2;

	/**
	 * Sound replayed when a key press leaves the pause screen. -1 means there is nothing to
	 * replay.
	 */
	public static int lastSound = -1;
	public static boolean vibrateOn = true, soundOn = true;

	public static Display display;
	public static Main parent;
	public static Engine instance;
	public static Random random = new Random();
	/**
	 * Frame counter, raised once per tick that completes without an early return or exception.
	 * paintSplash blinks its prompt on bit 2 of this value.
	 */
	public static int tick;
	private int logicCounter;

	public static DeviceImage
		imgTips[];

	public static DeviceImage phoneFriendArrows[];
	public static DeviceImage imgFriends[];
	public static Command commandSoft1;
	public static Command commandSoft2;


	//game states
	public static final int
		GS_UNUSED				= -1,

		GS_INIT_APP				= 0,
		GS_SPLASH				= 2,
		GS_LOADING				= 3,
		GS_PAUSE				= 4,
		GS_BRAND				= 5,
		GS_MENU					= 10,
		GS_COMMUNICATING        = 11,
		GS_INPUT				= 20,
		GS_DEMO					= 30,
		GS_CLOSE_GAMEWORLD		= 40,
		GS_SHOW_3D_CUTSCENE		= 41,
		GS_INGAME				= 100,
		GS_CAMERA				= 200;

	/**
	 * Current game state, read by both tick and paint. pauseState keeps the state to return to
	 * when a key press leaves GS_PAUSE.
	 */
	public static int
		state					= GS_UNUSED,
		pauseState;

	/**
	 * Handshake flag between the threads. doRepaint sets it and spins until paint clears it at its
	 * end, so each repaint is finished before the loop moves on.
	 */
	private static boolean isPainting;

	DeviceImage sliderImg;
	public static boolean diplaySizeWarn = false;
	private long lastBackLight = 0;
	public static boolean frenchLocale = false;
	//-------------------------------------------------------------------------

	//-------------------------------------------------------------------------
	public static String lang = null;
	/**
	 * When true, paint draws into a 128x160 offscreen image, created on first use, and copies it
	 * to the screen at the end.
	 */
	public static boolean DOUBLE_BUFFERING = false;
	Image dbuff = null;

	//-------------------------------------------------------------------------
	//### DEBUG CONSTANTS #################################
	//-------------------------------------------------------------------------

	private int debugTick;
	private int debugPaint;
	private long debugStartFPSTime;
	private int debugFramesRendered;
	private int debugAvgFPS;
	private static final int FPS_RECALC = 6;

	//-------------------------------------------------------------------------
	//### //DEBUG ##########################################
	//-------------------------------------------------------------------------

	private static boolean CLIENT = false;

	/**
	 * Number of fraction bits used by the fixed-point helpers. ONE is 1 << 8 = 256, the
	 * fixed-point form of 1.
	 */
	public static final int
		PRECISION = 8;

	public static final int
		ONE = 1 << PRECISION;

	private static boolean debugStepByStep_stopped = false;
	private static boolean debugStepByStep_stopOnNextFrame = false;

	public static GameStage curGameStage;
	/**
	 * While this is above zero, paint returns before drawing anything.
	 */
	public static int skipFrameCounter = 0;
	public DeviceImage buffer;
	private int[] srcBuffer, dstBuffer;
	public Graphics bufferGraphics;

	//brand display specific
	public static int brandIndex;
	private static DeviceImage imgBrand;
	private static DeviceImage imgBrand_TF1_1;
	private static DeviceImage imgBrand_TF1_2;
	/**
	 * Milliseconds each brand screen stays up before tickBrand loads the next one.
	 */
	private static final int BRAND_DELAY = 2000;

	boolean celedorLogoDisplayed = true;

	//splash specific
	public static final int DEMO_MENU_EXTRA_OPTION = 0, DEMO_MENU_EXTRA_MENU = 1;

	/**
	 * Demo countdown in milliseconds. A positive value counts down by 50 per tickDemoTimer call. A
	 * negative value means paused, with the remaining time kept as its magnitude. Zero means the
	 * timer has expired.
	 */
	private static int demoTimer;

	DeviceImage
		imgLogo, imgSplashGluStrip;
	Lozenge titleLozenge;

	/**
	 * Language file names, indexed by the selection passed to doMultiLangSelAction.
	 */
	private String[] languageFiles;

	//-------------------------------------------------------------------------

	static MainStage newStage;

	/**
	 * Sets the static parent and instance before starting the loop thread, so run and the static
	 * helpers find them already set. The canvas is also made current on the display before the
	 * first frame.
	 */
	public Engine(Main parent) {

		super(parent);
		Engine.parent = parent;
		instance = this;

		ignoreKeys = false;
		exitUrl = null;
		display = Display.getDisplay(parent);
		display.setCurrent(this);
		new Thread(this).start();
	}
	//-------------------------------------------------------------------------

	public void run() {

		// Set on the loop thread itself, so the very first tick runs initApp.
		running = true;
		state = GS_INIT_APP;
		long start;

		while (running) {
			start = System.currentTimeMillis();
			try {
				// The pending event is handled before tick, so a pause request takes effect in the
				// same frame instead of one tick later.
				if (handleEvent) {
					handleEvent();
				}
				if (!hideNotify) {
					tick();
					doRepaint();
				}

				// Tops each frame up to 50 ms, roughly 20 ticks a second. For example, 30 ms of
				// work sleeps 20 ms, while 70 ms of work does not sleep at all. Exceptions are
				// swallowed so one bad frame does not end the loop.
				long workTime = System.currentTimeMillis() - start;
				if (workTime < 50) {
					Thread.sleep(50 - workTime);
				}
			} catch (Exception e) {
			}
		}

		// Shutdown runs only after running turns false. Sound stops first, then the exit URL (if
		// any) is requested, then the MIDlet is destroyed and reports itself destroyed.
		soundFunction(SOUND_STOP);
		// exitLaunch's page is opened as the MIDlet ends
		if (exitUrl != null) {
			try {
				deviceFunction(DEVICE_PLATFORM_REQUEST, exitUrl);
			} catch (Exception e) {
			}
		}
		parent.destroyApp(true);
		parent.notifyDestroyed();
	}
	//-------------------------------------------------------------------------
	private void tick() {

		try {
			if (resumeSound) {
				// Keeps retrying each tick until soundFunction(SOUND_RESUME) returns non-zero.
				resumeSound = soundFunction(SOUND_RESUME) == 0;
			}

			// One step for the current state. States with no case here, such as GS_LOADING or
			// GS_COMMUNICATING, only advance tick.
			switch (state) {

				case GS_INIT_APP:
					initApp();
					break;

				case GS_SPLASH:
					tickSplash();
					break;

				// Any latched key leaves the pause screen. It restores pauseState, replays
				// lastSound, drops the key so it does not also act in the restored state, and
				// forces the stage to repaint fully.
				case GS_PAUSE:
					if (hasAnyKeyPressed()) {
						state = pauseState;
						if (lastSound != -1) {
							soundFunction(SOUND_PLAY, lastSound);
						}
						resetKeyBuffers();
						if (newStage != null) {
							newStage.resetKeyPressTiming();
							newStage.repaintAll = true;
						}
					}

					break;

				case GS_BRAND:
					tickBrand(false);
					break;

				case GS_DEMO:
					Demo.tick();
					break;

				case GS_CLOSE_GAMEWORLD: {

				// With demo mode off, the state returns to the menu. Otherwise a loading screen is
				// shown and the demo restarts with mode 3.
				int demoMode = 3;

				if (!Demo.isEnabled() || demoMode == -1) {
					state = GS_MENU;
				} else {
					paintLoading();
					Demo.init(demoMode);
				}
				}
				break;

				// The current stage ticks first. While an input string is active its entry is then
				// advanced, and a finished name is acted on in the same frame.
				case GS_INGAME:
					if (curGameStage != null) {
						curGameStage.tick();
						if (InputString.state != -1) {
							String name = InputString.tickInputString();
							if (name != null) {
								// A duplicate name returns before InputString.reset(); the
								// duplicate box closes the entry and leads back to the profile
								// selection. tick++ is also skipped for this frame.
								if (PlayerProfile.checkForDuplicateNames(name)) {
									newStage.showDuplicateNameInfo();
									return;
								} 
								// For entry state 0 the name becomes the current profile's name,
								// the profiles are saved and the root menu is shown. Any other
								// state only resets the input.
								switch (InputString.state) {
									case 0:
										PlayerProfile.profileName[PlayerProfile.currProfile] = name;
										PlayerProfile.saveProfilesToRMS();
										setCurrentGameStage(newStage.rootMenu);
										break;
								}
								InputString.reset();

							}
						}
					}
					break;
			}

			// Reached only when the frame neither returned early nor threw, so tick counts
			// completed frames.
			tick++;
		} catch (Exception e) {
		}
	}
	//-------------------------------------------------------------------------
	public void paint(Graphics g) {

		Graphics drawTarget = null;
		// The offscreen buffer is made once at the fixed 128x160 screen size and reused on every
		// later paint.
		if (DOUBLE_BUFFERING) {
			if (dbuff == null) {
				dbuff = Image.createImage(128, 160);
			}

			drawTarget = dbuff.getGraphics();
		} else {
			drawTarget = g;
		}

		if (skipFrameCounter > 0) {
			return;
		}

		try {
			// Draws the screen for the same state that tick just advanced. A state without a case
			// leaves the target unchanged apart from the superclass paint.
			switch (state) {
				case GS_SPLASH:
					paintSplash(drawTarget);
					if (Demo.isEnabled()) {
						FontMgr.drawString(0, drawTarget, text[123], 64, 149, Graphics.HCENTER | Graphics.TOP);
					}
					break;

				// Loading, camera and close states share a blank screen with centred text. text
				// can still be null here because initApp paints before the language file is read,
				// so "..." is shown instead. With a char height of 12 the text sits at y = (160 -
				// 12) >> 1 = 74.
				case GS_LOADING:
				case GS_CAMERA:
				case GS_CLOSE_GAMEWORLD:
					cls(drawTarget, 0);
					FontMgr.realise(4);
					FontMgr.drawString(4, drawTarget, text== null ? "..." : text[41], 64, (160 - FontMgr.charHeight[0]) >> 1, Graphics.HCENTER|Graphics.TOP);
					break;

				case GS_PAUSE:
					cls(drawTarget, 0);
					// Without bitmap fonts the pause text is drawn in font 1 after white is set
					// explicitly. With bitmap fonts it uses font 4.
					if (!Device.USE_BITMAP_FONTS) {
						drawTarget.setColor(0xFFFFFF);   //white
						FontMgr.drawString(1, drawTarget, text[43], 64, (160 - FontMgr.charHeight[0]) >> 1, Graphics.HCENTER|Graphics.TOP);
					} else {
						FontMgr.drawString(4, drawTarget, text[43], 64, (160 - FontMgr.charHeight[0]) >> 1, Graphics.HCENTER|Graphics.TOP);
					}
					break;

				case GS_BRAND:
					paintBrand(drawTarget);
					break;

				case GS_DEMO:
					Demo.paint(drawTarget);
					break;

				case GS_INGAME:
					if (curGameStage != null) {
						curGameStage.paintScreen(drawTarget);
						// While an input string is active, the name-entry background menu is
						// marked for a full repaint, and the input box is drawn over the stage at
						// (2, 89).
						if (InputString.state != -1) {
							newStage.enterNameBgMenu.repaintAll = true;
							InputString.paintInputString(drawTarget, 2, 89);
						}
					}
					break;

				case GS_COMMUNICATING:
					cls(drawTarget, 0);
					FontMgr.drawString(4, drawTarget, text[124], 64, (160 - FontMgr.charHeight[0]) >> 1, Graphics.HCENTER|Graphics.TOP);
					break;

			}
		} catch (Exception e) {
		}
		// Runs after the state switch even if a case threw, and draws onto the same target, so it
		// lands in the offscreen buffer when double buffering.
		super.paint(drawTarget);
		if (DOUBLE_BUFFERING) {
			g.drawImage(dbuff, 0, 0, Graphics.LEFT | Graphics.TOP);
		}

		// Releases doRepaint's wait. It must be the last step so the frame is complete when the
		// loop continues.
		isPainting = false;
	}
	//-------------------------------------------------------------------------
	private void initApp() {

		// Runs while the state is GS_INIT_APP. The loading screen is shown before any resources
		// load, and the state is left at GS_INGAME so later ticks do not run this again.
		setBackLight(true);
		paintLoading();

		debugLoad("imgTips");
		// The tip sheet is cut into nine frames, indexed 0 to 8 by the IMG_ constants that
		// paintTooltips uses.
		imgTips = new DeviceImage(ResourceMaster.getResource(76)).divide(9);

		for (int i = 0; i < 16; i++) {
			FontMgr.realise(i);
		}

		// A trimmed application property of "1" swaps the soft-key tooltip sides. Any other value
		// clears the swap, and an absent property keeps the default.
		String val = getJadValue("ms-skPos");
		if (val != null) {
			reverseTooltips = val.equals("1") ? true : false;
		}

		// The online profile and leaderboard items need the upload flag (and the host key).
		val = getJadValue("ms-highscoreUpload");
		if (val != null) {
			uploadEnabled = val.equals("1");
		}

		debugLoad("RMS");
		// Settings are loaded before runCount is raised, so each launch adds one to the stored
		// count once saveRMS runs.
		loadRMS(RMS_SETTINGS);
		runCount++;

		try {
			debugLoad("MainStage");
			// The main stage must exist before setLanguageSelect, because loading the language
			// configures it and makes it the current stage.
			newStage = new MainStage(Main.instance.engine);

			debugLoad("Backgrounds");
			newStage.initBgImage();
			debugLoad("Menu Res");
			newStage.initMenuRes();

			state = GS_INGAME;
			ignoreEvent = false;
		} catch (Exception e) {
		}

		debugLoad("initApp2 ");
		paintLoading();
		// Loads the language text, recolours the lozenges and ends in setSoundEnable, which leaves
		// the state at GS_INGAME.
		setLanguageSelect();

		debugLoad("initApp3 ");

		debugLoad("end init APP");
		lastTick = System.currentTimeMillis();
	}
	//-------------------------------------------------------------------------
	private void initGameWorld() {

		// Shows the loading screen and collects garbage before switching to GS_INGAME.
		paintLoading();
		System.gc();

		state = GS_INGAME;

	}
	//-------------------------------------------------------------------------

	public void setBrand() {

		// Starts the brand sequence at image 0. The forced first tickBrand loads it at once
		// instead of waiting BRAND_DELAY.
		brandIndex = 0;
		resetKeyBuffers();
		state = GS_BRAND;
		tickBrand(true);

	}
	//-------------------------------------------------------------------------

	public void closeBrand() {

		imgBrand = null;
		// The two locale-specific images are dropped only for the French locale once at least one
		// brand image has been shown.
		if (frenchLocale && brandIndex > 0) {
			imgBrand_TF1_1 = null;
			imgBrand_TF1_2 = null;
		}
	}
	//-------------------------------------------------------------------------

	public void tickBrand(boolean forceDisplay) {

		// Moves through brand0.png, brand1.png and so on. A missing image, a load error or the
		// select soft key ends the sequence, frees the images and goes on to the splash.
		boolean finished = false;

		// key(K_SOFT_SELECT) skips the remaining brand screens at once.
		if (!forceDisplay && key(K_SOFT_SELECT)) {
			finished = true;
		} else if ((int) System.currentTimeMillis() - logicCounter > BRAND_DELAY || forceDisplay) {
			try {

				// The flag stays true only while the first brand image is shown. From the second
				// image on, paintBrand uses a black background instead of white.
				if (imgBrand != null) {
					celedorLogoDisplayed = false;
				}

				imgBrand = null;
				byte[] b = ResourceMaster.getResourceFromJar("brand" + brandIndex + ".png");
				if (b != null) {
					imgBrand = new DeviceImage(b);
				}

				// With the French locale, the extra top and bottom images are loaded together with
				// the first brand image.
				if (frenchLocale && brandIndex == 0) {
					byte[] tf1 = ResourceMaster.getResourceFromJar("tfl.png");
					if (tf1 != null) {
						imgBrand_TF1_1 = new DeviceImage(tf1);
					}
					tf1 = ResourceMaster.getResourceFromJar("presents.png");
					if (tf1 != null) {
						imgBrand_TF1_2 = new DeviceImage(tf1);
					}
				}

				if (imgBrand == null) {
					finished = true;
				}

				// brandIndex is advanced after loading, so while brand0 is on screen it already
				// reads 1. paintBrand relies on this.
				brandIndex++;
				logicCounter = (int) System.currentTimeMillis();
			} catch (Exception e) {
				finished = true;
			}
		}

		if (finished) {
			closeBrand();
			System.gc();
			setSplash();
		}
	}
	//-------------------------------------------------------------------------

	private void paintBrand(Graphics g) {
		// The background is white for the first brand image and black for the later ones.
		if (celedorLogoDisplayed) {
			cls(g, 0xFFFFFF);   //white
		} else {
			cls(g, 0x000000);   //black
		}

		if (frenchLocale && brandIndex == 1) {
			if (imgBrand != null && imgBrand_TF1_1 != null && imgBrand_TF1_2 != null) {
				// Centres the stack of top image, brand image and half the bottom image's height.
				// With heights 20, 60 and 20, ty = (160 - 60 - 20 - 10) >> 1 = 35. The top image
				// is drawn at 35, the brand at 55 and the bottom at 55 + 60 + 10 = 125.
				int ty = (160 - imgBrand.height - imgBrand_TF1_1.height - (imgBrand_TF1_2.height >> 1)) >> 1;

				imgBrand_TF1_1.drawImage(g, (128 - imgBrand_TF1_1.width) >> 1, ty);
				ty += imgBrand_TF1_1.height;

				imgBrand.drawImage(g, (128 - imgBrand.width) >> 1, ty);
				ty += imgBrand.height + (imgBrand_TF1_2.height >> 1);

				imgBrand_TF1_2.drawImage(g, (128 - imgBrand_TF1_2.width) >> 1, ty);
			}
		} else if (imgBrand != null) {
			imgBrand.drawImage(g, (128 - imgBrand.width) >> 1, (160 - imgBrand.height) >> 1);
		}

		paintTooltips(g, TOOLTIP_PRESS);
	}
	//-------------------------------------------------------------------------

	public static void cls(Graphics g, int col) {

		// Fills the whole 128x160 screen with one colour.
		g.setColor(col);
		g.fillRect(0, 0, 128, 160);
	}
	//-------------------------------------------------------------------------

	public static void initDemoTimer(int secs) {

		// Sets the countdown in milliseconds. For example, 3 seconds gives 3000, which
		// tickDemoTimer runs out after 60 calls.
		demoTimer = secs * 1000;
	}
	//-------------------------------------------------------------------------

	public static void pauseDemoTimer() {

		if (demoTimer > 0) {
			// Negating keeps the remaining time while stopping the countdown. A zero or already
			// paused timer is left as it is.
			demoTimer = -demoTimer;
		}
	}
	//-------------------------------------------------------------------------

	public static void resumeDemoTimer() {

		if (demoTimer < 0) {
			demoTimer = -demoTimer;
		}
	}
	//-------------------------------------------------------------------------

	public static boolean tickDemoTimer() {

		// Only a running, positive timer counts down, by one 50 ms frame per call, and it is
		// clamped at zero. It reports true only at exactly zero, so a paused timer never reports
		// expiry.
		if (demoTimer > 0) {
			demoTimer -= 50;
			if (demoTimer < 0) {
				demoTimer = 0;
			}
		}

		return demoTimer == 0;
	}



	//-------------------------------------------------------------------------
	private void setSoundEnable() {

		// Ends the startup chain in GS_INGAME and hands control to the main stage's sound-enable
		// step.
		state = GS_INGAME;
		newStage.setEnableSound();

	}

	//-------------------------------------------------------------------------
	private void setSplash() {

		// Shows the loading screen and starts the theme while the splash images load. The state
		// switches to GS_SPLASH only when everything is in place, so paint never draws a
		// half-built splash.
		ignoreEvent = false;

		state = GS_LOADING;
		paintLoading();
		soundFunction(SOUND_PLAY, THEME);

		resetKeyBuffers();
		byte[] res;
		// The strip image has a French variant. A missing strip is allowed, and paintSplash skips
		// it.
		if(frenchLocale){
			res = ResourceMaster.getResourceFromJar("splash_glu_strip_fr.png");
		}else{
			res = ResourceMaster.getResourceFromJar("splash_glu_strip.png");
		}

		if (res != null) {
			imgSplashGluStrip = new DeviceImage(res);
		}

		// The logo is looked up by the language code in text[102], falling back to logo.png.
		res = ResourceMaster.getResourceFromJar("logo_" + text[102] + ".png");

		if (res == null) {
			res = ResourceMaster.getResourceFromJar("logo.png");
		}

		imgLogo = new DeviceImage(res);

		titleLozenge = new Lozenge(null, text[164], 0, 104, 0, (byte) 0, 0, newStage);

		// For any language other than "en", when a language property was given, the title text is
		// drawn 2 pixels lower.
		if (lang != null && !text[102].equals("en")) {
			titleLozenge.m_lozengeTextYoffet = 2;
		}

		// The title lozenge is put straight into the opened state, and paintSplash blinks its
		// prompt only in that state.
		titleLozenge.setState(Lozenge.SELECTED);
		titleLozenge.setState(Lozenge.OPENED);

		state = GS_SPLASH;
		resetKeyBuffers();

	}

	//-------------------------------------------------------------------------
	private void tickSplash() {
		
		// Any key press closes the splash, loads the in-game resources and the background if it is
		// still missing, then leads on to the profile menu or the demo.
		if (Engine.hasAnyKeyPressed()) {
			closeSplash();
			if (newStage.bgImage == null) {
				try {
					newStage.initBgImage();
				} catch (Exception e) {
				}
			}
			
			Engine.resetKeyBuffers();
			// Demo mode deletes the store named RMS_NAME, rewrites the settings and resets the
			// profiles, naming the current one "DEMO". It then goes straight to the root menu
			// without profile selection.
			if (Demo.isEnabled()) {
				Engine.deleteRMS(RMS_NAME);
				Engine.saveRMS(RMS_SETTINGS);

				PlayerProfile.resetAllProfiles();
				PlayerProfile.profileName[PlayerProfile.currProfile] = "DEMO";
				PlayerProfile.saveProfilesToRMS();
				setCurrentGameStage(newStage.rootMenu);
			} else {
				// Outside demo mode, profile selection opens with text[168] as its title and
				// returns to the root menu.
				showSelectProfileMenu(-1, newStage.rootMenu, Engine.text[168]);
				state = Engine.GS_INGAME;
			}
			// Finishes the switch to GS_INGAME behind one more loading screen.
			initGameWorld();
		}
	}

	//-------------------------------------------------------------------------
	private void paintSplash(Graphics g) {
		
		if (newStage.bgImage != null) {
			if (
				newStage.bgStyle == 2 ||
				newStage.bgStyle == 1
			) {
				// With background style 1 or 2, languages other than "en" get a solid colour
				// instead of the background image.
				if (!text[102].equals("en")) {
					cls(g, 0x282058);
				} else {
					newStage.bgImage.drawImage(g, 0, 0);
				}
			} else {
				newStage.bgImage.drawImage(g, 0, 0);
			}

			if (imgSplashGluStrip != null) {
				imgSplashGluStrip.drawImage(g, 0, 160 - imgSplashGluStrip.height);
			}

			imgLogo.drawImage(g, (128 - imgLogo.width) >> 1, 2);

			titleLozenge.paint(g);

		} else {
			if (
				newStage.bgStyle == 1 &&
				!text[102].equals("en")
			) {
				cls(g, 0x282058);
			} else {
				cls(g, 0x42297D);
			}

			if (imgSplashGluStrip != null) {
				imgSplashGluStrip.drawImage(g, 0, 160 - imgSplashGluStrip.height);
			}

			imgLogo.drawImage(g, (128 - imgLogo.width) >> 1, 2);

			titleLozenge.paint(g);
		}

		int textHeight = FontMgr.getCharHeight(0);

		// (tick & 4) flips every four ticks, so the prompt shows for 4 frames and hides for 4,
		// about 200 ms each at 50 ms per frame.
		if (
			titleLozenge.state == Lozenge.OPENED &&
			(tick & 4) != 0
		) {
			 // Sits two text lines plus 8 pixels above the bottom edge. With a char height of 10,
			 // y = 160 - (20 + 8) = 132.
			 FontMgr.drawStringGlow(
				g,
				text[43],
				64,
				160 - ((textHeight << 1) + 8),
				Graphics.HCENTER|Graphics.TOP
			);
		}
	}

	public void closeSplash() {

		// Frees the splash images and collects garbage before the in-game sprites load, so both
		// sets are not held at once.
		imgLogo = null;
		titleLozenge = null;
		newStage.freeGlowLozenges();
		imgSplashGluStrip = null;
		System.gc();

		state = GS_LOADING;
		paintLoading();
		// The arrow sheet is cut into two frames.
		phoneFriendArrows = new DeviceImage(ResourceMaster.getResource(69)).divide(2);
		newStage.loadInGameSprites();
	}

	//-------------------------------------------------------------------------
	private void setLanguageSelect() {

		debugLoad("En.setLanguageSelect");

		// The language comes from the ms-multiLang property. An absent property or "en" keeps
		// lang.dat, and any other code loads the file of that name. For example, "de" loads
		// de.dat, and "fr" also sets frenchLocale.
		lang = Engine.getJadValue("ms-multiLang");

		String langfile = "lang.dat";

		if (lang != null && !lang.equals("en")) {
			langfile = lang + ".dat";
			if (lang.equals("fr")) {
				frenchLocale = true;
			}
		}

		initLanguage(langfile);

		setLozengerColourWithLanguage();

		setSoundEnable();

	}

	//-------------------------------------------------------------------------
	private void closeLanguageSelect() {

		// Drops the language list and its menu after a choice has been made.
		languageFiles = null;
		newStage.langSelMenu = null;

	}

	//-------------------------------------------------------------------------
	private void initLanguage(String lang) {

		debugLoad("En.initLanguage");

		paintLoading();
		// Replaces the whole text table from the resource at "/" plus the file name. The rest of
		// this method reads numbers out of that table, so the text must load first.
		initText("/" + lang);

		InputString.reset();

		// Profiles are cleared and reloaded from the record store each time the language changes.
		PlayerProfile.resetAllProfiles();
		PlayerProfile.loadProfilesFromRMS();

		try {
			// text[90] gives the number of money-tree steps, and the arrays hold one more entry.
			// If it is "15", both arrays have 16 slots, filled from text[70] to text[85].
			// Milestone levels come from text[91] to text[93]. A parse error skips the rest of
			// this block.
			newStage.NUM_MONEY_TREE_STEPS = Integer.parseInt(text[90]);
			newStage.MONEY_TREE_VALUES = new int[newStage.NUM_MONEY_TREE_STEPS + 1];
			newStage.MONEY_TREE_ITEMS  = new String[newStage.NUM_MONEY_TREE_STEPS + 1];
			newStage.MILESTONE_LEVELS[0] = Integer.parseInt(text[91]);
			newStage.MILESTONE_LEVELS[1] = Integer.parseInt(text[92]);
			newStage.MILESTONE_LEVELS[2] = Integer.parseInt(text[93]);
			Lozenge.baseLozengeSprite = null;
			newStage.initGame1();
			// The main stage becomes current before the money-tree values are filled in below.
			parent.engine.setCurrentGameStage(newStage);
			for (int a = 0; a < newStage.MONEY_TREE_VALUES.length; a++) {
				newStage.MONEY_TREE_VALUES[a] = Integer.parseInt(text[70 + a]);
			}
		} catch (Exception e) {
		}

		try {
			// text[162] is passed to the font setup, and a failure there is ignored.
			deviceFunction(DEVICE_INIT_FONT, text[162]);
		} catch (Exception e) {
		}

		Demo.init(1);

	}

	//-------------------------------------------------------------------------
	public static void paintTooltips(Graphics g, int type) {
		// xR places a tip image 1 pixel from the right edge, and y lets it overhang the bottom by
		// 1 pixel. reverseTooltips swaps the left and right sides throughout.
		int xL = 1, xR = 128 - imgTips[0].width - 1, y = 160 - imgTips[0].height + 1;
		// When a back or delete tip is shown, only that side's label panel is drawn (frame 1 at
		// the right edge, or frame 0 at the left when reversed). Otherwise the press or OK side
		// gets the panel.
		if ((type & TOOLTIP_BACK) != 0 || (type & TOOLTIP_DEL) != 0) {
			if (newStage != null) {
				if (reverseTooltips) {
					newStage.labelPanelSprite.paint(g, 0, 0, 160 - newStage.labelPanelSprite.getHeight());
				} else {
					newStage.labelPanelSprite.paint(g, 1, 128 - newStage.labelPanelSprite.getWidth(), 160 - newStage.labelPanelSprite.getHeight());
				}
			}
		} else {
			if ((type & TOOLTIP_PRESS) != 0 || (type & TOOLTIP_OK) != 0) {
				if (reverseTooltips) {
					newStage.labelPanelSprite.paint(g, 1, 128 - newStage.labelPanelSprite.getWidth(), 160 - newStage.labelPanelSprite.getHeight());
				} else {
					newStage.labelPanelSprite.paint(g, 0, 0, 160 - newStage.labelPanelSprite.getHeight());
				}
			}
		}
		// Back takes precedence over menu on the back side. Menu uses image 2.
		if ((type & TOOLTIP_BACK) != 0) {
			imgTips[IMG_BACK].drawImage(g, reverseTooltips ? xL : xR, y);
		} else if ((type & TOOLTIP_MENU) != 0) {
			imgTips[2].drawImage(g, reverseTooltips ? xL : xR, y);
		}
		// OK takes precedence over press on the OK side. Press uses image 6, the IMG_PRESS slot.
		if ((type & TOOLTIP_OK) != 0) {
			imgTips[IMG_OK].drawImage(g, reverseTooltips ? xR : xL, y);
		} else if ((type & TOOLTIP_PRESS) != 0) {
			imgTips[6].drawImage(g, reverseTooltips ? xR : xL, y);
		}
		// Delete draws image 7 on the back side, over whatever back or menu tip is there.
		if ((type & TOOLTIP_DEL) != 0) {
			imgTips[7].drawImage(g, reverseTooltips ? xL : xR, y);
		}
	}

	//-------------------------------------------------------------------------
	// forces an immediate repaint of the loading screen, then restores the state
	public static void paintLoading() {

		// doRepaint waits for paint, so the loading screen is on screen when this returns, before
		// the slow work that follows. The saved state is put back, so tick is unaffected.
		int prevState = state;
		state = GS_LOADING;
		doRepaint();
		state = prevState;

	}
	//-------------------------------------------------------------------------
	public static final int
		TOOLTIP_BACK = 1, TOOLTIP_OK = 2, TOOLTIP_MENU = 4, TOOLTIP_PRESS = 8, TOOLTIP_DEL = 16, TOOLTIP_BOTH = TOOLTIP_BACK | TOOLTIP_OK,
		IMG_OK = 0, IMG_BACK = 1, IMG_ARROW_DOWN = 2, IMG_ARROW_UP = 3, IMG_PRESS = 6, IMG_DELETE = 7, IMG_TRASH = 8;

	public static Menu
		menuCurrent,
		menuMain,
		menuSettings,
		menuExit,
		menuSound,
		menuScores,
		menuInGame,
		menuUpsell;

	/**
	 * Swaps which side the back and OK tips use. It is set from the ms-skPos property in initApp.
	 */
	public static boolean reverseTooltips;

	//scores
	private static final int NUMBER_OF_SCORES = 3;
	public static int[] hiScores;
	public static String[] hiNames;
	private static String defaultName = "";
	private static String uploadName;
	private static int uploadScore;
	public static boolean uploadEnabled;
	public static boolean scoreUploaded = true;
	private static String UID = new String();
	private static int runCount;

	//record store
	public static final String RMS_NAME = "MILLIONAIRE4";
	/**
	 * Store names are RMS_NAME with the type number appended, so the settings store name ends in
	 * "0".
	 */
	public static final int RMS_SETTINGS = 0;
	public static final int RMS_SAVEGAME = 1;
	public static boolean[] questionPackDownloaded = new boolean[3];

	//-------------------------------------------------------------------------
	private void initMenus() {
	}

	//-------------------------------------------------------------------------
	private void initSettingsMenu() {
	}

	//-------------------------------------------------------------------------
	private void initMGS() {
	}

	//-------------------------------------------------------------------------
	public void loadFriendImg() {

		debugLoad("friends");

		byte[] res;

		// The friends sheet is cut into three frames, and a missing resource leaves imgFriends
		// unchanged.
		res = ResourceMaster.getResource(19);
		if (res != null) {
			Engine.imgFriends = new DeviceImage(res).divide(3);
		}

	}
	//-------------------------------------------------------------------------

	public void unloadFriendImg() {

		imgFriends = null;

	}

	public static void setMenu(Menu menu) {
	}

	//-------------------------------------------------------------------------

	public static void paintMenu(Graphics g) {
	}

	//-------------------------------------------------------------------------
	public void tickMenu() {
	}

	//-------------------------------------------------------------------------
	private static void updateMenuDrawPoints() {
	}

	//-------------------------------------------------------------------------

	private void doMenuAction(Menu menu, int action) {
	}
	//-------------------------------------------------------------------------
    
	public void doMultiLangSelAction(int action) {
		// Same steps as setLanguageSelect, but for the chosen file. The language list is dropped
		// before sound setup.
		initLanguage(languageFiles[action]);
		setLozengerColourWithLanguage();
		closeLanguageSelect();
		setSoundEnable();

	}

	public static Menu createForm(String s1, String s2, Menu previous, Menu next){
		// Wraps s2 to the 128-pixel screen width in font 1 and links the form into the
		// previous/next chain.
		Menu menu = new Menu(s1, getStrings(s2, 128, 1), 2);
		menu.previous = previous;
		menu.next = next;
		return menu;
	}
	//-------------------------------------------------------------------------
    
	public void commandAction(Command command, Displayable displayable) {
	}

	//-------------------------------------------------------------------------
	public static void loadRMS(int type) {

		// Reads record ID 1, since store record IDs start at 1, from the store for this type. The
		// settings field order must match saveRMS exactly.
		String s = RMS_NAME;
		s += type;
		int recordID = 0;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(s, true);

			// An empty store leaves every field at its current value.
			if (store.getNumRecords() > recordID) {
				byte[] data = store.getRecord(recordID + 1);

				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);

				if (type == RMS_SETTINGS) {
					runCount 	= dis.readInt();
					vibrateOn 	= dis.readBoolean();
					defaultName = dis.readUTF();

					// A count of zero or less keeps the existing pack list instead of replacing it
					// with an empty one.
					int size = dis.readInt();
					if(size > 0){
						downloadPackNames = new Vector();
						for (int i = 0; i < size; i++) {
							downloadPackNames.addElement(dis.readUTF());
						}
					}
					// The pay-per-play fields and the pack being played follow the pack names, in
					// this order.
					pppGameType = dis.readByte();
					billingPPPTime = dis.readLong();
					billingPPPLevels = dis.readInt();
					currQuestionPackBeingPlayed = dis.readUTF();

				}

				dis.close();
				bais.close();
			}
			store.closeRecordStore();

		} catch (Exception e) {
			// a short or older record still closes the store
			try {
				store.closeRecordStore();
			} catch (Exception e2) {
			}
		}
	}

	//-------------------------------------------------------------------------
	public static boolean saveRMS(int type)  {

		// Deletes the whole store first, so the record is normally added fresh as ID 1. Returns
		// true only when every write and the close succeed.
		String s = RMS_NAME;
		s += type;
		int recordID = 0;
		// Deletion failures, such as a store that does not exist yet, are ignored.
		deleteRMS(s);

		try {
			RecordStore store = RecordStore.openRecordStore(s, true);

			byte[] data;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			if (type == RMS_SETTINGS) {
				dos.writeInt(runCount);
				dos.writeBoolean(vibrateOn);
				dos.writeUTF(defaultName);
				
				//downloaded question packs
				dos.writeInt(downloadPackNames.size());
				// Settings layout: run count, vibrate flag, default name, pack count and pack
				// names, game type byte, time as a long, levels as an int, and current pack name.
				if(downloadPackNames.size() != 0){
					for(int i =0; i < downloadPackNames.size();i++){
						dos.writeUTF((String) downloadPackNames.elementAt(i));
					}
				}

				dos.writeByte(pppGameType);
				dos.writeLong(billingPPPTime);
				dos.writeInt(billingPPPLevels);
				dos.writeUTF(currQuestionPackBeingPlayed);
			}

			data = baos.toByteArray();

			dos.close();
			baos.close();

			// After the delete above the store is empty, so the add branch is the one normally
			// taken.
			if (store.getNumRecords() <= recordID) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(recordID + 1, data, 0, data.length);
			}

			store.closeRecordStore();
			return true;
		} catch (Exception e) {
		}

		return false;
	}
	//-------------------------------------------------------------------------
		private static void deleteRMS(String s) {

		try {
			RecordStore.deleteRecordStore(s);
		} catch (Exception e) {
		}

	}

	/**
	 * A separate generator from random, so setRandSeed can replay the nextRandInt sequence without
	 * touching rnd.
	 */
	private static Random rand = new Random(System.currentTimeMillis());

	//-------------------------------------------------------------------------
	public static void setRandSeed(long seed) {
		rand.setSeed(seed);
	}

	//-------------------------------------------------------------------------
	public static int nextRandInt(int max) {

		// A zero bound returns 0 instead of dividing by zero.
		if (max == 0) {
			return 0;
		}

		// The remainder lies between -max and max, and abs maps it into 0 to max-1. For example,
		// -7 % 5 = -2 gives 2.
		return Math.abs(rand.nextInt() % max);
	}

	//-------------------------------------------------------------------------
	public static int nextRandInt() {

		return rand.nextInt();
	}
	//-------------------------------------------------------------------------
	public static String []text;

	//-------------------------------------------------------------------------
	public static void setColor(Graphics g, int col) {

			g.setColor(col);

	}
	//-------------------------------------------------------------------------
		public static void setARGBColor(Graphics g, int col) {
		}
	//-------------------------------------------------------------------------
	public static void deleteBytes(String key) {

		try {
			RecordStore.deleteRecordStore(key);
		} catch (Exception e) {
		}
	}
	//-------------------------------------------------------------------------
	public static void writeBytes(String key, byte[] data) throws Exception {

		try {
			// Deleting the store first means the data is always added as the store's first record,
			// which readBytes(key) then reads as ID 1.
			RecordStore.deleteRecordStore(key);
		} catch (Exception e) {
		}

		RecordStore store = RecordStore.openRecordStore(key, true);

		if (store.getNumRecords() == 0) {
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(1, data, 0, data.length);
		}

		store.closeRecordStore();

	}
	//-------------------------------------------------------------------------
	public static byte[] readBytes(String key) throws Exception {

		// Opens without creating the store, so a missing store throws to the caller rather than
		// returning null.
		RecordStore store = RecordStore.openRecordStore(key, false);

		byte[] v = store.getRecord(1);

		store.closeRecordStore();
		return v;
	}
	//-------------------------------------------------------------------------
	public static byte[] readBytes(String key, int index) throws Exception {

		RecordStore store = RecordStore.openRecordStore(key, false);

		// Index 0 maps to record ID 1.
		byte[] v = store.getRecord(index + 1);

		store.closeRecordStore();
		return v;
	}
	//-------------------------------------------------------------------------

	public static void writeBytes(String key, int index, byte[] data) throws Exception {

		RecordStore store = RecordStore.openRecordStore(key, true);

		int current = store.getNumRecords();
		// Pads with empty records so the new data lands at ID index+1.
		if (current <= index) {
			// For example, with 1 record and index 3, two empty records become IDs 2 and 3, and
			// the data is added as ID 4. This relies on the store handing out IDs in sequence.
			while (current < index) {
				store.addRecord(null, 0, 0);
				current++;
			}
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(index + 1, data, 0, data.length);
		}

		store.closeRecordStore();

	}
	//-------------------------------------------------------------------------
	public static void initText(String file) {

		// Text resource layout: an int count followed by that many UTF strings. If reading fails
		// partway, the new array keeps null entries. If the stream cannot be opened, the old table
		// stays.
		InputStream is = null;
		try {
			Object data = null;
			Object lookup = null;

			is = instance.getClass().getResourceAsStream(file);
			DataInputStream dis = new DataInputStream(is);

			int size = dis.readInt();
			text = new String[size];

			for (int i = 0; i < text.length; i++) {
				text[i] = dis.readUTF();
			}

		} catch (Exception e) {
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public static String getText(int resFile) {
		// An index past the end returns a placeholder such as "No text: 250" instead of throwing.
		if (resFile < text.length) return text[resFile];
		return "No text: " + resFile;
	}
	public static String getText(int resFile, String arguments[]) {
		String returnValue = new String(getText(resFile));
		// Each argument replaces the next "%U" in turn. For example, "%U has %U" with "P1" and "5"
		// gives "P1 has 5". Extra markers remain, and surplus arguments are dropped.
		if (arguments.length ==1) {
			returnValue = replaceText(returnValue, "%U", arguments[0]);
		} else {
			for (int i = 0; i < arguments.length; i++) {
				returnValue = replaceText(returnValue, "%U", arguments[i]);
			}
		}
		return returnValue;
	}
	public static String replaceText(String originator, String find, String replace) {
		String result = "";
		// Replaces only the first occurrence. When find is absent, the original string comes back
		// unchanged.
		int index = originator.indexOf(find);
		if (index != -1) {
			result = originator.substring(0, index) + replace + originator.substring(index + find.length());
		} else {
			result = originator;
		}
		return result;
	}
	//-------------------------------------------------------------------------
	public static String[] getStrings(String text, int width, int font) {

		// Word-wraps text into lines no wider than width in the given font. Each outer pass builds
		// one line from last, ending at a newline, at the last word break that fits, or inside a
		// single word that is too long.
		Vector strings = new Vector();
		int pos = 0;
		int last = 0;
		int length = text.length();
		String newString = null;
		do {
			int spacePos = pos;
			last = pos;
			// The position of the next newline, or -1, limits how far this line may grow.
			pos = text.indexOf('\n', spacePos);

			do {
				// remember the last break point that still fitted
				int prevPos = spacePos;
				String prevString = newString;

				// Each step extends the line to the next break point. The line is clamped at the
				// newline when that comes first.
				spacePos = getWordIndex(text, spacePos);

				if (pos > -1 && pos < spacePos) {
					spacePos = pos;
				}

				newString = text.substring(last, spacePos).trim();

				if (FontMgr.stringWidth(font, newString) > width) {
					// If the first word alone is too wide, it is cut at the longest prefix that
					// fits. Otherwise the line falls back to the previous break. For example, if
					// "hello" fits but "hello world" does not, the line is "hello" and the next
					// one starts at "world".
					if (prevPos == last) {
						for (int i = newString.length() - 1; i > 0; i--) {
							String testRight = newString.substring(0, i);
							if (FontMgr.stringWidth(font, testRight) <= width) {
								spacePos = prevPos + i;
								newString = testRight;
								break;
							}
						}
					} else {
						spacePos = prevPos;
						newString = prevString;
					}
					break;
				}
				// Reaching the newline ends the line, and the newline character itself is stepped
				// over.
				if (spacePos == pos) {
					spacePos++;
					break;
				}
			} while (spacePos < length);

			strings.addElement(newString);

			// The next line starts where this one stopped. Trimming removes the spaces at the
			// break.
			pos = spacePos;
		} while (pos < length);

		String[] array = new String[strings.size()];
		strings.copyInto(array);
		return array;
	}
	//-------------------------------------------------------------------------
	private static int getWordIndex(String s, int start) {

		// A CJK character can break right after itself, so each ideograph is its own word.
		if (charIsWord(s.charAt(start))) {
			return start + 1;
		}

		int i;
		int pos = 0;

		do {
			// step over a space at the very start of the text
			i = s.indexOf(' ', start);

			// The loop repeats only while the space found is at index 0. One step past it ends the
			// loop, since indexOf from 1 cannot return 0.
			if (i != 0) {
				break;
			}
			start++;
		} while (true);

		pos = i;

		// The break comes after the space, or at the text end when there is none. For example, "ab
		// cd" from 0 finds the space at 2 and gives 3.
		if (pos == -1) {
			pos = s.length();
		} else {
			pos++;
		}

		// A CJK character inside the word starts a new break point before it.
		for (i = start + 1; i < pos; i++) {
			if (charIsWord(s.charAt(i))) {
				return i;
			}
		}

		return pos;
	}
	//-------------------------------------------------------------------------
	private static boolean charIsWord(int c) {

		boolean result = false;

		// chinese & japanese
		if (c >= 0x2e80 && c < 0xac00) {
			result = true;
		}

		// chinese & japanese
		else if (c >= 0xf900 && c < 0xfb00) {
			result = true;
		}

		// half-width chinese & japanese
		else if (c >= 0xff00 && c < 0xffe0) {
			result = true;
		}

		return result;
	}
	public static String getJadValue(String key) {

		// Application properties come back trimmed, or null when absent.
		String val = parent.getAppProperty(key);
		if (val != null) {
			val = val.trim();
		}
		return val;
	}
	//-------------------------------------------------------------------------
	public static int rnd(int max) {

		// The result can be negative, from -(max-1) to max-1. A zero max throws
		// ArithmeticException.
		return (random.nextInt() % max);
	}
	//-------------------------------------------------------------------------
	public static int rndPositive(int max) {

		// Gives 0 to max-1 for a positive max. Unlike nextRandInt, a zero max throws here.
		return Math.abs(random.nextInt() % max);
	}
	private boolean displayDebugInfo;
	public static String trace;
	private static int debugMsgTop;
	private static String[] debugMsgs;
	private static boolean displayDebugWrite = true;
	static String strDebug = "";

	public static void paintDebug(Graphics g) {
	}
	public static void debugWrite(String s, boolean append) {
	}
	//-------------------------------------------------------------------------
	public static void debugLoad(String str) {
	}

	public static void setOnScreenDebug(String str) {

		strDebug = str;

	}

	private void paintDebugPanel(Graphics g) {
	}

	public static String getFreeMemory() {

		System.gc();
		String s = "";
		// Converts bytes to whole kilobytes. For example, 204800 bytes gives "200 K".
		s += (Runtime.getRuntime().freeMemory() >> 10) + " K";
		return s;
	}
	public static String getTotalMemory() {

		String s = "";
		s += (Runtime.getRuntime().totalMemory() >> 10) + " K";
		return s;
	}

	private static int keysPressed;
	public static int keyLatch, keyUnmapped;
	private long keyTime = 0;
	public static boolean isPressed(int code) {

		// Tests the held-key bits, which stay set until the key is released, and does not consume
		// them.
		return (keysPressed&code) != 0;
	}
	public static boolean key(int code) {

		// Consumes the whole latch, not just the matching bit, so only one key test per press can
		// succeed. Locked like keyPressed, so a press that arrives meanwhile is not cleared unseen.
		synchronized (instance) {
			if ((keyLatch & code) != 0) {
				keyLatch = 0;
				return true;
			}
		}

		return false;
	}
	//-------------------------------------------------------------------------
	public static boolean hasAnyKeyPressed() {

		// Any latched key counts, and the whole latch is consumed, like key().
		synchronized (instance) {
			if (keyLatch != 0) {
				keyLatch = 0;
				return true;
			}
		}

		return false;
	}
	//-------------------------------------------------------------------------
	public static void resetKeyBuffers() {

		// Clears the one-shot latch and the last raw code but not the held-key bits.
		keyUnmapped = keyLatch = 0;
	}

	public static void allResetKeyPressed() {

		// Clears the held-key bits that isPressed reads.
		keysPressed = 0;
	}

	//-------------------------------------------------------------------------
	public static void pushKeyMapping(int mappedKey) {

		// Injects a mapped key as if pressed: it latches for key() and holds for isPressed.
		keyLatch    |= mappedKey;
		keysPressed |= mappedKey;
	}
	public static int qwertyInput = -1;

	//-------------------------------------------------------------------------
	public synchronized void keyPressed(int keyCode) {

		try {
			// The system back and clear keys only wipe the buffers when IGNORE_SYSTEM_KEYS is set.
			if (
				IGNORE_SYSTEM_KEYS &&
				(keyCode == SYSTEM_BACK_KEY || keyCode == SYSTEM_CLEAR_KEY)
			) {
				resetKeyBuffers();
				return;
			}
			
			int keyMap = getKeyMap(keyCode);
			
			if (ignoreKeys) {
				resetKeyBuffers();
				return;
			}
			
			// A press sets both the held bit and the one-shot latch. It also records the raw code.
			keysPressed |= keyMap;
			keyLatch    |= keyMap;
			keyUnmapped = keyCode;
			
			// While in game, the press is also passed straight to the main stage with both the raw
			// and the mapped code.
			if (state == GS_INGAME && newStage != null) {
				newStage.keyPressed(keyCode, keyMap);
			}
		} catch (Exception e) {
		}
		
	}

	//-------------------------------------------------------------------------
	public synchronized void keyReleased(int keyCode) {

		try {
			if (
				IGNORE_SYSTEM_KEYS &&
				(keyCode == SYSTEM_BACK_KEY || keyCode == SYSTEM_CLEAR_KEY)
			) {
				resetKeyBuffers();
				return;
			}
			
			if (ignoreKeys) {
				resetKeyBuffers();
				return;
			}

			// A release clears only the held bit. The latch stays set until a key test consumes
			// it.
			keyCode   = getKeyMap(keyCode);
			keysPressed &= (~keyCode);
			
			// Any release resets qwertyInput to -1.
			qwertyInput = -1;
		} catch (Exception e) {
		}
	}
	//-------------------------------------------------------------------------
	private static void doRepaint() {

		// Asks for a repaint, services it, then spins until paint clears isPainting, so the frame
		// is drawn before the caller continues.
		isPainting = true;
		((Canvas) instance).repaint();
		((Canvas) instance).serviceRepaints();

		while (isPainting) {
			Thread.yield();
		}

	}
	//-------------------------------------------------------------------------
	private void handleEvent() {

		// Cleared first, so the event is handled only once.
		handleEvent = false;

		// During communication the event is dropped and the state and keys are left untouched.
		if (state == GS_COMMUNICATING)  {
			return;
		}
		
		resetKeyBuffers();
		ignoreKeys = false;
		
		if (newStage != null) {
			newStage.resetKeyPressTiming();
		}

		// Entering pause stops sound and saves the state to return to. This happens only once text
		// is loaded, because the pause screen draws text[43].
		if (state != GS_PAUSE) {
			soundFunction(SOUND_STOP);
			if (text != null) {
				pauseState = state;
				state = GS_PAUSE;
			}
		}
	}
	//-------------------------------------------------------------------------
	public static byte[] insertPLTE(byte[] source, byte[] plte) {

		// ptr defaults to 37, the type position of the chunk that follows IHDR in a standard PNG
		// (8-byte signature plus the 25-byte IHDR chunk puts its length field at 33). A PLTE type
		// found by the scan overrides this.
		int ptr = 37;

		for (int i = 0; i < source.length - 4; i++) {
			if (
				source[i + 0] == 'P' &&
				source[i + 1] == 'L' &&
				source[i + 2] == 'T' &&
				source[i + 3] == 'E'
			) {
				ptr = i;
				break;
			}
		}

		// Reads the big-endian chunk length stored in the four bytes before the type.
		int len = 0;
		len |= (source[ptr - 4] & 0xff) << 24;
		len |= (source[ptr - 3] & 0xff) << 16;
		len |= (source[ptr - 2] & 0xff) << 8;
		len |= (source[ptr - 1] & 0xff) << 0;
		// chunk data plus length, type and CRC fields
		len += 0x0c;

		// The old chunk is replaced by plte, which must be a whole chunk with its length, type and
		// CRC. For a 3-colour palette, len = 9 + 12 = 21, so the output is source.length - 21 +
		// plte.length bytes.
		int size = source.length - len + plte.length;
		byte[] output = new byte[size];

		// Copies the bytes before the old chunk, then the new chunk, then everything after the old
		// chunk.
		System.arraycopy(source, 0, output, 0, ptr - 4);
		System.arraycopy(plte, 0, output, ptr - 4, plte.length);
		System.arraycopy(source, ptr - 4 + len, output, ptr - 4 + plte.length, source.length - (ptr - 4 + len));
		return output;
	}
	//-------------------------------------------------------------------------

	public static int scaleX(int x) {

		// Converts a percentage of the 128-pixel width. For example, 50 gives 64.
		return (x * 128 / 100);
	}
	//-------------------------------------------------------------------------
	public static int scaleY(int y) {

		// Converts a percentage of the 160-pixel height. For example, 25 gives 40.
		return (y * 160 / 100);
	}
	//-------------------------------------------------------------------------
	public static int div(int a, int b) {

		// A divisor from 0 to 255 (below ONE) returns a unchanged. Otherwise the result is a
		// fixed-point quotient: 512 / 256 gives 512.
		if (b >> PRECISION == 0) {
			return a;
		} else {
			return (a << PRECISION) / b;
		}
	}
	/**
	 * intToFixed(3) = 768, and fixedToInt(768) = 3. Values of 2^23 or more overflow on the shift.
	 */
	public static int intToFixed(int vp) {
		return vp << PRECISION;
	}
	public static int fixedToInt(int vp) {
		return vp >> PRECISION;
	}
	/**
	 * Both arguments are fixed-point. For example, 768 (3.0) over 512 (2.0) gives 384 (1.5).
	 */
	public static int divideFixed(int vp, int r) {
		return (vp << PRECISION) / r;
	}
	/**
	 * For example, 384 (1.5) times 512 (2.0) gives 196608 >> 8 = 768 (3.0). The product must fit
	 * in an int.
	 */
	public static int multiFixed(int vp, int r) {
		return (r * vp) >> PRECISION;
	}
	//-------------------------------------------------------------------------
	public void clearHideNotify() {

		// Resumes ticking and drops any pending event, so returning does not trigger the pause
		// screen.
		hideNotify = false;
		handleEvent = false;
	}
	//-------------------------------------------------------------------------
	public static void exit() {
		if(requestedURL) {
		}
		// Lets the run loop finish its current frame and then shut down.
		running = false;
		if(requestedURL) {
			requestedURL = false;
		}
	}
	public static void exitLaunch(String url) {
		if(requestedURL) {
		}
		running = false;
		// The URL is requested in run after sound stops and before the MIDlet is destroyed.
		exitUrl = url;
		if(requestedURL) {
			requestedURL = false;
		}
	}
	public static boolean requestedURL = false;

	/////////////////////////////////////////////////////////////////////////
	///////////////////////     Game-Specific Stuff    //////////////////////////
	/////////////////////////////////////////////////////////////////////////
	public static void debug(String s) {
	}

	public static void setCurrentGameStage(GameStage gameStage) {
		
		// Switching to the stage that is already current does nothing, so it neither re-notifies
		// nor clears keys.
		if (curGameStage != gameStage) {
			if (curGameStage != null) {
				curGameStage.hideNotify(false);
			}

			// Entering the root menu resets its position. Entering the help menu starts it at the
			// first entry.
			if (gameStage == newStage.rootMenu) {
				resetRootMenuPosition();
				System.gc();
			} else if (gameStage == newStage.helpMenu) {
				newStage.helpMenu.selectedIndex = 0;
			}

			// The new stage is notified before it becomes current. Clearing the keys afterwards
			// keeps the press that caused the switch from acting on the new stage.
			gameStage.showNotify();
			curGameStage = gameStage;
			resetKeyBuffers();
		}
	}
	
	public static void resetRootMenuPosition() {
		// In demo mode the selection goes to the entry whose first text matches text[232]. If
		// several match, the last one wins.
		if (Demo.isEnabled()) {
			for (int i = 0; i < newStage.rootMenu.curLozenges.length; i++) {
				if (newStage.rootMenu.curLozenges[i].texts[0].equals(text[232])) {
					newStage.rootMenu.selectedIndex = i;
				}
			}
		} else {
			newStage.rootMenu.selectedIndex = 0;
		}

		newStage.curState           = MainStage.SPLASH;
		newStage.rootMenu.topIndex  = 0;
		newStage.rootMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true);
	}
	
	public static void drawOutlinedString(Graphics g, String msg, int x, int y, int anchor) {
		// Text not anchored at the bottom moves up 2 pixels. It is drawn in font 13.
		if ((anchor & Graphics.BOTTOM) == 0) {
			y -= 2;
		}
		g.setColor(0xffffff);
		FontMgr.drawString(13, g, msg, x, y, anchor);
	}

	//online client
	static Vector vOnlineProfiles = new Vector();
	static Vector vOnlineProfileDataIds = new Vector();

	public static final int
		CLIENT_STATE_START						= 0,
		CLIENT_STATE_SEND_GET_DATA				= 1,
		CLIENT_STATE_GET_BILLING_ANSWERS		= 2,
		CLIENT_STATE_RECEIVED_QPACK				= 3,
		CLIENT_STATE_START_PROFILE_UPLOAD		= 4,
		CLIENT_STATE_START_PROFILES_DOWNLOAD	= 5,
		CLIENT_STATE_GET_PROFILE_DATA			= 6,
		CLIENT_STATE_START_PPP					= 7,
		CLIENT_STATE_START_DOWNLOAD_LEADERBOARD	= 8;

	/**
	 * Names indexed by the CLIENT_STATE_ values 0 to 8. Indexes 9 to 13 read "UNKNOWN".
	 */
	static final String[] STR_CLIENT_STATES = {
		"CLIENT_STATE_START", "CLIENT_STATE_SEND_GET_DATA",
		"CLIENT_STATE_GET_BILLING_ANSWERS", "CLIENT_STATE_RECEIVED_QPACK", "CLIENT_STATE_START_PROFILE_UPLOAD",
		"CLIENT_STATE_START_PROFILES_DOWNLOAD", "CLIENT_STATE_GET_PROFILE_DATA", "CLIENT_STATE_START_PPP",
		"CLIENT_STATE_START_DOWNLOAD_LEADERBOARD", "UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN"
	};

	/**
	 * Names of downloaded question packs. The list is written to and restored from the settings
	 * record.
	 */
	public static Vector downloadPackNames = new Vector();
	public static int clientState = 0;
	public static int clientPrevState = 0;
	public static String clientSerial = null;
	public static String clientQATitle = "";
	public static String clientQABody = "";
	public static boolean startAlreadyCalled;
	public static boolean gluBillingOn = false;

	public static int					clientCurrAnswer = 0;
	public static String				clientAnswerName[];
	public static long					clientAnswerId[];
	public static int					clientAnswerFileSize[];
	
	public static String				clientBillingAnswerName[];
	public static long					clientBillingAnswerId[];
	public static int					clientBillingCurrAnswer = 0;
	public static byte					downloadConfirmSequence;

	public static String 	billingQuestionTitle, billingQuestionInfo;
	public static String	currQuestionPackName;

	public static String strBillingQuestionTitle, strBillingQuestionBody;

	static MenuStage 	questionPackMenu;
	static MenuStage   billingQuestionMenu;
	static MenuStage   comFailureForm;
	static MenuStage   qPackDownloadInfoForm;
	static MenuStage   allQpacksDownloadedForm;
	static MenuStage   newGameQuestionPackMenu;
	static MenuStage   downloadedProfileListMenu;

	public static String currQuestionPackBeingPlayed = "";
	/**
	 * -1 until loaded from settings or set.
	 */
	public static long	 billingPPPTime = -1;
	public static int	 billingPPPLevels = -1;
	static final byte	PPP_DEMO = 0;
	static final byte	PPP_LEVEL = 1;
	static final byte	PPP_TIME_BASED = 2;
	static final byte	PPP_BUY_FULL = 3;

	/**
	 * One of the PPP_ values 0 to 3, or -1 while unset. It is stored as a byte in the settings
	 * record.
	 */
	public static byte pppGameType = -1;
	//qpack specific
	static final int    NUM_FILE_IN_QPACK = 16;

	/**
	 * Indexes of the 16 files in a question pack for getQuestions: QUESTIONS_FF is 0, and Q0 to
	 * Q14 are 1 to 15.
	 */
	static final int		QUESTIONS_FF = 0, QUESTIONS_Q0= 1, QUESTIONS_Q1 = 2,QUESTIONS_Q2 = 3,QUESTIONS_Q3 = 4,
					QUESTIONS_Q4 = 5, QUESTIONS_Q5 = 6, QUESTIONS_Q6 = 7, QUESTIONS_Q7= 8, QUESTIONS_Q8 = 9,QUESTIONS_Q9 = 10,
					QUESTIONS_Q10 = 11, QUESTIONS_Q11 = 12, QUESTIONS_Q12 = 13, QUESTIONS_Q13= 14,
					QUESTIONS_Q14 = 15;
	public static byte[] downloadedQPackBytes;
	static String qPackDownloadInfoFormTitle;
	static final boolean SHOW_DOWNLOAD_SYSTEM_ERROR = true;

	public static void setCurrClientBillingAnswer(String name, long id) {
		// Fills the next slot and advances the counter. The caller must have sized the arrays and
		// reset the counter.
		clientBillingAnswerName[clientBillingCurrAnswer] = name;
		clientBillingAnswerId[clientBillingCurrAnswer] = id;
		clientBillingCurrAnswer++;
	}

	public static boolean checkIfQPackWillFitInRMS(String name) {
		int size = 0, available = 0;
		try {
			// The pack's size comes from the offered list. An unknown name leaves the size at 0.
			for (int i = 0; i < clientAnswerName.length; i++) {
				if (clientAnswerName[i].equals(name)) {
					size = clientAnswerFileSize[i];
					break;
				}
			}

			// Opens a scratch store under the bare pack name to read the free space, then deletes
			// it again.
			RecordStore middlemanRecord =	RecordStore.openRecordStore(name, true);
			available = middlemanRecord.getSizeAvailable();
			middlemanRecord.closeRecordStore();
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}

		// Passes only when the free space is strictly larger than the pack. Any error leaves the
		// free space at 0, so the check fails.
		if (available > size) {
			return true;
		} else {
			return false;
		}
	}

	public static long getQPackId(String name) {
		// An unknown name returns 0.
		for (int i = 0; i < clientAnswerName.length; i++) {
			if (name.equals(clientAnswerName[i])) {
				return clientAnswerId[i];
			}
		}
		return 0;
	}

	public static void saveDownloadedPackToRMS(byte[] data) {
		try {
			// Pack stores are keyed by the language code followed by the pack name, the same key
			// that loadDownloadPackFromRMS and deleteSaveQPack use.
			writeBytes(text[102] + currQuestionPackName, data);
		} catch (Exception e) {
			// the caller records the pack only once it is stored
			throw new RuntimeException(e.toString());
		}
	}

	// a question pack holds NUM_FILE_IN_QPACK length-prefixed files
	public static byte[] getQuestions(int index, byte[] pack) {
		byte[] questions = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(pack);
			DataInputStream dis = new DataInputStream(bais);

			// Each file is an int length followed by its bytes. For index 2, the first two files
			// are skipped by their lengths and the third is read. An index beyond 15 gives null.
			for (int i = 0; i < NUM_FILE_IN_QPACK; i++) {
				int size = dis.readInt();
				if (index == i) {
					questions = new byte[size];
					dis.read(questions, 0, questions.length);
					break;
				}
				dis.skip(size);
				questions = null;
			}

			bais.close();
			return questions;
		} catch (Exception e) {
		}
		return questions;
	}

	public static byte[] loadDownloadPackFromRMS(String name) {
		try {
			// A missing pack store gives null instead of an exception.
			return readBytes(text[102] + name);
		} catch (Exception e) {
			return null;
		}
	}

	public static void deleteSaveQPack(String name) {
		try {
			// The settings are rewritten so the shortened pack list persists.
			downloadPackNames.removeElement(name);
			deleteBytes(text[102] + name);
			saveRMS(RMS_SETTINGS);
		} catch (Exception e) {
		}
	}
	
	public static void setAllQPacksDownloadedForm(){
	}

	public static void setDownloadInfoForm(String title, String info){
		// Builds a text box that returns to the root menu. Confirm is enabled and back is
		// disabled, so the form can only be left by confirming.
		state = GS_INGAME;
		qPackDownloadInfoFormTitle = title;
		qPackDownloadInfoForm = new MenuStage(Main.instance.engine);
		qPackDownloadInfoForm.initTextBox(title, info, newStage);
		qPackDownloadInfoForm.setCallback(newStage.rootMenu, Main.instance.engine);
		qPackDownloadInfoForm.setMenuAction(MenuStage.CONFIRM_ACTION, true);
		qPackDownloadInfoForm.setMenuAction(MenuStage.BACK_ACTION, false);
		Engine.setCurrentGameStage(qPackDownloadInfoForm);
	}

	public static void setCommunicationFailureScreen(String retMessage, String errorMessage) {
		state = GS_INGAME;
		comFailureForm = new MenuStage(Main.instance.engine);
		// The title and body come from text[165] and text[219].
		comFailureForm.initTextBox(Engine.text[165], Engine.text[219], newStage);
		comFailureForm.setCallback(newStage.rootMenu, Main.instance.engine);
		comFailureForm.setMenuAction(MenuStage.CONFIRM_ACTION, true);
		comFailureForm.setMenuAction(MenuStage.BACK_ACTION, false);
		Engine.setCurrentGameStage(comFailureForm);
	}

	public static void setBillingQuestionMenu(String title, String info, MenuStage parent) {

		state = GS_INGAME;
		Engine.billingQuestionTitle = title;
		Engine.billingQuestionInfo = info;

		billingQuestionMenu = new MenuStage(Main.instance.engine);
		// The text box carries a child list of the billing answer names, which returns to the
		// given parent menu.
		billingQuestionMenu.initTextBox(billingQuestionTitle, billingQuestionInfo, newStage, true);
		billingQuestionMenu.setCallback(questionPackMenu, Main.instance.engine);
		billingQuestionMenu.childMenu = new MenuStage(Main.instance.engine);
		billingQuestionMenu.childMenu.maxMenuHeight = scale(100);
		billingQuestionMenu.childMenu.initMenuList("  ", null, clientBillingAnswerName, true, 0, newStage);
		billingQuestionMenu.childMenu.curState = 0;
		billingQuestionMenu.childMenu.isChildMenu = true;
		billingQuestionMenu.childMenu.parentMenu = billingQuestionMenu;
		billingQuestionMenu.childMenu.setMenuAction((byte) 0, true);
		billingQuestionMenu.childMenu.setMenuAction((byte) 1, true);
		billingQuestionMenu.childMenu.setCallback(parent, Main.instance.engine);

		// When the whole text fits on one page, the answer list takes the input focus at once.
		if(billingQuestionMenu.linesPerPage == billingQuestionMenu.numLines){
			billingQuestionMenu.childHasInputFocus = true;
		}
		Engine.setCurrentGameStage(billingQuestionMenu);
		resetKeyBuffers();
	}

	public static void setQuestionPackMenu() {}
	public static void setNewGameQuestionPackMenu() {}

	public static void setCurrClientAnswer(String name, long id, int fileSize) {
		// Fills the next answer slot with its name, id and file size, then advances the counter.
		clientAnswerName[clientCurrAnswer] = name;
		clientAnswerId[clientCurrAnswer] = id;
		clientAnswerFileSize[clientCurrAnswer] = fileSize;
		clientCurrAnswer++;
	}

	public static void drawClientDebug(){
	}

	public static boolean checkAllQPacksDownloaded() {
		int numQpackInlist = 0;
		String qPackName = "";


		// Counts the offered packs whose names appear in the downloaded list. The result is true
		// only if every offered pack is there. An empty downloaded list is false.
		if (downloadPackNames.size() != 0) {
			for (int i = 0; i < clientAnswerName.length; i++) {
				for (int j = 0; j < downloadPackNames.size(); j++) {
					qPackName = (String) downloadPackNames.elementAt(j);
					if (clientAnswerName[i].equals(qPackName)){
						numQpackInlist++;
						break;
					}
				}
			}

			if (numQpackInlist == clientAnswerName.length) {
				debug("numQpackInlist " + numQpackInlist);
				return true;
			}else{
				return false;
			}
		} else {
			debug("NO QPACKS SAVED!");
			return false;
		}
	}

	public static void showSelectProfileMenu(int selectedItem, MenuStage parent, String menuTitle) {

		// The profiles are reloaded from the record store before the list is built, so it shows
		// the stored names.
		newStage.profileMenuSelectedItem = selectedItem;
		newStage.profileSelectMenu = new MenuStage(Main.instance.engine);
		PlayerProfile.loadProfilesFromRMS();
		
		newStage.profileSelectMenu.initMenuList(menuTitle, null, PlayerProfile.profileName, true, 0, newStage);
		newStage.profileSelectMenu.setCallback(parent, Main.instance.engine);
		newStage.profileSelectMenu.setMenuAction(MenuStage.BACK_ACTION, false);
		setCurrentGameStage(newStage.profileSelectMenu);
	}
	
	public static int scale(int i){
		// Multiplies by 100 and divides by 100, so it returns i for inputs that do not overflow.
		return ((i * 100 / 100));
	}

	public void setLozengerColourWithLanguage() {
		try {
			// The background is reloaded so it matches the new language, and load errors are
			// ignored.
			newStage.bgImage = null;
			newStage.initBgImage();
		} catch (Exception ex) {}

		// Only when text[0] is "0" are lozenge colours 2 to 6 replaced with the integers in
		// text[1] to text[5].
		if (text[0].equals("0")) {
			for(int i = 0 ; i < 5; i++){
				Lozenge.changeLozengerColour(i + 2, Integer.parseInt(getText(1 + i)));
			}
		}
		System.gc();
	}
	 
	public final String getTodayDate(){
		return  "";
	}
	
	public static boolean canUploadProfile() {

		return true;
	}
	
	public static void savePreviousUploadedScore() {
	}

}
