import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// "tileX" and "tileY" define the position of the tile inside the source image

public class DeviceImage {

	/**
	 * Distinct bits 1 to 16, so they combine with | and fit in a byte. They differ from the
	 * Sprite.TRANS_* values kept in manipulation.
	 */
	public static final byte FLIP_HORIZONTAL = 1;
	public static final byte FLIP_VERTICAL = 2;
	public static final byte ROTATE_90 = 4;
	public static final byte ROTATE_180 = 8;
	public static final byte ROTATE_270 = 16;

	// ---- properties ----
	public Image tileImage;
	public int tileX, tileY; // position of the tile on original image
	public int width, height;

	private int manipulation = Sprite.TRANS_NONE;
	
	
	/**
	 * The method creates a tile of the specified image object.
	 * 
	 * Example:
	 * 
	 * tile = new DeviceImage(image, 12, 24, 36, 48);
	 * 
	 * The example above creates a new DeviceImage object from the DeviceImage object
	 * 'image' using the rectangle (12, 24, 36, 48).
	 * 
	 * @param image The DeviceImage object from which to extract
	 * @param x The point x
	 * @param y The point y
	 * @param width The width of rectangle
	 * @param height The height of rectangle.
	 */
	public DeviceImage (DeviceImage image, int x, int y, int width, int height){
		// Shares the source Image without copying pixels. x and y are positions in the backing
		// Image; image.tileX and image.tileY are not added, and manipulation stays TRANS_NONE.
		this.tileImage = image.tileImage;
		this.width = width;
		this.height = height;
		this.tileX = x;
		this.tileY = y;	
	}



	/**
	 * 
	 * The method creates a new DeviceImage object from the named resource.
	 */
	public DeviceImage (String file) throws Exception {
		
		byte[] tmpImage = null ;
		tmpImage = ResourceMaster.getResource (file);
	

		
		// A missing resource or a failed decode is passed on to the caller as it is.
		try{
			tileImage = Image.createImage(tmpImage, 0, tmpImage.length);			
		}catch ( Exception e ) {
			throw e;
		}
		
		width = tileImage.getWidth();
		height = tileImage.getHeight();
		tmpImage = null;		
	}
	
	public DeviceImage(Image tileImage){		
		this.tileImage = tileImage;		
		width = tileImage.getWidth();
		height = tileImage.getHeight();
	}

	public DeviceImage(byte[] image){		
		createImage(image);
	}

	private void createImage(byte[] image) {

		try{
			tileImage = Image.createImage(image, 0, image.length);			
			width = tileImage.getWidth();
			height = tileImage.getHeight();
		}catch ( Exception e ) {
		}
	}

	/**
	 * It clones the image and manipulates as necessary
	 * @param src Source image
	 * @param transformation The transformation Sprite.TRANS_NONE etc
	 */
	public DeviceImage(DeviceImage src, int transformation){
		
		this.tileImage = src.tileImage;
		this.tileX = src.tileX;
		this.tileY = src.tileY;
		this.width = src.width;
		this.height = src.height;
		
		// Sprite.TRANS_MIRROR_ROT270 is 4. Values 4 to 7 are exactly the four transforms that turn
		// the image by 90 or 270 degrees; 0 to 3 keep its orientation.
		manipulation = transformation;
		
		// transformations from TRANS_MIRROR_ROT270 upwards swap width and height
		if (transformation >= Sprite.TRANS_MIRROR_ROT270) {
			this.width = src.height;	
			this.height = src.width;
		} else {
			this.width = src.width;	
			this.height = src.height;
		}
		
	}

	public void drawImage(Graphics g, int x, int y) {

		if (manipulation != Sprite.TRANS_NONE) {
			drawImage(g, x, y, Graphics.LEFT|Graphics.TOP);
			return;
		}

		int oldx = g.getClipX();
		int oldy = g.getClipY();
		int oldwidth = g.getClipWidth();
		int oldheight = g.getClipHeight();

		if (USE_CLIPPING) {
			g.clipRect(x, y, width, height);
		}
		
		// The whole backing image is shifted so the tile lands at x,y and the clip hides the rest.
		// A tile at 12,24 drawn at 50,60 puts the image origin at 38,36.
		g.drawImage(tileImage, x - tileX, y - tileY, Graphics.LEFT | Graphics.TOP);
		
		if (USE_CLIPPING) {
			g.setClip(oldx, oldy, oldwidth, oldheight);
		}

	}
	
