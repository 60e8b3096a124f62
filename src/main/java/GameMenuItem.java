/*
 * Holds one menu entry that plays an opening and closing animation and draws a framed label plus
 * one or more text lines. The static initSheets loads the shared frame sheet and line image, and
 * it must run before any instance is built, because the constructor wraps sheet in a new animator.
 * setText fits the text to the item, setState picks a frame sequence, advance steps the animation
 * once per tick, and paint draws the result from state, kind and the public flags. Font ids come
 * from lookupWidth and mapWidth, which read theme indices through GameScreen.getText.
 */
import javax.microedition.lcdui.Graphics;

public final class GameMenuItem implements Palette
{
	private int animStep;
	private byte kind;

	/**
	 * Indexed by state; each value is a sheet frame and also indexes bgColors, textColors,
	 * spriteIndices and DeviceCanvas.frameWidths. State 6 reuses the state 0 frames, which advance
	 * walks backwards.
	 */
	private static byte[][] FRAME_SEQUENCES = { { 0, 1, 2 }, { 2 }, { 5 }, { 4 },
			{ 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2 }, { 3 }, { 0, 1, 2 }, { 0 },
			{ 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2 } };

	private static int[] bgColors = { 16777215, 16777215, 16777215, 0, 0, 16777215 };

	private static int[] textColors = { 15907854, 15907854, 15907854, 16777215, 16777215, 15907854 };

	/**
	 * Every entry is 0, so the label icon always uses textSheet frame 0.
	 */
	private static byte[] spriteIndices = { 0, 0, 0, 0, 0, 0 };

	/**
	 * State 7 is the closed, hidden state; setState ignores a request for 6 while in 7.
	 */
	public byte state = 7;

	public int posX;
	public int posY;

	public String title;
	private String label;
	public String[] lines;

	public static AnimatedSprite sheet;

	public static AnimatedSprite textSheet;

	private static Sprite lineImage;

	/**
	 * The menu width for kind 1, otherwise the sheet frame width.
	 */
	private int innerWidth;
	public int height;
	public AnimatedSprite animator;
	/**
	 * The gap between wrapped lines, recomputed in setText so that lines spread evenly over the
	 * height.
	 */
	private int lineSpacing;
	public int visibleCount;
	public int layout;
	/**
	 * The x offset of the label from posX: a 16 px margin, the icon width and 4 px.
	 */
	private int labelOffset;
	public int firstLine;
	/**
	 * For kind 1, the y offset that vertically centres the block of visible lines.
	 */
	private int labelY;
	public boolean highlighted;
	public boolean disabled;
	public boolean centered;
	public boolean selected;
	public int scrollOffset;
	/**
	 * Set when the single line is wider than innerWidth - 32, the clip width paint uses when
	 * scrolling.
	 */
	private boolean overflow;
	private int scrollStep = 0;
	public boolean focused = false;
	public boolean hasIcon = false;

	/**
	 * Kind 1 is a multi-line box of height maxHeight; other kinds take the sheet frame size and
	 * show one line. kind, height and innerWidth must be set before setText runs, and textSheet
	 * must already be loaded for labelOffset. The item starts at x 0.
	 */
	public GameMenuItem( String title, String text, int x, int y, int layout, byte kind, int maxHeight, MenuHost host ) {
		this.layout = layout;
		this.kind = kind;
		animator = new AnimatedSprite( sheet );

		if ( kind == 1 )
		{
			innerWidth = DeviceCanvas.menuWidth;
			height = maxHeight;
		} else {
			visibleCount = 1;
			innerWidth = animator.getWidth();
			height = animator.getHeight();
		}

		setText( title, text, 0 );

		setPosition( 0, y );
		labelOffset = 16 + textSheet.getWidth() + 4;
	}

