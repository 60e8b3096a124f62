import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class MainStage extends GameStage implements Constants, CommandListener {

	public Lozenge[] choiceLozenges = new Lozenge[4];
	public Lozenge quizLozenge;
	public Lozenge moneyTreeLozenges;
	public Lozenge[] activeLozenges = new Lozenge[0];
	public DeviceSprite ellipseSprite;
	public DeviceSprite timerSprite;
	public DeviceSprite[] lifeLineIconSprites;
	public DeviceImage bgImage;
	public DeviceSprite labelPanelSprite;
	// indices 5..8 select the answer choices, 4 the question, 0..3 the life lines
	public int selectedIndex = 5;
	public byte forthLifeLineType;
	public boolean use4thLifeLine;
	public int enableSwitchQuestionLevel;
	public static byte curState;
	public int clickCtr;
	public int step;
	public int moneyTreeHeight;
	public int curMoneyTreeY;
	public boolean moneyTreeNeedArrows = false;
	public static int curMoneyTreeLevel = 0;
	public boolean paintMoneyTree;
	public boolean confirmEnabled;
	public boolean timerStopped;
	public boolean fullScreenQuestionEnabled;

	public void answerClicked () {
    	confirmEnabled = false;
    	step = 0;
    	// selectedIndex is 5..8 here, so the choice index is 0..3.
    	choiceLozenges [selectedIndex - 5].setState ((byte) 3);
    	clickCtr = 10;
    	// Above level 8 the counter grows by half, from 10 to 15 ticks.
    	if (curMoneyTreeLevel > 8) {
    		clickCtr += clickCtr>>1;
    	}
        curState = 3;
    	timerStopped = true;
        repaintAll = true;
    }
    
    public void setActiveLozengeState (byte state) {
        allOpened = allClosed = false;
        for (int i = 0; i < activeLozenges.length; ++i) {
            activeLozenges [ i ].setState (state);
        }
    }

    public void setActiveLozengeStateBlindEffects(byte state) {
    }
    
    public int getFirstAvailableChoice () {
        // With no labelled choice this still returns 5, the first choice slot.
        int i = 0;
        int result = 5;
        for (i = 0; i < choiceLozenges.length; ++i) {
            if ((choiceLozenges [ i ].label != null)) {
                result = 5 + i;
                break;
            }
        }
        return result;
    }

    // LIFE LINE
    
    public boolean setSelected(int index, boolean isSelected) {
    	// Indices 4 and above address the question and answer lozenges; selecting sets state 2,
    	// deselecting state 1.
    	if (index >= 4) {
	        byte state;
	        if (isSelected) {
	            state = 2;
	        } else {
	            state = 1;
	        }
	        if (index == 4) {
	        	// The question lozenge can only be focused when full-screen question view is
	        	// enabled; otherwise the caller must skip it.
	        	if (!fullScreenQuestionEnabled) return false;
	            quizLozenge.setState (state);
	        } else {
	            int c = index - 5;
	            // A choice with no label, or one already in state 3 (clicked), cannot take focus,
	            // so the caller must move on.
	            if ((choiceLozenges [ c ].label == null) || (choiceLozenges [ c ].state == 3)) {
	            	return false;
	            }
	            choiceLozenges [ c ].setState (state);
	        }
	        return true;
        } else if (curMoneyTreeLevel == 15) {
	        	return false;
	        }
    	// While state 2 holds below enableSwitchQuestionLevel, the fourth life line of type 0 is
    	// not yet usable and is passed over.
    	if (use4thLifeLine && (curMoneyTreeLevel < enableSwitchQuestionLevel
    			&& curState == 2) 
    			&& index == 3
    			&& forthLifeLineType == 0) {
        	return false;
        }
        if (index < lifeLineIconSprites.length) {
            // Frame 2 marks a life line that cannot be chosen; only frames 0 and 1 toggle with
            // selection.
            if (lifeLineIconSprites[index].getFrame() == 2) {
            	return false;
            }
        	if (isSelected) {
        		lifeLineIconSprites[index].setFrame (1);
        	} else {
        		lifeLineIconSprites[index].setFrame (0);
        	}
        	return true;
        }
        return false;
    }

    public int lifeLineDrawY = 0;
    public boolean repaintAll = true;

	public void paintLifeLines(Graphics g, int y) {
		if ((haveBonusRound) || (curMoneyTreeLevel == 15)) return;
		y += lifeLineDrawY;
		// Centres the icon row; each icon is followed by a 1 pixel gap. With four 20 pixel icons
		// on a 176 wide canvas, x = (176 - 80 - 2) / 2 = 47.
		int x = (canvasWidth - lifeLineIconSprites[0].getWidth() * lifeLineIconSprites.length - 2) / 2;
		if (use4thLifeLine) {
			// With a fourth life line the row shifts left by half the timer width.
			x -= timerSprite.getWidth()>>1;
		}
        for (int i=0; i<lifeLineIconSprites.length; ++i) {
        	lifeLineIconSprites[i].paint (g, x, y);
        	x += lifeLineIconSprites[i].getWidth() + 1;
        }
    }

	public DeviceImage endBgImage;
	public static boolean haveBonusRound;
	public byte moneyTreeStyle;
	public static byte bgStyle;
	
	public void paintBackground(Graphics g) {
		if (bgImage != null) {
	        if (endBgImage != null) {
	        	endBgImage.drawImage (g, 0, 0);
	        } else if ((curState == 4) && (bgStyle == 1) && (!Engine.text[ 102 ].equals("en"))) {
				Engine.cls (g, 2629720);
			} else {
				bgImage.drawImage (g, 0, 0);
			}
		} else {
			if ((curState == 4) && (bgStyle == 1) && (!Engine.text[ 102 ].equals("en"))) {
				Engine.cls (g, 2629720);
			} else {
	        	Engine.cls (g, 4335997);
			}
		}
    }

	public static int NUM_MONEY_TREE_STEPS = 15;
	public static String[] MONEY_TREE_ITEMS = new String[NUM_MONEY_TREE_STEPS+1];
    
	public boolean allOpened;
	public boolean allClosed;
	public static int[] MILESTONE_LEVELS = new int[3];
	static boolean isMilestoneRound (int level) {
		for (int i=0; i<MILESTONE_LEVELS.length; ++i) {
			if (MILESTONE_LEVELS[i] == level) {
				return true;
			}
		}
		return false;
	}

	public void paintMoneyTree(Graphics g) {
		int radius = 2;
		// The top row's label sets the column width, since rows are drawn from
		// NUM_MONEY_TREE_STEPS down to 1.
		int textWidth = FontMgr.stringWidth (11, MONEY_TREE_ITEMS [ NUM_MONEY_TREE_STEPS ].toUpperCase());
        int smallerTextWidth = FontMgr.stringWidth (11, "" + (NUM_MONEY_TREE_STEPS));
        int width = textWidth + smallerTextWidth + ellipseSprite.getWidth() + radius*2;
        int x = (canvasWidth - width) / 2;
        int stepY = curMoneyTreeY;
        paintLifeLines (g, 0);
        
        // Rows begin below the life line icons; 19 - 14 mirrors the clip offset on the next lines,
        // which sits 5 pixels higher.
        int y = stepY + (lifeLineIconSprites[0].getHeight() + lifeLineDrawY + 19 - 14); 
        int step = NUM_MONEY_TREE_STEPS, 
        		stop = 0;
        for (int i = step; i > stop; --i) {
        	// The clip keeps scrolled rows from painting over the life line icons.
        	g.setClip (0, lifeLineIconSprites[0].getHeight() + lifeLineDrawY + 19 - 14 - 5, canvasWidth, canvasHeight);
        	if (y >= canvasHeight) break;
        	// rows above the visible area are skipped
        	if (y - 1 + 19 < 0) {
        		if (moneyTreeStyle == 0) {
	                y += moneyTreeLozenges.getHeight() + 4;
	            } else {
	                y += 19;
	            }
        		continue;
        	}
        	if (i == curMoneyTreeLevel) {
        		Engine.setColor (g, 15907854);
        		if (moneyTreeStyle == 0) {
	        		moneyTreeLozenges.setPosition (0, y - 5 + 1);
	        		moneyTreeLozenges.paint (g);
        		} else {
        			g.fillRect ( x-5, y - 5 + 1, width + 10, 20);
        		}
        	}
        	
        	int labelColor = 15907854, font = 13;
        	if (i == curMoneyTreeLevel) {
        		Engine.setColor(g, 0xffffff);
                labelColor = 16777215;
				font = 12;
				// Text entry 12 set to "1" draws the current level's label in black on the
				// highlight.
				if (Engine.text[ 12 ].equals("1")) {
					labelColor = 0;
				}
        	}   else {
        		if (isMilestoneRound (i)) {
        			labelColor = 16777215;
					font = 11;
				} else {
	        		Engine.setColor(g, 15907854);
	        	}
        	}
			g.setClip (0, lifeLineIconSprites[0].getHeight() + lifeLineDrawY + 19 - 14 - 5, canvasWidth, canvasHeight);
        	FontMgr.drawString(font, g, "" + (i), x + smallerTextWidth, y, 24, labelColor);
        	FontMgr.drawString(font, g, MONEY_TREE_ITEMS [ i ].toUpperCase(), x + width - textWidth, y, 20, labelColor);
        	
        	// The marker appears on the current level and on every level below it.
        	if (i <= curMoneyTreeLevel) {
        		ellipseSprite.paint( g, 0, x + smallerTextWidth + radius,  y + radius + ((FontMgr.getCharBaseLine(11) - ellipseSprite.getHeight() ) / 2) );
        	}
            
            if (moneyTreeStyle == 0) {
                y += moneyTreeLozenges.getHeight() + 4;
            } else {
                y += 19;
            }
        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        
        if (moneyTreeNeedArrows) {
        	if (curMoneyTreeY < 0) {
			    Engine.imgTips [3].drawImage (g, canvasWidth - Engine.imgTips [3].width - 1, 0);
        	}
        	// maxY is the lowest scroll position before the tree's bottom meets the label panel; a
        	// down arrow shows beyond it, drawn below the up arrow.
        	int maxY = canvasHeight - moneyTreeHeight - labelPanelSprite.getHeight() - 5;
	    	if (curMoneyTreeY > maxY) {
			    Engine.imgTips [2].drawImage (g, canvasWidth - Engine.imgTips [2].width - 1,  Engine.imgTips [3].height);
			}

        }
	}

}
