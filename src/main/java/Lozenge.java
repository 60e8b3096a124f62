/*
 * Draws one animated answer or question bar: a thin line grows from the centre, the bar sprite
 * runs its opening frames, then a label, an ellipse marker and either text or an image are painted
 * over it, and closing runs these steps backwards. The static init must run first, because each
 * constructor copies the shared base sprite and paint draws the shared line image. Callers change
 * phase with setState, call tick once per frame to advance the animation, and call paint to draw;
 * setText wraps question text into lines sized to the bar. Colours and fonts follow the sprite
 * frame on show and theme values read through Engine.
 */
import javax.microedition.lcdui.Graphics;

public class Lozenge implements Constants
{
    public static final int LOZENGE_TEXT_COLOUR = 0xFFFFFF;
    public static final int LABEL_COLOUR = 0xF2BC0E;
    /**
     * Number of ticks the centre line takes to grow to full width while opening, or to shrink away
     * while closing.
     */
    public static final int NUM_LINE_FRAMES = 6;

    /**
     * Animation counter: 1 to NUM_LINE_FRAMES draws the line bar and higher values count sprite
     * frames; setState resets it and tick steps it.
     */
    public int   lineFrameIndex;
    public int   x, y;
    /**
     * Current phase, which is also the row index into the frame tables; change it through setState
     * so that the sprite sequence and the counter follow.
     */
    public byte  state = CLOSED;

    public  byte  type;
    public String label;
    /**
     * Label plus the suffix that setText appends; null when there is no label, and paint then
     * draws neither label nor ellipse.
     */
    public String labelToDraw;
    /**
     * Wrapped lines for a QUESTION lozenge, a single entry for other types, or null when there is
     * no text.
     */
    public String[] texts;

    /**
     * Shared by all lozenges: each constructor copies baseLozengeSprite, so init must load it
     * first.
     */
    public static DeviceSprite baseLozengeSprite;
    public static DeviceSprite ellipseSprite;
    public static DeviceImage  lineImage;

    public int          lozengeWidth, lozengeHeight;
    public DeviceSprite lozengeSprite;
    public DeviceImage  insideImage;
    /**
     * Gap between question lines, computed in setText; other types keep 0 and draw a single line.
     */
    public int          lineSpacing;
    public int          linesPerScreen;
    public GameStage    listener;
    public int          alignment;

    /**
     * Left offset of the label from x: a 12 px margin, then the ellipse width, then a 4 px gap.
     */
    public  int          textStartX;
    public  int          imageBgColor;
    /**
     * First entry of texts that paint draws; paint shows up to linesPerScreen lines from here.
     */
    public  int          topLineIndex;
    /**
     * Offset from y of the first question line, chosen in setText so that the block of lines is
     * centred.
     */
    public  int          textStartY;
    /**
     * Raised by setText, setState and by tick when the sprite frame changes; paint clears it when
     * it finishes.
     */
    public  boolean      doRepaint = true;
    public  boolean      isSplashLozenge;
    
    public  boolean      isViewProfile;
    public  boolean      isCompareProfile;
    public  boolean      demoLozenge ;
    
    /**
     * How far the scrolling splash text has moved left, in pixels; paint wraps it back to 0.
     */
    public int scrollX ;
    /**
     * Raised by setText when a single text is too wide for the bar; setText only ever raises it.
     */
    public boolean scrollTexts ;
    /**
     * Vertical offset added to the y position of every label and text line that paint draws.
     */
    public int m_lozengeTextYoffet = 0 ;
    
    /**
     * Lays the lozenge out below the friends image.
     */
    public boolean isPhoneLozenge = false ;
    /**
     * Lays the lozenge out around the people-speak image.
     */
    public boolean isPeopleSpeakLozenge = false ;

    /**
     * NORMAL draws the bar sprite; QUESTION and IMAGE draw a filled band across the full view
     * width instead, holding wrapped text or a centred image.
     */
    public static final byte NORMAL   = 0,
                             QUESTION = 1,
                             IMAGE    = 2;

