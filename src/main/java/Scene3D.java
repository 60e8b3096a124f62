/*
 * Builds and animates the 3-D scene. initScene sets up the renderer and the slot pool, loads both
 * models, gives layered appearances to the main model's meshes, places the rigs and enters mode 1.
 * setMode selects the camera node whose user ID equals the mode, and updateAnimation advances the
 * model and camera by one tick, returning true when a non-looping camera pass ends. onPenDrag maps
 * a screen point onto the pen's plane, and each render method binds, clears, draws and releases in
 * turn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

/**
 * Static 3-D scene state: one main model, one pen model, and separate camera
 * rigs for each so they render independently.
 */
public final class Scene3D {
    private static CameraRig cameraRig, penRig;
    private static Camera camera;

    private static ModelSlot mainModel, penModel;
    private static PenPose3D penTransform;

    private static final int[] layerOrder = {6, 7, 8, 5, 4, 3, 2, 1};

    private static int mode, animTime;

    public static final void initScene() {
        Renderer3D.initRenderer();
        Viewport.initGraphics();
        // Viewport.initGraphics creates the ModelSlot pool, which must exist before the acquire
        // calls below.
        Viewport.setViewport(0, 0, 320, 240);
        Viewport.setClearMode(1);
        // These two calls take both slots of the pool.
        mainModel = ModelSlot.acquire(false);
        penModel = ModelSlot.acquire(false);

        try {
            mainModel.load("/optimised.m3g", 1, -1);
            penModel.load("/pen_tk.m3g", 2, 1);
        } catch (Exception ignored) {}
        World world = (World) mainModel.nodes[0];
        // Meshes with user ID 10 or higher are restyled. The first such mesh's appearance is
        // duplicated once per layerOrder entry, and each copy shares its texture but gets its own
        // layer.
        int childCount = world.getChildCount(), appearanceCount = layerOrder.length;
        Appearance[] appearances = new Appearance[appearanceCount];
        for (int i = 0; i < childCount; i++) {
            Node child = world.getChild(i);
            int userID = ((Object3D) child).getUserID();
            if (userID >= 10) {
                Mesh mesh = (Mesh) child;
                if (appearances[0] == null) {
                    Appearance nodeApp = mesh.getAppearance(0);
                    for (int j = 0; j < appearanceCount; j++) {
                        appearances[j] = (Appearance) ((Object3D) nodeApp).duplicate();
                        appearances[j].setTexture(0, nodeApp.getTexture(0));
                        appearances[j].setLayer(layerOrder[j]);
                    }
                }
                // meshes share one appearance per group of five user IDs
                mesh.setAppearance(0, appearances[(userID-10)/5]);
            }
        }
        penTransform = new PenPose3D();
        cameraRig = new CameraRig();
        penRig = new CameraRig();
        // The pen rig sits 1500 units along z, the same distance onPenDrag uses for its drawing
        // plane.
        penRig.setPosition(0.0f, 0.0f, 1500.0f, 0);
        penRig.setOrientation(0.0f, 0.0f, 0.0f);
        setMode(1);
	}

	public static final void setMode(int newMode) {
        // Mode 7 is ignored, leaving the current mode and camera unchanged.
        if (newMode == 7) {
            return;
        }
		mode = newMode;
		// Mode 1 starts the camera clock at 2010; other modes start at -60, so the tick inside
		// setMode brings them to 0.
		if (mode == 1)
		    animTime = 2010;
		else
		    animTime = -60;
        mainModel.setFrame(0);
        // For example, mode 3 uses the camera node whose user ID is 3.
        camera = (Camera) mainModel.findNode(newMode);
        updateAnimation();
        cameraRig.locked = false;
	}

    public static final void onPenDrag(int x, int y) {
        final float DRAW_DIST = 1500.0f;                                                                                                              // distance the floating 3d drawing plane is from camera

        // 0.3926991 is π/8 radians (22.5°), so vertUnit is about 1500*0.4142 ≈ 621 units.
        float vertUnit = (float) (DRAW_DIST*Math.tan(0.3926991F));                                                                                    // half-height of the visible drawing plane (in 3D units)
        float horizUnit = vertUnit*Viewport.viewWidth/Viewport.viewHeight;                                                                           // half-width of the visible drawing plane (in 3D units)
        // Screen y grows downward and plane y upward, hence 120-y. For example, x=320 gives posX =
        // horizUnit ≈ 828, the centre (160,120) gives (0,0), and y=0 gives posY ≈ 621.
        float posX = horizUnit*(x-160)/160.0f, posY = vertUnit*(120-y)/120.0f;                                                                        // position on the drawing plane relative to the screen centre (in 3D units)
        penTransform.reset();
        penTransform.translate(posX, posY, 0.0f);
        // The dirty flag is raised only while the rig is unlocked.
        if (!penRig.locked) {
            penRig.dirty = true;
        }
    }

	public static final boolean updateAnimation() {
        // Modes 1, 3 and 6 loop the model back to frame 0. Modes 2, 4 and 5 play once and clamp at
        // 5032; for example, frame 5000 plus 60 would pass 5032, so the frame is set to 5032.
        switch (mode) {
            case 1:
            case 3:
                mainModel.advance(60, 0);
                break;
            case 6:
                mainModel.advance(60, 0);
                break;
            case 2:
            case 4:
            case 5:
                if (mainModel.frame >= 5032) {
                    break;
                }
                if (mainModel.frame+60 > 5032) {
                    mainModel.setFrame(5032);
                    break;
                }
                mainModel.advance(60, -1);
                break;
        }
        if (mode == 1) {
            // Mode 1 keeps the camera time cycling from 2070 up to 21389. For example, 2010 gives
            // 2070, and 21330 gives (19320 % 19320) + 2070 = 2070.
            animTime = ((animTime-2070+60) % 19320) + 2070;
            camera.animate(animTime);
        } else {
            // Other modes hold the camera at its start time once that time is reached. Mode 3 uses
            // 1500 and 2500, mode 6 uses 3000 and 4000, and the rest use 3000 and 3500.
            int animStartTime = 3000, animEndTime = 3500;
            if (mode == 3)
                animStartTime = 1500;
            if (mode == 3)
                animEndTime = 2500;
            else if (mode == 6)
                animEndTime = 4000;
            animTime += 60;
            if (animTime >= animStartTime)
                camera.animate(animStartTime);
            else
                camera.animate(animTime);
            if (animTime >= animEndTime) {
                animTime = 0;
                // When the pass ends, this returns before the transform copy, so that tick does
                // not mark the rig dirty.
                return true;
            }
        }
        // The camera's world transform is copied into the rig, which beginFrame later applies.
        camera.getCompositeTransform(cameraRig.transform);
        cameraRig.dirty = true;
        return false;
    }

	public static final void renderMain(Graphics graphics) {
        // The 2-D background is filled first. Render errors are swallowed, but finally always
        // releases the bound target.
        GameScreen.fillBackground(graphics, 0);
        try {
            Viewport.beginRender(graphics, cameraRig);
            Viewport.clearFrame();
            Renderer3D.graphics3D.render((Node) mainModel.nodes[0], null);
        } catch (Exception ignored) {}
        finally {
            Viewport.endRender();
        }
    }

	public static final void renderPen(Graphics graphics) {
	    try {
            Viewport.beginRender(graphics, penRig);
            Viewport.clearFrame();
            // Only nodes[1], the child found by user ID 1 at load time, is drawn, placed by the
            // pen transform.
            Renderer3D.graphics3D.render((Node) penModel.nodes[1], penTransform.transform);
        } catch (Exception ignored) {}
        finally {
            Viewport.endRender();
        }
    }
}
