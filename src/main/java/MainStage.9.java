import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class MainStage extends GameStage implements Constants, CommandListener {

    public Lozenge[] winningLozenges;
    public Lozenge[] activeLozenges = new Lozenge[0];
    public DeviceSprite[] lifeLineIconSprites;
    public boolean use4thLifeLine;
    public static byte curState;
    public int lostCtr;
    public static String[] MONEY_TREE_ITEMS =
    new String[MainStage.NUM_MONEY_TREE_STEPS + 1];
    public static int curMoneyTreeLevel = 0; // current position in money tree
    // ending data
    public boolean paintLostHeader;
    public boolean paintScoreHeader; // display current score in header?
    public boolean confirmEnabled;
    public boolean menuEnabled;
    public int curScore; // player's current score
    // menus
    public static MenuStage rootMenu;
    public MenuStage inGameMenu, profileMenu, compareGraphMenu;
    public int numChoicesMade;
    public byte[] playerChoiceArray;
    public byte[] correctChoiceArray;
    public static Command profileNameInputConfirmCommand;
    public boolean walkAwayFromGame;
    public boolean hasCheated;
    public boolean doSaveHighScoreRMS;
    public boolean paintLoadingRMS;
    int currentPlayerWinnings = 0;
    public String[][] highScoreNames;
    public int[][] highScores;
    public int[][] highScoresMoney;
    // compare profile graph data
    public int compareProfilePage;
    public String compareProfilePageTitle;
    public String[] highScoreValue;
    public int compareProfilePageTicker;

    public void uploadScore() {
    }

    public void initHighScore() throws Exception {
        inputtedName = Engine.text[36];
        {
            // Row 0 holds the persisted table; row 1 is never loaded or saved and only ever holds
            // the defaults. highScoresMoney starts at 0 for both rows.
            highScoreNames = new String[2][10];
            highScores = new int[2][10];
            highScoresMoney = new int[2][10];
            final int defaultScore = 0;
            final String defaultName = "- - -";
            for (int i = 0; i < 10; i++) {
                highScores[0][i] = defaultScore;
                highScoreNames[0][i] = defaultName;
                highScores[1][i] = defaultScore;
                highScoreNames[1][i] = defaultName;
            }
        }
        {
            try {
                byte[] bytes = Engine.readBytes("hiscore");
                ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                DataInputStream dataIn = new DataInputStream(in);
                // Any short or unreadable record throws out of this loop and is swallowed, so
                // ranks read before the failure keep their stored values and the rest keep the
                // defaults set above.
                for (int i = 0; i < 10; i++) {
                    highScoresMoney[0][i] = dataIn.readInt();
                    highScores[0][i] = dataIn.readInt();
                    highScoreNames[0][i] = dataIn.readUTF();
                }
                inputtedName = dataIn.readUTF();
                dataIn.close();
            } catch (Exception e) {
            }
        }
    }

    public void initHighScoreUpload() {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == nameInputConfirmCommand) {
            try {
                // An empty name leaves the form up and the save flags unset.
                if (inputtedName.length() <= 0) {
                    return;
                }
                highScoreNameInputForm = null;
                // Flags only; the record is written later by whoever watches these flags, not
                // here.
                doSaveHighScoreRMS = true;
                paintLoadingRMS = true;
            } catch (Exception e) {
            }
            ((Device) gameScreen).setCurrentDisplayable(gameScreen);
        } else if (c == profileNameInputConfirmCommand) {
        }
    }

    private Command nameInputConfirmCommand;
    public Form highScoreNameInputForm;
    public int newHighScoreIndex;
    public String inputtedName;

    public boolean processNewScore(int score) {
        boolean newHighScore = false;
        int rank = 0;

        // The first rank the new score beats strictly wins, so a tie lands below the existing
        // equal entry. A score not above any of the ten leaves the table and the saved record
        // untouched.
        for (; rank < 10; rank++) {
            if (score > highScores[0][rank]) {
                // loop down and bump scores and remove the last
                for (byte bump = 9; bump > rank; bump--) {
                    highScores[0][bump] = highScores[0][bump - 1];
                    highScoreNames[0][bump] = highScoreNames[0][bump - 1];
                    highScoresMoney[0][bump] = highScoresMoney[0][bump - 1];
                }
                newHighScoreIndex = rank;
                newHighScore = true;
                highScores[0][rank] = score;
                highScoresMoney[0][rank] = currentPlayerWinnings;
                try {
                    highScoreNames[0][newHighScoreIndex] = PlayerProfile.currProfileName();
                    ByteArrayOutputStream bb;
                    DataOutputStream out;
                    bb = new ByteArrayOutputStream();
                    out = new DataOutputStream(bb);
                    // Same field order as the reader in initHighScore: money, score, name for each
                    // of the ten ranks, then the last entered name. Changing one side without the
                    // other makes every later load fail.
                    for (byte i = 0; i < 10; i++) {
                        out.writeInt(highScoresMoney[0][i]);
                        out.writeInt(highScores[0][i]);
                        out.writeUTF(highScoreNames[0][i]);
                    }
                    out.writeUTF(inputtedName);
                    // Taken before close; the stream holds bytes in memory, so nothing further is
                    // flushed by closing it.
                    byte[] bytes = bb.toByteArray();
                    out.close();
                    Engine.writeBytes("hiscore", bytes);
                } catch (Exception e) {
                }
                return newHighScore;
            }
        }
        return newHighScore;
    }

    public byte displayedType;
    public MenuStage highScoreScreen;

    public void showHighScore(byte inDisplayedType, GameStage gameStage, boolean posistionFarLeft) {
        displayedType = inDisplayedType;
        if (displayedType == 1) {
            Device.soundFunction(3, 0);
            displayHighScoreList((byte) 1, gameStage, posistionFarLeft, false, false);
            show_highscore_money = false;
        } else {
            displayHighScoreList((byte) 0, gameStage, posistionFarLeft, false, false);
        }
    }

    boolean show_highscore_money = false;

    protected void displayHighScoreList(byte inDisplayedType, GameStage gameStage, boolean posistionFarLeft,
            boolean score_view, boolean money_view) {
        displayedType = inDisplayedType;
        String title = null;
        if (inDisplayedType == 0) {
            title = Engine.text[15];
        } else {
            title = Engine.text[16];
        }
        // Sized for two cells per rank: 10 names plus 10 scores gives 20 rows, with rank i in cell
        // 2*i and its value in cell 2*i+1.
        String[] firstLines = new String[highScoreNames[displayedType].length + highScores[displayedType].length];
        String[] secondLines = new String[highScoreNames[displayedType].length + highScores[displayedType].length];
        for (int i = 0; i < 10; i++) {
            final int leftColumn = i * 2;
            final int rightColumn = leftColumn + 1;
            firstLines[leftColumn] = "" + (i + 1);
            secondLines[leftColumn] = highScoreNames[displayedType][i];
            if (money_view) {
                secondLines[rightColumn] = Engine.text[52] + highScoresMoney[displayedType][i];
            } else {
                secondLines[rightColumn] = "" + highScores[displayedType][i];
            }
        }
        highScoreScreen = new MenuStage(Main.instance.engine);
        highScoreScreen.initMenuList(title, firstLines, secondLines, score_view, 0, this);
        // Rewrites the value cells with labelled text, replacing the plain values from
        // initMenuList.
        updateHighScoreList(displayedType, money_view);
        highScoreScreen.setCallback(gameStage, gameScreen);
        // Exactly one of the two menu actions is enabled, chosen by which side the screen is
        // placed on.
        if (!posistionFarLeft) {
            highScoreScreen.setMenuAction((byte) 0, true);
            highScoreScreen.setMenuAction((byte) 1, false);
        } else {
            highScoreScreen.setMenuAction((byte) 0, false);
            highScoreScreen.setMenuAction((byte) 1, true);
        }

        // Scrolls by two cells so a rank and its value move together.
        highScoreScreen.scrollStep = 2;
        highScoreScreen.isHighScoreMenu = true;
        highScoreScreen.nextPageTicker = 0;
        gameScreen.setCurrentGameStage(highScoreScreen);
    }

    public void updateHighScoreList() {
        updateHighScoreList(displayedType, show_highscore_money);
    }

    public void updateHighScoreList(byte type, boolean moneyOn) {
        for (int i = 0; i < 10; i++) {
            final int rightColumn = i * 2 + 1;
            highScoreScreen.curLozenges[rightColumn].isCompareProfile = true;
            if (moneyOn) {
                highScoreScreen.curLozenges[rightColumn].setText(Engine.text[181],
                        Engine.text[52] + highScoresMoney[type][i], 0);
            } else {
                highScoreScreen.curLozenges[rightColumn].setText(Engine.text[184],
                        "" + highScores[type][i], 0);
            }
        }
    }

    public void handleResponse(int id, byte[] response) {
    }

    public void initScoreConnector(String scoreconnector, int score,
            String winnered, String user, String useremail, String userurl,
            String forwardmsg, int profileId) throws Exception {
    }

    public void billingShowWait(String message) {
    }

    public void billingSendConnect() {
    }

    public void billingAskForPrice(final String operator_httpbilling_param) {
    }

    public void billingSendAccept() {
    }

    // bar image depends on the selected look
    public final DeviceImage getBarImage() throws Exception {
        // A look setting of "0" selects the default bar; any other value selects the classic one.
        if (Engine.text[10].equals("0")) {
            return new DeviceImage("bar.png");
        }
        return new DeviceImage("bar_classic.png");
    }

    public static void launchBrowser(String url) {
        // fixed launch mode
        int launch_type = 3;
        Device.soundFunction(1);
        switch (launch_type) {
            case 1:
                try {
                    try {
                        Device.deviceFunction(0, url);
                    } catch (Exception eb) {
                    }
                } catch (Throwable ec) {
                    ((MIDlet) Main.instance).notifyDestroyed();
                }
                ((MIDlet) Main.instance).notifyDestroyed();
                break;
            case 2:
                new Thread(new Runnable() {

                    public void run() {
                        ((MIDlet) Main.instance).notifyDestroyed();
                    }
                }).start();
                try {
                    try {
                        Device.deviceFunction(0, url);
                        Engine.exit();
                    } catch (Exception eb) {
                    }
                } catch (Throwable ec) {
                }
                break;
            case 3:
                try {
                    Device.deviceFunction(0, url);
                } catch (Exception eb) {
                }
                break;
            case 4:
                CutScene.unload();
                System.gc();
                Engine.state = 3;
                try {
                    Engine.exit();
                    try {
                        Device.deviceFunction(0, url);
                    } catch (Exception eb) {
                        Engine.exit();
                    }
                } catch (Exception ex) {
                }
                break;
            case 5:
                boolean done = false;
                try {
                    Device.deviceFunction(0, url);
                    done = true;
                } catch (Throwable t) {
                    done = false;
                }
                if (done == true) {
                    Engine.exit();
                }
                break;
            case 6:
                Engine.exitLaunch(url);
                break;
            case 7: // pause and return to the root menu
                try {
                    Device.deviceFunction(0, url);
                    Engine.pauseState = Engine.state;
                    Engine.state = 4;
                    if (gameScreen.curGameStage != rootMenu) {
                        gameScreen.setCurrentGameStage(rootMenu);
                    } else {
                        System.out.println("+++++++" + rootMenu.curState);
                        rootMenu.showNotify();
                    }
                    Device.soundFunction(3, 0);
                } catch (Exception e) {
                }
                break;
            case 8: // return to the root menu
                try {
                    boolean success = false;
                    Device.deviceFunction(0, url);
                    success = true;
                    if (success == true) {
                        if (gameScreen.curGameStage != rootMenu) {
                            gameScreen.setCurrentGameStage(rootMenu);
                        } else {
                            rootMenu.showNotify();
                        }
                        Device.soundFunction(3, 0);
                    }
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }
    }

    public void takeMoney() {
        inGameMenu = null;
        // Both lozenges must be filled before they become the active set, since the state set
        // below paints them at once.
        winningLozenges[0].setText(null, MONEY_TREE_ITEMS[curMoneyTreeLevel], 0);
        winningLozenges[1].setText(null, "" + curScore, 0);
        setWinningLozenges(false);
        activeLozenges = winningLozenges;
        setActiveLozengeState((byte) 0);
        curState = 10;
        lostCtr = 40;
        menuEnabled = false;
        paintScoreHeader = true;
        paintLostHeader = true;
        confirmEnabled = true;
        walkAwayFromGame = true;
        gameScreen.setCurrentGameStage(this);
        Device.soundFunction(3, 8);
        // A game with cheating still ends the same way on screen, but no profile statistics are
        // changed or saved.
        if (hasCheated == false) {
            if (curScore > PlayerProfile.highestScoreEarned[PlayerProfile.currProfile]) {
                PlayerProfile.highestScoreEarned[PlayerProfile.currProfile] = curScore;
            }
            PlayerProfile.gamesPlayed[PlayerProfile.currProfile]++;
            // Cash and currentPlayerWinnings come from the money tree level reached; the score
            // adds separately.
            PlayerProfile.totalCash[PlayerProfile.currProfile] += MONEY_TREE_VALUES[curMoneyTreeLevel];
            PlayerProfile.totalScore[PlayerProfile.currProfile] += curScore;
            currentPlayerWinnings = MONEY_TREE_VALUES[curMoneyTreeLevel];
            int curAverageTime = PlayerProfile.currAnswerTime[PlayerProfile.currProfile];
            // Average seconds per question: a total of 90000 ms at money tree level 6 gives 90000
            // / 1000 / 6 = 15. Level 0 here divides by zero and throws ArithmeticException.
            int curAverageTimeAdd = curAverageTime / 1000 / curMoneyTreeLevel;
            // A stored average of 0 means no earlier game, so the first value is taken as is;
            // after that only a faster average replaces it, making this a best time rather than a
            // running mean.
            if (PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] == 0) //  no averages to compare to
            {
                PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = curAverageTimeAdd;
            } else if (curAverageTimeAdd < PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile]) {
                PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = curAverageTimeAdd;
            }
            // Keeps the best streak ever reached, then clears the live streak for the next game.
            if (PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile] > PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile]) {
                PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile] = PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile];
            }
            PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile] = 0;
            PlayerProfile.saveProfilesToRMS();
        }
    }

    public static int[] MONEY_TREE_VALUES =
            new int[16];

    public static int getColor(int c1, int c2, int j, int max) {
        // j at or past either end returns the end color unchanged, which also keeps max = 0 from
        // reaching the division below. Alpha bits of both inputs are dropped in the blended
        // result.
        if (j <= 0) {
            return c1;
        } else if (j >= max) {
            return c2;
        }
        final int r1 = (c1 >> 16) & 0xFF;
        final int g1 = (c1 >> 8) & 0xFF;
        final int b1 = c1 & 0xFF;
        // Linear blend per channel: halfway (j = 5, max = 10) from red 0x40 to 0xC0 gives (0xC0 -
        // 0x40) * 5 / 10 + 0x40 = 0x80. Each channel stays within 0..255 since 0 < j < max here.
        int rb = (((c2 >> 16) & 0xFF) - r1) * j / max + r1;
        int gb = (((c2 >> 8) & 0xFF) - g1) * j / max + g1;
        int bb = ((c2 & 0xFF) - b1) * j / max + b1;
        return (rb << 16) | (gb << 8) | bb;
    }

    public void lifeLinePenalty() {


        int correctAnswers = 0;

        // Assumes playerChoiceArray is at least as long as correctChoiceArray. Answers are
        // compared position by position.
        for (int i = 0; i < correctChoiceArray.length; i++) {
            if (correctChoiceArray[i] == playerChoiceArray[i]) {
                correctAnswers++;
            }
        }
        // With no choices made, any matches from leftover array contents are discarded.
        if (numChoicesMade <= 0) {
            correctAnswers = 0;

        }


        Engine.debug("lifeLinePenalty() " + correctAnswers);
        // Fewer correct answers lock more lifelines (frame 2): 0 locks all, 1 keeps lifeline 0, 2
        // keeps lifelines 0 and 1, and 3 or more locks none. Lifeline 3 is only touched when it is
        // in use.
        switch (correctAnswers) {
            case 0:
                lifeLineIconSprites[1].setFrame(2);
                lifeLineIconSprites[2].setFrame(2);
                lifeLineIconSprites[0].setFrame(2);

                if (use4thLifeLine) {
                    lifeLineIconSprites[3].setFrame(2);

                }
                break;
            case 1:
                lifeLineIconSprites[1].setFrame(2);
                lifeLineIconSprites[2].setFrame(2);

                if (use4thLifeLine) {
                    lifeLineIconSprites[3].setFrame(2);

                }
                break;
            case 2:
                lifeLineIconSprites[2].setFrame(2);
                if (use4thLifeLine) {
                    lifeLineIconSprites[3].setFrame(2);

                }
                break;
            default:
                break;
        }
    }

    public int[] shufflePercentages = new int[4];


    public void fluctuateAskTheAudiencePercentages() {
        // Clears the percentages to zero on each call; no shuffled values are produced here.
        for (int i = 0; i < 4; i++) {
            shufflePercentages[i] = 0;
        }
    }

    public void setUpCompareProfileGraph() {
        compareGraphMenu = new MenuStage(Main.instance.engine);
        compareProfilePageTitle = " ";
        resetSortHiscore();
        compareProfilePage = 0;
        highScoreValue = new String[3];
        compareGraphMenu.isCompareGraphMenu = true;
        compareGraphMenu.textBoxExtraHeight = 30;
        compareGraphMenu.initTextBox(Engine.text[209], " ", this, true);
        // The child list has three rows to match highScoreValue, and links back to its parent so
        // the two menus can switch pages.
        compareGraphMenu.childMenu = new MenuStage(Main.instance.engine);
        compareGraphMenu.childMenu.isCompareGraphMenu = true;
        compareGraphMenu.childMenu.initMenuList(
                Engine.text[209],
                new String[]
                {
                    "", "", ""
                },
                new String[]
                {
                    "", "", ""
                },
                false,
                0,
                this);
        compareGraphMenu.childMenu.parentMenu = compareGraphMenu;
        compareGraphMenu.childMenu.isChildMenu = true;
        // Only menu action 1 is enabled, and the callback returns to the profile menu.
        compareGraphMenu.setMenuAction((byte) 0, false);
        compareGraphMenu.setMenuAction((byte) 1, true);
        compareGraphMenu.setCallback(profileMenu, gameScreen);
        compareProfilePageTicker = 0;
        // Filled after both menus and the page state are set, so the first page draws from page 0.
        updateCompareProfileGraph();
        gameScreen.setCurrentGameStage(compareGraphMenu);
    }
}
