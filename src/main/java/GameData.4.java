/*
 * Draws a quiz-style play screen: a row of lifeline icons, a countdown bar, a scrollable list of
 * numbered levels, answer buttons, lozenges and two kinds of percentage bar chart. The static
 * screenState, together with subState, answerLocked, paused, hasPendingExit and autoFire, chooses
 * which layers drawScreen paints. lockAnswer, setActiveLozengeState and setHighlight change those
 * flags and the button states, and drawScreen reads them on the next paint. One selection
 * numbering runs through the class: below 4 are lifeline icons, 4 is the question lozenge, and 5 and
 * up are answer buttons.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class GameData extends MenuHost implements Palette, CommandListener {
    // Buttons addressed by selection indices 5 and up
    private GameMenuItem[] answerButtons = new GameMenuItem[4];
    private GameMenuItem questionLozenge;
    private GameMenuItem fullQuestionLozenge;
    private GameMenuItem ladderLozenge;
    private GameMenuItem bonusRoundLozenge;
    private GameMenuItem[] fullQuestionGroup;
    private GameMenuItem[] commandButtons;
    private GameMenuItem[] activeLozenges = new GameMenuItem[0];
    private AnimatedSprite yesSprite;
    private AnimatedSprite cursor;
    private AnimatedSprite friendYesSprite;
    private AnimatedSprite markerSprite;
    public AnimatedSprite barSprite;
    private AnimatedSprite[] lifelineIcons;
    public Sprite backgroundImage;
    private Sprite barIcon;
    private Sprite[] frameIcons;
    private Sprite hintImage;
    private Sprite bottomIcon;
    public Sprite overlayImage;
    private AnimatedSprite confirmSprite;
    private AnimatedSprite menuSprite;
    public AnimatedSprite scrollSprite;
    /**
     * A selection index in that shared numbering, starting at 5, the first answer button.
     * lockAnswer subtracts 5 to reach answerButtons, so the value must be 5 to 8 when lockAnswer
     * runs.
     */
    private int selectedSlot = 5;
    /**
     * Read only by setHighlight: while it is 0, lifeline 3 stays blocked during the early
     * levels.
     */
    private byte fourthLifelineType;
    private boolean hasFourthLifeline;
    private int lifelineRound;
    /**
     * Static, so every instance shares it. 0 makes drawScreen return at once, lockAnswer sets 3,
     * setActiveLozengeState sets 15, and 13 and 14 select the result animation and the lozenge
     * blinking.
     */
    public static byte screenState;
    /**
     * Static flag written only by the lozenge loop in drawScreen. It is cleared while a lozenge in
     * state 3 is painted in screenState 14, and set again for every lozenge painted outside
     * screenState 14.
     */
    private static boolean drawEnabled = true;
    private int countdown;
    private int subState;
    public static int levelCount = 15;
    /**
     * Has levelCount + 1 slots, so both levelNames[levelCount] and levelNames[currentLevel + 1]
     * are in range while currentLevel is below 15.
     */
    public static String[] levelNames = new String[levelCount + 1];
    private int ladderHeight;
    private int scrollOffset;
    private boolean layoutReady = false;
    /**
     * At 15, which equals the default levelCount, lifelines cannot be highlighted, the icon row
     * and level name are not drawn, and correctAnswerButton is painted instead.
     */
    public static int currentLevel = 0;
    /**
     * One value per answer column, read as a percent: the bar height is barIcon.height * value /
     * 100, so values above 100 reach above the chart. barPercents feeds the grid chart and
     * pollPercents feeds the framed chart.
     */
    private int[] barPercents = new int[4];
    private int[] pollPercents = new int[4];
    private String[] barLabels = new String[4];
    private boolean answerLocked;
    private boolean paused;
    private boolean hasPendingExit;
    private boolean autoFire;
    private boolean audienceUsed;
    private boolean finished;
    private boolean canDrop;
    private int timeLimit;
    private int timeLeft;
    private boolean countdownActive;
    private boolean firstLozengeEnabled;
    private String labelsText = "";
    private int counter;
    private int topOffset = 0;
    /**
     * Gates the background, the level list, the charts and most text. drawScreen clears it at the
     * end of every paint, so any change that needs these layers again must set it anew.
     */
    public boolean needsRedraw = true;
    private AnimatedSprite dialogSprite;
    private AnimatedSprite answerSprite;
    private int buttonWidth;
    private String caption;
    private int animStep;
    private AnimatedSprite[] hudPanels;
    private int columnWidth;
    private boolean[] choiceFlags;
    private boolean captionWide;
    private byte animPhase;
    /**
     * Holds lozenge indices. hintIndex picks which one blinks in screenState 14, and
     * setActiveLozengeState resets hintIndex to 0.
     */
    private byte[] hintOrder;
    private int hintIndex;
    private GameMenuItem correctAnswerButton;
    private static boolean exiting;
    private byte listStyle;
    public static byte resultMode;
    private boolean allWon;
    private boolean allLost;
    /**
     * Never assigned here. It must be set before drawLevelList runs, because isMilestone reads its
     * length without a null check.
     */
    public static int[] milestones;
    public AnimatedSprite highlightLeft;
    public AnimatedSprite highlightRight;

    private void lockAnswer() {
        // Locks the pending answer button in state 3, which setHighlight then refuses to
        // highlight, and moves to screenState 3 with the countdown running.
        finished = false;
        subState = 0;
        answerButtons[selectedSlot - 5].setState((byte) 3);
        countdown = 30;
        // later levels get a longer countdown
        if (currentLevel > 8) {
            // Adds half the base value, so for currentLevel 9 and above the countdown is 30 + 15 =
            // 45.
            countdown += countdown >> 1;
        }
        screenState = 3;
        countdownActive = true;
        needsRedraw = true;
    }

    private void setLozengeStates(byte state) {
        // Clearing allWon and allLost here stops drawScreen from choosing Effects.renderMain in
        // screenState 13 after the lozenges are reset.
        allWon = false;
        allLost = false;
        for (int i = 0; i < activeLozenges.length; i++) {
            activeLozenges[i].setState(state);
        }
    }

    /**
     * Puts every lozenge in state 7, except questionLozenge and fullQuestionLozenge, which go to
     * state 0. It then enters screenState 15 and restarts the hint sequence at its first entry.
     */
    private void setActiveLozengeState() {
        allWon = false;
        allLost = false;
        new StringBuffer().append("setActiveLozengeState ").append(activeLozenges.length).toString();
        for (int i = 0; i < activeLozenges.length; i++) {
            activeLozenges[i].setState((byte) 7);
            if (activeLozenges[i] == questionLozenge || activeLozenges[i] == fullQuestionLozenge) {
                activeLozenges[i].setState((byte) 0);
            }
        }
        screenState = 15;
        hintIndex = 0;
    }

    /**
     * Returns the selection index of the first answer button that has content. Example: if slot 0
     * is empty and slot 1 is filled, the result is 1 + 5 = 6. If every slot is empty it falls back
     * to 5, the same value as a filled slot 0.
     */
    private int firstAvailableButton() {
        for (int i = 0; i < answerButtons.length; i++) {
            if (answerButtons[i].content != null) {
                return i + 5;
            }
        }
        return 5;
    }

    // Indices below 4 are lifeline icons, 4 is the question lozenge, 5 and up are the answer buttons
    private boolean setHighlight(int index, boolean pressed) {
        // Returns true only when a highlight was actually applied. For indices 4 and up, state 2
        // marks a pressed item and state 1 a highlighted one.
        if (index >= 4) {
            int state;
            if (pressed) {
                state = 2;
            } else {
                state = 1;
            }
            if (index == 4) {
                if (!firstLozengeEnabled) {
                    return false;
                }
                questionLozenge.setState((byte) state);
            } else {
                // Maps the shared numbering to the array, for example index 7 to answerButtons[2].
                index -= 5;
                // Empty buttons and buttons locked in state 3 by lockAnswer cannot take a
                // highlight.
                if (answerButtons[index].content == null || answerButtons[index].state == 3) {
                    return false;
                }
                answerButtons[index].setState((byte) state);
            }
            return true;
        }
        if (currentLevel == 15) {
            return false;
        }
        // With a fourth lifeline, lifeline 3 is refused while screenState is 2, its type is 0 and the
        // level is still below lifelineRound.
        if (hasFourthLifeline && currentLevel < lifelineRound && screenState == 2 && index == 3 && fourthLifelineType == 0) {
            return false;
        }
        if (index < lifelineIcons.length) {
            // An icon already in state 2 keeps that state and is never switched back to 0 or 1
            // here.
            if (lifelineIcons[index].state == 2) {
                return false;
            }
            if (pressed) {
                lifelineIcons[index].setState(1);
            } else {
                lifelineIcons[index].setState(0);
            }
            return true;
        }
        // Indices that are below 4 but beyond the number of lifeline icons fall through to false.
        return false;
    }

    public final void drawTiles(Graphics graphics, int unused) {
        // The second parameter is not read. Nothing is drawn while exiting or at currentLevel 15.
        if (!exiting && currentLevel != 15) {
            int y = 0 + topOffset;
            // Places the icon row roughly in the middle. Example: width 176 with four icons 30
            // wide gives x = (176 - 120 - 2) / 2 = 27.
            int x = (super.width - lifelineIcons[0].getFrameWidth() * lifelineIcons.length - 2) / 2;
            if (hasFourthLifeline) {
                // With a fourth lifeline the row shifts left by half the timer bar width, making room for
                // the bar that drawScreen draws at the right edge.
                x -= barSprite.getFrameWidth() >> 1;
            }
            for (int i = 0; i < lifelineIcons.length; i++) {
                lifelineIcons[i].draw(graphics, x, y);
                // Each icon is followed by a 1-pixel gap.
                x += lifelineIcons[i].getFrameWidth() + 1;
            }
            return;
        }
    }

    public final void drawCard(Graphics graphics) {
        // Chooses the background. When screenState is 4, resultMode is 1 and Game.texts[102] is
        // not "en", a different plain fill is always used, even if a background image exists.
        // Otherwise the image is drawn, or a plain fill is used when there is no image.
        if (backgroundImage == null) {
            if (screenState == 4 && resultMode == 1 && !Game.texts[102].equals("en")) {
                Game.fillBackground(graphics, 2629720);
                return;
            }
            Game.fillBackground(graphics, 4335997);
            return;
        }
        if (screenState == 4 && resultMode == 1 && !Game.texts[102].equals("en")) {
            Game.fillBackground(graphics, 2629720);
            return;
        }
        backgroundImage.draw(graphics, 0, 0);
    }

    private static boolean isMilestone(int level) {
        // A linear search. A level listed more than once still gives true.
        for (int i = 0; i < milestones.length; i++) {
            if (milestones[i] == level) {
                return true;
            }
        }
        return false;
    }

    private void drawLevelList(Graphics graphics) {
        // The row width comes from the name of the top level and the width of the largest number,
        // so the row is laid out from its widest expected entries. The row is then centered on the
        // screen.
        int levelSize = TextRenderer.stringWidth(11, levelNames[levelCount].toUpperCase());
        int numberWidth = TextRenderer.stringWidth(11, "" + levelCount);
        int rowWidth = levelSize + numberWidth + markerSprite.getFrameWidth() + 4;
        int rowX = (super.width - rowWidth) / 2;
        int offset = this.scrollOffset;
        drawTiles(graphics, 0);
        // The first row starts below the lifeline icon row and is moved by scrollOffset. A
        // negative offset pushes rows up and out of view.
        int y = offset + (lifelineIcons[0].getFrameHeight() + topOffset + Layout.rowHeight - 10);
        // rows are listed from the top level down
        for (int level = levelCount; level > 0; level--) {
            // The clip starts 4 pixels above the first row's position and hides whatever scrolls
            // above it. It is set again before the text because the highlight drawing can change
            // it.
            graphics.setClip(0, lifelineIcons[0].getFrameHeight() + topOffset + Layout.rowHeight - 10 - 4, super.width,
                    super.height);
            // Rows only get lower as the loop runs, so the first row below the screen ends it.
            if (y >= super.height) {
                break;
            }
            // Rows that lie fully above the top are skipped, but y still advances for them.
            if (y - 1 + Layout.rowHeight >= 0) {
                // paint current level (highlighted level)
                if (level == currentLevel) {
                    Game.setColor(graphics, 15907854);
                    int rowY = y + 1;
                    // listStyle 0 marks the current row with ladderLozenge and, when the lozenge is in
                    // state 1, with the two highlight sprites. Any other style fills a plain
                    // rectangle behind the row.
                    if (listStyle == 0) {
                        ladderLozenge.setPosition(0, rowY - 4);
                        ladderLozenge.paint(graphics);
                        if (highlightLeft != null && ladderLozenge.state == 1) {
                            // Centers the highlight vertically on the ball. Example: a highlight
                            // 30 high and a ball 20 high move it up by (30 - 20) >> 1 = 5.
                            highlightLeft.setOffset(0,
                                    rowY - 4 - (highlightLeft.getFrameHeight() - ladderLozenge.getHeight() >> 1));
                            highlightLeft.draw(graphics, 0, 0);
                            highlightRight.setOffset(highlightLeft.getFrameWidth(),
                                    rowY - 4 - (highlightRight.getFrameHeight() - ladderLozenge.getHeight() >> 1));
                            highlightRight.draw(graphics, 0, 0);
                        }
                    } else {
                        graphics.fillRect(rowX - 5, rowY, rowWidth + 10, Layout.rowHeight + Layout.rowPadding - 1);
                    }
                }
                int font = 13;
                int color = 15907854;
                if (level == currentLevel) {
                    Game.setColor(graphics, 16777215);
                    color = 16777215;
                    font = 12;
                    // When Game.texts[12] is "1", the text of the current row is drawn in color 0
                    // instead of white.
                    if (Game.texts[12].equals("1")) {
                        color = 0;
                    }
                } else if (isMilestone(level)) {
                    font = 11;
                    color = 16777215;
                } else {
                    Game.setColor(graphics, 15907854);
                }
                graphics.setClip(0, lifelineIcons[0].getFrameHeight() + topOffset + Layout.rowHeight - 10 - 4,
                        super.width, super.height);
                TextRenderer.drawColoredString(font, graphics, "" + level, rowX + numberWidth, y, 24, color);
                TextRenderer.drawColoredString(font, graphics, levelNames[level].toUpperCase(),
                        rowX + rowWidth - levelSize, y, 20, color);
                // The marker appears on the current level and on every level below it.
                if (level <= currentLevel) {
                    markerSprite.drawFrame(graphics, 0, rowX + numberWidth + 2,
                            Layout.rowPadding + y + (TextRenderer.getHeight(11) - markerSprite.getFrameHeight()) / 2);
                }
            }
            // Row spacing follows the same listStyle choice as the highlight: ball height plus 4,
            // or Layout.rowHeight.
            if (listStyle == 0) {
                y += ladderLozenge.getHeight() + 4;
            } else {
                y += Layout.rowHeight;
            }
        }
        graphics.setClip(0, 0, super.width, super.height);
        // Scroll arrows are drawn only once layoutReady is set: one when the list is scrolled up
        // (negative offset), and one when scrollOffset goes past the limit on the next lines.
        if (layoutReady) {
            if (this.scrollOffset < 0) {
                Game.icons[3].draw(graphics, super.width - Game.icons[3].width - 1, 0);
            }
            int maxOffset = super.height - ladderHeight - scrollSprite.getFrameHeight() - 5;
            if (this.scrollOffset > maxOffset) {
                Game.icons[2].draw(graphics, super.width - Game.icons[2].width - 1, Game.icons[3].height);
            }
        }
    }

    public final void drawScreen(Graphics graphics) {
        // Paints the layers in a fixed order: background, top bar, state 13 animation, then one
        // text or chart layer, lozenges, state sprites and bottom sprites. It always ends by
        // clearing needsRedraw.
        if (screenState == 0) {
            return;
        }

        // The x position of the countdown bar: the right edge minus the bar width minus one pixel.
        int middleWidth = super.width - barSprite.getFrameWidth() - 1;

        if (needsRedraw) {
            // In screenState 13 with allWon or allLost set, Effects.renderMain replaces the card
            // background.
            if (screenState == 13 && (allWon || allLost)) {
                Effects.renderMain(graphics);
            } else {
                drawCard(graphics);
            }
        }

        // The top bar (icons, level name and timer) is left out while a level list is pending and
        // in screenStates 10 to 13 and 17.
        if (!hasPendingExit
                && screenState != 10
                && screenState != 11
                && screenState != 12
                && screenState != 13
                && screenState != 17) {

            if (currentLevel == 15 && correctAnswerButton != null) {
                correctAnswerButton.paint(graphics);
            }

            if (!answerLocked && currentLevel != 15) {
                drawTiles(graphics, 0);
            }

            if (exiting && (screenState == 1 || screenState == 2 || screenState == 3)) {
                bonusRoundLozenge.paint(graphics);
            }

            if (screenState != 8 && screenState != 4 && screenState != 9) {
                if (!answerLocked && needsRedraw) {
                    int checkX = 0;
                    if (currentLevel != 15 && !exiting) {
                        // name of the level being played
                        Game.drawText(graphics, levelNames[currentLevel + 1].toUpperCase(), super.width >> 1,
                                super.height - 1 - 3, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }
                if (!answerLocked) {
                    // Chooses a bar frame that grows as timeLeft shrinks. Example: timeLimit 30000,
                    // timeLeft 15000 and 11 frames give 15000 * 10 / 30000 = 5. Frame 0 is drawn
                    // first as the empty base, with the chosen frame on top.
                    int barLen = (timeLimit - timeLeft) * ((short) barSprite.frames.length - 1) / timeLimit;
                    int timerText = 0;
                    barSprite.drawFrame(graphics, 0, middleWidth, 4);
                    barSprite.drawFrame(graphics, barLen, middleWidth, 4);
                    // remaining seconds, rounded up
                    TextRenderer.drawString(4, graphics, "" + (timeLeft + 999) / 1000,
                            middleWidth + (barSprite.getFrameWidth() >> 1), 4 + (barSprite.getFrameHeight() >> 1), 3);
                }
            }
        }

        if (screenState == 13) {
            // Panels not flagged in choiceFlags are drawn before answerSprite, so they sit under
            // it. Flagged panels are drawn after it, on top.
            for (int i = 0; i < columnWidth; i++) {
                if (!choiceFlags[i] && hudPanels[i].offsetX + hudPanels[i].getFrameWidth() > 0
                        && hudPanels[i].offsetY < super.height) {
                    hudPanels[i].draw(graphics, 0, 0);
                }
            }
            answerSprite.draw(graphics, 0, 0);
            if (animStep >= 1) {
                if (animPhase != 3 && animPhase != 2) {
                    graphics.setClip(0, 0, dialogSprite.offsetX, super.height);
                }

                // Caps the name at 1000 characters, so substring never goes past the end.
                int k = 1000;
                if (1000 > GameHost.currentName().length()) {
                    k = GameHost.currentName().length();
                }
                TextRenderer.drawColoredString(14, graphics, GameHost.currentName().substring(0, k),
                        answerSprite.offsetX + 43, answerSprite.offsetY + 55, 33, Palette.colors[14]);

                // The caption appears only in animPhase 3. Phases other than 2 and 3 have already
                // clipped the name at dialogSprite.offsetX.
                if (animPhase == 3) {
                    graphics.setClip(0, 0, dialogSprite.offsetX, super.height);
                    // A wide caption is drawn as text moved 15 pixels right. Otherwise drawNumber
                    // renders it at the unmoved position.
                    if (captionWide) {
                        TextRenderer.drawColoredString(14, graphics, caption,
                                answerSprite.offsetX + 133 - buttonWidth / 2 + 15, answerSprite.offsetY + 45, 20,
                                Palette.colors[14]);
                    } else {
                        drawNumber(graphics, caption, answerSprite.offsetX + 133 - buttonWidth / 2,
                                answerSprite.offsetY + 45);
                    }
                }
            }

            graphics.setClip(0, 0, super.width, super.height);
            for (int j = 0; j < columnWidth; j++) {
                if (choiceFlags[j]) {
                    hudPanels[j].draw(graphics, 0, 0);
                }
            }
            if (animStep == 1) {
                Effects.renderPen(graphics);
            }
            Game.drawOverlay(graphics, 8);
        }

        // Only one of these layers is drawn per paint, in this order: the level list, the pause
        // texts, then the locked-answer chart.
        if (hasPendingExit && needsRedraw) {
            drawLevelList(graphics);
        } else if (paused && needsRedraw) {
            if (audienceUsed) {
                TextRenderer.drawString(0, graphics, Game.texts[50], super.centerX,
                        commandButtons[0].offsetY / 2 - TextRenderer.getLineHeight(0), 17);
            }
            TextRenderer.drawString(0, graphics, Game.texts[49],
                    commandButtons[0].offsetX + commandButtons[0].getInnerWidth() / 2,
                    commandButtons[0].offsetY - TextRenderer.getLineHeight(0) - 1, 17);
        } else if (answerLocked && needsRedraw) {
            // Game.texts[10] chooses between a framed chart with scale lines and a grid chart.
            if (Game.texts[10].equals("0")) {
                // The chart is 8 cells of barSize wide, and each of the 4 columns is centered in a
                // 2-cell slot. Example: barIcon.width 20 gives barSize 16, a chart 128 wide, and
                // column 0 at barWidth + 16 - 10.
                int barSize = barIcon.width - 4;
                int j = barSize << 3;
                int barList = barIcon.height;
                int barWidth = (super.width - j) / 2;
                int barHeight = super.height - Math.max(confirmSprite.getFrameHeight(), TextRenderer.getHeight(4) + 4)
                        - barList - barSize;
                int barListIndex = 0;
                int barX = 0;
                int barY = 0;
                // The frame reaches two cells above the bars and one below them.
                int frameHeight = barList + barSize * 3 - 1;

                graphics.setClip(0, 0, super.width, super.height);
                Game.setColor(graphics, 0);
                graphics.fillRect(barWidth + frameIcons[0].width / 2, barHeight - (barSize << 1) + frameIcons[0].width / 2,
                        j - frameIcons[0].height, frameHeight - frameIcons[0].height);
                graphics.fillRect(barWidth + frameIcons[0].width, barHeight - (barSize << 1),
                        j - (frameIcons[0].width << 1), frameIcons[0].height);
                graphics.fillRect(barWidth + frameIcons[0].width, barHeight - (barSize << 1) + frameHeight - frameIcons[0].height,
                        j - (frameIcons[0].width << 1), frameIcons[0].height);
                graphics.fillRect(barWidth, barHeight - (barSize << 1) + frameIcons[0].height, 20,
                        frameHeight - (frameIcons[0].height << 1));
                graphics.fillRect(barWidth + j - frameIcons[0].width, barHeight - (barSize << 1) + frameIcons[0].height,
                        frameIcons[0].width, frameHeight - (frameIcons[0].height << 1));

                // frame corners
                frameIcons[0].draw(graphics, barWidth, barHeight - (barSize << 1));
                frameIcons[1].draw(graphics, barWidth + j - frameIcons[0].width, barHeight - (barSize << 1));
                frameIcons[2].draw(graphics, barWidth, barHeight - (barSize << 1) + frameHeight - frameIcons[0].height);
                frameIcons[3].draw(graphics, barWidth + j - frameIcons[0].width,
                        barHeight - (barSize << 1) + frameHeight - frameIcons[0].height);

                // horizontal scale lines
                Game.setColor(graphics, 5790043);
                int barMarker = barHeight;
                // Eleven lines spaced barIcon.height / 10 apart mark the 0% to 100% steps.
                for (int i = 0; i < 11; i++) {
                    graphics.fillRect(barWidth, barMarker, j - 1, 1);
                    barMarker += barIcon.height / 10;
                }

                Game.setColor(graphics, 10146499);
                graphics.fillRect(barWidth + frameIcons[0].width, barHeight - (barSize << 1), j - (frameIcons[0].width << 1), 2);
                graphics.fillRect(barWidth + frameIcons[0].width, barHeight - (barSize << 1) + frameHeight - 2,
                        j - (frameIcons[0].width << 1), 2);
                graphics.fillRect(barWidth, barHeight - (barSize << 1) + frameIcons[0].height, 2,
                        frameHeight - (frameIcons[0].height << 1) + 1);
                graphics.fillRect(barWidth + j - 2, barHeight - (barSize << 1) + frameIcons[0].height, 2,
                        frameHeight - (frameIcons[0].height << 1) + 1);

                for (int k1 = 0; k1 < 4; k1++) {
                    // Only the bottom slice of the bar image shows through the clip. Example: a
                    // bar 80 high at 25% shows its lowest 20 pixels.
                    int barSpecialMarker = barList * pollPercents[k1] / 100;
                    int columnX = barWidth + k1 * 2 * barSize + barSize - barIcon.width / 2;
                    graphics.setClip(columnX, barHeight + barList - barSpecialMarker, barIcon.width, barSpecialMarker);
                    barIcon.draw(graphics, columnX, barHeight);
                    graphics.setClip(0, 0, super.width, super.height);
                    // The cap image sits just above the visible top of the bar, and the base image
                    // just below the bar.
                    hintImage.draw(graphics, columnX, barHeight + barList - barSpecialMarker - hintImage.height);
                    bottomIcon.draw(graphics, columnX, barHeight + barList);
                    Game.setColor(graphics, 15907854);
                    int labelX = columnX + barIcon.width / 2;
                    TextRenderer.drawString(4, graphics, barLabels[k1], labelX, barHeight + barList + 4 - 2, 17);
                    Game.setColor(graphics, 16777215);
                    // Percentages are printed only when subState is 2. Before that, only the bars
                    // and labels appear.
                    if (subState == 2) {
                        TextRenderer.drawString(4, graphics, "" + pollPercents[k1] + "%", labelX,
                                barHeight - 2 - hintImage.height, 33);
                    }
                }

                graphics.setClip(0, 0, super.width, super.height);

            } else {
                int barSize = barIcon.width - 4;
                int j = barSize << 3;
                int barList = barIcon.height;
                int barWidth = (super.width - j) / 2;
                int barHeight = super.height - Math.max(confirmSprite.getFrameHeight(), TextRenderer.getHeight(4) + 4)
                        - barList - barSize + 3;
                int gridX = barWidth + barSize - 1;
                int gridY = barHeight + barSize - 1;
                int rows = barIcon.height / barSize;
                int margin = TextRenderer.charWidth(0, 'W');
                int marginWidth = TextRenderer.charWidth(0, 'W') << 1;
                int frameHeight = barList + (TextRenderer.getLineHeight(0) << 1) + 4;
                int frameY = barHeight + (barSize << 1) - TextRenderer.getLineHeight(0) - 1;
                int frameWidth = j + marginWidth;
                int frameX = barWidth - margin;

                Game.setColor(graphics, 0);
                graphics.fillRect(frameX + frameIcons[0].width / 2, frameY - (barSize << 1) + frameIcons[0].width / 2,
                        frameWidth - frameIcons[0].height, frameHeight - frameIcons[0].height);
                graphics.fillRect(frameX + frameIcons[0].width, frameY - (barSize << 1),
                        frameWidth - (frameIcons[0].width << 1), frameIcons[0].height);
                graphics.fillRect(frameX + frameIcons[0].width, frameY - (barSize << 1) + frameHeight - frameIcons[0].height,
                        frameWidth - (frameIcons[0].width << 1), frameIcons[0].height);
                graphics.fillRect(frameX, frameY - (barSize << 1) + frameIcons[0].height, 20,
                        frameHeight - (frameIcons[0].height << 1));
                graphics.fillRect(frameX + frameWidth - frameIcons[0].width, frameY - (barSize << 1) + frameIcons[0].height,
                        frameIcons[0].width, frameHeight - (frameIcons[0].height << 1));

                // frame corners
                frameIcons[0].draw(graphics, frameX, frameY - (barSize << 1));
                frameIcons[1].draw(graphics, frameX + frameWidth - frameIcons[0].width, frameY - (barSize << 1));
                frameIcons[2].draw(graphics, frameX, frameY - (barSize << 1) + frameHeight - frameIcons[0].height);
                frameIcons[3].draw(graphics, frameX + frameWidth - frameIcons[0].width,
                        frameY - (barSize << 1) + frameHeight - frameIcons[0].height);

                Game.setColor(graphics, 10146499);
                graphics.fillRect(frameX + frameIcons[0].width, frameY - (barSize << 1),
                        frameWidth - (frameIcons[0].width << 1), 2);
                graphics.fillRect(frameX + frameIcons[0].width, frameY - (barSize << 1) + frameHeight - 2,
                        frameWidth - (frameIcons[0].width << 1), 2);
                graphics.fillRect(frameX, frameY - (barSize << 1) + frameIcons[0].height, 2,
                        frameHeight - (frameIcons[0].height << 1) + 1);
                graphics.fillRect(frameX + frameWidth - 2, frameY - (barSize << 1) + frameIcons[0].height, 2,
                        frameHeight - (frameIcons[0].height << 1) + 1);

                // grid lines
                Game.setColor(graphics, 7641041);
                // Seven vertical lines split the 8 cells. Rows - 1 horizontal lines follow, one at
                // each cell boundary.
                for (int l1 = 1; l1 < 8; l1++) {
                    graphics.fillRect(gridX, barHeight, 2, barList);
                    gridX += barSize;
                }
                for (int i2 = 1; i2 < rows; i2++) {
                    graphics.fillRect(barWidth, gridY, j, 2);
                    gridY += barSize;
                }
                graphics.drawRect(barWidth, barHeight, j - 1, barList - 1);
                for (int k1 = 0; k1 < 4; k1++) {
                    int barX = barList * barPercents[k1] / 100;
                    int barY = barWidth + k1 * 2 * barSize + barSize - barIcon.width / 2;
                    graphics.setClip(barY, barHeight + barList - barX, barIcon.width, barX);
                    barIcon.draw(graphics, barY, barHeight);
                    graphics.setClip(0, 0, super.width, super.height);
                    Game.setColor(graphics, 15907854);
                    int labelX = barY + barIcon.width / 2;
                    int k2 = barHeight + barList + 2;
                    TextRenderer.drawString(0, graphics, barLabels[k1], labelX, k2, 17);

                    // A separator marker sits on each slot boundary between two labels, so none is
                    // drawn before the first column.
                    if (k1 != 0) {
                        markerSprite.drawFrame(graphics, 1, barWidth + 2 * k1 * barSize - markerSprite.getFrameWidth() / 2,
                                k2 + (TextRenderer.getHeight(4) - markerSprite.getFrameHeight()) / 2);
                    }
                    Game.setColor(graphics, 16777215);
                    TextRenderer.drawString(0, graphics, barPercents[k1] + "%", labelX, barHeight, 33);
                }
            }
        }

        // The autoFire texts are drawn above the two command buttons. The first one is left out
        // while paused.
        if (autoFire && needsRedraw) {
            if (!paused) {
                TextRenderer.drawString(0, graphics, Game.texts[48],
                        commandButtons[0].offsetX + commandButtons[0].getInnerWidth() / 2,
                        commandButtons[0].offsetY - TextRenderer.getLineHeight(0) - 1, 17);
            }
            TextRenderer.drawString(0, graphics, Game.texts[42],
                    commandButtons[1].offsetX + commandButtons[1].getInnerWidth() / 2,
                    commandButtons[1].offsetY - TextRenderer.getLineHeight(0) - 1, 17);
        }

        graphics.setClip(0, 0, super.width, super.height);
        for (int k = 0; k < activeLozenges.length; k++) {
            // Lozenge 4 is always painted as is. In screenState 14, lozenges in state 3 may blink,
            // and all others paint normally.
            if (k == 4) {
                activeLozenges[k].paint(graphics);
            } else if (screenState == 14) {
                if (activeLozenges[k].state == 3) {
                    drawEnabled = false;
                    // blink the hinted lozenge
                    if ((Game.frameCount & 4) > 0 && k == hintOrder[hintIndex]) {
                        // The state is swapped only for this paint and then put back to 3, so the
                        // lozenge keeps its real state.
                        activeLozenges[k].setState((byte) 1);
                        activeLozenges[k].paint(graphics);
                        activeLozenges[k].setState((byte) 3);
                    } else {
                        activeLozenges[k].paint(graphics);
                    }
                } else {
                    activeLozenges[k].paint(graphics);
                }
            } else {
                drawEnabled = true;
                activeLozenges[k].paint(graphics);
            }
        }

        if (screenState == 5) {
            // Both sprites are drawn at their own offsets, passed as 0, 0.
            yesSprite.draw(graphics, 0, 0);
            cursor.draw(graphics, 0, 0);
        } else if (screenState == 6) {
            if (subState == 2) {
                friendYesSprite.drawFrame(graphics, 0, 0, 0);
            }
        } else if (screenState == 17) {
            Effects.renderMain(graphics);
            if (needsRedraw) {
                paintMenuOverlay(graphics);
            }
        }

        // confirmSprite is hidden in screenState 3 and while screenState 6 is at subState 2, the
        // same case in which the banner is shown.
        if (finished && (screenState != 6 || subState != 2) && screenState != 3) {
            drawSprites(graphics, 64, confirmSprite);
        }

        if (canDrop) {
            drawSprites(graphics, 128, menuSprite);
        }

        // Clearing the flag here means the next paint repeats only the layers that ignore
        // needsRedraw, unless some state change sets it again.
        needsRedraw = false;
    }
}