	/**
	 * Loads only once, guarded by sheet being null. With no texts, or when texts[0] is not "0",
	 * the classic sheet is used and lastStatus becomes 1. Otherwise frames 2 to 6 are replaced
	 * with images whose paths come from Resources, and lastStatus becomes 0. lastStatus later
	 * selects fonts in lookupWidth and the highlighted frame in paint.
	 */
	public static void initSheets() {
		if ( sheet == null ) {
			if ( GameScreen.texts == null ) {
				sheet = new AnimatedSprite( "lozenge_classic" );
				GameData.lastStatus = 1;
			} else {
				if ( GameScreen.texts[0].equals( "0" ) ) {
					sheet = new AnimatedSprite( "lozenge" );
					GameData.lastStatus = 0;
					sheet.sprites[2] = null;
					sheet.sprites[2] = new Sprite(
							GameScreen.joinPaths(
									Resources.getString( 65584 ),
									Resources.getString( 65636 ) ) );
					sheet.sprites[3] = null;
					sheet.sprites[3] = new Sprite(
							GameScreen.joinPaths(
									Resources.getString( 65584 ),
									Resources.getString( 65637 ) ) );
					sheet.sprites[4] = new Sprite(
							Resources.getString( 65584 ) );
					sheet.sprites[5] = null;
					sheet.sprites[5] = new Sprite(
							GameScreen.joinPaths(
									Resources.getString( 65584 ),
									Resources.getString( 65639 ) ) );
					sheet.sprites[6] = null;
					sheet.sprites[6] = new Sprite(
							GameScreen.joinPaths(
									Resources.getString( 65584 ),
									Resources.getString( 65640 ) ) );
					GameData.lastStatus = 0;
				} else {
					sheet = new AnimatedSprite( "lozenge_classic" );
					GameData.lastStatus = 1;
				}
			}

			lineImage = new Sprite( "line.png" );
		}
	}

	/**
	 * Replaces one frame of the static sheet with the image chosen by status 0 to 4; any other
	 * status leaves the frame unchanged.
	 */
	public static void setFrame( int frame, int status ) {
		switch ( status ) {
		case 0:
			sheet.sprites[frame] = new Sprite( GameScreen
					.joinPaths( Resources.getString( 65584 ),
							Resources.getString( 65636 ) ) );
			break;
		case 1:
			sheet.sprites[frame] = new Sprite( GameScreen
					.joinPaths( Resources.getString( 65584 ),
							Resources.getString( 65637 ) ) );
			break;
		case 2:
			sheet.sprites[frame] = new Sprite(
					Resources.getString( 65584 ) );
			break;
		case 3:
			sheet.sprites[frame] = new Sprite( GameScreen
					.joinPaths( Resources.getString( 65584 ),
							Resources.getString( 65639 ) ) );
			break;
		case 4:
			sheet.sprites[frame] = new Sprite( GameScreen
					.joinPaths( Resources.getString( 65584 ),
							Resources.getString( 65638 ) ) );
			break;
		}

	}

	public final void setPosition( int x, int y ) {
		posX = x;
		posY = y;

		// Keeps the animator at the item position so that sheet frames draw in the right place.
		animator.setPosition( posX, posY );
	}

	/**
	 * The label gets " : " when texts[102] is "fr", and ":" otherwise.
	 */
	public final void setText( String title, String text, int shrinkHeight ) {
		this.title = title;
		label = title;

		if ( label != null ) {
			if ( GameScreen.texts != null && GameScreen.texts[102].equals( "fr" ) ) {
				label = label + " : ";
			} else {
				label = label + ":";
			}
		}		

		// A null text leaves lines null, so paint draws no text lines.
		if ( text != null ) {
			if ( kind == 1 ) {
				// Example with realHeight 100 and fontHeight(4) 16: visibleCount = 96/20 = 4 and
				// lineSpacing = (100-64)/5 = 7. labelY = (100-92+7)/2 = 7.
				int realHeight = height - shrinkHeight;

				if ( GameScreen.logoImages != null
						&& GameData.soundEnabled == true ) {
					// Reserves the logo width plus 2 px when sound is on.
					realHeight -= ( GameScreen.logoImages[0].width + 2 );
				}
				lineSpacing = 4;
				lineSpacing = lineSpacing;
				visibleCount = ( realHeight - lineSpacing )
						/ ( lineSpacing + TextDraw.fontHeight( 4 ) );

				lineSpacing = ( realHeight - visibleCount
						* TextDraw.fontHeight( 4 ) )
						/ ( visibleCount + 1 );

				if ( GameScreen.game.overlay != null
						&& GameScreen.game.overlay.visible == true ) {
					// When the overlay is visible, the wrap width also loses the title insets and
					// 20 px.
					lines = GameScreen.wrapText( text, innerWidth
							- 8
							- ( GameScreen.titleImages[0].inset << 1 )
							- 20, 4 );
				} else {
					lines = GameScreen.wrapText( text, innerWidth - 8,
							4 );
				}

				// Short text reduces visibleCount, so labelY centres only the lines that exist.
				if ( lines.length < visibleCount ) {
					visibleCount = lines.length;
				}
				labelY = ( realHeight - visibleCount
						* ( lineSpacing + TextDraw.fontHeight( 4 ) ) + lineSpacing ) / 2;
			} else {
				lines = new String[1];
				lines[0] = text;

				// The width is compared with the same innerWidth - 32 that paint clips to when
				// scrolling.
				overflow = TextDraw.stringWidth( 0, lines[0] ) > innerWidth - 32;
			}
		} else {
			lines = null;
		}
	}

