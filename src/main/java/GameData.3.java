/*
 * Runs one frame of a quiz game's round logic: update() reads keys through GameScreen, advances
 * whichever gameState branch is current (answering, lifelines, answer reveal, cheque animation,
 * saving and end dialogs), and then animates the current panel set in activeLozenges. Most
 * transitions set gameState, hide panels with state 6 and wait. The loop at the end of update()
 * sees every panel finish, swaps in the next panel set and re-enables input through allWon and
 * allLost. Counters such as countdown, countdown2, countdown3, soundStep and waitFrames drop by
 * one per call, so their values are measured in update calls. Per-player statistics go into the
 * parallel Alerts arrays at Alerts.currentIndex and are then saved.
 */
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;

/**
 * Holds all round state in fields, because update() is re-entered every frame and each state
 * branch resumes from the counters and flags left by the previous call.
 */
public final class GameData extends MenuHost implements Palette, CommandListener {
    /**
     * The four answer panels; array index equals the answer index compared with
     * currentQuestion.correctIndex, and a null title marks an answer removed by slot 1.
     */
    private GameMenuItem[] answerButtons = new GameMenuItem[4];
    /**
     * Panel that shows the question text, and is temporarily reused for prompt and friend messages
     * before the question text is written back.
     */
    private GameMenuItem questionLozenge;
    private GameMenuItem ladderLozenge;
    private GameMenuItem audiencePrompt;
    private GameMenuItem[] introItems;
    /**
     * Panel set swapped into activeLozenges once the previous set has fully left while gameState is
     * 2.
     */
    private GameMenuItem[] normalLozenges;
    private GameMenuItem[] labels;
    /**
     * The panel set that the loop at the end of update() advances each frame; an empty array
     * leaves both "all panels" checks true, so allLost and allWon both become true.
     */
    private GameMenuItem[] activeLozenges = new GameMenuItem[0];
    private AnimatedSprite yesSprite;
    private AnimatedSprite cursor;
    private AnimatedSprite highlightSprite;
    public AnimatedSprite overlaySprite;
    /**
     * Lifeline icons: frame 0 means still available (each earns 1000 points on a correct answer)
     * and frame 2 is set when used; index 0 follows the bar lifeline, 1 the answer removal, 2 the
     * friend call, 3 slot 3 or the extra lifeline.
     */
    private AnimatedSprite[] lifelineIcons;
    public Sprite backgroundImage;
    private Sprite barIcon;
    private Sprite[] frameIcons;
    private Sprite bottomIcon;
    private Sprite ffSurface;
    public Sprite backdrop;
    private Sprite ball;
    private Sprite iconImage;
    private AnimatedSprite confirmSprite;
    private AnimatedSprite markerSprite;
    private AnimatedSprite menuSprite2;
    public AnimatedSprite scrollSprite;
    /**
     * Focused slot: 0 to 4 are the lifeline and menu slots, 5 to 8 are the answer buttons (answer
     * index = selectedSlot − 5), and -1 marks a timed-out question so the reveal compares against
     * −6 and never matches.
     */
    private int selectedSlot = 5;
    /**
     * Cleared at the start of every update() and set only on the frame the friend dialog opens, so
     * it reads true for exactly that frame.
     */
    public static boolean exitPending = false;
    /**
     * Chooses what slot 3 does: 0 swaps in a new question at the same level, 1 opens a
     * confirmation dialog and arms extraLifelineUsed.
     */
    private byte fourthLifelineType;
    /**
     * Set by slot 3 in type 1; when the friend result is dismissed it makes lifelineIcons[3] rather
     * than lifelineIcons[2] show as used, and is then cleared.
     */
    private boolean extraLifelineUsed;
    private int selectionTimer;
    /**
     * Shared round state read by other classes; update() dispatches on it, and most branches
     * change it only after their counters run out or a confirm key is consumed.
     */
    public static byte gameState;
    /**
     * Set back to true on every update() except in state 14, and required for the in-game menu to
     * open at the bottom of update().
     */
    private static boolean drawEnabled = true;
    /**
     * Current question: correctIndex is the right answer, wrongIndex the one wrong answer kept by
     * the removal lifeline and given by an unsure friend.
     */
    private Question currentQuestion;
    private int animationDelay;
    /**
     * Step counter inside the multi-step states 3, 4, 6, 7 and 14; every branch that enters one of
     * these states sets it first.
     */
    private int subState;
    private int countdown;
    private int countdown2;
    private int waitFrames;
    /**
     * In state 4 a frame counter: when it drops below zero subState advances and it reloads to 10.
     */
    private int questionNumber;
    /**
     * Highest level; levelNames needs maxLevel + 1 entries because currentLevel runs from 0 to 15
     * inclusive and indexes it directly.
     */
    public static int maxLevel = 15;
    public static String[] levelNames = new String[15 + 1];
    private int ladderHeight;
    /**
     * In state 4 a vertical scroll offset for the list, kept between height − ladderHeight − scrollSprite
     * height − 5 and 0.
     */
    private int ladderScrollY;
    private boolean moneyTreeScrolls = false;
    /**
     * Number of questions answered correctly this game; 15 switches answering into the final
     * ordering round.
     */
    public static int currentLevel = 0;
    private int answerTimer;
    /**
     * Target percentage per answer for the bar lifeline; barTargets holds the shown values, which
     * state 7 grows by 3 toward these.
     */
    private int[] barPercents = new int[4];
    private int[] barTargets = new int[4];
    /**
     * Label strings handed to setText as each answer button's title.
     */
    private String[] barLabels = new String[4];
    private int countdown3;
    private boolean gameStarted;
    private boolean paused;
    private boolean hasPendingExit;
    private boolean autoFire;
    private boolean audienceUsed;
    private boolean layoutReady;
    private boolean questionLoaded;
    /**
     * Full answer time; timeLeft drains by 50 per frame and scales the
     * speed bonuses.
     */
    private int maxTime;
    private int timeLeft;
    private boolean ignoreInput;
    public int score;
    /**
     * Score banked when a milestone level is reached; a wrong answer restores score to it.
     */
    private int lastSelected;
    public static Dialog mainMenu;
    private Dialog exitDialog;
    private Dialog highScoreDialog;
    private Dialog dialogHolder;
    private Dialog confirmDialog;
    private Dialog creditsDialog;
    private String statusText = "";
    private int menuOffset;
    /**
     * Flags below are shared between the state branches and the panel loop, so one branch may arm
     * a flag that another branch consumes on a later frame.
     */
    private int frameCount = 0;
    public boolean needsRedraw = true;
    private int saveStep;
    private AnimatedSprite dialogSprite;
    private AnimatedSprite answerSprite;
    private AnimatedSprite chequeNumbersSprite;
    private AnimatedSprite backgroundSprite;
    private int buttonSpacing;
    private int buttonWidth;
    private int buttonHeight;
    private String caption;
    private int animAmount;
    private AnimatedSprite[] hudPanels;
    /**
     * Per-spark speeds: levelData is added to y and choiceData subtracted from x every frame.
     */
    private byte[] levelData;
    private byte[] choiceData;
    private int sparkTimer;
    private int sparkCount;
    /**
     * Frame sequences; each spark gets one picked at random.
     */
    private static byte[][] layoutTable;
    private int musicState;
    /**
     * A random boolean drawn for every spark as it is created.
     */
    private boolean[] choiceFlags;
    private boolean captionWide;
    private byte animPhase;
    private int slideOffset;
    /**
     * Step added to or subtracted from slideOffset, which holds 8 fractional bits (slideOffset >>
     * 8 is whole pixels).
     */
    private static int screenWidthScale;
    /**
     * Number of answers the player has placed so far in the level-15 ordering round, and the next
     * write index into playerChoiceArray.
     */
    private int hintIndex2;
    /**
     * Answer indices in the order the player picked them; compared entry by entry with
     * correctOrder in state 14.
     */
    private byte[] playerChoiceArray;
    private byte[] correctOrder;
    private String[] playerChoiceArrayString;
    private int soundStep;
    /**
     * Index of the answer button being revealed, used by state 15 and by state 14 subState 1.
     */
    private int hintIndex;
    /**
     * Frame counter for the low-time vibration: pulses at 20 and at 23, then back to 0, giving two
     * pulses every 23 frames.
     */
    private int flashCounter;
    private Dialog endDialog;
    private boolean hasShownHint = false;
    /**
     * Indexed by focusIndex to pick text 192 + value for the friend dialog message.
     */
    public byte[] driveFlags;
    private boolean returnToMenu;
    /**
     * When set: the correct answer is never marked "X", the are-you-sure prompt never appears,
     * correct answers count toward bonusQuestionCount, and a wrong answer opens the exit dialog.
     */
    private static boolean isExiting;
    private static boolean bonusRoundEnabled;
    private int bonusQuestion;
    private static int bonusQuestionCount;
    private byte displayMode;
    /**
     * When 1, every timer drain also forces a redraw.
     */
    private static byte gameSpeed;
    private boolean hasPendingLoad = false;
    /**
     * When true, no Alerts statistic is updated or saved.
     */
    private boolean isNewRecord;
    private boolean fadeInPending;
    private boolean exitRequested;
    private int inputDelay;
    private boolean hasSaved = false;
    private boolean menuBlocked;
    /**
     * Three entries per friend, starting at friendIndex * 3; entries 1 and 2 of a friend are
     * summed into the chance of an unsure answer.
     */
    private static int[] origPercents;
    /**
     * Per friend, percentage chance that an unsure answer still names the correct option.
     */
    private static int[] correctChance;
    private int friendIndex;
    private boolean active = false;
    private int lastReward = 0;
    private boolean allWon;
    private boolean allLost;
    /**
     * Milestone levels; [0] is the first, [1] may be -1 for none, and [2] is only compared in
     * state 4.
     */
    public static int[] origThresholds;
    /**
     * Reward per level, indexed 0 to maxLevel; a wrong answer uses the difference between the
     * level missed and the level fallen back to.
     */
    public static int[] levelRequirement;
    public int focusIndex = 0;
    private int editIndex;
    /**
     * When true, state 11 saves but skips the high-score, finale, menu and exit dialogs.
     */
    private static boolean recordDone;
    /**
     * callTimer, callStage and callProgress are zeroed together when slot 3 runs in type 1.
     */
    private int callTimer;
    private int callStage;
    private int callProgress;
    private int maxX;
    public AnimatedSprite leftArrow;
    public AnimatedSprite rightArrow;