	/**
	 * Draws the image, applying its transformation if it has one.
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param anchor The anchor point used for drawing
	 */
	public void drawImage(Graphics g, int x, int y, int anchor) {
		int oldx;
		int oldy;
		int oldwidth;
		int oldheight;		
		oldx = g.getClipX();
		oldy = g.getClipY();
		oldwidth = g.getClipWidth();
		oldheight = g.getClipHeight();
		if (manipulation != Sprite.TRANS_NONE) {
			// drawRegion takes the region size as it is before the transform, so a turned tile
			// passes its swapped width and height back in source order.
			if(manipulation >= Sprite.TRANS_MIRROR_ROT270)
				g.drawRegion(tileImage, tileX, tileY,	height, width,  manipulation, x, y, anchor);
			else
				g.drawRegion(tileImage, tileX, tileY,	width, height,  manipulation, x, y, anchor);
			return;
		}
		
		// The clip and the shift below start from the tile's top-left corner, so the anchor is
		// applied to the tile first.
		if ( (anchor & Graphics.HCENTER) > 0 ) { x -= (width>>1); }
		else if ( (anchor & Graphics.RIGHT) > 0 ) { x -= width; }
		if ( (anchor & Graphics.VCENTER) > 0 ) { y -= (height>>1); }
		else if ( (anchor & Graphics.BOTTOM) > 0 ) { y -= height; }
		
		if (USE_CLIPPING) {
			g.clipRect(x, y, width, height);
		}
		
		g.drawImage(tileImage, x - tileX, y - tileY, Graphics.LEFT | Graphics.TOP);
		
		if (USE_CLIPPING) {
		  g.setClip(oldx, oldy, oldwidth, oldheight);
		}
		
	}
	

	
	public void drawImageNoClipping(Graphics g, int x, int y){
		g.drawImage(tileImage, x - tileX, y - tileY, Graphics.LEFT | Graphics.TOP);
	}
	
	
	public static final boolean USE_CLIPPING = true;
	
	/**
	 * The method allows to divide the image into equal pieces.
	 * 
	 * 
	 * 
	 * Example 1 :
	 * 
	 * pieces = dvImage.divide (4) //> divides the source image into 4 images,
	 *                             an array of 4 images is returned
	 * 
	 * 
	 * 
	 * Example 2 :
	 * 
	 * pieces = dvImage.divide (4, 8) //> divides the source image into images of
	 *                             width 4 and height 8, an array of images
	 *                             is returned
	 * 
	 * 
	 * @param nbr The number of pieces
	 * @return An array of DeviceImages 
	 */
	
	public DeviceImage[] divide (int nbr){

		int divHeight = height;
		int divWidth = width / nbr;
		
		return divide (divWidth,divHeight);
	}
	
	/**
	 *  The method allows to divide the image into equal pieces.
	 *  
	 * @param divWidth The width of the piece
	 * @param divHeight The height of the piece
	 * @return DeviceImage[]
	 */
	public DeviceImage[] divide (int divWidth, int divHeight){
		
		// Counts round down, so leftover pixels at the right and bottom get no tile. Cutting 36x16
		// into 8x8 gives 4 by 2, which is 8 tiles, filled row by row.
		final int w = width / divWidth;
		final int h = height / divHeight;
		
		DeviceImage[] chips = new DeviceImage[w * h];
		
		int index = 0;
		
		for (int y = 0 ; y < h ; y++){
			for (int x = 0 ; x < w ; x++){
				chips[index++] = new DeviceImage(this, x * divWidth, y * divHeight, divWidth, divHeight);
			}
		}
		
		return chips;
	}

// Scaling -----------------------------	
	
	public int[] scaled;
	public int scaled_width, scaled_height;
	private int[] pixels;
	private int old_scaled_width, old_scaled_height;
	