	public final void setState( byte state ) {
		// Blocks a request for 6 while in 7, so a closed item does not replay its closing.
		if ( this.state != 7 || state != 6 ) {
			this.state = state;
			animator.setFrames( FRAME_SEQUENCES[this.state] );
			animator.setFrame( 0 );

			// States 0 and 7 stop the animator; paint draws frames only while it runs, so the item
			// stays hidden until advance starts it.
			if ( this.state == 0 || this.state == 7 ) {
				animStep = 0;
				animator.running = false;
			} else if ( this.state == 6 ) {
				// Closing starts from the last step: animStep = 6 + 3 = 9, with the last frame
				// shown.
				animStep = 6 + FRAME_SEQUENCES[6].length;
				animator.setFrame( FRAME_SEQUENCES[6].length - 1 );
			}
		}
	}

	public final int getInnerWidth() {
		return innerWidth;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * While opening, animStep counts up. Steps 1 to 6 grow the line in paint; at 6 frameCount is
	 * 0, so the animator starts on frame 0; 7 shows frame 1; 8 gives frameCount 2 and switches to
	 * state 1.
	 */
	public final void advance() {
		animator.tick();

		int animSteps = 6;
		int frameCount;

		switch ( state ) {
		case 0:
			++animStep;

			frameCount = animStep - animSteps;

			if ( frameCount == 0 ) {
				animator.running = true;
			}

			if ( frameCount >= FRAME_SEQUENCES[0].length - 1 ) {
				setState( (byte) 1 );
				return;
			}

			if ( frameCount >= 0 ) {
				animator.setFrame( frameCount );
				return;
			}
			break;
		// While closing from 9, steps 8, 7 and 6 show frames 2, 1 and 0. Step 5 stops the
		// animator, steps 5 to 0 shrink the line, and -1 enters state 7.
		case 6:
			--animStep;

			frameCount = animStep - animSteps;

			if ( frameCount == -1 ) {
				animator.running = false;
			} else if ( frameCount >= 0 ) {
				animator.setFrame( frameCount );
			}

			if ( animStep < 0 ) {
				setState( (byte) 7 );
			}
			break;
		}
	}

	public final void paint( Graphics dest ) {
		int centerY = ( height >> 1 ) + posY;
		// The current frame's size, later used as the height of the box.
		int frameWidth = DeviceCanvas.frameWidths[FRAME_SEQUENCES[state][animator.frameIndex]];
		int focusAdjust = 0;

		if ( ( state == 0 || state == 6 ) && animStep > 0 ) {
			// Draws a centred strip of innerWidth*animStep/6, e.g. 120 px starting at posX+60 for
			// innerWidth 240 at step 3.
			if ( animStep <= 6 ) {
				int lineWidth = innerWidth * animStep / 6;
				dest.setClip( posX + ( innerWidth - lineWidth ) / 2, centerY,
						lineWidth, 1 );
				lineImage.draw( dest, posX, centerY );
				dest.setClip( 0, 0, DeviceCanvas.screenWidth,
						DeviceCanvas.screenHeight );
			}
		}

		GameScreen.setColor( dest, 0xFFFFFF );

		if ( animator.running ) {
			if ( kind == 0 ) {
				if ( !disabled ) {
					if ( highlighted && GameData.lastStatus == 0 ) {
						animator.draw( dest, 6, 0, 0 );
					} else {
						animator.draw( dest, 0, 0 );
					}
				}
			} else {
				// Scales the frame size to the item height relative to frame 2. Example: 20 of 40
				// with height 80 gives a 40 px box at posY+20.
				frameWidth = frameWidth * height
						/ DeviceCanvas.frameWidths[2];
				int textY = posY + ( height - frameWidth ) / 2;

				// When focused, the box uses fixed y 30 and is 70 px shorter.
				if ( focused == true ) {
					textY = 30;
					focusAdjust = 70;
				}

				if ( kind == 2 ) {
					GameScreen.setColor( dest, 0 );
				} else if ( state == 2 ) {
					GameScreen.setColor( dest, 0x2880B8 );
				} else if ( state == 3 ) {
					GameScreen.setColor( dest, 0xEFA400 );
				} else {
					// The theme index from getText(1) must parse as an int; values outside 0 to 5
					// keep the white set above.
					switch ( Integer.parseInt( GameScreen
							.getText( 1 ) ) ) {
					case 0:
						GameScreen.setColor( dest, 0x000000 );
						break;
					case 1:
						GameScreen.setColor( dest, 0xABCD35 );
						break;
					case 2:
						GameScreen.setColor( dest, 0xF8B113 );
						break;
					case 3:
						GameScreen.setColor( dest, 0x008FD4 );
						break;
					case 4:
						GameScreen.setColor( dest, 0x488B );
						break;
					case 5:
						GameScreen.setColor( dest, 0x3C2966 );
						break;
					}
				}

				// Fills the box, draws lines at its top and bottom, then clips to it so the text
				// stays inside.
				if ( hasIcon == false ) {
					dest.fillRect( posX, textY, innerWidth,
							frameWidth - focusAdjust );

					lineImage.draw( dest, posX, textY );
					lineImage.draw( dest, posX, textY + frameWidth
							- focusAdjust );

					dest.setClip( posX, posY
							+ ( height - frameWidth ) / 2, innerWidth,
							frameWidth );
				} else {
					// With an icon, the two lines sit at fixed rows around the hudBar.
					lineImage.draw( dest, posX, 47 );
					lineImage.draw( dest, posX,
							48 + GameScreen.game.hudBar.width );
				}
			}

			int posXAdjusted = posX;
			int textY = ( kind == 1 ) ? ( posY + labelY )
					: ( centerY - TextDraw.fontHeight( 4 ) / 2 );
			int textXAlignFlags;

			// The anchors are MIDP Graphics flags: 17 is HCENTER|TOP, 20 is LEFT|TOP and 24 is
			// RIGHT|TOP.
			if ( layout == 0 ) {
				posXAdjusted = posXAdjusted + innerWidth / 2;
				textXAlignFlags = 17;
			} else {
				posXAdjusted += labelOffset;
				textXAlignFlags = 20;
			}

			if ( centered ) {
				// When centered, the text is right-aligned 20 px from the right edge.
				posXAdjusted = posX + ( innerWidth - 20 );
				textXAlignFlags = 24;
			}

			if ( kind == 2 ) {
				( (Sprite) null ).draw( dest, posXAdjusted, centerY,
						3 );
			}

			if ( label != null ) {
				byte frameIndex = FRAME_SEQUENCES[state][animator.frameIndex];

				if ( !centered ) {
					textSheet.draw( dest, spriteIndices[frameIndex],
							posX + 16, posY + ( height - textSheet.getHeight() )
							/ 2 + 1 );
				}

				GameScreen.setColor( dest, textColors[frameIndex] );

				int fontId = lookupWidth( frameIndex, true );

				TextDraw.draw( fontId, dest, label, posX
						+ labelOffset, textY, 20 );

				// In layout 1 the lines start after the label plus 4 px.
				if ( layout == 1 ) {
					posXAdjusted += TextDraw.stringWidth( 4, label ) + 4;
				}
			}

			if ( lines != null ) {
				byte frameIndex = FRAME_SEQUENCES[state][animator.frameIndex];

				GameScreen.setColor( dest,
						bgColors[FRAME_SEQUENCES[state][animator.frameIndex]] );

				if ( focused == true && GameScreen.logoImages != null ) {
					textY = 39 + GameScreen.logoImages[0].width + 31;
				}

				if ( hasIcon == true && GameScreen.game.hudBar != null ) {
					textY = 48 + GameScreen.game.hudBar.width + 10;
				}

				// The line font follows the current frame, uses frame 6 when highlighted, and is
				// fixed at 4 for kind 1.
				int lineHeight = lookupWidth( frameIndex, false );

				if ( highlighted ) {
					lineHeight = lookupWidth( 6, false );
				}

				if ( kind == 1 ) {
					lineHeight = 4;
				}

				int lineX = firstLine;
				int lineLimit = firstLine + visibleCount;

				// Draws at most visibleCount lines starting at firstLine.
				for ( ; lineX < lineLimit && lineX < lines.length; ++lineX ) {
					if ( Main.hostCanvas == null ) {
						TextDraw.draw( lineHeight, dest, lines[lineX],
								posXAdjusted, textY, textXAlignFlags );
					} else {
						// overflowing text of a highlighted item scrolls sideways
						if ( highlighted && !disabled && overflow ) {
							// Scrolls 3 px per paint and wraps at twice the text width minus 5,
							// e.g. at 395 for a 200 px line. In this branch, overflowing lines
							// that are not highlighted, or are disabled, are not drawn.
							scrollOffset += 3;
							if ( scrollOffset >= ( TextDraw
									.stringWidth( 0, lines[0] ) << 1 ) - 8
									+ 3 ) {
								scrollOffset = 0;
							}

							dest
							.setClip(
									16,
									textY - 1,
									innerWidth - 32,
									frameWidth );

							TextDraw.draw( lineHeight, dest, lines[lineX],
									304 - scrollOffset, textY, 20 );
						} else if ( !overflow ) {
							TextDraw.draw( lineHeight, dest, lines[lineX],
									posXAdjusted, textY,
									textXAlignFlags );
						}
					}

					textY += TextDraw.fontHeight( 4 ) + lineSpacing;
				}
			}

			// Restores the full-screen clip that the box and scroll clips narrowed.
			dest.setClip( 0, 0, DeviceCanvas.screenWidth, DeviceCanvas.screenHeight );
		}
	}

	/**
	 * Returns the same value paint uses as the line font for the current frame.
	 */
	public final int getLabelWidth() {
		byte frameIndex = FRAME_SEQUENCES[state][animator.frameIndex];
		return lookupWidth( frameIndex, false );
	}

	/**
	 * With no texts, the value is fixed per frame. The classic sheet always gives 4. Otherwise
	 * frames 0 to 2 use theme getText(1), and frames 3 to 6 use getText(2) to getText(5). An
	 * unknown frame gives 0.
	 */
	private int lookupWidth( int frameIndex, boolean isLabel ) {
		if ( GameScreen.texts == null ) {
			switch ( frameIndex ) {
			case 0:
			case 1:
			case 2:
				return 4;
			case 3:
				return 6;
			case 4:
				return 5;
			case 5:
				return 4;
			}

			return 0;
		} else {
			if ( GameData.lastStatus == 1 ) {
				return 4; // classic
			}

			int index = 0;

			switch ( frameIndex ) {
			case 0:
				index = Integer.parseInt( GameScreen
						.getText( 1 ) );
				return mapWidth( index, isLabel );
			case 1:
				index = Integer.parseInt( GameScreen
						.getText( 1 ) );
				return mapWidth( index, isLabel );
			case 2:
				index = Integer.parseInt( GameScreen
						.getText( 1 ) );
				return mapWidth( index, isLabel );
			case 3:
				index = Integer.parseInt( GameScreen
						.getText( 2 ) );
				return mapWidth( index, isLabel );
			case 4:
				index = Integer.parseInt( GameScreen
						.getText( 3 ) );
				return mapWidth( index, isLabel );
			case 5:
				index = Integer.parseInt( GameScreen
						.getText( 4 ) );
				return mapWidth( index, isLabel );
			case 6:
				index = Integer.parseInt( GameScreen
						.getText( 5 ) );
				return mapWidth( index, isLabel );
			}

			return 0;
		}
	}

	/**
	 * Labels use larger ids for indices 0 to 2; for example, index 1 gives 6 for lines and 10 for
	 * labels. An out-of-range index gives 4.
	 */
	private static int mapWidth( int index, boolean isLabel ) {
		if ( !isLabel ) {
			switch ( index ) {
			case 0:
				return 4;
			case 1:
				return 6;
			case 2:
				return 5;
			case 3:
				return 7;
			case 4:
				return 7;
			case 5:
				return 15;
			}
		} else {
			switch ( index ) {
			case 0:
				return 8;
			case 1:
				return 10;
			case 2:
				return 9;
			case 3:
				return 7;
			case 4:
				return 7;
			case 5:
				return 15;
			}
		}

		return 4;
	}
}
