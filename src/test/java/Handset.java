/*
 * Test harness: starts the real MIDlet (Main, which makes the Engine canvas) inside MicroEmulator
 * in the test JVM, with the build's JAD plus extra keys, presses keys through the canvas as the
 * keypad does, and reads the game's own state. MicroEmulator loads the MIDlet in a class loader
 * of its own (a restart gets fresh statics, as on a phone), so state is read by reflection with
 * paths such as "Engine.state" or "Engine.curGameStage.curLozenges[0].texts[0]". The record
 * stores live in memory and are kept across restart().
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

public class Handset {
	public static final int UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6', FIRE = '5';
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** Engine states (Engine.GS_*) and MenuStage states the tests wait for. */
	public static final int GS_SPLASH = 2, GS_PAUSE = 4, GS_COMMUNICATING = 11, GS_DEMO = 30, GS_INGAME = 100;

	/** URLs the game handed to the platform (MIDlet.platformRequest). */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final Properties jad = new Properties();
	private Common common;
	private RecordStoreManager recordStores;
	private ClassLoader loader;
	private MIDletAccess midlet;
	DisplayComponent screen;

	/** Extra JAD keys as "key", "value" pairs, on top of the build's target/quiz.jad. */
	public Handset(String... keys) throws Exception {
		System.setProperty("java.awt.headless", "true");
		for (String line : new String(java.nio.file.Files.readAllBytes(new File("target/quiz.jad").toPath()), "UTF-8").split("\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				jad.setProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		for (int i = 0; i < keys.length; i += 2) {
			jad.setProperty(keys[i], keys[i + 1]);
		}
	}

	/** Starts the MIDlet and waits until its engine loop runs. */
	public Handset start() throws Exception {
		File jadFile = File.createTempFile("quiz", ".jad");
		jadFile.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(jadFile)) {
			for (String key : jad.stringPropertyNames()) {
				out.write((key + ": " + jad.getProperty(key) + "\n").getBytes("UTF-8"));
			}
		}
		final DisplayComponent displayComponent = screen = new NoUiDisplayComponent();
		final InputMethod inputMethod = new J2SEInputMethod();
		final FontManager fontManager = new J2SEFontManager();
		EmulatorContext context = new EmulatorContext() {
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

			public DisplayComponent getDisplayComponent() { return displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}
			public boolean platformRequest(String url) {
				requests.add(url);
				return false;
			}
		};
		common = new Common(context) {
			protected void startLauncher(MIDletContext ended) {
				// No launcher MIDlet afterwards: one started on the game's own thread when the game
				// exits itself would race with the next start().
			}
		};
		common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory",
				"--appclasspath", new File("target/classes").getAbsolutePath(), "--appclassloader", "relaxed",
				"--resizableDevice", "128", "160", "Main", "--propertiesjad", jadFile.getAbsolutePath())),
				null, J2SEDevice.class);
		if (recordStores != null) {
			common.setRecordStoreManager(recordStores);
		}
		recordStores = common.getRecordStoreManager();
		common.initMIDlet(true);
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		midlet = MIDletBridge.getMIDletAccess();
		// MicroEmulator paints only the current MIDlet, which it sets after the constructor: a paint
		// asked for before that (as the engine does at once) is lost and leaves the engine loop
		// waiting for it. Repaint the canvas now, as a phone paints a canvas it shows.
		((Canvas) get("Engine.instance")).repaint();
		waitFor("Engine.running", true, 10000);
		return this;
	}

	/**
	 * Ends the MIDlet as the phone does (destroyApp) unless it ended itself, waits until its loop
	 * has saved and called notifyDestroyed, which ends its context, then frees its display. The
	 * record stores stay.
	 */
	public void stop() throws Exception {
		if (common != null) {
			MIDlet main = (MIDlet) get("Main.instance");
			if (!(Boolean) get("Main.instance.destroyed")) {
				call("Main.instance", "destroyApp", true);
			}
			for (int wait = 0; MIDletBridge.getMIDletContext(main) != null; wait++) {
				if (wait == 250) {
					throw new AssertionError("the MIDlet did not end");
				}
				Thread.sleep(20);
			}
			midlet.destroyApp(true);
		}
		// the engine loop calls notifyDestroyed itself on its way out: let it end before a new start
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("MIDletThread")) {
				t.join(5000);
			}
		}
		common = null;
	}

	public Handset restart() throws Exception {
		stop();
		return start();
	}

	/** Presses and releases one key, then leaves the game time to take it (its latch holds one key). */
	public void press(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Thread.sleep(60);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(250);
	}

	public void press(int... keyCodes) throws Exception {
		for (int k : keyCodes) {
			press(k);
		}
	}

	/** Calls a method on the canvas, e.g. "hideNotify" or "showNotify", as the platform does. */
	public void canvas(String method) throws Exception {
		Object engine = get("Engine.instance");
		Class<?> c = engine.getClass();
		while (true) {
			try {
				Method m = c.getDeclaredMethod(method);
				m.setAccessible(true);
				m.invoke(engine);
				return;
			} catch (NoSuchMethodException e) {
				c = c.getSuperclass();
			}
		}
	}

	public Class<?> classOf(String name) throws Exception {
		return Class.forName(name, true, loader);
	}

	/** Reads a static path: a class name, then fields and [index] steps. */
	public Object get(String path) throws Exception {
		String[] parts = path.split("\\.");
		Object value = null;
		Class<?> owner = classOf(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			String name = parts[i];
			List<Integer> indexes = new ArrayList<Integer>();
			int bracket = name.indexOf('[');
			if (bracket >= 0) {
				for (String ix : name.substring(bracket + 1, name.length() - 1).split("\\]\\[")) {
					indexes.add(Integer.valueOf(ix));
				}
				name = name.substring(0, bracket);
			}
			value = field(owner, name).get(value);
			for (int ix : indexes) {
				value = value == null ? null : Array.get(value, ix);
			}
			if (value == null) {
				return null;
			}
			owner = value.getClass();
		}
		return value;
	}

	public int i(String path) throws Exception {
		return ((Number) get(path)).intValue();
	}

	public String s(String path) throws Exception {
		return (String) get(path);
	}

	/** Engine.text[n], the game's own text. */
	public String text(int n) throws Exception {
		for (int wait = 0; get("Engine.text") == null && wait < 750; wait++) {
			Thread.sleep(20);
		}
		return s("Engine.text[" + n + "]");
	}

	/** Sets a field at the end of a path (no [index] on the last step). */
	public void set(String path, Object newValue) throws Exception {
		int dot = path.lastIndexOf('.');
		String head = path.substring(0, dot);
		Object target = head.indexOf('.') < 0 ? null : get(head);
		Class<?> owner = target == null ? classOf(head) : target.getClass();
		field(owner, path.substring(dot + 1)).set(target, newValue);
	}

	/** Calls a method by name on the object at a path, or a static method of a class. */
	public Object call(String path, String method, Object... args) throws Exception {
		Object target = path.indexOf('.') < 0 ? null : get(path);
		for (Class<?> c = target == null ? classOf(path) : target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(method);
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(owner.getName() + "." + name);
	}

	/** Waits until the path holds the value; fails the test with the last value seen. */
	public void waitFor(String path, Object expected, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Object last = null;
		while (System.currentTimeMillis() < end) {
			try {
				last = get(path);
				if (equal(last, expected)) {
					return;
				}
			} catch (NullPointerException | NoSuchFieldException e) {
			}
			Thread.sleep(20);
		}
		throw new AssertionError(path + " expected " + expected + " but was " + last);
	}

	private static boolean equal(Object value, Object expected) {
		if (value instanceof Number && expected instanceof Number) {
			return ((Number) value).longValue() == ((Number) expected).longValue();
		}
		return expected == null ? value == null : expected.equals(value);
	}

	/** The first texts of the current menu's items, in order. */
	public List<String> items() throws Exception {
		List<String> texts = new ArrayList<String>();
		Object[] lozenges = (Object[]) get("Engine.curGameStage.curLozenges");
		if (lozenges != null) {
			for (Object l : lozenges) {
				texts.add(((String[]) field(l.getClass(), "texts").get(l))[0]);
			}
		}
		return texts;
	}

	/** The current menu's title text, or null. */
	public String title() throws Exception {
		Object t = get("Engine.curGameStage.titleLozenge");
		return t == null ? null : ((String[]) field(t.getClass(), "texts").get(t))[0];
	}

	/** The selected item of the current menu. */
	public String selected() throws Exception {
		return items().get(i("Engine.curGameStage.selectedIndex"));
	}

	/** Moves the current menu's selection to the item showing text[n] and confirms it. */
	public void choose(int n) throws Exception {
		String wanted = text(n);
		waitFor("Engine.curGameStage.curState", 1, 5000);
		for (int tries = 0; tries < 20 && !wanted.equals(selected()); tries++) {
			press(DOWN);
		}
		if (!wanted.equals(selected())) {
			throw new AssertionError("no item " + wanted + " in " + items());
		}
		press(FIRE);
	}

	/**
	 * From launch to the root menu: sound off, past the title splash, the first profile slot, and
	 * on a first launch the name "AD" typed with multi-tap keys 2 and 3.
	 */
	public Handset toRootMenu() throws Exception {
		toProfileSelect();
		boolean unnamed = text(167).equals(selected());
		press(FIRE);
		if (unnamed) {
			waitFor("Engine.curGameStage.titleLozenge.texts[0]", text(169), 5000);
			type("AD");
			press(SOFT_LEFT);
		}
		waitFor("Engine.curGameStage", get("Engine.newStage.rootMenu"), 5000);
		waitFor("Engine.curGameStage.curState", 1, 5000);
		return this;
	}

	/** Types a name in the multi-tap name entry (letters on keys 2-9 as text[143..151] lists). */
	public void type(String name) throws Exception {
		for (char c : name.toCharArray()) {
			for (int key = 1; key <= 9; key++) {
				int taps = text(142 + key).indexOf(c) + 1;
				if (taps > 0) {
					for (int t = 0; t < taps; t++) {
						press('0' + key);
					}
					Thread.sleep(700);
					break;
				}
			}
		}
	}

	/** Waits until the current menu's title is text[n] and it is open. */
	public void waitMenu(int titleText) throws Exception {
		waitFor("Engine.curGameStage.titleLozenge.texts[0]", text(titleText), 10000);
		waitFor("Engine.curGameStage.curState", 1, 5000);
	}

	/* ---- playing a round ---- */

	/** MainStage's in-game state and money-tree level. */
	public int state() throws Exception {
		return i("MainStage.curState");
	}

	public int level() throws Exception {
		return i("MainStage.curMoneyTreeLevel");
	}

	/** Whether the game screen (not a menu) is current. */
	public boolean inPlay() throws Exception {
		return get("Engine.curGameStage") == get("Engine.newStage");
	}

	/** The text a lozenge shows, its wrapped lines joined by single spaces. */
	public String shown(String lozenge) throws Exception {
		return flat(String.join(" ", (String[]) get(lozenge + ".texts")));
	}

	/** The text shown in the current text box. */
	public String box() throws Exception {
		return shown("Engine.curGameStage.curLozenges[0]");
	}

	/** Waits until the current question can be answered (state 2, lozenges open); leaves a full-question screen with a key. */
	public void waitQuestion() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!(inPlay() && state() == 2 && Boolean.TRUE.equals(get("Engine.newStage.allOpened")))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no question: state " + state() + " stage " + get("Engine.curGameStage"));
			}
			if (inPlay() && state() == 1 && Boolean.TRUE.equals(get("Engine.newStage.allOpened"))) {
				press(FIRE);
			}
			Thread.sleep(20);
		}
	}

	/** In state 2, moves the selection down to item n (0-3 lifelines, 5-8 answers A-D) and confirms it. */
	public void pick(int n) throws Exception {
		for (int tries = 0; tries < 9 && i("Engine.newStage.selectedIndex") != n; tries++) {
			Object was = get("Engine.newStage.selectedIndex");
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(DOWN);
			Thread.sleep(60);
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(DOWN);
			for (int wait = 0; wait < 25 && was.equals(get("Engine.newStage.selectedIndex")); wait++) {
				Thread.sleep(10); // the next key once the game has taken this one
			}
		}
		if (i("Engine.newStage.selectedIndex") != n) {
			throw new AssertionError("cannot select item " + n);
		}
		press(FIRE);
		for (int wait = 0; wait < 50 && (Boolean.TRUE.equals(get("Engine.newStage.confirmPressed")) || i("Engine.keyLatch") != 0); wait++) {
			Thread.sleep(20); // the confirm waits 4 ticks (MainStage.keyPressed)
		}
	}

	/** Answers the current question right or wrong (the first other answer still shown), saying Yes to the final-answer prompt. */
	public void answer(boolean right) throws Exception {
		waitQuestion();
		int correct = i("Engine.newStage.curQuestion.answerIndex"), choice = correct;
		for (int c = 0; !right && choice == correct; c++) {
			if (c != correct && get("Engine.newStage.choiceLozenges[" + c + "].label") != null) {
				choice = c;
			}
		}
		pick(5 + choice);
		for (long end = System.currentTimeMillis() + 3000; state() == 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		if (state() == 5) {
			press(LEFT);
			press(FIRE);
		}
	}

	/** Skips the winnings, cheque, money-tree and lost screens with FIRE until the next question or a menu shows. */
	public void skip() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (inPlay() && !((state() == 1 || state() == 2) && Boolean.TRUE.equals(get("Engine.newStage.allOpened")))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("stuck in state " + state());
			}
			int s = state();
			if (s == 4 || s == 8 || s == 10 || s == 13) {
				press(FIRE);
			}
			Thread.sleep(20);
		}
	}

	/** Plays the fastest-finger round: picks the answers in the given stored order (right: 0 1 2 3); the fourth follows by itself. Returns with the result box open. */
	public void fastestFinger(int... order) throws Exception {
		waitQuestion();
		for (int k = 0; k < 3; k++) {
			pick(5 + i("Engine.newStage.correctChoiceArray[" + order[k] + "]"));
		}
		for (long end = System.currentTimeMillis() + 15000; inPlay() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		waitFor("Engine.curGameStage", get("Engine.newStage.ffEndScreen"), 100);
		waitFor("Engine.curGameStage.curState", 1, 5000);
	}

	/** The lifeline icons' frames in order (0 unused, 1 selected, 2 used, 3 not yet usable), e.g. "0003". */
	public String lifelines() throws Exception {
		StringBuilder frames = new StringBuilder();
		for (int k = 0; k < ((Object[]) get("Engine.newStage.lifeLineIconSprites")).length; k++) {
			frames.append(get("Engine.newStage.lifeLineIconSprites[" + k + "].curSequenceIndex"));
		}
		return frames.toString();
	}

	/** From the root menu: Settings, fastest finger (the third item) off, back. */
	public void fastestFingerOff() throws Exception {
		choose(17);
		waitMenu(17);
		press(DOWN, DOWN, FIRE, SOFT_RIGHT);
		waitFor("Engine.curGameStage", get("Engine.newStage.rootMenu"), 5000);
		waitFor("Engine.curGameStage.curState", 1, 5000);
	}

	/** Waits until the in-game menu (opened by the right soft key, or come back to) is current and open. */
	public void waitInGameMenu() throws Exception {
		for (long end = System.currentTimeMillis() + 5000; get("Engine.curGameStage") != get("Engine.newStage.inGameMenu");) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no in-game menu");
			}
			Thread.sleep(20);
		}
		waitFor("Engine.curGameStage.curState", 1, 5000);
	}

	/** From launch to the profile selection: sound off and past the title splash. */
	public Handset toProfileSelect() throws Exception {
		waitMenu(127);
		press(FIRE);
		waitFor("Engine.state", GS_SPLASH, 15000);
		press(FIRE);
		waitMenu(168);
		return this;
	}

	public static String flat(String text) {
		return text.replaceAll("\\s+", " ").trim();
	}
}