    /**
     * Sprite frame sequences, one row per state constant; for example, the CORRECT row shows frame
     * 3 for six steps and then frame 2 for six steps.
     */
    public static final byte[][] LOZENGE_FRAMES =
    {
        { 0, 1, 2 },
        { 2 },
        { 5 },
        {4},
        { 3, 3, 3, 3, 3, 3,  2, 2, 2, 2, 2, 2 }, // CORRECT
        { 3 },
        { 0, 1, 2 },
        { 0 },{ 4, 4, 4, 4, 4, 4,  2, 2, 2, 2, 2, 2 }
    };

    /**
     * Shorter per-state sequences, and the table that setState, tick and paint use; each entry
     * must be below 6 because it indexes the per-frame colour tables, and the OPENING row's length
     * sets how many sprite steps opening takes.
     */
    public static final byte[][] LOZENGE_SLOW_DEVICE_FRAMES =
    {
        { 0, 1, 2 },
        { 2 },
        { 5 },
        {4},
        { 3, 3,  2, 2}, // CORRECT
        { 3 },
        { 0, 1, 2 },
        { 0 },{ 4, 4,  2, 2}
    };

    /**
     * Text colour by sprite frame number: frames 3 and 4 get black text, every other frame white.
     */
    public static final int[] TEXT_COLOR_FOR_FRAME =
    {
        LOZENGE_TEXT_COLOUR,
        LOZENGE_TEXT_COLOUR,
        LOZENGE_TEXT_COLOUR,
        0x000000,
        0x000000,
        LOZENGE_TEXT_COLOUR
    };

    /**
     * Label colour by sprite frame number: frames 3 and 4 get white labels, every other frame the
     * gold label colour.
     */
    public static final int[] LABEL_COLOR_FOR_FRAME =
    {
        LABEL_COLOUR,
        LABEL_COLOUR,
        LABEL_COLOUR,
        LOZENGE_TEXT_COLOUR,
        LOZENGE_TEXT_COLOUR,
        LABEL_COLOUR
    };

    /**
     * Ellipse sprite frame for each lozenge sprite frame; every frame uses ellipse frame 0.
     */
    public static final byte[] ELLIPSE_FOR_FRAME =
    {
        0, 0, 0,
        0,
        0, 0
    };

    public static final byte CENTER = 0,
                             LEFT   = 1;

    /**
     * Values 0 to 8 index rows of both frame tables, so the tables and these constants must change
     * together.
     */
    public static final byte OPENING   = 0,
                             OPENED    = 1,
                             SELECTED  = 2,
                             CLICKED   = 3,
                             CORRECT   = 4,
                             CORRECT_IDLE    = 5,
                             CLOSING   = 6,
                             CLOSED    = 7,
                             WRONG_FASTEST_FINGER_CHOICE=8;
    
    /**
     * Builds a text lozenge. A QUESTION takes the full view width and the given height, while
     * other types take the sprite's size and a single line. The width and height are assigned
     * before setText is called, because setText uses them to lay out question lines.
     */
    public Lozenge(String label, String text, int x, int y, int alignment, byte type, int height, GameStage listener)
    {
        this.alignment = alignment;
        this.type      = type;
        this.listener  = listener;
        lozengeSprite  = new DeviceSprite(baseLozengeSprite);

        if (type == QUESTION)
        {
            lozengeWidth = Device.viewWidth;
            lozengeHeight = height;
        }
        else
        {
            linesPerScreen = 1;
            lozengeWidth   = lozengeSprite.getWidth();
            lozengeHeight  = lozengeSprite.getHeight();
        }

        setText(label, text,0);
        setPosition(x, y);

        // ellipseSprite must already be assigned before any text lozenge is built, since its width
        // is read here.
        textStartX = 12 + ellipseSprite.getWidth() + 4;
    }

    /**
     * Builds an IMAGE lozenge with no label or text; it centres insideImage over a band filled
     * with imageBgColor, and listener stays null.
     */
    public Lozenge(DeviceImage insideImage, int x, int y, int height, int imageBgColor)
    {
        this.imageBgColor = imageBgColor;

        this.insideImage = insideImage;
        type = IMAGE;

        lozengeSprite = new DeviceSprite(baseLozengeSprite);

        lozengeWidth  = Device.viewWidth;
        lozengeHeight = height;
        setPosition(x, y);

        alignment = CENTER;
    }

