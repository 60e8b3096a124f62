import javax.microedition.lcdui.Graphics;

/**
 * Cut scene hooks; in this build every scene operation does nothing.
 */
public class CutScene
{
	/** The ID of the spin around cutscene. */
	public static final int SCENE_SPINAROUND_ID = 0;
	/** The ID of the zoom centre cutscene. */
	public static final int SCENE_ZOOM_CENTRE_ID = 1;
	/** The ID of the ask the audience cut scene. */
	public static final int SCENE_ASK_THE_AUDIENCE_ID = 2;
	/** The ID of the questionID cutscene. */
	public static final int SCENE_QUESTION_ID = 3;
	/** The ID of the ceiling cutscene. */
	public static final int SCENE_CEILING_ID = 4;
	/** The ID of the walking cutscene. */
	public static final int SCENE_WALKING_ID = 5;
	/** The ID of the pen writing cut scene. */
	public final static int PEN_WRITING_ID = 6;

	/**
	 * All scene hooks are no-ops; tickStudio always returns true, so callers waiting on it proceed
	 * at once.
	 */
	public static final void init() {}
	public static final boolean tickStudio() { return true;}
	public static final void tickPen( int mode, int timeStepMS) { }
	public static final void paintPen(Graphics g) {}
	public static final void paintStudio(Graphics g) {}
	/**
	 * The index is ignored; any SCENE_* or PEN_WRITING_ID value is accepted without effect.
	 */
	public static final void setScene( int index) {}
	public static final void unload() {}
}
