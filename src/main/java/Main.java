/*
 * Creates the game screen when constructed, flags a restart when paused, and on destroy saves
 * records before stopping the game loop.
 */
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	public static Main instance;

	public GameScreen engine;

	public Main() {
		instance = this;
		engine = new GameScreen(this);
	}

	protected void startApp() {
	}

	protected void pauseApp() {
		if (engine != null) {
			GameScreen.restartPending = true;
		}
	}

	protected void destroyApp(boolean unconditional) {
		GameScreen.saveRecords(0);
		GameScreen.running = false;
	}
}
