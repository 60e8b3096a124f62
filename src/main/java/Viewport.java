/*
 * Passes rendering calls straight through to Renderer3D and pool setup to ModelSlot. It also holds
 * the view size, which Scene3D.onPenDrag uses for its aspect ratio.
 */
import javax.microedition.lcdui.Graphics;

public final class Viewport {
    /**
     * 320 by 240, the screen size that onPenDrag's centre values 160 and 120 assume.
     */
    public static int viewWidth = 320, viewHeight = 240;

    public static void initGraphics() {
        ModelSlot.initPool(2);
    }

    public static final void beginRender(Graphics graphics, CameraRig rig) {
        Renderer3D.beginFrame(graphics, rig);
    }

    public static final void setClearMode(int clearMode) {
        Renderer3D.configureClear(1);
    }

    public static final void clearFrame() {
        Renderer3D.clearScreen();
    }

    public static void endRender() {
        Renderer3D.endFrame();
    }

    public static void setViewport(int x, int y, int width, int height) {
        viewWidth = 320;
        viewHeight = 240;
    }
}
