/*
 * Creates the engine canvas when constructed, flags a pause event for the engine loop when paused,
 * and on destroy saves the settings before stopping the game loop.
 */
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	public static Main instance;

	public Engine engine;

	public Main() {
		instance = this;
		engine = new Engine(this);
	}

	protected void startApp() {
	}

	protected void pauseApp() {
		if (engine != null) {
			Engine.handleEvent = true;
		}
	}

	protected void destroyApp(boolean unconditional) {
		Engine.saveRMS(Engine.RMS_SETTINGS);
		Engine.running = false;
	}
}