    /**
     * Advances one frame: timers that fire even while the in-game menu key is held run first, then
     * either the game logic for the current gameState plus the panel animation, or, when key 128
     * is consumed or menuBlocked is set, the in-game menu.
     */
    public final void update() {
        // drawEnabled stays as it was during state 14, so the in-game menu check at the bottom
        // keeps its previous answer there.
        if (gameState != 14) {
            drawEnabled = true;
        }
        exitPending = false;

        // State 0 only hands control to the main menu, loading the background image first if it
        // was dropped.
        if (gameState == 0) {
            if (backgroundImage == null) {
                loadBackground();
            }
            GameScreen.setScreen(mainMenu);
            Device.play(3, 0);
            return;
        }
        // Two delayed actions share inputDelay; each pending one decrements it, so with both
        // pending it drops by two per frame.
        if (fadeInPending && --inputDelay <= 0) {
            confirmSprite.setFrameIndex(0);
            // Sets bit 0x10 in GameScreen.stateFlags once the delay has elapsed.
            GameScreen.stateFlags |= 0x10;
            fadeInPending = false;
        }
        if (exitRequested && --inputDelay <= 0) {
            menuSprite2.setFrameIndex(0);
            // Forces the next call past the game logic into the in-game menu branch, which clears
            // menuBlocked again.
            menuBlocked = true;
            exitRequested = false;
        }
        // consumeKey(128) runs first, so a press of that key is always consumed and routes this
        // frame to the menu branch.
        if (!GameScreen.consumeKey(128) && !menuBlocked) {
            AnimatedSprite gameObjAnim;
            // State 15 reveals the answer buttons one at a time: each waits until its animator
            // reaches its last frame, is set to state 0, and after the fourth the round moves to
            // state 2; this runs before the settle check below.
            if (gameState == 15) {
                gameObjAnim = answerButtons[hintIndex].animator;
                if (gameObjAnim.frameIndex >= gameObjAnim.frameOrder.length - 1) {
                    answerButtons[hintIndex].setState((byte) 0);
                    hintIndex++;
                    if (hintIndex >= answerButtons.length) {
                        gameState = 2;
                    }
                }
            }

            // The state branches only run once the panel loop has found every panel at state 7 or
            // every panel at state 1.
            if (allWon || allLost) {
                // The answer clock drains 50 per frame except in states 5, 6 and 7 (prompt, friend
                // call, bars) and once ignoreInput is set; timeLeft can dip below 0 on the
                // last step.
                if (!ignoreInput && gameState != 7 && gameState != 6 && gameState != 5 && timeLeft > 0) {
                    timeLeft -= 50;
                    if (gameSpeed == 1) {
                        needsRedraw = true;
                    }
                }
                // State 1: any key hides the intro panels and returns to answering, where the
                // panel loop will swap in normalLozenges.
                if (gameState == 1) {
                    if (GameScreen.consumeAnyKey()) {
                        setAllLozengeStates((byte) 6);
                        GameScreen.clearKeys();
                        gameState = 2;
                    }
                } else if (gameState == 6) {
                    // State 6, the friend call: subState 0 shows text 47 and waits 20 plus a
                    // random count, subState 1 builds the answer, subState 2 waits for a confirm
                    // key.
                    if (--countdown <= 0) {
                        if (subState == 0) {
                            questionLozenge.setText(null, GameScreen.texts[47], 0);
                            countdown = 20 + GameScreen.randomInt(10);
                            subState = 1;
                            Device.pauseSound(1);
                        } else if (subState == 1) {
                            StringBuffer stringbuffer = new StringBuffer();
                            // Example: friendIndex 1 reads origPercents[4] and [5]; if they sum to
                            // 30, a roll below 30 past the first milestone makes the friend
                            // unsure, who then names the correct answer with correctChance[1]
                            // percent and otherwise names wrongIndex.
                            int k2 = GameScreen.randomInt(100);
                            int offset = friendIndex * 3;
                            String text;
                            if (k2 < origPercents[offset + 1] + origPercents[offset + 2]
                                    && currentLevel > origThresholds[0]) {
                                if (GameScreen.randomInt(100) < correctChance[friendIndex]) {
                                    // 'A' plus the answer index gives its letter, so index 2
                                    // appends 'C'.
                                    stringbuffer.append((char) ('A' + currentQuestion.correctIndex));
                                } else {
                                    stringbuffer.append((char) ('A' + currentQuestion.wrongIndex));
                                }
                                // Unsure answers use texts 117 onward and sure answers texts 114
                                // onward, offset by friendIndex.
                                text = GameScreen.formatText(117 + friendIndex, new String[]{stringbuffer.toString()});
                            } else {
                                stringbuffer.append((char) ('A' + currentQuestion.correctIndex));
                                text = GameScreen.formatText(114 + friendIndex, new String[]{stringbuffer.toString()});
                            }
                            questionLozenge.setText(null, text, 0);
                            countdown = 20;
                            subState = 2;
                            yesSprite.setFrameIndex(1);
                            layoutReady = true;
                        } else if (subState == 2
                                && (GameScreen.consumeKey(16) || GameScreen.consumeKey(64) || GameScreen.consumeKey(16384))) {
                            gameState = 2;
                            // The question text is restored and the used lifeline icon marked
                            // before focus moves away from the spent slot.
                            GameScreen.releaseKeys();
                            questionLozenge.setText(null, currentQuestion.text, 0);
                            GameScreen.clearKeys();
                            if (!extraLifelineUsed) {
                                lifelineIcons[2].setFrameIndex(2);
                            } else {
                                lifelineIcons[3].setFrameIndex(2);
                                extraLifelineUsed = false;
                            }
                            // The friend slot is now spent, so focus moves to a slot
                            // findFilledSlot() returns and is highlighted.
                            selectedSlot = findFilledSlot();
                            setSlotState(selectedSlot, true);
                            updateStatusMessage();
                        }
                    }
                } else if (gameState == 2) {
                    // At level 15 running out of time ends the ordering round: finishRound() runs
                    // and state 14 jumps straight to subState 2, hiding panels and showing the end
                    // dialog with the current score.
                    if (currentLevel == 15 && timeLeft <= 0) {
                        soundStep = 0;
                        subState = 2;
                        hintIndex = 0;
                        ignoreInput = true;
                        layoutReady = false;
                        gameState = 14;
                        hintIndex2 = 0;
                        finishRound();
                        Device.play(3, 6);
                    } else if (timeLeft > 0 && timeLeft <= maxTime / 4) {
                        if (Device.settings[1]) {
                            flashCounter++;
                            if (flashCounter == 20) {
                                Device.vibrate(120);
                            } else if (flashCounter == 23) {
                                Device.vibrate(120);
                                flashCounter = 0;
                            }
                        }
                    } else if (!ignoreInput && timeLeft <= 0) {
                        timeLeft = 0;
                        ignoreInput = true;
                        gameState = 3;
                        animationDelay = 5;
                        layoutReady = false;
                        selectedSlot = -1;
                        subState = 2;
                        return;
                    }
                    // Key 4 only moves focus while it is on slots 0 to 3, but it is consumed
                    // before the range test; key 1 always moves. The loop steps backward, wrapping
                    // 0 to 8, until setSlotState accepts a slot or it returns to the start.
                    if (GameScreen.consumeKey(4) && selectedSlot < 4 || GameScreen.consumeKey(1)) {
                        int firstSlot = selectedSlot;
                        setSlotState(selectedSlot, false);
                        do {
                            selectedSlot--;
                            if (selectedSlot < 0) {
                                selectedSlot = 8;
                            }
                        } while (selectedSlot != firstSlot && !setSlotState(selectedSlot, true));
                    } else if (GameScreen.consumeKey(8) && selectedSlot < 4 || GameScreen.consumeKey(2)) {
                        selectNextChoice();
                    } else if (!GameScreen.consumeKey(16384) && (GameScreen.consumeKey(16) || GameScreen.consumeKey(64))) {
                        // Slot 2 opens the friend dialog; its result arrives through the
                        // CommandListener, and inputDelay holds back the delayed actions for 4
                        // frames.
                        if (selectedSlot == 2) {
                            exitPending = true;
                            friendIndex = 0;
                            focusIndex = 0;
                            GameScreen.clearCommands();
                            dialogHolder = new Dialog(Main.instance.engine);
                            dialogHolder.setMessage(GameScreen.texts[190], GameScreen.texts[192 + driveFlags[focusIndex]], this);
                            dialogHolder.enabled[0] = true;
                            dialogHolder.enabled[1] = true;
                            dialogHolder.cancelable = true;
                            GameScreen.setScreen(dialogHolder);
                            inputDelay = 4;
                        } else if (selectedSlot == 1) {
                            // Slot 1 blanks every answer except the correct one and wrongIndex,
                            // leaving exactly two.
                            for (int j2 = 0; j2 < answerButtons.length; j2++) {
                                if (j2 != currentQuestion.correctIndex && j2 != currentQuestion.wrongIndex) {
                                    answerButtons[j2].setText(null, null, 0);
                                }
                            }
                            lifelineIcons[1].setFrameIndex(2);
                            selectedSlot = findFilledSlot();
                            setSlotState(selectedSlot, true);
                        } else if (selectedSlot == 0) {
                            // Slot 0 builds the percentage bars; the bar image depends on whether
                            // text 10 equals "0".
                            setAllLozengeStates((byte) 6);
                            try {
                                barIcon = GameScreen.texts[10].equals("0") ? new Sprite("bar.png") : new Sprite("bar_classic.png");
                            } catch (Exception exception) {
                            }
                            frameIcons = new Sprite(Resources.getResourceById(65536)).splitFrames(4);
                            bottomIcon = new Sprite(Resources.getResourceById(65543));
                            ffSurface = new Sprite(Resources.getResourceById(65541));

                            // k2 counts answers still shown, so after the removal lifeline it is 2
                            // and the leftover spreads over two bars.
                            int k2 = 4;
                            for (int l2 = 0; l2 < barPercents.length; l2++) {
                                if (answerButtons[l2].title == null) {
                                    k2--;
                                }
                                barPercents[l2] = 0;
                            }

                            // the correct answer's share shrinks as the level rises; the rest is spread out
                            barPercents[currentQuestion.correctIndex] = 70 * (maxLevel - currentLevel) / maxLevel;
                            // Example with maxLevel 15 at level 5: the correct bar starts at 700 /
                            // 15 = 46, i3 = 54 and j3 = 13; each shown answer (the correct one
                            // too) gets a random extra, i3 tracks what is left, and the last
                            // remainder goes to the correct bar so the bars total 100.
                            int i3 = 100 - barPercents[currentQuestion.correctIndex];
                            int j3 = i3 / k2;
                            for (int k3 = 0; k3 < barPercents.length; k3++) {
                                int l3 = 0;
                                if (answerButtons[k3].title != null) {
                                    l3 = GameScreen.randomInt(j3);
                                    barPercents[k3] += l3;
                                }
                                i3 -= l3;
                            }

                            int i4 = i3 / k2;
                            for (int j4 = 0; j4 < barPercents.length; j4++) {
                                if (answerButtons[j4].title != null) {
                                    barPercents[j4] += i4;
                                    i3 -= i4;
                                }
                            }

                            barPercents[currentQuestion.correctIndex] += i3;
                            // A fresh zero array makes the bars in state 7 grow from 0.
                            barTargets = new int[4];
                            resetCounters();
                            subState = 0;
                            countdown3 = 15;
                            layoutReady = false;
                            countdown2 = 5;
                            initLevel();
                            Scene3D.setMode(3);
                            // State 16 lasts one frame and then hands over to state 7.
                            gameState = 16;
                        } else if (selectedSlot == 3) {
                            switch (fourthLifelineType) {
                                case 0:
                                    lifelineIcons[3].setFrameIndex(2);
                                    resetSprites();
                                    subState = 0;
                                    countdown3 = 15;
                                    layoutReady = false;
                                    timeLeft = maxTime;
                                    initLevel();
                                    // Loads another question for the same level and resets the
                                    // clock to full, so the swap costs neither time nor level.
                                    currentQuestion = loadLevel(currentLevel, -1);
                                    questionLozenge.setText(null, currentQuestion.text, 0);
                                    for (int k2 = 0; k2 < 4; k2++) {
                                        answerButtons[k2].setText(barLabels[k2], currentQuestion.answers[k2], 0);
                                        // When Alerts.showAnswers() is on, the correct answer's
                                        // title is "X" unless isExiting is set.
                                        if (Alerts.showAnswers() && k2 == currentQuestion.correctIndex && !isExiting) {
                                            answerButtons[k2].setText("X", currentQuestion.answers[k2], 0);
                                        }
                                    }
                                    selectedSlot = findFilledSlot();
                                    break;

                                case 1: {
                                    extraLifelineUsed = true;
                                    callTimer = 0;
                                    callStage = 0;
                                    focusIndex = 0;
                                    callProgress = 0;
                                    backdrop = new Sprite(Resources.getResourceById(65615));
                                    iconImage = new Sprite(Resources.getResourceById(65642));
                                    ball = new Sprite(Resources.getResourceById(65641));
                                    maxX = 0;
                                    audiencePrompt = new GameMenuItem(null, GameScreen.texts[213], 0, 220, 0, (byte) 0, 0, this);
                                    audiencePrompt.setState((byte) 2);
                                    // Places the two choice sprites 8 pixels under audiencePrompt
                                    // (drawn at y 220), one each side of the screen centre with 4
                                    // pixels of gap.
                                    int k1 = 220 + audiencePrompt.getHeight() + 8;
                                    yesSprite.setOffset((super.width >> 1) - yesSprite.getFrameWidth() - 4, k1);
                                    cursor.setOffset((super.width >> 1) + 4, k1);
                                    cursor.setFrameIndex(1);
                                    yesSprite.setFrameIndex(0);
                                    confirmDialog = new Dialog(Main.instance.engine);
                                    confirmDialog.centered = true;
                                    confirmDialog.setMessage(GameScreen.texts[211], GameScreen.texts[212], this);
                                    confirmDialog.setCallback(this, MenuHost.backCommand);
                                    confirmDialog.enabled[0] = true;
                                    confirmDialog.enabled[1] = true;
                                    GameScreen.setScreen(confirmDialog);
                                    // The dialog is shown first and the keys cleared, so the
                                    // keypress that chose slot 3 does not reach it.
                                    showDialogState();
                                    inputDelay = 4;
                                    GameScreen.clearKeys();
                                    drawMarkers();
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (selectedSlot == 4) {
                            // Slot 4 hides the answering panels and goes back to state 1; the
                            // panel loop then swaps in introItems.
                            setAllLozengeStates((byte) 6);
                            gameState = 1;
                        } else if (selectedSlot >= 5) {
                            int choice = selectedSlot - 5;
                            // Level 15 is an ordering round: each confirm records the answer and
                            // its first line, marks the button state 3 and advances focus, moving
                            // once more if it lands on slot 4.
                            if (currentLevel == 15) {
                                playerChoiceArray[hintIndex2] = (byte) choice;
                                new StringBuffer().append("playerChoiceArray ").append(playerChoiceArray[hintIndex2]).toString();
                                new StringBuffer().append("playerChoiceArrayString ").append(answerButtons[choice].lines[0])
                                        .toString();
                                playerChoiceArrayString[hintIndex2] = answerButtons[choice].lines[0];
                                hintIndex2++;
                                selectNextChoice();
                                if (selectedSlot == 4) {
                                    selectNextChoice();
                                }
                                answerButtons[choice].setState((byte) 3);
                                // After three picks, the answer focused then is taken as the
                                // fourth, and the round waits 20 frames in state 14 before laying
                                // out the result.
                                if (hintIndex2 >= answerButtons.length - 1) {
                                    int lastChoice = selectedSlot - 5;
                                    playerChoiceArray[hintIndex2] = (byte) lastChoice;
                                    playerChoiceArrayString[hintIndex2] = answerButtons[lastChoice].lines[0];
                                    answerButtons[lastChoice].setState((byte) 3);
                                    soundStep = 20;
                                    subState = 0;
                                    hintIndex = 0;
                                    ignoreInput = true;
                                    layoutReady = false;
                                    gameState = 14;
                                }
                            } else if (answerButtons[choice].title != null) {
                                int k2 = GameScreen.randomBelow(100);
                                int l2 = 50;
                                // l2 is 50 percent, 100 percent from two levels below the number
                                // in text 90, and 0 while isExiting is set.
                                if (currentLevel >= Integer.parseInt(GameScreen.texts[90]) - 2) {
                                    l2 = 100;
                                }
                                if (isExiting) {
                                    l2 = 0;
                                }
                                if (currentLevel >= 5 && k2 < l2) {
                                    gameState = 5;
                                    answerTimer = 1;
                                    resetCursorPos();
                                    yesSprite.setFrameIndex(0);
                                    cursor.setFrameIndex(1);
                                    questionLozenge.setText(null, GameScreen.texts[44 + GameScreen.randomInt(3)],
                                            yesSprite.getFrameHeight() + 3);
                                } else {
                                    // Without the prompt the answer is handed to resetState() at
                                    // once.
                                    resetState();
                                }
                            }
                        }
                        // Runs after every confirm in state 2, so no key carries over into the
                        // next state.
                        GameScreen.clearKeys();
                        hasSaved = false;
                    }
                } else if (gameState == 14) {
                    // While any answer button is in state 6 the screen is redrawn each frame.
                    for (int m2 = 0; m2 < answerButtons.length; m2++) {
                        if (answerButtons[m2].state == 6) {
                            needsRedraw = true;
                        }
                    }
                    // Ordering result: subState 0 waits, 4 lays the buttons out off-screen in the
                    // player's order, 5 slides them in, 1 marks each right or wrong 10 frames
                    // apart, 2 hides them, 3 shows the end dialog.
                    if (subState == 0) {
                        if (--soundStep <= 0) {
                            soundStep = 10;
                            subState = 4;
                        }
                    } else if (subState == 1) {
                        if (--soundStep <= 0) {
                            soundStep = 10;
                            // Each button turns state 5 when its pick matches correctOrder at that
                            // position and state 6 otherwise.
                            if (correctOrder[hintIndex] == playerChoiceArray[hintIndex]) {
                                answerButtons[hintIndex].setState((byte) 5);
                            } else {
                                answerButtons[hintIndex].setState((byte) 6);
                            }
                            hintIndex++;
                            if (hintIndex >= answerButtons.length) {
                                boolean flag = true;
                                for (int l3 = 0; l3 < answerButtons.length; l3++) {
                                    if (correctOrder[l3] != playerChoiceArray[l3]) {
                                        flag = false;
                                        break;
                                    }
                                }
                                finishRound();
                                if (flag) {
                                    // All four in order add a time bonus, e.g. half the time left
                                    // adds 2000 * 1 / 2 = 1000; any mismatch sets score to 0.
                                    score += 2000 * timeLeft / maxTime;
                                    soundStep = 30;
                                    Device.play(3, 5);
                                } else {
                                    score = 0;
                                    soundStep = 40;
                                    Device.play(3, 6);
                                }
                                subState = 2;
                            }
                        }
                    } else if (subState == 2) {
                        if (--soundStep <= 0) {
                            setAllLozengeStates((byte) 6);
                            subState = 3;
                            soundStep = 5;
                        }
                    } else if (subState == 3) {
                        if (--soundStep <= 0) {
                            playerChoiceArrayString = null;
                            endDialog = new Dialog(Main.instance.engine);
                            if (score == 0) {
                                endDialog.setMessage(null, GameScreen.texts[98], this, true);
                            } else {
                                endDialog.setMessage(null, GameScreen.formatText(97, new String[]{new StringBuffer().append("").append(score).toString()}),
                                        this, true);
                            }
                            // Alerts.bonuses keeps the best ordering-round score for this player.
                            if (!isNewRecord && score > Alerts.bonuses[Alerts.currentIndex]) {
                                Alerts.bonuses[Alerts.currentIndex] = score;
                            }
                            endDialog.enabled[0] = true;
                            endDialog.enabled[1] = false;
                            GameScreen.setScreen(endDialog);
                            lastSelected = score;
                            // Resets to level 0 and sets countdown3 to 1, so state 9 loads a fresh
                            // question after the dialog.
                            currentLevel = 0;
                            countdown3 = 1;
                            gameState = 9;
                        }
                    } else if (subState == 4) {
                        if (--soundStep <= 0) {
                            for (int j3 = 0; j3 < answerButtons.length; j3++) {
                                answerButtons[j3].setState((byte) 1);
                                // Starts each button beyond the right edge, staggered by half its
                                // inner width per index so they arrive one after another.
                                answerButtons[j3].setPosition(super.width + j3 * (answerButtons[j3].getInnerWidth() / 2), answerButtons[j3].posY);
                                answerButtons[j3].setText(barLabels[playerChoiceArray[j3]], playerChoiceArrayString[j3], 0);
                            }
                            subState = 5;
                        }
                        needsRedraw = true;
                    } else if (subState == 5 && --soundStep <= 0) {
                        for (int k3 = 0; k3 < answerButtons.length; k3++) {
                            // Each button moves 16 pixels left per frame and stops at 0; once all
                            // are at 0 the reveal starts, and soundStep 0 makes this branch run
                            // again next frame.
                            if (answerButtons[k3].posX - 16 > 0) {
                                answerButtons[k3].setPosition(answerButtons[k3].posX - 16, answerButtons[k3].posY);
                            } else {
                                answerButtons[k3].setPosition(0, answerButtons[k3].posY);
                            }
                        }
                        boolean flag1 = true;
                        for (int k4 = 0; k4 < answerButtons.length; k4++) {
                            if (answerButtons[k4].posX != 0) {
                                flag1 = false;
                            }
                        }
                        if (flag1) {
                            subState = 1;
                        } else {
                            soundStep = 0;
                        }
                        needsRedraw = true;
                    }
                } else if (gameState == 3) {
                    // State 3 reveal: subState 0 plays the result, 1 and 2 step the correct button
                    // through states 4 and 5 after 36 and 18 frames, and subState 2 then applies
                    // the outcome.
                    if (--animationDelay <= 0) {
                        if (subState == 0) {
                            if (currentQuestion.correctIndex != selectedSlot - 5) {
                                // A wrong answer writes a record store named from text 102, "save"
                                // and the player's name, resets GameScreen.playerId and vibrates for
                                // 500.
                                GameScreen.saveRecordStore(new StringBuffer().append(GameScreen.texts[102]).append("save").append(Alerts.currentName()).toString());
                                GameScreen.playerId = "-1";
                                GameScreen.saveRecords(0);
                                Device.play(3, 6);
                                Device.play(3, 10);
                                Device.vibrate(500);
                            } else if (currentLevel >= origThresholds[0]) {
                                Device.play(3, 5);
                                Device.play(3, 9);
                            } else {
                                Device.play(3, 9);
                            }
                            answerButtons[currentQuestion.correctIndex].setState((byte) 4);
                            subState = 1;
                            animationDelay = 36;
                        } else if (subState == 1) {
                            answerButtons[currentQuestion.correctIndex].setState((byte) 5);
                            subState = 2;
                            animationDelay = 18;
                        } else if (subState == 2) {
                            if (currentQuestion.correctIndex == selectedSlot - 5) {
                                // While isExiting is set, correct answers only count bonus questions;
                                // reaching bonusQuestionCount opens the credits dialog, otherwise the
                                // next question loads through state 9.
                                if (isExiting) {
                                    bonusQuestion++;
                                    if (bonusQuestion >= bonusQuestionCount) {
                                        creditsDialog = new Dialog(Main.instance.engine);
                                        creditsDialog.setMessage(GameScreen.texts[23], GameScreen.texts[217], this);
                                        creditsDialog.enabled[0] = true;
                                        creditsDialog.enabled[1] = false;
                                        GameScreen.setScreen(creditsDialog);
                                        return;
                                    }
                                    gameState = 9;
                                    setAllLozengeStates((byte) 6);
                                    return;
                                }
                                if (!isNewRecord) {
                                    Alerts.gold[Alerts.currentIndex]++;
                                }
                                // Example at level 3 with three quarters of the time left and two
                                // lifelines unused: 1000 + 600 + 2000 + 300 = 3900 points.
                                score += 1000 + 800 * timeLeft / maxTime;
                                // bonus for every lifeline left unused
                                for (int j2 = 0; j2 < lifelineIcons.length; j2++) {
                                    if (lifelineIcons[j2].frameIndex == 0) {
                                        score += 1000;
                                    }
                                }
                                score += currentLevel * 100;
                                currentLevel++;
                                if (!isNewRecord) {
                                    // Alerts.extras adds the time used, later divided into the
                                    // stars value.
                                    Alerts.extras[Alerts.currentIndex] += maxTime - timeLeft;
                                }
                                // The score is banked before the labels update, so a later wrong
                                // answer at any level falls back to at least this amount.
                                if (isMilestone(currentLevel)) {
                                    lastSelected = score;
                                }
                                labels[0].setText(null, levelNames[currentLevel], 0);
                                labels[1].setText(null, new StringBuffer().append("").append(score).toString(), 0);
                                if (isMilestone(currentLevel)) {
                                    countdown2 = 30;
                                    // k2 is how many sparks fit; the final level gets 40 and a
                                    // shorter wait before the cheque leaves.
                                    int k2 = 29;
                                    if (currentLevel == maxLevel) {
                                        hasPendingLoad = true;
                                        try {
                                            Scene3D.setMode(1);
                                            musicState = 1;
                                        } catch (Exception exception1) {
                                        }
                                        k2 = 40;
                                        countdown2 = 5;
                                    } else {
                                        hasPendingLoad = false;
                                    }
                                    // The cheque starts just off the right edge, centred
                                    // vertically.
                                    answerSprite = new AnimatedSprite("cheque");
                                    answerSprite.setOffset(super.width, (super.height - answerSprite.getFrameHeight()) / 2);
                                    int i1 = 0;
                                    // i1 is the position of this level in origThresholds and picks
                                    // caption text 87 + i1; it stays 0 if the level is not found.
                                    for (int i3 = 0; i3 < origThresholds.length; i3++) {
                                        if (currentLevel == origThresholds[i3]) {
                                            i1 = i3;
                                            break;
                                        }
                                    }
                                    caption = GameScreen.texts[i1 + 87];
                                    backgroundSprite = new AnimatedSprite("spark");
                                    hudPanels = new AnimatedSprite[k2];
                                    choiceFlags = new boolean[k2];
                                    levelData = new byte[k2];
                                    choiceData = new byte[k2];
                                    for (int l3 = 0; l3 < sparkCount; l3++) {
                                        hudPanels[l3].setFrame(layoutTable[GameScreen.randomInt(layoutTable.length)]);
                                    }
                                    chequeNumbersSprite = new AnimatedSprite("cheque_numbers");
                                    dialogSprite = new AnimatedSprite("pen");
                                    captionWide = isWideText(caption);
                                    // The pen starts fully left of the screen, its bottom at
                                    // mid-height.
                                    dialogSprite.setOffset(-dialogSprite.getFrameWidth(),
                                            super.height / 2 - dialogSprite.getFrameHeight());
                                    buttonWidth = TextDraw.measureWidth(14, caption);
                                    buttonHeight = TextDraw.fontHeight(14);
                                    // caption width and font 14 height size the pen's handwriting
                                    // pass.
                                    buttonSpacing = ((super.width - buttonWidth) >> 1) + 10;
                                    if (!GameScreen.texts[102].equals("ro") && !GameScreen.texts[102].equals("ve") && !GameScreen.texts[102].equals("cl")) {
                                        GameScreen.texts[102].equals("in");
                                    }
                                    animAmount = 0;
                                    animPhase = 0;
                                    gameState = 13;
                                    // 2560 is 10 whole pixels in the 8-bit fixed-point step.
                                    slideOffset = 2560;
                                    Scene3D.setMode(1);
                                    setAllLozengeStates((byte) 6);
                                } else {
                                    // Between milestones the next step is state 8, waiting up to
                                    // 30 frames.
                                    gameState = 8;
                                    countdown2 = 30;
                                    layoutReady = true;
                                }
                                if (isMilestone(currentLevel)) {
                                    Device.play(3, 8);
                                }
                                // Progress is saved before the timer hook, for correct answers
                                // only.
                                saveProgress();
                                Progress.handleTimer();
                            } else {
                                // Wrong answer: j3 is the reward of the level just missed, and
                                // play falls back to the highest milestone reached,
                                // origThresholds[1] when set and reached, else [0], else level 0.
                                int j3 = levelRequirement[currentLevel == maxLevel ? currentLevel : currentLevel + 1];
                                if (origThresholds[1] != -1 && currentLevel >= origThresholds[1]) {
                                    currentLevel = origThresholds[1];
                                } else if (currentLevel >= origThresholds[0]) {
                                    currentLevel = origThresholds[0];
                                } else {
                                    currentLevel = 0;
                                }
                                score = lastSelected;
                                labels[0].setText(null, levelNames[currentLevel], 0);
                                labels[1].setText(null, new StringBuffer().append("").append(score).toString(), 0);
                                gameState = 10;
                                waitFrames = 40;
                                if (!isNewRecord) {
                                    // streaks adds the reward lost by the fall, lives counts the
                                    // game, winnings adds the reward kept.
                                    Alerts.streaks[Alerts.currentIndex] += j3 - levelRequirement[currentLevel];
                                    Alerts.lives[Alerts.currentIndex]++;
                                    Alerts.winnings[Alerts.currentIndex] += levelRequirement[currentLevel];
                                    lastReward = levelRequirement[currentLevel];
                                    if (score > Alerts.bests[Alerts.currentIndex]) {
                                        Alerts.bests[Alerts.currentIndex] = score;
                                    }
                                    Alerts.levels[Alerts.currentIndex] += score;
                                    // Example: extras 24000 at level 6 gives 24000 / 1000 / 6 = 4;
                                    // stars keeps the smallest nonzero value, 0 meaning unset, and
                                    // level 0 divides by 1.
                                    int l3 = Alerts.extras[Alerts.currentIndex] / 1000 / (currentLevel == 0 ? 1 : currentLevel);
                                    if (Alerts.stars[Alerts.currentIndex] == 0) {
                                        Alerts.stars[Alerts.currentIndex] = l3;
                                    } else if (l3 < Alerts.stars[Alerts.currentIndex]) {
                                        Alerts.stars[Alerts.currentIndex] = l3;
                                    }
                                    // coins keeps the highest gold run, then gold restarts for the
                                    // next game.
                                    if (Alerts.gold[Alerts.currentIndex] > Alerts.coins[Alerts.currentIndex]) {
                                        Alerts.coins[Alerts.currentIndex] = Alerts.gold[Alerts.currentIndex];
                                    }
                                    Alerts.gold[Alerts.currentIndex] = 0;
                                    Alerts.save();
                                }
                                Progress.handleTimer();
                                if (isExiting) {
                                    // isExiting sends a wrong answer straight to the exit dialog.
                                    buildExitDialog();
                                }
                            }
                            layoutButtons(gameState == 12);
                            setAllLozengeStates((byte) 6);
                        }
                    }
                } else if (gameState == 4) {
                    // State 4: in displayMode 0, holding a key from bits 1 or 4 advances both
                    // arrows, and once leftArrow reaches frame 2 the ladder lozenge moves to state 3.
                    if (displayMode == 0) {
                        ladderLozenge.advance();
                        if (ladderLozenge.state == 1 && (GameScreen.heldKeys & 5) != 0) {
                            leftArrow.advance();
                            rightArrow.advance();
                            if (leftArrow.frameIndex >= 2) {
                                ladderLozenge.setState((byte) 3);
                            }
                            needsRedraw = true;
                        }
                    }
                    // Once the list has its full height, subStates 0 and 2 are 10-frame pauses,
                    // and subState 1 lets keys 2 and 1 scroll it 2 pixels a frame within its
                    // limits.
                    if (ladderHeight >= super.height) {
                        if (subState != 0 && subState != 2) {
                            if (moneyTreeScrolls && subState == 1) {
                                if (GameScreen.isKeyHeld(2)) {
                                    ladderScrollY -= 2;
                                    int l2 = super.height - ladderHeight - scrollSprite.getFrameHeight() - 5;
                                    if (ladderScrollY <= l2) {
                                        ladderScrollY = l2;
                                    }
                                    needsRedraw = true;
                                } else if (GameScreen.isKeyHeld(1)) {
                                    ladderScrollY += 2;
                                    if (ladderScrollY >= 0) {
                                        ladderScrollY = 0;
                                    }
                                    needsRedraw = true;
                                }
                            }
                        } else if (--questionNumber < 0) {
                            subState++;
                            questionNumber = 10;
                        }
                    }
                    // A confirm leaves the list: the Scene3D mode depends on which milestone was
                    // reached, the arrows are dropped and state 9 loads the next question.
                    if (GameScreen.consumeKey(16) || GameScreen.consumeKey(64)) {
                        if (currentLevel == origThresholds[0]) {
                            Scene3D.setMode(2);
                            GameScreen.menuState = 41;
                        } else if (currentLevel == origThresholds[1]) {
                            Scene3D.setMode(5);
                            GameScreen.menuState = 41;
                        } else if (currentLevel == origThresholds[2]) {
                            Scene3D.setMode(4);
                            GameScreen.menuState = 41;
                        }
                        leftArrow = null;
                        rightArrow = null;
                        needsRedraw = true;
                        layoutReady = false;
                        hasPendingExit = false;
                        gameState = 9;
                        Device.play(3, 4);
                        countdown3 = 1;
                    }
                } else if (gameState == 16) {
                    // Runs once so the bars are drawn before state 7's countdown begins.
                    GameScreen.menuState = 41;
                    layoutReady = true;
                    gameStarted = true;
                    needsRedraw = true;
                    gameState = 7;
                } else if (gameState == 7) {
                    // State 7: after countdown3 runs out the bars grow 3 every second frame; e.g.
                    // a 46 bar takes 16 steps (15 adds to 45, then it snaps to 46) before subState
                    // 2 waits for confirm.
                    if (subState == 0) {
                        if (--countdown3 <= 0) {
                            layoutReady = true;
                            gameStarted = true;
                            needsRedraw = true;
                            subState = 1;
                            Device.play(3, 7);
                            GameScreen.clearKeys();
                            countdown3 = 4;
                        }
                    } else if (subState == 1) {
                        gameStarted = true;
                        needsRedraw = true;
                        if (--countdown3 <= 0) {
                            countdown3 = 2;
                            boolean flag6 = true;
                            for (int i2 = 0; i2 < 4; i2++) {
                                if (barTargets[i2] + 3 < barPercents[i2]) {
                                    barTargets[i2] += 3;
                                    flag6 = false;
                                } else {
                                    barTargets[i2] = barPercents[i2];
                                }
                            }
                            if (flag6) {
                                subState = 2;
                            }
                        }
                    } else if (subState == 2 && (GameScreen.consumeKey(16) || GameScreen.consumeKey(64))) {
                        gameStarted = false;
                        gameState = 2;
                        selectedSlot = findFilledSlot();
                        lifelineIcons[0].setFrameIndex(2);
                        setAllLozengeStates((byte) 0);
                        GameScreen.clearKeys();
                        barIcon = null;
                        frameIcons = null;
                        bottomIcon = null;
                        ffSurface = null;
                        if (currentLevel < origThresholds[0] && currentLevel >= 0) {
                            updateStatusMessage();
                        }
                    }
                } else if (gameState == 5) {
                    // State 5 prompt: keys 4 or 8 flip answerTimer between 1 and 0 and step both
                    // choice sprites; confirm with 0 passes the answer on through resetState(),
                    // with 1 returns to answering.
                    if (!GameScreen.consumeKey(4) && !GameScreen.consumeKey(8)) {
                        if (!GameScreen.consumeKey(16384) && (GameScreen.consumeKey(16) || GameScreen.consumeKey(64))) {
                            hasSaved = false;
                            if (answerTimer == 0) {
                                resetState();
                            } else {
                                gameState = 2;
                                GameScreen.clearKeys();
                            }
                            questionLozenge.setText(null, currentQuestion.text, 0);
                        }
                    } else {
                        if (answerTimer == 0) {
                            answerTimer = 1;
                        } else {
                            answerTimer = 0;
                        }
                        yesSprite.advance();
                        cursor.advance();
                    }
                } else if (gameState == 8) {
                    // State 8: a confirm cuts the wait and arms fadeInPending, which resets
                    // confirmSprite after inputDelay.
                    if (GameScreen.consumeKey(16) || GameScreen.consumeKey(64)) {
                        hasSaved = false;
                        countdown2 = 0;
                        confirmSprite.setFrameIndex(1);
                        fadeInPending = true;
                    }
                    if (--countdown2 <= 0) {
                        autoFire = false;
                        // At or past the first milestone the scrolling list (state 4) comes next;
                        // otherwise the next question loads through state 9.
                        if (currentLevel >= origThresholds[0]) {
                            subState = 0;
                            questionNumber = 15;
                            ladderScrollY = 0;
                            gameState = 4;
                            if (moneyTreeScrolls) {
                                int k1;
                                if (displayMode == 0) {
                                    k1 = ladderLozenge.getHeight() + 4;
                                } else {
                                    k1 = Device.lineHeight;
                                }
                                // Scrolls so the current level's row is visible: rows are
                                // ladderLozenge height + 4 or the device line height, and the offset
                                // is capped at 0.
                                ladderScrollY = super.height - ladderHeight - scrollSprite.getFrameHeight() - 5 + (currentLevel - 1) * k1;
                                new StringBuffer().append("<<<<<<<<<< curMoneyTreeY ").append(ladderScrollY).toString();
                                if (ladderScrollY >= 0) {
                                    ladderScrollY = 0;
                                }
                            }
                            if (displayMode == 0) {
                                ladderLozenge.state = 1;
                                loadGlowImages();
                            }
                            setAllLozengeStates((byte) 6);
                        } else {
                            countdown3 = 1;
                            setAllLozengeStates((byte) 6);
                            gameState = 9;
                            updateStatusMessage();
                        }
                    }
                } else if (gameState != 13) {
                    // State 10 waits 40 frames or a confirm, then resets the game to level 0 and
                    // goes to state 11.
                    if (gameState == 10) {
                        if (--waitFrames <= 0 || GameScreen.consumeKey(16) || GameScreen.consumeKey(64)) {
                            autoFire = false;
                            paused = false;
                            audienceUsed = false;
                            currentLevel = 0;
                            gameState = 11;
                            saveStep = 0;
                            setAllLozengeStates((byte) 6);
                        }
                    } else if (gameState == 11) {
                        // saveStep makes the save and dialog choice happen once; afterwards state
                        // 11 only runs the tutorial check.
                        if (saveStep == 0) {
                            GameScreen.saveRecordStore(new StringBuffer().append(GameScreen.texts[102]).append("save").append(Alerts.currentName()).toString());
                            GameScreen.playerId = "-1";
                            GameScreen.saveRecords(0);
                            saveStep = 1;
                            if (!recordDone) {
                                // insertScore() decides whether the score enters the table; the
                                // dialog shows editIndex + 1 as the rank.
                                if (!isNewRecord && insertScore(score)) {
                                    String[] as = {new StringBuffer().append("").append(editIndex + 1).toString(),
                                            new StringBuffer().append("").append(score).toString()};
                                    highScoreDialog = new Dialog(Main.instance.engine);
                                    highScoreDialog.setMessage(GameScreen.texts[37], GameScreen.formatText(38, as), this, true);
                                    highScoreDialog.enabled[0] = true;
                                    highScoreDialog.enabled[1] = false;
                                    GameScreen.setScreen(highScoreDialog);
                                } else if (hasPendingLoad && bonusRoundEnabled) {
                                    showDialogFromMenu();
                                } else if (returnToMenu) {
                                    GameScreen.setScreen(mainMenu);
                                    Device.play(3, 0);
                                } else {
                                    buildExitDialog();
                                }
                            }
                        }
                        // While the tutorial is active this returns every frame with menuState 40
                        // and skips the panel loop.
                        if (Tutorial.isActive()) {
                            GameScreen.menuState = 40;
                            return;
                        }
                    } else if (gameState == 9) {
                        // State 9 loads the next question after countdown3; the tutorial's
                        // stepLimit, when above 0, shows step 3 instead once currentLevel reaches
                        // it, except at level 15.
                        if (--countdown3 <= 0) {
                            if (Tutorial.isActive() && Tutorial.stepLimit > 0) {
                                int stepLimit = Tutorial.stepLimit;
                                if (currentLevel >= stepLimit && currentLevel != 15) {
                                    Tutorial.showStep(3);
                                } else {
                                    loadQuestion(currentLevel, -1);
                                }
                            } else {
                                loadQuestion(currentLevel, -1);
                            }
                            questionLoaded = true;
                        }
                    } else if (gameState == 17) {
                        // State 17: a confirm sets subState 3 and zeroes waitFrames so
                        // updateLogic() runs this frame.
                        if (GameScreen.consumeKey(16) || GameScreen.consumeKey(64) || GameScreen.consumeKey(16384)) {
                            subState = 3;
                            waitFrames = 0;
                        }
                        if (--waitFrames <= 0) {
                            updateLogic();
                        }
                    }
                } else {
                    // sparks falling over the cheque
                    for (int i1 = 0; i1 < sparkCount; i1++) {
                        // Sparks drift left by choiceData and fall by levelData each frame; a new
                        // one starts every 3 frames while there is room, keeping the last slot
                        // free.
                        hudPanels[i1].setOffset(hudPanels[i1].posX - choiceData[i1], hudPanels[i1].posY + levelData[i1]);
                        hudPanels[i1].advance();
                    }
                    if (++sparkTimer >= 3 && sparkCount < hudPanels.length - 1) {
                        hudPanels[sparkCount] = new AnimatedSprite(backgroundSprite);
                        hudPanels[sparkCount].setFrame(layoutTable[GameScreen.randomInt(layoutTable.length)]);
                        // New sparks start just above the top edge, across the right three
                        // quarters of the width.
                        hudPanels[sparkCount].setOffset(super.width / 4 + GameScreen.randomInt(super.width * 3 / 4), -backgroundSprite.getFrameHeight() + 1);
                        choiceData[sparkCount] = (byte) GameScreen.randomInt(4);
                        levelData[sparkCount] = (byte) (4 + GameScreen.randomInt(4));
                        choiceFlags[sparkCount] = GameScreen.nextRandom() % 2 == 0;
                        sparkCount++;
                        sparkTimer = 0;
                    }
                    // A confirm skips the rest of the cheque scene: animAmount 4 with countdown2 0
                    // cleans up on the next frame.
                    if (GameScreen.consumeKey(16) || GameScreen.consumeKey(64)) {
                        animAmount = 4;
                        countdown2 = 0;
                    }
                    // animAmount steps: 0 slides the cheque in, 1 moves the pen, 2 waits, 3 slides
                    // it out, 4 cleans up.
                    if (animAmount == 0) {
                        // slide the cheque in to the centre
                        int j1 = (super.width - answerSprite.getFrameWidth()) / 2;
                        if (answerSprite.posX > j1) {
                            int j2;
                            // Moves half the remaining distance with a minimum of 1, e.g. 100
                            // pixels away gives 50, 25, 12 and so on, so it eases into the centre.
                            if ((j2 = (answerSprite.posX - j1) / 2) < 1) {
                                j2 = 1;
                            }
                            answerSprite.setOffset(answerSprite.posX - j2, answerSprite.posY);
                        } else {
                            animAmount = 1;
                        }
                        if (animAmount == 1) {
                            Scene3D.setMode(7);
                        }
                    } else if (animAmount == 1) {
                        // move the pen across the cheque
                        switch (animPhase) {
                            case 0:
                                // The pen closes in on the caption's left end at cheque x + 43, at
                                // least a quarter of the caption width per step, then crosses it 3
                                // pixels a frame with random vertical jitter.
                                if (dialogSprite.posX < answerSprite.posX + 43 - buttonWidth / 2) {
                                    int k3;
                                    if ((k3 = (answerSprite.posX + 43 - buttonWidth / 2 - dialogSprite.posX) / 2) < buttonWidth / 4) {
                                        k3 = buttonWidth / 4;
                                    }
                                    dialogSprite.setOffset(dialogSprite.posX + k3, answerSprite.posY + 55 - dialogSprite.getFrameHeight());
                                } else if (dialogSprite.posX < answerSprite.posX + 43 + buttonWidth / 2) {
                                    dialogSprite.setOffset(dialogSprite.posX + 3, answerSprite.posY + 55
                                            - (buttonHeight >> 1)
                                            - dialogSprite.getFrameHeight()
                                            - GameScreen.nextRandom() % (buttonHeight >> 1));
                                } else {
                                    dialogSprite.setOffset(dialogSprite.posX + 3, answerSprite.posY + 45
                                            + (buttonHeight >> 1) - dialogSprite.getFrameHeight());
                                    animPhase = 2;
                                    // After the caption, the metrics switch to the cheque_numbers
                                    // frames, one per caption character.
                                    buttonWidth = chequeNumbersSprite.getFrameWidth() * caption.length();
                                    buttonHeight = chequeNumbersSprite.getFrameHeight();
                                    // 1536 is 6 whole pixels per frame.
                                    slideOffset = 1536;
                                }
                                break;

                            case 1:
                                if (dialogSprite.posX < answerSprite.posX + 149) {
                                    if (slideOffset > 768) {
                                        // The pen slows by screenWidthScale per frame but keeps at
                                        // least 3 whole pixels (768).
                                        slideOffset -= screenWidthScale;
                                    }
                                    dialogSprite.setOffset(dialogSprite.posX + (slideOffset >> 8), answerSprite.posY + 44 - dialogSprite.getFrameHeight());
                                } else if (dialogSprite.posX < answerSprite.posX + 149 + buttonWidth) {
                                    dialogSprite.setOffset(dialogSprite.posX + 3, answerSprite.posY + 44
                                            - (buttonHeight >> 1)
                                            - dialogSprite.getFrameHeight()
                                            - GameScreen.nextRandom() % (buttonHeight >> 1));
                                } else if (dialogSprite.posX < super.width + 10) {
                                    dialogSprite.setOffset(dialogSprite.posX + 6, dialogSprite.posY);
                                } else {
                                    animPhase = 2;
                                    buttonWidth = chequeNumbersSprite.getFrameWidth() * caption.length();
                                    buttonHeight = chequeNumbersSprite.getFrameHeight();
                                    dialogSprite.setOffset(super.width + 10, answerSprite.posY + 45 + buttonHeight - dialogSprite.getFrameHeight());
                                    // 4096 is 16 whole pixels per frame.
                                    slideOffset = 4096;
                                }
                                break;

                            case 2:
                                // The pen speeds up by screenWidthScale per frame up to 13 whole
                                // pixels (3328), and lands exactly on the target instead of
                                // overshooting it.
                                if (slideOffset < 3328) {
                                    slideOffset += screenWidthScale;
                                }
                                if (dialogSprite.posX + (slideOffset >> 8) < answerSprite.posX + 133 - buttonWidth / 2 - 2) {
                                    dialogSprite.setOffset(dialogSprite.posX + (slideOffset >> 8), dialogSprite.posY);
                                } else {
                                    animPhase = 3;
                                    dialogSprite.setOffset(answerSprite.posX + 133 - buttonWidth / 2, dialogSprite.posY);
                                }
                                break;

                            case 3:
                                if (dialogSprite.posX < answerSprite.posX + 133 - buttonWidth / 2) {
                                    int l3;
                                    // Same half-the-distance approach, with at least a quarter of
                                    // a digit width per step.
                                    if ((l3 = (answerSprite.posX + 133 - buttonWidth / 2 - dialogSprite.posX) / 2)
                                            < chequeNumbersSprite.getFrameWidth() / 4) {
                                        l3 = chequeNumbersSprite.getFrameWidth() / 4;
                                    }
                                    dialogSprite.setOffset(dialogSprite.posX + l3, dialogSprite.posY);
                                } else if (dialogSprite.posX < answerSprite.posX + 133 + buttonWidth / 2) {
                                    dialogSprite.setOffset(dialogSprite.posX + 3, answerSprite.posY + 45
                                            + (buttonHeight >> 1)
                                            - dialogSprite.getFrameHeight()
                                            - GameScreen.nextRandom() % (buttonHeight >> 1));
                                } else if (dialogSprite.posX < super.width) {
                                    // Past the digits the pen leaves the screen one digit width
                                    // per frame.
                                    dialogSprite.setOffset(dialogSprite.posX + chequeNumbersSprite.getFrameWidth(),
                                            answerSprite.posY + 45 + buttonHeight - dialogSprite.getFrameHeight());
                                } else {
                                    animAmount = 2;
                                }
                                break;

                            default:
                                break;
                        }
                        // Scene3D receives the pen tip, its bottom edge, every frame of the pen
                        // pass.
                        Scene3D.onPenDrag(dialogSprite.posX, dialogSprite.posY + dialogSprite.getFrameHeight());
                    } else if (animAmount == 2) {
                        // countdown2 set at the milestone (30, or 5 on the final level) holds the
                        // finished cheque; the exit wait that follows is 30 on the final level and
                        // 20 otherwise.
                        if (--countdown2 <= 0) {
                            animAmount = 3;
                            if (currentLevel == maxLevel) {
                                countdown2 = 30;
                            } else {
                                countdown2 = 20;
                            }
                        }
                    } else if (animAmount == 3) {
                        // slide the cheque off to the left
                        int k1 = (super.width - answerSprite.getFrameWidth()) / 2;
                        if (answerSprite.posX + answerSprite.getFrameWidth() > 0) {
                            int k2;
                            // The step is half the distance the cheque has moved left of centre,
                            // at least 1, so it speeds up as it leaves.
                            if ((k2 = (k1 - answerSprite.posX) / 2) < 1) {
                                k2 = 1;
                            }
                            answerSprite.setOffset(answerSprite.posX - k2, answerSprite.posY);
                        } else {
                            animAmount = 4;
                        }
                    } else if (--countdown2 <= 0) {
                        if (Tutorial.isActive()) {
                            GameScreen.menuState = 40;
                            return;
                        }
                        answerSprite = null;
                        chequeNumbersSprite = null;
                        hudPanels = null;
                        backgroundSprite = null;
                        dialogSprite = null;
                        choiceData = null;
                        levelData = null;
                        sparkCount = 0;
                        // The final level goes to the finale (state 17) and records a completed
                        // game; other milestones return to state 8 with the level labels.
                        if (currentLevel == maxLevel) {
                            gameState = 17;
                            beginFinale();
                            if (!isNewRecord) {
                                Alerts.lives[Alerts.currentIndex]++;
                                Alerts.totals[Alerts.currentIndex]++;
                                Alerts.winnings[Alerts.currentIndex] += levelRequirement[currentLevel];
                                Alerts.levels[Alerts.currentIndex] += score;
                                lastReward = levelRequirement[currentLevel];
                                if (score > Alerts.bests[Alerts.currentIndex]) {
                                    Alerts.bests[Alerts.currentIndex] = score;
                                }
                                // currentLevel equals maxLevel here, so the division is never by
                                // zero.
                                int l2 = Alerts.extras[Alerts.currentIndex] / 1000 / currentLevel;
                                if (Alerts.stars[Alerts.currentIndex] == 0) {
                                    Alerts.stars[Alerts.currentIndex] = l2;
                                } else if (l2 < Alerts.stars[Alerts.currentIndex]) {
                                    Alerts.stars[Alerts.currentIndex] = l2;
                                }
                                if (Alerts.gold[Alerts.currentIndex] > Alerts.coins[Alerts.currentIndex]) {
                                    Alerts.coins[Alerts.currentIndex] = Alerts.gold[Alerts.currentIndex];
                                }
                                Alerts.save();
                            }
                            Progress.handleTimer();
                        } else {
                            gameState = 8;
                            countdown2 = 30;
                            autoFire = true;
                            activeLozenges = labels;
                            setAllLozengeStates((byte) 0);
                            layoutReady = true;
                        }
                    }
                    if (dialogSprite != null) {
                        Scene3D.onPenDrag(dialogSprite.posX, dialogSprite.posY + dialogSprite.getFrameHeight());
                    }
                    Scene3D.updateAnimation();
                    needsRedraw = true;
                }
            } else {
                needsRedraw = true;
            }

            // After the panels advance: flag2 means all are in state 7 and flag4 that one just
            // moved from 6 to 7; flag3 means all are in state 1 and flag5 that one just moved from
            // 0 to 1.
            boolean flag2 = true;
            boolean flag3 = true;
            boolean flag4 = false;
            boolean flag5 = false;
            for (int l1 = 0; l1 < activeLozenges.length; l1++) {
                byte byte1 = activeLozenges[l1].state;
                activeLozenges[l1].advance();
                byte byte2 = activeLozenges[l1].state;
                if (byte2 != 7) {
                    flag2 = false;
                }
                if (byte1 == 6 && byte2 == 7) {
                    flag4 = true;
                }
                if (byte2 != 1) {
                    flag3 = false;
                }
                if (byte1 == 0 && byte2 == 1) {
                    flag5 = true;
                }
            }

            if (flag2) {
                allLost = true;
                // allLost and allWon stay set, but flag2 and flag3 become true only on the frame a
                // transition actually finished, so the actions below run once per transition.
                flag2 = flag4;
            }
            if (flag3) {
                allWon = true;
                flag3 = flag5;
            }
            // When every panel has left, the next set goes into activeLozenges and starts entering
            // with state 0, chosen by gameState.
            if (flag2) {
                GameScreen.clearKeys();
                if (gameState == 8) {
                    autoFire = true;
                    activeLozenges = labels;
                    setAllLozengeStates((byte) 0);
                    return;
                }
                if (gameState == 10) {
                    questionLoaded = false;
                    autoFire = true;
                    paused = true;
                    layoutReady = true;
                    activeLozenges = labels;
                    setAllLozengeStates((byte) 0);
                    return;
                }
                if (gameState == 2) {
                    activeLozenges = normalLozenges;
                    setAllLozengeStates((byte) 0);
                    return;
                }
                if (gameState == 1) {
                    layoutReady = true;
                    activeLozenges = introItems;
                    setAllLozengeStates((byte) 0);
                    return;
                }
                // Only state 4 reaches this branch: it marks the list ready and redraws without
                // swapping panels.
                if (gameState != 7 && gameState == 4) {
                    layoutReady = true;
                    hasPendingExit = true;
                    needsRedraw = true;
                    return;
                }
            } else if (flag3) {
                GameScreen.clearKeys();
                if (gameState == 2 || gameState == 1) {
                    if (!hasShownHint && (currentLevel >= origThresholds[0] || currentLevel == 0)) {
                        hasShownHint = true;
                        updateStatusMessage();
                    }
                    layoutReady = true;
                    setSlotState(selectedSlot, true);
                    // Entering panels reset their states, so at level 15 the answers already
                    // picked are marked 3 again.
                    if (currentLevel == 15 && gameState == 2) {
                        for (int i5 = 0; i5 < hintIndex2; i5++) {
                            answerButtons[playerChoiceArray[i5]].setState((byte) 3);
                        }
                    }
                }
            }
            return;
        }
        // Menu path: menuBlocked is cleared so this only runs on one frame per request.
        menuBlocked = false;
        // The menu opens only outside states 10 and 11, when not paused, and while drawEnabled is
        // set.
        if (!paused && !audienceUsed && gameState != 10 && gameState != 11 && drawEnabled) {
            exitDialog = new Dialog(Main.instance.engine);
            Vector vector = new Vector();
            vector.addElement(GameScreen.texts[24]);
            // The extra option (text 21) appears only while answering with settled panels, past
            // level 0, before level 15 and without isExiting.
            if ((gameState == 2 || gameState == 1) && (allWon || allLost) && currentLevel != 0 && currentLevel != 15 && !isExiting) {
                vector.addElement(GameScreen.texts[21]);
            }
            vector.addElement(GameScreen.texts[17]);
            vector.addElement(GameScreen.texts[18]);
            vector.addElement(GameScreen.texts[125]);
            // The Vector is copied into an array in insertion order, so option indices depend on
            // whether text 21 was added.
            String[] as1 = new String[vector.size()];
            for (int i1 = 0; i1 < as1.length; i1++) {
                as1[i1] = (String) vector.elementAt(i1);
            }
            exitDialog.setOptions(as1, this, this);
            // While Tutorial.state is 2 the first option cannot be chosen.
            if (Tutorial.state == 2) {
                exitDialog.selectable[0] = false;
            }
            exitDialog.setCallback(this, MenuHost.backCommand);
            Device.pauseSound(1);
            // No option starts selected, sound pauses and inputDelay holds back the delayed
            // actions for 4 frames after the dialog opens.
            GameScreen.selectedIndex = -1;
            active = true;
            GameScreen.setScreen(exitDialog);
            inputDelay = 4;
            return;
        }
        // When the menu cannot open, the pending keys are discarded so the menu request does not
        // leak into game input.
        GameScreen.clearKeys();
    }
}
