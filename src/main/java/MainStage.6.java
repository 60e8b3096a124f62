import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class MainStage extends GameStage implements Constants, CommandListener {

    public Lozenge bonusRoundLozenge;
    public Lozenge[] winningLozenges;
    public Lozenge[] loadingLozenges;
    public Lozenge[] activeLozenges = new Lozenge[0];

    //Screen elements
    public DeviceSprite yesSprite;
    public DeviceSprite noSprite;
    public DeviceSprite phoneYesSprite;
    public DeviceSprite ellipseSprite;
    public DeviceSprite timerSprite;

    public DeviceImage barImage;
    /** Corner images of the bar chart box. */
    public DeviceImage[] barCorners;

    public DeviceImage barTop;
    public DeviceImage barBottom;

    public DeviceSprite confirmLabelSprite;
    public DeviceSprite menuLabelSprite;

    // game state Vars
    public static byte curState;
    public static boolean isPAINT_BKLABLE = true;

    // Bar chart
    public int step;
    public static String[] MONEY_TREE_ITEMS = new String[NUM_MONEY_TREE_STEPS + 1];

    public static int curMoneyTreeLevel = 0;

    public int[] answerPercentages = new int[4]; // the % values from the audience
    public int[] shufflePercentages = new int[4]; // the % for bar chart only.
    public String[] choiceLabels = new String[4]; // A, B, C, D for multiple Choice

    // flags for what to draw
    public boolean paintChart;
    public boolean paintLostHeader;
    public boolean paintMoneyTree;
    public boolean paintScoreHeader;
    public boolean paintGameFinish;

    public boolean confirmEnabled;
    public boolean menuEnabled;

    public int curMaxTime;
    public int curTime;

    public boolean repaintAll = true;

    //Pen writing
    public DeviceSprite penSprite;
    public DeviceSprite chequeSprite;
    public int chequeNumWidth;
    public String chequeNumString;
    public int showChequeStep;
    public DeviceSprite[] sparkSprites;
    public int numSparks;
    public DeviceImage endBgImage;
    public int flashEndBg;
    public boolean[] sparkInFront;
    public boolean useBitmapForChequeNumber;
    public byte penWriteState;
    public byte[] playerChoiceArray;
    public int answerRevealStep;

    public Lozenge ffHeaderLozenge;
    public static boolean haveBonusRound;
    public boolean paintLoadingRMS;

    public void paintScreen(Graphics g) {
        // While profile data is loading, only the background and the first loading lozenge are
        // drawn, and nothing else on the screen is touched.
        if (paintLoadingRMS) {
            paintBackground(g);
            loadingLozenges[0].setState((byte) 1);
            loadingLozenges[0].paint(g);
            return;
        }

        // State 0 draws nothing. repaintAll stays set, so the first real frame after it still does
        // a full repaint.
        if (curState == 0) {
            return;
        }

        int timerPadding = 1;
        int clientMargin = 1;
        int bottomRowHeight;


        int timerPosX = canvasWidth - timerSprite.getWidth() - timerPadding;
        if (repaintAll) {
            paintBackground(g);
        }

        // The timer, lifelines and level headers are skipped while the money tree is shown and in
        // states 10 to 13 and 17.
        if (!paintMoneyTree
                && curState != 10
                && curState != 11
                && curState != 12
                && curState != 13
                && curState != 17) {
            if (curMoneyTreeLevel == 15) {
                if (ffHeaderLozenge != null) {
                    if (repaintAll) {
                        ffHeaderLozenge.doRepaint = true;
                    }
                    ffHeaderLozenge.paint(g);
                }
            }

            if (!paintChart && curMoneyTreeLevel != 15) {
                paintLifeLines(g, 0);
            }
            if (haveBonusRound) {
                if (curState == 1
                        || curState == 2
                        || curState == 3) {
                    bonusRoundLozenge.doRepaint = true;
                    bonusRoundLozenge.paint(g);
                }
            }

            if (curState != 8) {
                if (curState != 4
                        && curState != 9) {

                    if (paintChart == false && repaintAll) {


                        // Shows the prize for the next level, so MONEY_TREE_ITEMS needs an entry
                        // at curMoneyTreeLevel + 1. The array has NUM_MONEY_TREE_STEPS + 1 slots
                        // for this lookup.
                        if (curMoneyTreeLevel != 15) {
                            if (!haveBonusRound) {
                                Engine.drawOutlinedString(g, MONEY_TREE_ITEMS[curMoneyTreeLevel + 1].toUpperCase(), canvasWidth >> 1, canvasHeight + 1 + (clientMargin + 1) - 5, Graphics.BOTTOM | Graphics.HCENTER);
                            }
                        }
                    }

                    //timer drawing
                    if (paintChart == false) {

                        // Fraction of elapsed time scaled to the timer sprite's frames: with 11
                        // raw frames, curMaxTime 30000 and curTime 7500, counter is 22500*10/30000
                        // = 7. curMaxTime must be non-zero here or the division throws.
                        int counter = ((curMaxTime - curTime) * (timerSprite.getRawFrameCount() - 1) / curMaxTime);

                        // Frame 0 is painted first as the base, then the frame picked by counter
                        // is painted over it at the same spot.
                        timerSprite.paint(g, 0, timerPosX, clientMargin + timerPadding);

                        int width = counter;

                        timerSprite.paint(g, width, timerPosX, clientMargin + timerPadding);

                        // remaining seconds, rounded up
                        FontMgr.drawString(4, g, "" + (((curTime) + 999) / 1000), (timerPosX) + (timerSprite.getWidth() >> 1), (clientMargin + timerPadding) + (timerSprite.getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
                    }

                }
            }

        }

        if (curState == 13) {
            if (endBgImage != null) {
                if (chequeSprite.getX() < canvasWidth) {
                    if (flashEndBg > 0) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, canvasWidth, canvasHeight);
                        --flashEndBg;
                    } else {
                        if (endBgImage != null) {
                            endBgImage.drawImage(g, 0, 0);
                        }
                    }
                }
            }
            // sparks behind the cheque
            for (int i = 0; i < numSparks; ++i) {
                // Only sparks flagged as behind are drawn before the cheque. Sparks flagged as in
                // front are drawn after it, so the cheque sits between the two layers.
                if (!sparkInFront[i] && sparkSprites[i].getX() + sparkSprites[i].getWidth() > 0 && sparkSprites[i].getY() >= canvasHeight) {
                    sparkSprites[i].paint(g, 0, 0);
                }
            }

            chequeSprite.paint(g, 0, 0);

            if (showChequeStep >= 1) {
                // name over the cheque
                int posx = (canvasWidth - chequeSprite.getWidth()) >> 1;

                // While the pen is still writing, the clip ends at the pen's x position, so the
                // name is revealed left to right behind the pen. States 2 and 3 show the full
                // name.
                if (penWriteState != 3 && penWriteState != 2) {
                    g.setClip(0, 0, penSprite.getX(), canvasHeight);
                }

                int maxWidth = 1000;
                // Caps the name at 1000 characters. Shorter names pass through unchanged, so
                // substring never goes past the end.
                if (maxWidth > PlayerProfile.currProfileName().length()) {
                    maxWidth = PlayerProfile.currProfileName().length();
                }
                FontMgr.drawString(14, g,
                        PlayerProfile.currProfileName().substring(0, maxWidth),
                        chequeSprite.getX() + 33,
                        chequeSprite.getY() + 38,
                        Graphics.BOTTOM | Graphics.HCENTER,
                        GAME_COLORS[14]);

                // The cheque amount appears only in pen state 3, clipped again to the pen
                // position. It is centred on chequeNumWidth around an x offset of 93 from the
                // cheque.
                if (penWriteState == 3) {
                    g.setClip(0, 0, penSprite.getX(), canvasHeight);

                    if (useBitmapForChequeNumber) {
                        FontMgr.drawString(14, g,
                                chequeNumString,
                                (chequeSprite.getX() + 79 + 14) - 1 - (chequeNumWidth / 2) + 1 + 15,
                                chequeSprite.getY() + 29 + 1,
                                Graphics.LEFT | Graphics.TOP,
                                GAME_COLORS[14]);

                    } else {
                        paintChequeNumber(g, chequeNumString,
                                chequeSprite.getX() + 79 + 14 - (chequeNumWidth / 2),
                                chequeSprite.getY() + 30);
                    }
                }
            }

            // Restores the full clip so the front sparks, the pen and the tooltips are not cut off
            // by the pen clip.
            g.setClip(0, 0, canvasWidth, canvasHeight);

            for (int i = 0; i < numSparks; ++i) {
                if (sparkInFront[i]) {
                    sparkSprites[i].paint(g, 0, 0);
                }
            }

            if (showChequeStep == 1) {
                penSprite.paint(g, 0, 0);
            }
            Engine.paintTooltips(g, 8);
        }

        if (paintMoneyTree && repaintAll) {
            paintMoneyTree(g);
        } else {



            if (paintLostHeader && repaintAll) {

                if (paintGameFinish == true) {

                    FontMgr.drawString(0, g, Engine.text[50],
                            (halfCanvasWidth),
                            ((winningLozenges[0].y / 2) - FontMgr.getCharHeight(0)) + (3 - 3),
                            Graphics.TOP | Graphics.HCENTER);
                }
                FontMgr.drawString(0, g, Engine.text[49], winningLozenges[0].x + (winningLozenges[0].getWidth() / 2),
                        winningLozenges[0].y - FontMgr.getCharHeight(0) - 1,
                        Graphics.TOP | Graphics.HCENTER);

            } else if (paintChart && repaintAll) {

                // The text entry selects between two chart layouts. "0" gives the boxed chart that
                // uses shufflePercentages, anything else gives the grid chart that uses
                // answerPercentages.
                if (Engine.text[10].equals("0")) {
                    final int barW = (barImage.width - 4);
                    // The chart is eight bar widths wide: four bars, each followed by a gap of the
                    // same width.
                    final int chartW = barW * 8;
                    final int chartH = (barImage.height - 0);
                    final int chartX = (canvasWidth - chartW) / 2;
                    bottomRowHeight = Math.max(confirmLabelSprite.getHeight(), FontMgr.getCharBaseLine(4) + 4);
                    final int chartY = ((canvasHeight - bottomRowHeight) - chartH - barW) + 13;
                    final int minX = chartX + barW - 1;
                    final int minY = chartY + barW - 1;
                    final int numVBars = 11;
                    final int boxH = chartH + barW * 3 - 1;

                    // Clean the paper.
                    g.setClip(0, 0, canvasWidth, canvasHeight);
                    Engine.setColor(g, 0x000000);
                    g.fillRect(chartX + (barCorners[0].width / 2), chartY - (barW << 1) + (barCorners[0].width / 2), chartW - barCorners[0].height, boxH - barCorners[0].height);
                    g.fillRect(chartX + barCorners[0].width, chartY - (barW << 1), chartW - (barCorners[0].width << 1), barCorners[0].height);
                    g.fillRect(chartX + barCorners[0].width, chartY - (barW << 1) + boxH - barCorners[0].height, chartW - (barCorners[0].width << 1), barCorners[0].height);
                    g.fillRect(chartX, chartY - (barW << 1) + barCorners[0].height, 20, boxH - (barCorners[0].height << 1));
                    g.fillRect(chartX + chartW - barCorners[0].width, chartY - (barW << 1) + barCorners[0].height, barCorners[0].width, boxH - (barCorners[0].height << 1));

                    // Draw chart corners:
                    barCorners[0].drawImage(g, chartX, chartY - (barW << 1));
                    barCorners[1].drawImage(g, chartX + chartW - barCorners[0].width, chartY - (barW << 1));
                    barCorners[2].drawImage(g, chartX, chartY - (barW << 1) + boxH - barCorners[0].height);
                    barCorners[3].drawImage(g, chartX + chartW - barCorners[0].width, chartY - (barW << 1) + boxH - barCorners[0].height);

                    // Draw horizontal lines:

                    Engine.setColor(g, 0x58595b);
                    // Eleven lines spaced by a tenth of the bar image height mark 0 to 100 percent
                    // in steps of 10.
                    for (int py = chartY, k = 0; k < numVBars; ++k, py += barImage.height / 10) {
                        g.fillRect(chartX, py, chartW - 1, 1);
                    }

                    // box border
                    Engine.setColor(g, 0x9ad2c3);
                    g.fillRect(chartX + barCorners[0].width, chartY - (barW << 1), chartW - (barCorners[0].width << 1), 2);
                    g.fillRect(chartX + barCorners[0].width, chartY - (barW << 1) + boxH - 2, chartW - (barCorners[0].width << 1), 2);
                    g.fillRect(chartX, chartY - (barW << 1) + barCorners[0].height, 2, boxH - (barCorners[0].height << 1) + 1);
                    g.fillRect(chartX + chartW - 2, chartY - (barW << 1) + barCorners[0].height, 2, boxH - (barCorners[0].height << 1) + 1);

                    for (int m = 0; m < 4; ++m) {
                        // Bar height is proportional to the percentage: with chartH 100 and 37
                        // percent, h is 37. Values above 100 would grow the bar past the chart
                        // top.
                        final int h = (chartH * shufflePercentages[m] / 100);
                        // Bar m is centred on x = chartX + (2m + 1) * barW, the middle of its
                        // slot. With barW 10, bar 2 is centred at chartX + 50.
                        final int px = chartX + 2 * m * barW + barW - (barImage.width / 2);

                        // The full bar image is drawn from the chart top but clipped to the bottom
                        // h pixels, so the bar grows upward from the baseline.
                        g.setClip(px, chartY + chartH - h, barImage.width, h);
                        barImage.drawImage(g, px, chartY);
                        // The clip is reset before the bar caps and labels, which lie outside the
                        // bar's clip rectangle.
                        g.setClip(0, 0, canvasWidth, canvasHeight);

                        // Top bar corner
                        barTop.drawImage(g, px, chartY + chartH - h - barTop.height);

                        // Bottom bar corner
                        barBottom.drawImage(g, px, chartY + chartH);

                        Engine.setColor(g, 0xf2bc0e);
                        int t = (px + barImage.width / 2);
                        FontMgr.drawString(4, g, choiceLabels[m], t, chartY + chartH + 4 - 4, Graphics.TOP | Graphics.HCENTER);
                        Engine.setColor(g, 0xffffff);

                        // percentage above each bar
                        if (step == 2) {
                            FontMgr.drawString(4, g, "" + shufflePercentages[m] + "%", t, chartY - 2 - barTop.height, Graphics.BOTTOM | Graphics.HCENTER);

                        }

                    }



                    g.setClip(0, 0, canvasWidth, canvasHeight);




                } else {
                    final int barW = (barImage.width - 4);
                    final int chartW = barW * 8;
                    final int chartH = (barImage.height - 0);
                    final int chartX = (canvasWidth - chartW) / 2;
                    bottomRowHeight = Math.max(confirmLabelSprite.getHeight(), FontMgr.getCharBaseLine(4) + 4);
                    final int chartY = ((((canvasHeight - bottomRowHeight) - chartH - barW) + 3) + 0);
                    final int minX = chartX + barW - 1;
                    final int minY = chartY + barW - 1;
                    // Number of grid rows that fit in the bar image height at one bar width each.
                    // The loop below draws one line fewer, since the rectangle edge closes the
                    // grid.
                    final int numHBars = barImage.height / barW;
                    final int boxH = chartH + barW * 3 - 1;


                    //Clean the paper.
                    final int gap = FontMgr.charWidth(0, 'W');
                    final int X10 = FontMgr.charWidth(0, 'W') << 1;

                    final int bkWidth = (chartW + X10);
                    final int bkHeight = (chartH + (FontMgr.getCharHeight(0) << 1)) + 4;
                    paintClassicGraphBackground(g, chartX - gap, (chartY + (barW << 1)) - (FontMgr.getCharHeight(0)) - 1, bkWidth, bkHeight, barW, ((chartH + (FontMgr.getCharHeight(0) << 1)) + 4));

                    // Draw vertical lines:

                    Engine.setColor(g, 0x7497d1);


                    // Seven interior vertical lines split the eight slots. drawRect closes the
                    // outer border.
                    for (int px = minX, k = 1; k < 8; ++k, px += barW) {
                        g.fillRect(px, chartY, 2, chartH);
                    }

                    // Draw horizontal lines:

                    for (int py = minY, k = 1; k < numHBars; ++k, py += barW) {
                        g.fillRect(chartX, py, chartW, 2);
                    }

                    g.drawRect(chartX, chartY, chartW - 1, chartH - 1);


                    for (int m = 0; m < 4; ++m) {
                        final int h = (chartH * answerPercentages[m] / 100);
                        final int px = chartX + 2 * m * barW + barW - (barImage.width / 2);

                        g.setClip(px, chartY + chartH - h, barImage.width, h);
                        barImage.drawImage(g, px, chartY);
                        g.setClip(0, 0, canvasWidth, canvasHeight);

                        Engine.setColor(g, 0xf2bc0e);
                        final int x = px + barImage.width / 2;
                        final int y = chartY + chartH + 2;

                        FontMgr.drawString(0, g, choiceLabels[m], x, y, Graphics.TOP | Graphics.HCENTER);

                        // A separator ellipse sits on each slot boundary between labels, so none
                        // is drawn before the first label.
                        if (m != 0) {
                            ellipseSprite.paint(g, 1, chartX + 2 * m * barW - (ellipseSprite.getWidth() / 2), y + (FontMgr.getCharBaseLine(4) - ellipseSprite.getHeight()) / 2);
                        }


                        Engine.setColor(g, 0xffffff);

                        FontMgr.drawString(0, g, "" + answerPercentages[m] + "%", x, chartY, Graphics.BOTTOM | Graphics.HCENTER);
                    }

                }


            }
        }

        if (paintScoreHeader && repaintAll) {

            if (paintLostHeader == false) {
                FontMgr.drawString(0, g, Engine.text[48],
                        winningLozenges[0].x + (winningLozenges[1].getWidth() / 2),
                        winningLozenges[0].y - FontMgr.getCharHeight(0) - 1,
                        Graphics.TOP | Graphics.HCENTER);
            }

            FontMgr.drawString(0, g, Engine.text[42],
                    winningLozenges[1].x + (winningLozenges[1].getWidth() / 2),
                    winningLozenges[1].y - FontMgr.getCharHeight(0) - 1,
                    Graphics.TOP | Graphics.HCENTER);

        }

        g.setClip(0, 0, canvasWidth, canvasHeight);
        // When repaintAll is set, every active lozenge is forced to redraw, because the background
        // under it was just repainted.
        for (int i = 0; i < activeLozenges.length; ++i) {
            if (repaintAll) {
                activeLozenges[i].doRepaint = true;
            }

            // The lozenge at index 4 is painted as is, whatever the state, and leaves
            // isPAINT_BKLABLE untouched.
            if (i == 4) {
                activeLozenges[i].paint(g);
            } else if (curState == 14) {
                if (activeLozenges[i].state == 3) {
                    // Static flag shared with the lozenge painting. In state 14, lozenges in state
                    // 3 clear it, and every other lozenge outside state 14 sets it again.
                    isPAINT_BKLABLE = false;
                    // blink the player's choice for the current reveal step
                    if ((Engine.tick & 2) > 0 && i == playerChoiceArray[answerRevealStep]) {
                        activeLozenges[i].setState((byte) 1);

                        activeLozenges[i].paint(g);

                        activeLozenges[i].setState((byte) 3);
                    } else {
                        activeLozenges[i].paint(g);
                    }
                } else {
                    activeLozenges[i].paint(g);
                }


            } else {
                isPAINT_BKLABLE = true;
                activeLozenges[i].paint(g);
            }
        }

        if (curState == 5) {
            yesSprite.paint(g, 0, 0);
            noSprite.paint(g, 0, 0);
        } else if (curState == 6) {
            if (step == 2) {
                phoneYesSprite.paint(g, 0, 0, 0);
            }
        } else if (curState == 17) {
        }

        // no confirm label in step 2 of state 6 or in state 3
        if (confirmEnabled) {
            // The confirm label is hidden in state 3 and in state 6 at step 2. At that point state
            // 6 shows phoneYesSprite instead.
            if ((curState != 6 || step != 2) && (curState != 3)) {
                paintSoftKeyLabel(g, 64, confirmLabelSprite);
            }
        }

        if (menuEnabled) {
            paintSoftKeyLabel(g, 128, menuLabelSprite);
        }

        // Cleared at the end of every paint, so background, headers, money tree and chart are
        // redrawn only on the frame that set repaintAll; later frames repaint only the parts that
        // are always drawn.
        repaintAll = false;

    }
}
