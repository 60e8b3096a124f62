/*
 * Builds an animated sprite from a ".sprite" metadata stream and its images. The stream gives the
 * frame count and section size, then one (section index, rotation) pair per frame, then four
 * signed collision bytes. Frames are cut from one composite PNG, or from one PNG per section if
 * that image cannot be loaded. curFrameSequence lists indexes into spriteImages and
 * curSequenceIndex points into that list; painting and getWidth/getHeight go through both.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class DeviceSprite implements Debug
{
	public DeviceImage[] spriteImages;
	
	public byte[] curFrameSequence;
	public short curSequenceIndex =0;
	
	public short x=0,y=0;
	public boolean isVisible = true;
	
	public int collisionX = 0, collisionY = 0, width, height;
	
	
	public DeviceSprite(String spriteName) throws Exception
	{
		// read the metadata
		
		InputStream metaDataStream = ResourceMaster.getResourceAsStream( spriteName + ".sprite" );
		
		
		byte imgCount = (byte)metaDataStream.read();
		int sectionWidth = metaDataStream.read();
		int sectionHeight = metaDataStream.read();
		
		// These section sizes are provisional; the collision bytes read after the frames overwrite
		// width and height.
		width = sectionWidth ;
		height = sectionHeight ;
		
		
		
		spriteImages = new DeviceImage[imgCount] ;
		
		
			
		// For this sprite name only three frame pairs are read and sequenced, whatever count the
		// file stores, while spriteImages keeps the stored size.
		if(spriteName.equals("lozenge")){
			imgCount = 3;
		}
		
		// Loading the composite image is the first step that can fail, so on that failure the
		// catch starts reading frame pairs from the same stream position.
		try{
			
			DeviceImage tile = new DeviceImage(spriteName + ".png" );
			
			// Sections are numbered row by row: a 64x32 image with 16x16 sections gives 4x2 = 8
			// sections, and section 5 starts at (16,16).
			int xTiles = tile.width/sectionWidth;
			int yTiles = tile.height/sectionHeight;
			
			DeviceImage[] sections = new DeviceImage[ xTiles*yTiles ];
			
			//break down the sprite
			
			int i=0;
			
			for(int y1 =0;y1<yTiles;y1++)
			{
				for(int x1=0;x1<xTiles;x1++)
				{
					sections[i] = new DeviceImage(tile, x1*sectionWidth, y1*sectionHeight, sectionWidth, sectionHeight);
					i++;
				}
			}
			
			
			
			int secIndex,rotation;
			
			for( int k=0 ; k < imgCount ; k++)
			{
				
				secIndex = metaDataStream.read();
				rotation = metaDataStream.read();
				
				// Unrotated frames share the section image; any other rotation builds a rotated
				// DeviceImage.
				if(rotation==0){
					spriteImages[k] = sections[secIndex];
					continue;
				}
				
				spriteImages[k] = new DeviceImage( sections[secIndex], rotation);
				
				
			}
			
		}catch (Exception e){
			// no composite image: load each section from its own file; a missing one closes the
			// stream before the failure is passed on
			try{
				for( int k=0 ; k < imgCount ; k++)
				{
					
					int secIndex = metaDataStream.read();
					int rotation = metaDataStream.read();
					
					if(rotation==0){
						spriteImages[k] = new DeviceImage(spriteName + "_" + secIndex + ".png" );
						continue;
					}
					
					spriteImages[k] = new DeviceImage(new DeviceImage(spriteName + "_" + secIndex + ".png" ), rotation);	
				}
			}catch (Exception e2){
				metaDataStream.close();
				throw e2;
			}
		}
		
		// read() returns 0..255, and the byte cast makes offsets signed, so a stored 255 becomes
		// -1.
		collisionX = (byte)metaDataStream.read();
		collisionY = (byte)metaDataStream.read();
		width = (byte)metaDataStream.read();
		height = (byte)metaDataStream.read();
		
		
		metaDataStream.close();
		metaDataStream = null;
		
		// **********************
		
		curFrameSequence = new byte[imgCount];
		
		for( byte i=0 ; i<curFrameSequence.length ; i++ ) {	
			curFrameSequence[i] = i;
		}
	}
	
	/**
	 * The image and sequence arrays are shared with src, not copied; setFrameSequence on the copy
	 * replaces only its own reference.
	 */
	public DeviceSprite(DeviceSprite src) {
		spriteImages = src.spriteImages;
		curFrameSequence = src.curFrameSequence;
		curSequenceIndex = src.curSequenceIndex;
		x = src.x; y = src.y;
		isVisible = src.isVisible;
		width = src.width; height = src.height;
		collisionX = src.collisionX; collisionY = src.collisionY;
	}
	
	
	/**
	 * Checks for collision with another DeviceSprite
	 */
	public boolean isCollidingWith(DeviceSprite sprite2)
	{
		int sprite1X = x + collisionX,
		sprite1Y = y + collisionY,
		
		sprite2X = sprite2.x + sprite2.collisionX,
		sprite2Y = sprite2.y + sprite2.collisionY;
		
		// The comparisons are strict, so touching edges do not collide: with sprite1X = 0, width
		// 10 and sprite2X = 10, the last test 10 > 10 fails.
		return	sprite1Y < sprite2Y + sprite2.height
				&& sprite1Y + height > sprite2Y
				&& sprite1X < sprite2X + sprite2.width
				&& sprite1X + width > sprite2X;
	}
	
	
	public void setCollisionRectangle(int collX, int collY, int w, int h) {
		// Values are cut to a byte, so 200 becomes -56.
		collisionX = (byte)collX;
		collisionY = (byte)collY;
		width = (byte)w;
		height = (byte)h;
	}
	
	
	/**
	 * tran is a bit set: 4 swaps the axes, 1 mirrors horizontally and 2 vertically, in that order.
	 * Mirroring uses the current frame's image size: with width 32, collisionX 4 and collision
	 * width 10, the new collisionX is 32 - 4 - 10 = 18.
	 */
	public void setCollisionRectangle(int tran) {
		
		int tmp;
	       if( (tran & DeviceImage.ROTATE_90) != 0 ) {
	    		// 90 deg rotation
	    		// switch axis on collision rectangle
	    	   tmp = collisionX;
	    	   collisionX = collisionY;
	    	   collisionY = tmp;
	    		
	    	   tmp = width;
	    	   width = height;
	    	   height = tmp;
	       }
	       
	       // horizontal mirror
	       if( (tran & DeviceImage.FLIP_HORIZONTAL) != 0 ) {
	    	   collisionX = (byte)(getWidth() - collisionX - width);
	       }
		
		    // vertical mirror
		    if( (tran & DeviceImage.FLIP_VERTICAL) != 0 ) {
		    	collisionY = (byte)(getHeight() - collisionY - height);
		    }
	}
	
	public short getFrame() { return curSequenceIndex; }
	public short getFrameSequenceLength() { return  (short)curFrameSequence.length; }
	public short getRawFrameCount() { return  (short)spriteImages.length; }
	public short getX() { return x;}
	public short getY() {return y;}
	public short getWidth() { return (short) spriteImages[curFrameSequence[curSequenceIndex]].width; }
	public short getHeight() { return (short) spriteImages[curFrameSequence[curSequenceIndex]].height; }
	/**
	 * Counts at or past the sequence length are ignored.
	 */
	public void setFrame( int count ) { if ( count < curFrameSequence.length ) curSequenceIndex = (byte)count; }
	public void setVisible(boolean visible) { isVisible = visible; }
	public void setPosition( int X, int Y) {
		x = (short) X; y = (short)Y;
	}
	
	public void nextFrame() {
		curSequenceIndex++;
    	// Wraps back to the first entry of the sequence.
    	if( curSequenceIndex >= curFrameSequence.length ) curSequenceIndex = 0;
	}
	
	public void setFrameSequence( byte [] seq) {
		curFrameSequence = seq;
		curSequenceIndex = 0;
	}


	
	public void paint( Graphics g, int offsetX, int offsetY )
	{
		if ( !isVisible ){ return; }

			// The sprite's position plus the offset is the top-left corner of the frame.
			spriteImages[curFrameSequence[curSequenceIndex]].drawImage(g, x+offsetX, y+offsetY);
	}
	
	public void paint( Graphics g, int frame, int offsetX, int offsetY )
	{
		if ( !isVisible ){ return; }
		
		// frame indexes spriteImages directly and bypasses the frame sequence.
		spriteImages[frame].drawImage(g, x+offsetX, y+offsetY);
	}
	
}