    /**
     * Loads the shared sprite and line image once; later calls do nothing while baseLozengeSprite
     * is set. With no texts loaded, or when text 0 is not "0", the classic sprite is used and
     * LozengerStyle becomes 1; when text 0 is "0", the flat sprite is used with style 0.
     * Engine.newStage must exist, because its style field is written.
     */
    public static void init() throws Exception
    {
        if (baseLozengeSprite == null)
        {
            if (Engine.text == null)
            {
                baseLozengeSprite = new DeviceSprite("lozenge_classic");
                Engine.newStage.LozengerStyle = 1;
            }
            else
            {           
                if (Engine.text[0].equals("0"))
                {
                    baseLozengeSprite = new DeviceSprite("lozenge");
                    Engine.newStage.LozengerStyle = 0;

                    // Recolour the flat lozenge frames with their palettes
                    baseLozengeSprite.spriteImages[2] = null;
                    // Each recoloured frame is built by Engine.insertPLTE from image resource 49
                    // and one palette resource: 108 for frame 2, 109 for frame 3, 111 for frame 5
                    // and 112 for frame 6.
                    baseLozengeSprite.spriteImages[2] = new DeviceImage( Engine.insertPLTE( ResourceMaster.getResource( 49 ), ResourceMaster.getResource( 108 )));
                    
                    baseLozengeSprite.spriteImages[3] = null;
                    baseLozengeSprite.spriteImages[3] = new DeviceImage( Engine.insertPLTE( ResourceMaster.getResource( 49 ), ResourceMaster.getResource( 109 )));
                    
                    // Frame 4 uses resource 49 with its own palette, unchanged.
                    baseLozengeSprite.spriteImages[4] = new DeviceImage( ResourceMaster.getResource( 49 ));
                    
                    baseLozengeSprite.spriteImages[5] = null;
                    baseLozengeSprite.spriteImages[5] = new DeviceImage( Engine.insertPLTE( ResourceMaster.getResource( 49 ), ResourceMaster.getResource( 111 )));

                    baseLozengeSprite.spriteImages[6] = null;
                    baseLozengeSprite.spriteImages[6] = new DeviceImage( Engine.insertPLTE( ResourceMaster.getResource( 49 ), ResourceMaster.getResource( 112 )));


                    Engine.newStage.LozengerStyle = 0;
                }

                else
                {
                    baseLozengeSprite = new DeviceSprite("lozenge_classic");
                    Engine.newStage.LozengerStyle = 1;
                }
            }
            
            // The line image is loaded whichever style was chosen.
            lineImage       = new DeviceImage( "line.png");
        }        
    }    
    
    /**
     * Replaces frame type of the shared base sprite with image 49 under the palette chosen by
     * colour: 0 uses 108, 1 uses 109, 2 leaves the image unchanged, 3 uses 111 and 4 uses 110. Any
     * other colour leaves the frame as it was. For example, changeLozengerColour(3, 1) rebuilds
     * frame 3 with palette 109.
     */
    public static void changeLozengerColour( int type, int colour )
    {
        switch ( colour )
        {
            case 0 :
                baseLozengeSprite.spriteImages[type] = new DeviceImage( Engine.insertPLTE( ResourceMaster.getResource( 49 ), ResourceMaster.getResource( 108 ))); 
                break;
                
            case 1 :
                baseLozengeSprite.spriteImages[type] = new DeviceImage( Engine.insertPLTE( ResourceMaster.getResource( 49 ), ResourceMaster.getResource( 109 ))); 
                break;
                
            case 2 :  
                baseLozengeSprite.spriteImages[type] = new DeviceImage( ResourceMaster.getResource( 49 ));
                break;
                
            case 3 :
                baseLozengeSprite.spriteImages[type] = new DeviceImage( Engine.insertPLTE( ResourceMaster.getResource( 49 ), ResourceMaster.getResource( 111 ))); 
                break;
                
            case 4 :
                baseLozengeSprite.spriteImages[type] = new DeviceImage( Engine.insertPLTE( ResourceMaster.getResource( 49 ), ResourceMaster.getResource( 110 ))); 
                break;
        }
    }

