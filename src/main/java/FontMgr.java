/*
 * Measures and draws text in numbered fonts that are MIDP system fonts or bitmap fonts. The width
 * and draw calls first map the index through Device.FONT_MAPPING, then choose the default font
 * (disabled), a MIDP font or bitmap glyphs. realise loads a bitmap font's glyph images, character
 * list and metrics into per-index tables that the width and draw calls read, and release drops
 * them. realise and release use the index as given, without mapping it. MIDP font metrics are
 * filled in once at class load.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FontMgr implements Debug, Constants
{
	
	public static final boolean AUTO_CONVERT_TO_UPPERCASE = true;
	
	public static final int FONT_DISABLED = -1;
	public static final int FONT_TYPE_BMP = 0;
	public static final int FONT_TYPE_MIDP = 1;
	
	public static final int MIDP_FONT_FACE = 0;
	public static final int MIDP_FONT_COLOR = 1;
	
	public static final int BMP_FONT_FACE = 0;
	public static final int BMP_FONT_PALETTE = 1;
	
	public static final int PROP_HEIGHT_ADJUST = 0;
	public static final int PROP_Y_ADJUST = 1;
	
	
	
	
	public static final int NO_PALETTE = -1;
	
	public static final int NO_COLOUR = -1;

	// when set, each glyph is copied into its own RGB image instead of being drawn through a clip rectangle
	public static boolean USE_PROPER_DIVISION = false;


	private static DeviceImage[][] font_img = new DeviceImage[FONT_COUNT][];
	private static char[][] font_chars = new char[FONT_COUNT][];
	private static int[] uniform_spacing = new int[FONT_COUNT];
	public static int[] maxCharWidth = new int[FONT_COUNT];
	public static int[] charHeight = new int[FONT_COUNT];
	public static int[] baseline = new int[FONT_COUNT];
	
	static
	{
		// metrics of the MIDP fonts are known up front
		for ( int i = 0; i < FONT_COUNT; i++ )
		{
			if ( Device.FONT_TYPE[i] == FONT_TYPE_MIDP )
			{
				// FONT_COMPOSITIONS holds two entries per font: the face, then the colour or
				// palette.
				int face = Device.FONT_COMPOSITIONS[(i<<1) + MIDP_FONT_FACE];
				int heightAdjust = Device.MIDP_FONT_PROPS[(face<<1) + PROP_HEIGHT_ADJUST];
				int yAdjust = Device.MIDP_FONT_PROPS[(face<<1) + PROP_Y_ADJUST];
				// Height is the MIDP font height plus both adjustments. Baseline takes only the y
				// adjustment, and the width of 'W' stands in for the widest character.
				charHeight[i] = Device.MIDP_TYPEFACES[face].getHeight() + yAdjust + heightAdjust;
				baseline[i] = Device.MIDP_TYPEFACES[face].getBaselinePosition() + yAdjust;
				maxCharWidth[i] = Device.MIDP_TYPEFACES[face].charWidth('W');
			}
		}
	}

	public static void realise(int fontIndx)
	{
		// Only bitmap fonts need loading, and a font that is already loaded is kept as is.
		if ( Device.FONT_TYPE[fontIndx] != FONT_TYPE_BMP )
		{
			return;
		}
		
		if (font_img[fontIndx] != null) { return; }

		// Any failure is swallowed. font_img[fontIndx] then stays null, so the bitmap drawString
		// path draws nothing and a later realise tries again.
		try
		{
			// load fonts
			//    
			// - font data definition
			//    -- spacing, max char width, char height, baseline offset [1 byte each]
			//    -- number of chars [1 byte]
			//    -- char sequence [UTF string]
			//    -- char widths [<number of chars> bytes]
			//    -- char offsets [<number of chars> x (short x, short y)]
			// - one composite image
			
			byte[] fontDataBytes = ResourceMaster.getResource(Device.BMP_TYPEFACES[(Device.FONT_COMPOSITIONS[(fontIndx<<1) + BMP_FONT_FACE] << 1) + 1]);
			// BMP_TYPEFACES holds two resource ids per face: the glyph image at 2*face and this
			// data at 2*face+1.
			DataInputStream fontDataStream = new DataInputStream( new ByteArrayInputStream(fontDataBytes) );
			fontDataBytes = null;
			
			uniform_spacing[fontIndx] = fontDataStream.readByte();
			
			maxCharWidth[fontIndx] = fontDataStream.readByte();
			charHeight[fontIndx] = fontDataStream.readByte();
			
			
			
			byte yOffs = fontDataStream.readByte();
			// For example, a height of 12 and yOffs 3 put the baseline 9 pixels down.
			baseline[fontIndx] = charHeight[fontIndx] - yOffs;
			
			
			// The mask keeps the count in 0..255; the other bytes are read signed.
			int numOfChars = fontDataStream.readByte() & 0xff;
			String characters = fontDataStream.readUTF();
			// The character at position i matches widths[i] and the offset pair at 2i, 2i+1.
			font_chars[fontIndx] = characters.toCharArray();
			
			byte [] widths = new byte[numOfChars];
			short [] offsets = new short[numOfChars*2];
			
			for( int i = 0 ; i < widths.length ; i++ )
			{
				widths[i] = fontDataStream.readByte();
			}
			
			for( int i = 0 ; i < offsets.length ; i++)
			{
				offsets[i] = fontDataStream.readShort();
			}
			
			
			byte[] imgData = ResourceMaster.getResource( Device.BMP_TYPEFACES[Device.FONT_COMPOSITIONS[fontIndx<<1]<<1] );
			DeviceImage fontImage;
			// NO_PALETTE decodes the image bytes as they are; otherwise Engine.insertPLTE combines
			// them with the palette resource before decoding.
			int palette = Device.FONT_COMPOSITIONS[(fontIndx<<1) + BMP_FONT_PALETTE];
			
			if ( palette == NO_PALETTE )
			{
				fontImage = new DeviceImage(imgData);
			}
			else
			{
				byte[] plteData = ResourceMaster.getResource( palette );
				fontImage = new DeviceImage( Engine.insertPLTE( imgData, plteData ) );
			}
			
			imgData = null;
			DeviceImage [] fontChars = new DeviceImage[numOfChars];
			
			
			for ( int i=0; i < fontChars.length; i++ )
			{
				byte w = widths[i];
				short xPos = offsets[i<<1];
				short yPos = offsets[(i<<1) + 1];
				
				// This mode copies each glyph's pixels into its own alpha image, e.g. 7 x 12 = 84
				// ints. The other mode makes a region of the shared image, which drawString must
				// clip.
				if( USE_PROPER_DIVISION ) {
					int[] pixels = new int[ w * charHeight[fontIndx] ];
					
					fontImage.tileImage.getRGB( pixels, 0, w, xPos, yPos, w, charHeight[fontIndx] );
					
					Image fontImgPart = Image.createRGBImage( pixels, w, charHeight[fontIndx], true );
					fontChars[i] = new DeviceImage( fontImgPart );
					continue;
				}
				
				fontChars[i] = new DeviceImage( fontImage, xPos, yPos, w, charHeight[fontIndx] );
			}
		
			font_img[fontIndx] = fontChars;
			fontImage = null;
			
			fontDataStream.close();
			fontDataStream = null;
		}
		catch (Exception e)
		{
			
		}
	}
	
	public static void release(int fontIndx)
	{
		if   (Device.USE_BITMAP_FONTS){
			// The next realise then loads the font again.
			font_img[fontIndx] = null;
			font_chars[fontIndx] = null;
		}
	}

	private static int getCharIndex(int fontIndx, char c) {

		// The euro sign is looked up as '{', so fonts store that glyph under '{'.
		if (c == '\u20ac') c = '{';

		// fontIndx comes already mapped from charWidth, stringWidth or drawString.
		
		if   (Device.USE_BITMAP_FONTS){
			// Linear search; returns -1 when the character is absent or bitmap fonts are off.
			for ( int i = 0; i < font_chars[fontIndx].length ; i++) {
				if ( c == font_chars[fontIndx][i] ) { return i; }
			}	
		}
		
		return -1;
	}

	public static int charWidth(int fontIndx,char c)
	{
		fontIndx = getFontMapping(fontIndx);
		
		if(Device.FONT_TYPE[fontIndx] == FONT_DISABLED){
			return Font.getDefaultFont().charWidth(c);
		}
		
		if   (! Device.USE_BITMAP_FONTS || Device.FONT_TYPE[fontIndx] != FONT_TYPE_BMP){
			return  Device.MIDP_TYPEFACES[Device.FONT_COMPOSITIONS[fontIndx<<1] ].charWidth( c );
		}
		
		int i = getCharIndex( fontIndx, c );
		// As drawString does, a character the font lacks is looked up again in uppercase.
		if ( i == -1 && AUTO_CONVERT_TO_UPPERCASE ) { i = getCharIndex( fontIndx, Character.toUpperCase(c) ); }

		// A known glyph counts its width plus the font spacing; an unknown one counts half the
		// widest width.
		if ( i != -1 ) { return font_img[fontIndx][i].width + uniform_spacing[fontIndx]; }
		else { return (maxCharWidth[fontIndx]>>1); }
	}



	public static int stringWidth(int fontIndx, String str)
	{
		fontIndx = getFontMapping(fontIndx);
		
		if(Device.FONT_TYPE[fontIndx] == FONT_DISABLED){
			return Font.getDefaultFont().stringWidth(str);
		}
		
		if   (!Device.USE_BITMAP_FONTS || Device.FONT_TYPE[fontIndx] != FONT_TYPE_BMP){
			return  Device.MIDP_TYPEFACES[Device.FONT_COMPOSITIONS[fontIndx<<1] ].stringWidth( str );
		}
		
		char[] chars = str.toCharArray();
		// variable holding the temp strings width
		int w = 0;
		char c;

		for( int i=0 ; i< chars.length ; i++ )
		{
			c = chars[i];
			
			// Spaces and unknown characters add half the widest width and no spacing.
			if ( c == ' ' ) { w += (maxCharWidth[fontIndx]>>1); }
			else
			{
				
				
				int index = getCharIndex( fontIndx, c );
				// As drawString does, a character the font lacks is measured in uppercase.
				if ( index == -1 && AUTO_CONVERT_TO_UPPERCASE ) { index = getCharIndex( fontIndx, Character.toUpperCase(c) ); }
				if ( index != -1 )
				{
					w += (font_img[fontIndx][index]).width + uniform_spacing[fontIndx];
				}
				else
				{
					w += (maxCharWidth[fontIndx]>>1); 
				}
			}
		}


		// The spacing is taken off once because none follows the last glyph. Glyphs 5 and 6 wide
		// with spacing 1 give 6 + 7 - 1 = 12, and an empty string gives minus the spacing.
		return w - uniform_spacing[fontIndx];
	}

	public static int substringWidth(int fontIndx, String str, int beginIndex, int endIndex) {
		// As with String.substring, beginIndex is inclusive and endIndex exclusive.
		return stringWidth(fontIndx, str.substring(beginIndex, endIndex) );
	}


	public static void drawString(int fontIndx, Graphics g, String str, int x, int y, int align) {
		drawString(fontIndx, g, str, x, y, align, NO_COLOUR);
	}

	/**
	 * The MIDP path applies the anchor by hand and draws with TOP|LEFT. The bitmap path draws
	 * glyph by glyph and never sets a colour except for the box drawn for unknown characters.
	 */
	public static void drawString(int fontIndx, Graphics g, String str, int x, int y, int align, int colour)
	{
		// stringWidth maps the index itself, so it is given the index as passed in.
		int unmappedIndx = fontIndx;
		fontIndx = getFontMapping(fontIndx);
		
		if(Device.FONT_TYPE[fontIndx] == FONT_DISABLED){
			return;
		}
		
		if   (!(Device.USE_BITMAP_FONTS) || Device.FONT_TYPE[fontIndx] != FONT_TYPE_BMP){

			int face = Device.FONT_COMPOSITIONS[fontIndx<<1];
			Font font = Device.MIDP_TYPEFACES[face];
			// For example, a 40-pixel string centred on x = 64 starts at 44.
			if ( (align & Graphics.HCENTER) > 0 ) { x -= (font.stringWidth(str)>>1); }
			else if ( (align & Graphics.RIGHT) > 0 ) { x -= font.stringWidth(str); }
			
			if ( (align & Graphics.BOTTOM) > 0 ) { y -= charHeight[fontIndx]; }
			if ( (align & Graphics.BASELINE) > 0 ) { y -= baseline[fontIndx]; }
			else if ( (align & Graphics.VCENTER) > 0 ) { y -= (charHeight[fontIndx]>>1); }
			
			if ( colour == NO_COLOUR ) {
				// Without an explicit colour, the font index selects its colour from GAME_COLORS.
				g.setColor( GAME_COLORS[fontIndx]);
			} else {
				g.setColor( colour);
			}
			
			g.setFont(font);
			// The face's y adjustment is added only here, when the text is drawn.
			g.drawString(str, x,y + Device.MIDP_FONT_PROPS[(face<<1) + PROP_Y_ADJUST], Graphics.TOP | Graphics.LEFT);
			
			
			return;
		}
		
		
		// A bitmap font that was never realised, or failed to load, draws nothing.
		if (font_img[fontIndx] == null)	{
			return;
		}

		int len = str.length();
		int clipX2, clipY2, clipW2, clipH2;
		char c;
		DeviceImage img=null;
		char[] chars = str.toCharArray();

		int index;

		// check alignment
		if ( (align & Graphics.HCENTER) > 0 ) { x -= (stringWidth(unmappedIndx,str)>>1); }
		else if ( (align & Graphics.RIGHT) > 0 ) { x -= stringWidth(unmappedIndx,str); }
		
		if ( (align & Graphics.BOTTOM) > 0 ) { y -= charHeight[fontIndx]; }
		if ( (align & Graphics.BASELINE) > 0 ) { y -= baseline[fontIndx]; }
		else if ( (align & Graphics.VCENTER) > 0 ) { y -= (charHeight[fontIndx]>>1); }
		

		// The caller's clip is saved because each glyph narrows it and it must be restored
		// afterwards.
		clipX2 = g.getClipX();
		clipY2 = g.getClipY();
		clipW2 = g.getClipWidth();
		clipH2 = g.getClipHeight();

		// draw each char
		for( int i = 0; i < len; i++, c = 0 )
		{
			c = chars[i];
			if ( c == ' ' )
			{
				x += maxCharWidth[fontIndx]>>1;
				
				continue;
			}
			
			if (c == 160) // for '&nbsp;'
			{
				x += (maxCharWidth[fontIndx]>>1);
				continue;
			}
			
			// This character is skipped with no advance.
			if (c == 0xfffd)
			{
				continue;
			}
			
			index = getCharIndex( fontIndx, c );
			if (index == -1)
			{
				// try a custom mapping
				int mapc = -1;
				
				// mapc is always -1 here, so only the uppercase retry follows.
				if ( mapc != -1 ) { c = (char)mapc; }
				else if (AUTO_CONVERT_TO_UPPERCASE)
				{
					// else try an uppercase version (we are lowercase like)
					char upper = Character.toUpperCase(c);
					if (upper != 191) { c = upper; }
				}
				
				// retry new index
				index = getCharIndex( fontIndx, c );
			}
			
			if ( index == -1 )
			{
				// unknown char: draw a filled box in its place
				g.setColor(0x00ffffff);
				// The box leaves a 1-pixel margin: with a widest width of 10 and a height of 12 it
				// is 4 x 11. This setColor stays on g after the call.
				g.fillRect(x+1, y+1, (maxCharWidth[fontIndx]>>1)-1, charHeight[fontIndx]-1);
				
		
				x += maxCharWidth[fontIndx]>>1;
				continue;
			}

			
			// clip each char
			img = font_img[fontIndx][index];
			
			
			if ( !USE_PROPER_DIVISION )
			{
				// clipRect intersects with the current clip, hiding neighbouring glyphs in the
				// shared image.
				g.clipRect( x, y, img.width, charHeight[fontIndx] );
			}
			
			img.drawImageNoClipping( g, x, y );
			if ( !USE_PROPER_DIVISION )
			{
				g.setClip( clipX2, clipY2, clipW2, clipH2 );
			}
			
			// Advances by glyph width plus spacing, matching stringWidth, so alignment offsets
			// agree with the drawn text.
			x += img.width + uniform_spacing[fontIndx];
		}
	} // drawString()

	/**
	 * array holds key/value pairs; returns the value after the first matching key, or -1.
	 */
	private static int getMapping( char[] array, int key)
	{
		for (int i = 0; i < array.length; i+=2)
		{
			if ( key == array[i] ) { return array[i+1]; }
		}
		
		return -1;
	}
	
	private static int getFontMapping( int fontIndx ) {
		return Device.FONT_MAPPING[fontIndx];
	}

	/**
	 * Key/value pairs in getMapping's layout: each accented lowercase letter followed by the
	 * character it maps to.
	 */
	private static final char[] SPECIAL_CHARACTER_MAPPING = new char[] {
		0x010d, 0x010c,
		
		0x017e, 0x017d,
		
		0x016f, 0x016e,
	
		0x0159, 0x0158,
	
		0x00e9, 0x00c9,	// é É
	
		0x00e0, 0x00c0,	// à À
	
		0x00f3, 0x00d3,	// ó Ó
	
		0x00e7, 0x00c7,	// ç Ç
	
		0x00e3, 0x00c3,	// ã Ã
	
		0x00e1, 0x00c1,	// á Á
	
		0x00fa, 0x00da,	// ú Ú
	
		0x00ed, 0x00cd,	// í Í
	
		0x00f1, 0x00d1,	// ñ Ñ
		
		0x00e2, 0x00c2,	// â Â
		
		0x00ea, 0x00ca,	// ê Ê
		
		0x00ee, 0x00cd,	// î Í
		
		0x00f4, 0x00d4,	// ô Ô
		
		0x00fb, 0x00db,	// û Û
       
		0x00f6, 0x00d6,	// ö Ö
		
		0x00e8, 0x00c8,	// è È
		
		0x00f2, 0x00d2,	// ò Ò
		
		0x00fc, 0x00dc,	// ü Ü
		
		0x00e4, 0x00c4,	// ä Ä
		
		0x00f5, 0x00d5,	// õ Õ
	
		0x00f9, 0x00d9,	// ù Ù
	};

	public static int getCharHeight(int fontIndx) {
		return charHeight[getFontMapping(fontIndx)];
	}
	
	public static int getCharBaseLine(int fontIndx) {
		return baseline[getFontMapping(fontIndx)];
	}

	public static void drawStringGlow(Graphics g, String string, int xx,
			int yy, int anchor) {
		// Draws with font index 1 through the plain drawString, using that font's default colour.
		drawString(1, g, string, xx, yy, anchor);
		
	}

	
}
