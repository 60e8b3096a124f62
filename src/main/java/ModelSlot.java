/*
 * Pools slots that each hold a loaded M3G root object, an optional child node and an animation
 * frame counter. initPool must run before acquire; it creates two slots and resets the scan start.
 * acquire hands out slots round-robin and returns null when all are in use. load fills the slot,
 * and setFrame and advance drive the root's animation.
 */
import java.io.IOException;

import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

public final class ModelSlot {

    public Object[] nodes; // main model, child model
    public int frame;

    private boolean inUse = false;
    private static ModelSlot[] pool;
    private static int nextFree;

    public static final void initPool(int n) {
        pool = new ModelSlot[2];
        for (int i = 0; i < pool.length; i++)
            pool[i] = new ModelSlot();
        nextFree = 0;
    }

    public static final ModelSlot acquire(boolean flag) {
        // The scan starts just after the slot handed out last, then wraps to the front. With 2
        // slots and nextFree 1, slot 1 is returned and nextFree becomes 2, so the next call
        // searches from 0.
        for (int i = nextFree; i < pool.length; i++) {
            if (!pool[i].inUse) {
                pool[i].inUse = true;
                nextFree = (i + 1);
                return pool[i];
            }
        }
        for (int i = 0; i < nextFree; i++) {
            if (!pool[i].inUse) {
                pool[i].inUse = true;
                nextFree = (i + 1);
                return pool[i];
            }
        }
        return null;
    }

    public final void load(String path, int id, int childId) throws IOException {
        System.out.println("Loading mesh " + path);
        nodes = new Object[2];
        // Only the first loaded root is kept. A negative childId leaves nodes[1] null.
        nodes[0] = Loader.load(path)[0];
        if (childId >= 0)
            nodes[1] = findNode(childId);
    }

    public final void setFrame(int newFrame) {
        frame = newFrame;
        ((Node) nodes[0]).animate(frame);
    }

    public final void advance(int step, int loopFrame) {
        // The frame always moves by 60.
        frame += 60;
        // When animate returns Integer.MAX_VALUE and loopFrame is 0 or more, the frame jumps back
        // to loopFrame; a negative loopFrame keeps it advancing.
        if (((Node) nodes[0]).animate(frame) == Integer.MAX_VALUE && loopFrame >= 0) {
            frame = loopFrame;
        }
    }

    public final Object3D findNode(int userId) {
        return ((Object3D) nodes[0]).find(userId);
    }
}