	public static final int MAX_SCALE = 200;
	
	
	// SCALE THIS IMAGE USING THIS METHOD (nearest neighbour, 16.16 fixed point)
private void scale(int[] src, int srcWidth, int srcHeight, int[] dest, int scaledWidth, int scaledHeight, int scanLen, int destScanLen, int destX, int destY) {	
	    int xInc = 1;
	    int yInc = 1;
	    int yFraction = 0;
	    int lineSkip = 0;
		int xStep, yStep;
		if (scaledWidth == 0 || scaledHeight == 0)
		return;
		int tmpWidth = Math.abs(scaledWidth);
		int tmpHeight = Math.abs(scaledHeight);
		// 16.16 fixed-point step: 40 source pixels scaled to 80 give (40<<16)/80 = 32768, which is
		// half a pixel, so each source pixel is written twice. srcWidth must stay below 32768 or
		// the shift overflows.
		xStep = (srcWidth << 16) / tmpWidth;
		yStep = (srcHeight << 16) / tmpHeight;
		if (scaledWidth > 0 && scaledHeight > 0)
		lineSkip = scanLen - tmpWidth;
		else if (scaledWidth > 0 && scaledHeight < 0)
		lineSkip = -scanLen - tmpWidth;
		else if (scaledWidth < 0 && scaledHeight > 0)
		lineSkip = scanLen + tmpWidth;
		else if (scaledWidth < 0 && scaledHeight < 0)
		lineSkip = -scanLen + tmpWidth;
		int ptr = 0;
		int destPtr = destX + destY * scanLen;
		for (int y = 0; y<tmpHeight; y++) {
			int srcXFixed = 0;
			for (int x = 0; x<tmpWidth; x++) {
				dest[destPtr] = src[ptr + (srcXFixed >> 16)];
				destPtr += xInc;
				srcXFixed += xStep;
			}
			destPtr += lineSkip;
			yFraction += yStep;
			// Whole source rows gathered in yFraction advance ptr; the mask keeps only the
			// fraction for the next row.
			ptr += (yFraction >> 16) * srcWidth;
			yFraction &= 0xffff;

		}
	}
	
	
//-----------------------------------------------------------------
	

public void drawImageScaled(Graphics g, int x, int y) {	
	g.drawRGB(scaled, 0, scaled_width, x, y, scaled_width, scaled_height, true);
	}


// draws one of "frames" equally wide frames laid out side by side in the scaled image
public void drawImageScaled(Graphics g, int x, int y, int frame, int frames) {
	int frameWidth = scaled_width / frames;
	g.drawRGB(scaled, frameWidth * frame, scaled_width, x, y, frameWidth, scaled_height, true);
	
	}

/**
 * No clamp here. w*h must fit in scaled, which is sized for 200% per side. pixels and scaled exist
 * only when the image was built with scalable true.
 */
public void resize(int w, int h) {
scaled_width = w;
scaled_height = h;
scale(pixels, width, height, scaled, scaled_width, scaled_height, scaled_width, scaled_height, 0, 0);
}


/**
 * Only the upper bound is clamped; 40x30 at 150 gives 60x45. If the size is unchanged, the earlier
 * result is kept and no rescale runs.
 */
public void resize(int scale) {
if (scale > MAX_SCALE)
scale = MAX_SCALE;
scaled_width = width * scale / 100;
scaled_height = height * scale / 100;
if ((old_scaled_width == scaled_width) && (old_scaled_height == scaled_height))
return;
old_scaled_width = scaled_width;
old_scaled_height = scaled_height;
resize(scaled_width, scaled_height);
}

// Creates the image; when scalable is set, keeps its pixels so it can be scaled up to MAX_SCALE percent

public DeviceImage(byte[] imgdata, boolean scalable) throws Exception {
		try{
			tileImage = Image.createImage(imgdata, 0, imgdata.length);
			width = tileImage.getWidth();
			height = tileImage.getHeight();

			if (scalable){
				pixels = new int[width * height];	
				scaled = new int[(width * MAX_SCALE / 100) * (height * MAX_SCALE / 100)];

				tileImage.getRGB(pixels, 0, width, 0, 0, width, height);	
				
				// set the current scale to something weird to guarentee we re-scale
				old_scaled_height = -1;
				old_scaled_width = -1;
			}
		}catch ( Exception e ) {
			throw e;
		}
		
			
	}


	
}
