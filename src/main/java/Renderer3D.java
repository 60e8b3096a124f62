/*
 * Wraps the M3G Graphics3D singleton and a single shared Background. Callers must run initRenderer
 * first and configureClear before clearScreen. Each frame follows beginFrame (bind and apply the
 * camera rig), clearScreen, render, then endFrame to release the target.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;

public final class Renderer3D {
    public static Graphics3D graphics3D;

    private static Background background;
    private static int clearMode = 0, frameCounter = 0;

    public static final void initRenderer() {
        graphics3D = Graphics3D.getInstance();
    }

    public static final void beginFrame(Graphics graphics, CameraRig rig) {
        // The target is bound with depth buffering enabled and no hint flags.
        Renderer3D.graphics3D.bindTarget(graphics, true, 0);
        rig.apply(Renderer3D.graphics3D);
    }

    public static final void clearScreen() {
        Renderer3D.graphics3D.clear(background);
    }

    public static final void configureClear(int flags) {
        // The Background is created once. Each call resets the colour to 0 and turns both clears
        // off, then bit 1 enables the depth clear and bit 2 the colour clear; flags 3 enables
        // both.
        if (background == null)
            background = new Background();
        background.setColor(0);
        background.setDepthClearEnable(false);
        background.setColorClearEnable(false);
        if ((flags & 1) != 0)
            background.setDepthClearEnable(true);
        if ((flags & 2) != 0)
            background.setColorClearEnable(true);
    }

    public static final void endFrame() {
        Renderer3D.graphics3D.releaseTarget();
    }
}
