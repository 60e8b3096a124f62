/*
 * Base screen for the Engine. Subclasses override the lifecycle, input, tick, paint and menu
 * hooks, which do nothing here. The constructor stores the engine in a static field shared by
 * every stage and fixes a 128x160 canvas with precomputed halves. A small helper replaces text in
 * a string.
 */
import javax.microedition.lcdui.Graphics;

public class GameStage { 
	// pointer variables
	public static int xp = -99, yp = -99;
	public static final short POINTER = 1 << 14;
	
	public static Engine gameScreen;
	public int canvasWidth, canvasHeight, halfCanvasWidth, halfCanvasHeight;

	public GameStage(Engine gameScreen) {
		// Static, so each new stage replaces the engine reference seen by all stages.
		GameStage.gameScreen = gameScreen;
		// fixed canvas size
		canvasWidth = 128;
		canvasHeight = 160;
		halfCanvasWidth = canvasWidth>>1;
		halfCanvasHeight = canvasHeight>>1;
	}

    public void showNotify() { }
    public void hideNotify(boolean deviceEvent) { }
    public void keyPressed(int keyCode, int gameKeyCode) { }

    public void tick() throws  Exception { }
    public void paintScreen(Graphics g) { }
    public void destroyStage() { }
    
    public void menuAction(MenuStage menuStage, int id, String title, byte index) throws Exception { }

    

	// replaces the first occurrence of pattern only
	public static String replace(String str, String pattern, String replace) {
		   int s = 0, e = 0;
		   StringBuffer result = new StringBuffer();

		    // Only the first match is replaced: replace("a-b-c", "-", "+") gives "a+b-c". Without
		    // a match str is returned unchanged, and an empty pattern matches at 0, so replace is
		    // prepended.
		    if ((s=str.indexOf(pattern)) >= 0) {
		      result.append(str.substring(e,s)).append(replace);
		      result.append(str.substring(s+pattern.length()));
		    } else {
		    	result.append(str); 
		    }

		   return result.toString();
		}
	
}