    /**
     * Keeps the stored position and the sprite's position in step; paint reads x and y for the
     * line, the band and the text.
     */
    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
        lozengeSprite.setPosition(x, y);
    }
    


    /**
     * Stores the label and text and recomputes the layout; yOffset removes space from the top of a
     * QUESTION lozenge's text area. Sets doRepaint so the change gets drawn.
     */
    public void setText(String label, String text,int yOffset )
    {
        this.label = label;

        labelToDraw = label;
        if (labelToDraw != null)
        {
             // Text index 102 selects the label suffix: " : " for "fr", ":" for everything else,
             // also while no texts are loaded.
             if(Engine.text != null && Engine.text[102].equals("fr"))
             {
                labelToDraw += " : "; 
             }
            else
                 labelToDraw += ":";
        }
        if (text == null)
        {
            this.texts = null;
        }
        else
        {
            if (type == QUESTION)
            {
                int availableHeight = lozengeHeight - yOffset;
                // While a phone friend is active, the friends image height plus 2 px also comes
                // out of the text area.
                if (Engine.imgFriends != null && MainStage.phoneFriendActive)
                    availableHeight -= Engine.imgFriends[0].height+2;
                lineSpacing = 6;

                lineSpacing -= 6;
                // With lineSpacing now 0, the line count is how many font-4 baselines fit, and the
                // leftover height is shared among count + 1 gaps. Example: with 90 px available
                // and a baseline of 20, this gives 4 lines and 10 px left over, so the spacing is
                // 10 / 5 = 2.
                linesPerScreen = (availableHeight - lineSpacing) / (FontMgr.getCharBaseLine(4) + lineSpacing);
                lineSpacing  = (availableHeight - (linesPerScreen * FontMgr.getCharBaseLine(4))) / (linesPerScreen + 1);

                if( Device.USE_BITMAP_FONTS )
                {
                }
                // In the compare graph menu, the wrap width also loses two arrow widths and 20 px
                // so that the text clears the arrows.
                if(Engine.newStage.compareGraphMenu != null && Engine.newStage.compareGraphMenu.isCompareGraphMenu)
                    this.texts = Engine.getStrings(text, lozengeWidth - 12-Engine.phoneFriendArrows[0].width*2 -20, 4);
                else
                    this.texts = Engine.getStrings(text, lozengeWidth - 12, 4);

                // Fewer wrapped lines lower the count, but the spacing computed for the larger
                // count is kept.
                if( texts.length < linesPerScreen )
                    linesPerScreen = texts.length;

                // Centres the block of lines in the available height. Example: 2 lines, baseline
                // 20, spacing 2: (90 - 2 * 22 + 2) / 2 = 24, which matches (90 - 42) / 2 for a
                // block 42 px tall.
                textStartY = ((availableHeight - (linesPerScreen * (FontMgr.getCharBaseLine(4) + lineSpacing))) + lineSpacing) / 2;
            }
            else
            {
                this.texts    = new String[1];
                texts[0]	  = text ;
                // Scrolling is used when the text, measured in font 0, is wider than the bar less
                // 12 px on each side.
                if(FontMgr.stringWidth(0,texts[0]) > lozengeWidth-24)
                    scrollTexts = true ;
            }
        }

        doRepaint = true;
    }

    /**
     * Switches phase and restarts the sprite at the first frame of the state's sequence; the state
     * must lie between 0 and 8. A CLOSING request on a lozenge that is already closed is dropped,
     * so the closing animation does not replay.
     */
    public void setState(byte state)
    {
        if (this.state == CLOSED && state == CLOSING)
            return;

        byte oldState = this.state;
        this.state = state;

        lozengeSprite.setFrameSequence( LOZENGE_SLOW_DEVICE_FRAMES[this.state]);
        lozengeSprite.setFrame(0);

        // Opening and closed lozenges start hidden with no line drawn; tick reveals an opening
        // lozenge once its line has finished growing.
        if (this.state == OPENING || this.state == CLOSED)
        {
            lineFrameIndex = 0;
            lozengeSprite.setVisible(false);
        }
        else if (this.state == CLOSING)
        {
            // Counts down through the line frames and then the sprite frames, so the bar shrinks
            // only after the sprite has run backwards. With the three-frame closing sequence this
            // starts at 6 + 3 = 9.
            lineFrameIndex = Lozenge.NUM_LINE_FRAMES + LOZENGE_SLOW_DEVICE_FRAMES[CLOSING].length;
            lozengeSprite.setFrame(LOZENGE_SLOW_DEVICE_FRAMES[CLOSING].length - 1);
        }
        doRepaint = true;
    }

    public int getWidth()
    {
        return lozengeWidth;
    }

    public int getHeight()
    {
        return lozengeHeight;
    }

    /**
     * Advances one animation step and is meant to be called once per frame. nextFrame runs first
     * in every state so that looping sequences such as CORRECT play; during opening and closing,
     * the frame it picks is then overridden below.
     */
    public void tick()
    {
        int lastFrame, frameIndex;

        lastFrame = lozengeSprite.getFrame();

        lozengeSprite.nextFrame();

        if( lastFrame != lozengeSprite.getFrame() )
            doRepaint = true;

        switch (state)
        {
            // Trace from 9: the ticks down to 8 and 7 show frames 1 and 0, at 6 the sprite hides,
            // from 5 down to 0 only the shrinking line is drawn, and at -1 the lozenge becomes
            // CLOSED.
            case CLOSING:
                lineFrameIndex--;

                frameIndex = lineFrameIndex - Lozenge.NUM_LINE_FRAMES - 1;

                if (frameIndex == -1)
                {
                    lozengeSprite.setVisible(false);
                }
                else if (frameIndex >= 0)
                {
                    lozengeSprite.setFrame(frameIndex);
                }

                if (lineFrameIndex < 0)
                {
                    setState(CLOSED);
                }

                break;

            // Trace from 0: ticks 1 to 5 only grow the line, at 6 the sprite appears on frame 0,
            // at 7 it shows frame 1, and at 8 frameIndex reaches 2, so the state becomes OPENED
            // and that state's own sequence {2} shows the last frame.
            case OPENING:
                lineFrameIndex++;

                frameIndex = lineFrameIndex - Lozenge.NUM_LINE_FRAMES;

                if (frameIndex == 0)
                {
                    lozengeSprite.setVisible(true);
                }

                if (frameIndex >= LOZENGE_SLOW_DEVICE_FRAMES[OPENING].length - 1)
                {
                    setState(OPENED);
                }
                else if (frameIndex >= 0)
                {
                    lozengeSprite.setFrame(frameIndex);
                }

                break;
        }
    }


    /**
     * Draws the current phase: the growing or shrinking line, and then, while the sprite is
     * visible, the bar or band, the label and the text.
     */
    public void paint(Graphics graphics)
    {
        int lineWidth,
        centerY = (lozengeHeight >> 1) + y,
        height;
 
        // Text-area height for the current sprite frame; it scales the band height and gives the
        // clip height for scrolling text.
        height = Device.TEXT_HEIGHT_FOR_FRAME[ LOZENGE_SLOW_DEVICE_FRAMES[state][lozengeSprite.getFrame()]];


        // Draws the line only while the counter is between 1 and 6, at that fraction of the full
        // width, through a one-pixel-tall clip centred on the bar. Example: width 240 at counter 3
        // gives a 120 px clip starting at x + 60.
        if (((state == OPENING || state == CLOSING) && (lineFrameIndex > 0 && lineFrameIndex <=Lozenge.NUM_LINE_FRAMES)))
        {
            lineWidth = lozengeWidth * lineFrameIndex / Lozenge.NUM_LINE_FRAMES;

            graphics.setClip(x + (lozengeWidth - lineWidth) / 2, centerY, lineWidth, 1);
            lineImage.drawImage( graphics, x, centerY);
            // Restores the full clip so that the later drawing is not cut off.
            graphics.setClip(0, 0, Device.canvasWidth, Device.canvasHeight);
        }

        // White stays the fill colour when the theme value below is outside 0 to 5.
        Engine.setColor( graphics, 0xFFFFFF);

        if (lozengeSprite.isVisible)
        {

            if (type == NORMAL)
            {
                // A NORMAL lozenge in view-profile mode draws its text with no bar sprite behind
                // it.
                if(!isViewProfile){
                if (isSplashLozenge)
                {
                    if(Engine.newStage.LozengerStyle == 0)
                        lozengeSprite.paint( graphics, 6,0, 0 );
                    else
                        lozengeSprite.paint( graphics, 0, 0 );
                }
                else
                    lozengeSprite.paint( graphics, 0, 0 );
                }
            }
            else
            {
                int border = 0;
                // Scales lozengeHeight by the current frame's text height relative to that of the
                // first frame in the QUESTION row: equal heights give lozengeHeight, and a frame
                // half as tall gives half of it.
                height *= lozengeHeight;
                height /= Device.TEXT_HEIGHT_FOR_FRAME[LOZENGE_SLOW_DEVICE_FRAMES[QUESTION][0] ];
                height += border;

                int rectY = y + ((lozengeHeight - height) / 2);
                int rectToDrawX;
                int rectToDrawY;
                int rectWidth,rectHeight;
                // Phone lozenges pin the band top at 30 and shorten the fill by 60 px; border
                // changes after height has been computed, so only the fill and the bottom line use
                // it.
                if(isPhoneLozenge)
                {
                    rectY  = 30;
                    border = 60;
                }
                rectToDrawX = x  ;
                rectWidth = lozengeWidth  ;
               
                rectToDrawY      = rectY  ;
                rectHeight = height;
                
                if (type == IMAGE)
                    Engine.setColor( graphics, imageBgColor);
                else
                {
                    if (state == SELECTED)
                        Engine.setColor( graphics, 0x2880B8);
                    else if (state == CLICKED)
                        Engine.setColor( graphics, 0xEFA400);
                    else
                    {
                        // The idle colour is theme text 1 parsed as an int; a non-numeric value
                        // makes Integer.parseInt throw a NumberFormatException.
                        switch (Integer.parseInt(Engine.getText(1)))
                        {
                            case 0 :
                                Engine.setColor( graphics, 0x000000);
                                break;
                            case 1 :
                                Engine.setColor( graphics, 0xABCD35);
                                break;
                            case 2 :
                                Engine.setColor( graphics, 0xF8B113);
                                break;
                            case 3 :
                                Engine.setColor( graphics, 0x008FD4);
                                break;
                            case 4 :
                                Engine.setColor( graphics, 0x00488B);
                                break;
                            case 5 :
                                Engine.setColor( graphics, 0x3C2966);
                                break;
                        }
                    }
                }
                if(!isPeopleSpeakLozenge){
                // Fills the band, then draws the line image along its top and bottom edges.
                graphics.fillRect(rectToDrawX, rectToDrawY, rectWidth, rectHeight-border);
                lineImage.drawImage( graphics, rectToDrawX, rectToDrawY);
                lineImage.drawImage( graphics, rectToDrawX, rectToDrawY + rectHeight-border);
                // Clips to the scaled band so that the text stays inside it; the full clip is
                // restored at the end of the visible branch.
                graphics.setClip(x, y + ((lozengeHeight - height) / 2), lozengeWidth, height);
                
                }else {
                    // People-speak lozenges draw no fill, only two lines framing the image that
                    // starts at y 30.
                    lineImage.drawImage( graphics, rectToDrawX, 29);
                    lineImage.drawImage( graphics, rectToDrawX,30+Engine.newStage.peopleSpeakImage.height);
                }
            }

            int label_x = x ;
            int label_y;
            
            if (type == QUESTION)
            {
                label_y = y + textStartY;
            }
            else
            {
                // Centres non-question text vertically on the bar, using half of the font-4
                // baseline.
                label_y = centerY - (FontMgr.getCharBaseLine(4) / 2);    // half height of the lozenge font
            }

            int flags;

            if (alignment == CENTER)
            {
                label_x += lozengeWidth / 2;

                flags  = Graphics.TOP | Graphics.HCENTER;
            }
            else
            {
                label_x += textStartX ;
 
                flags = Graphics.TOP | Graphics.LEFT;
            }
            
            // Compare-profile mode overrides the alignment and anchors the text on the right, 16
            // px in from the bar's right edge.
            if ( isCompareProfile )
            {
                label_x = x + ( lozengeWidth - 16 ) ;
                flags = Graphics.TOP | Graphics.RIGHT  ;
            }

            if (type == IMAGE )
            {
                // With CENTER alignment, label_x is the band's midpoint, so the image is centred
                // on the band.
                insideImage.drawImage( graphics, label_x, centerY,  Graphics.HCENTER | Graphics.VCENTER);
            }

            // Label and text are hidden while the lozenge is opening or closing.
            if (state != OPENING && state != CLOSING)
            {
                if (labelToDraw != null)
                {
                    int frame = LOZENGE_SLOW_DEVICE_FRAMES[state][lozengeSprite.getFrame()];
                    if( !isCompareProfile )
                    {
                        // Draws the ellipse marker at x + 12, vertically centred and one pixel
                        // lower.
                        ellipseSprite.paint( graphics, ELLIPSE_FOR_FRAME[frame], x + 12, y + ((lozengeHeight - ellipseSprite.getHeight()) / 2) + 1);
                    }
                    Engine.setColor( graphics, LABEL_COLOR_FOR_FRAME[frame]);
                    int font = getFontForLozenger(frame, true);
                    // The label is always left-anchored at textStartX whatever the alignment, in
                    // the label variant of the frame's font.
                    FontMgr.drawString( font, graphics, labelToDraw, x + textStartX, label_y + m_lozengeTextYoffet, Graphics.TOP | Graphics.LEFT);
                    if (alignment == LEFT)
                    {
                        // With LEFT alignment, the text starts after the label plus a 4 px gap,
                        // with the label width measured in font 4.
                        label_x += FontMgr.stringWidth(4, labelToDraw) + 4;
                    }
                }

                if (texts != null)
                {
                    // Draws lines from topLineIndex onward, at most linesPerScreen of them and no
                    // further than the end of texts.
                    int lastLine = topLineIndex + linesPerScreen;
                    int frameIndex = 0;
                    int currentFont = 0;
                    frameIndex =  LOZENGE_SLOW_DEVICE_FRAMES[state][lozengeSprite.getFrame()];
                    Engine.setColor( graphics, TEXT_COLOR_FOR_FRAME[LOZENGE_SLOW_DEVICE_FRAMES[state][lozengeSprite.getFrame()]]);
                    // Phone and people-speak lozenges start their text below their image
                    if(isPhoneLozenge && Engine.imgFriends != null )
                    {
                        label_y =  31+Engine.imgFriends[0].height +6;
                         
                    }
                    if(isPeopleSpeakLozenge && Engine.newStage.peopleSpeakImage!= null )
                    {
                        label_y =  30+Engine.newStage.peopleSpeakImage.height +3;
                    }
                    // Font precedence: the font for the sprite frame, replaced by font slot 6 on a
                    // splash lozenge, and always font 4 on a QUESTION.
                    currentFont = getFontForLozenger(frameIndex, false);
                    if(isSplashLozenge){
                    currentFont = getFontForLozenger(6, false);
                    }
                    if(type == QUESTION)
                    {
                        currentFont = 4;
                    }

                    for (int i = topLineIndex; i < lastLine && i < texts.length; i++)
                    {
                        // While a profile form exists, a scrolling text is drawn only in the
                        // splash scrolling branch; otherwise it is skipped.
                        if(PlayerProfile.profileForm!= null )
                        {
                            if ( isSplashLozenge && !isViewProfile  && scrollTexts )
                            {
                                // The text moves one pixel per drawn line per paint and wraps once
                                // the offset reaches twice the text width minus 5. Example: a text
                                // 100 px wide wraps at 195.
                                scrollX++ ;
                                if ( scrollX >= (FontMgr.stringWidth(0,texts[0])<<1) -6 +1  )
                                {
                                    scrollX = 0 ;
                                }
                                 // The clip keeps a 12 px margin on each side and stays in force
                                 // until the clip is reset after the loop.
                                 graphics.setClip(12, label_y-1, lozengeWidth-(12<<1), height);
                                FontMgr.drawString( currentFont, graphics, texts[i], 116-scrollX, label_y + m_lozengeTextYoffet, Graphics.TOP | Graphics.LEFT);
                            }
                            else
                            {
                                if(!scrollTexts)
                                    FontMgr.drawString( currentFont, graphics, texts[i], label_x, label_y + m_lozengeTextYoffet, flags);
                            }
                        }
                        else
                        {
                        FontMgr.drawString( currentFont, graphics, texts[i], label_x, label_y+ m_lozengeTextYoffet, flags);
                        }
                        // Each line sits one font-4 baseline plus lineSpacing below the previous
                        // one.
                        label_y += FontMgr.getCharBaseLine(4) + lineSpacing  ;
                    }
                }
            }
            // Restores the full clip after the band clip or the scrolling clip.
            graphics.setClip(0, 0, Device.canvasWidth, Device.canvasHeight);
        }

        doRepaint = false;
    }

    /**
     * Gives the text font, not the label variant, for the sprite frame currently shown.
     */
    public int getFrameForLozengeFont()
    {
        return getFontForLozenger(LOZENGE_SLOW_DEVICE_FRAMES[state][lozengeSprite.getFrame()],false);
    }
    
    
    /**
     * Maps a sprite frame number, or 6 for a splash lozenge, to a font number. With no texts
     * loaded, a fixed table applies: frames 0 to 2 and 5 give font 4, frame 3 gives 6, frame 4
     * gives 5 and anything else gives 0. The classic style always uses font 4.
     */
    public int getFontForLozenger(int frameIndex, boolean isCompareWinnerLabel)
    {
        int frame = 0;
        if(Engine.text == null )
        {
            switch(frameIndex)
            {
                case 0:
                case 1:
                case 2:
                    frame = 4;
                     break;
                case 3:
                    frame = 6;
                    break;
                case 4:
                    frame = 5;
                    break;
                case 5:
                    frame = 4;
                    break;
                
            }
            return frame;
        }
        if(Engine.newStage.LozengerStyle == 1 )
            return 4;
        
        int colour = 0 ;
        // For the flat style, frames 0 to 2 read theme text 1, frame 3 reads text 2, frame 4 text
        // 3, frame 5 text 4 and frame 6 text 5; other frames return 0. Each value is parsed as an
        // int, and a non-numeric one makes Integer.parseInt throw.
        switch(frameIndex)
        {
              case 0:
              case 1:
              case 2:
                  frame = getFontColour(Integer.parseInt(Engine.getText(1)),isCompareWinnerLabel);
                  break;
              case 3:
                  frame = getFontColour(Integer.parseInt(Engine.getText(2)),isCompareWinnerLabel);
                  break;
              case 4:
                  frame = getFontColour(Integer.parseInt(Engine.getText(3)),isCompareWinnerLabel);
                  break;
              case 5:
                  frame = getFontColour(Integer.parseInt(Engine.getText(4)),isCompareWinnerLabel);
                  break;
              case 6:
                  frame = getFontColour(Integer.parseInt(Engine.getText(5)),isCompareWinnerLabel);
                  break;
              
          }
        return frame;
    }

    /**
     * Maps a theme colour index to a font number, with a separate label variant. Example: colour 2
     * gives font 5 for text and 9 for the label. Indices 3 and 4 both give 7, index 5 gives 15 in
     * either case, and any other index gives 4.
     */
    public int getFontColour(int colour, boolean isCompareWinnerLabel)
    {
        int currentFont = 4;
        if(!isCompareWinnerLabel)
        {
            switch ( colour )
            {
                case 0 :
                     currentFont = 4;
                     break;
                case 1 :
                     currentFont = 6;
                     break;
                case 2 :
                     currentFont = 5;
                     break;
                case 3 :
                case 4 :
                    currentFont = 7;
                    break;
                case 5 :
                     currentFont = 15;
                     break;
            }
        }
        else
        {
            switch ( colour )
            {
                case 0 :
                    currentFont = 8;
                    break;
                case 1 :
                    currentFont = 10;
                    break;
                case 2 :
                    currentFont = 9;
                    break;
                case 3 :
                case 4 :
                    currentFont = 7;
                    break;
                case 5 :
                    currentFont = 15;
                    break;
            }
        }
        return currentFont;
    }
}
