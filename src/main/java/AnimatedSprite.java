/*
 * Builds an animation from a ".sprite" descriptor plus images, filling a frames array and a
 * frameOrder list of indices into it. The constructor reads a header with the frame count and cell
 * size, cuts a PNG sheet into cells, then reads a cell index and a transform for each frame. If
 * anything in the sheet path fails, it loads a separate image per frame instead. Drawing always
 * resolves frames[frameOrder[currentIndex]] and shifts it by the offset, and nextFrame steps
 * through frameOrder with wraparound.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {
    public Sprite[] frames;
    public byte[] frameOrder;
    public short currentIndex = 0, offsetX = 0, offsetY = 0;
    public boolean visible = true;

    private int anchorX = 0, anchorY = 0, cellWidth, cellHeight;

    public AnimatedSprite(String name) {
        InputStream inputStream = null;
        try {
            inputStream = Resources.openStream((new StringBuffer()).append(name).append(".sprite").toString());

            // Header: the frame count is a signed byte, and the cell width and height are unsigned
            // bytes from 0 to 255.
            byte frameCount = (byte) inputStream.read();
            int cellW = inputStream.read();
            int cellH = inputStream.read();

            this.cellWidth = cellW;
            this.cellHeight = cellH;

            // The array is sized from the header count, so for "lozenge" the override below reads
            // only three frame records into it.
            frames = new Sprite[frameCount];

            if (name.equals("lozenge")) {
                frameCount = 3;
            }

            try {
                Sprite sheet = new Sprite((new StringBuffer()).append(name).append(".png").toString());
                // Cells are cut left to right, then top to bottom, and pixels beyond whole cells
                // are ignored. For example, a 64x32 sheet with 16x16 cells gives cols 4 and rows
                // 2, so 8 cells; cell 5 starts at (16,16).
                int cols = sheet.width / cellW, rows = sheet.height / cellH;
                Sprite[] cells = new Sprite[(short) (cols * rows)];
                int n = 0;

                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < cols; col++) {
                        // n equals row*cols+col, which is the index that the frame records use.
                        cells[n] = new Sprite(sheet, col * cellW, row * cellH, cellW, cellH);
                        n++;
                    }

                }

                for (int frame = 0; frame < frameCount; frame++) {

                    // Each record is two bytes: a cell index and a transform. A transform of 0
                    // reuses the cell Sprite itself, so frames can share one object; any other
                    // value builds a transformed copy.
                    int cell = inputStream.read();
                    int transform;
                    if ((transform = inputStream.read()) == 0) {
                        frames[frame] = cells[cell];
                    } else {
                        frames[frame] = new Sprite(cells[cell], transform);
                    }
                }

            } catch (Exception exception) {
                // no sprite sheet: load each frame from its own image
                for (int frame = 0; frame < frameCount; frame++) {
                    // Same two-byte layout, but the first byte becomes a file suffix. For example,
                    // name "walk" with index 2 loads walk_2.png.
                    int imageIndex = inputStream.read();
                    int transform;
                    if ((transform = inputStream.read()) == 0) {
                        frames[frame] = new Sprite((new StringBuffer()).append(name).append("_").append(imageIndex).append(".png").toString());
                    } else {
                        Sprite sprite = new Sprite((new StringBuffer()).append(name).append("_").append(imageIndex).append(".png").toString());
                        frames[frame] = new Sprite(sprite, transform);
                    }
                }
            }

            // The trailer is four signed bytes, and they overwrite the header's cell size. A byte
            // above 127 becomes negative.
            this.anchorX = (byte) inputStream.read();
            this.anchorY = (byte) inputStream.read();
            this.cellWidth = (byte) inputStream.read();
            this.cellHeight = (byte) inputStream.read();

            inputStream.close();

            // The default order is 0 to frameCount-1.
            frameOrder = new byte[frameCount];

            // Identity order, so nextFrame walks the frames in file order until setFrameOrder
            // replaces it.
            for (byte b1 = 0; b1 < frameCount; b1++) {
                frameOrder[b1] = b1;
            }
        } catch (Throwable thrown) {
            try {
                // Close errors are ignored, including the NullPointerException when openStream
                // returned null, so the original failure is the one rethrown.
                inputStream.close();
            } catch (Exception e) {
            }
            throw rethrow(thrown);
        }
    }

    /**
     * The frames and frameOrder arrays are shared with the source, so editing their contents
     * affects both objects. The index, offsets and visibility are independent copies.
     */
    public AnimatedSprite(AnimatedSprite other) {
        frames = other.frames;
        frameOrder = other.frameOrder;
        currentIndex = other.currentIndex;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        visible = other.visible;
        cellWidth = other.cellWidth;
        cellHeight = other.cellHeight;
        anchorX = other.anchorX;
        anchorY = other.anchorY;
    }

    public final short getFrameWidth() {
        // Size of the frame chosen through frameOrder, not frames[currentIndex].
        return (short) frames[frameOrder[currentIndex]].width;
    }

    public final short getFrameHeight() {
        return (short) frames[frameOrder[currentIndex]].height;
    }

    public final void setFrameIndex(int index) {
        // An index at or past frameOrder.length is ignored.
        if (index < frameOrder.length)
            currentIndex = (byte) index;
    }

    public final void setOffset(int x, int y) {
        offsetX = (short) x;
        offsetY = (short) y;
    }

    public final void nextFrame() {
        // Wraps to 0 after the last entry; with an order of length 3, index 2 moves to 0.
        currentIndex++;
        if (currentIndex >= frameOrder.length)
            currentIndex = 0;
    }

    public final void setFrameOrder(byte[] order) {
        // The array is stored by reference. The index resets so that it stays within the new
        // order's length.
        frameOrder = order;
        currentIndex = 0;
    }

    public final void draw(Graphics graphics, int x, int y) {
        if (visible) {
            x += offsetX;
            y += offsetY;
            // The offset applies only to this draw; the caller's coordinates are shifted, not the
            // fields.
            frames[frameOrder[currentIndex]].draw(graphics, x, y);
        }
    }

    public final void drawFrame(Graphics graphics, int index, int x, int y) {
        if (visible) {
            x += offsetX;
            y += offsetY;
            // Indexes frames directly, bypassing frameOrder and currentIndex, but still honours
            // visible and the offset.
            frames[index].draw(graphics, x, y);
        }
    }

    // Passes checked exceptions on without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

}
