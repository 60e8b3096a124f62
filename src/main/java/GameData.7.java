/*
 * Runs several screens of a MIDlet game: a ten-entry high-score table saved in the "hiscore"
 * record store, a rotating ranking of player statistics, a board where a ball travels between
 * PositionTable positions, and the setup of level rows, particles and glow cursors. insertScore
 * ranks a score into row 0, persists it and records editIndex; commandAction later writes the
 * typed name into that slot and rebuilds the table through buildScoreScreen and
 * refreshScoreFields. advanceCycle is called repeatedly and, at fixed counts, calls
 * refreshResults, which ranks a PlayerStats array with sortRows and shows it in creditsMenu.
 * updateFrame moves the ball or handles the answer phase, chosen by hintIndex2, and paintScreen
 * draws the result from the same ballX/ballY fields.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameData extends MenuHost implements GameHost, CommandListener {
    private GameMenuItem[] optionItems = new GameMenuItem[4];
    private GameMenuItem titleItem;
    private GameMenuItem audiencePrompt;
    private GameMenuItem[] normalLozenges;
    private AnimatedSprite yesSprite;
    private AnimatedSprite cursor;
    private AnimatedSprite[] lifelineIcons;
    public Sprite backdrop;
    private Sprite ball;
    private Sprite iconImage;
    private AnimatedSprite extraCursor;
    private int subState;
    private int countdown;
    private int pauseFrames;
    /**
     * Number of level rows initLevel builds; levelNames has one extra slot because initLevel reads
     * names from index 1 up to maxLevel.
     */
    public static int maxLevel = 15;
    public static String[] levelNames = new String[15 + 1];
    private int answerTimer;
    public static Dialog mainMenu;
    private Dialog hiScoreMenu;
    public Dialog creditsMenu;
    private String statusText = "";
    private int panelWidth;
    private int tickCount = 0;
    private int markerX;
    private int markerY;
    private AnimatedSprite backgroundSprite;
    private int sparkIndex;
    private int sparkX;
    private int sparkY;
    private AnimatedSprite[] hudPanels;
    private static byte[][] layoutTable;
    private static boolean exiting;
    private boolean hasSaved = false;
    public static int[] roundThresholds;
    /**
     * Indexed [mode][slot]; row 0 is the table that insertScore and commandAction save, and every
     * row needs at least ten entries because the loops here assume ten.
     */
    public String[][] hiScoreNames;
    public int[][] hiScoreValues;
    private int[][] hiScoreRounds;
    private Command backCommand;
    /**
     * Slot set by insertScore so commandAction can later put the typed name into the same entry.
     */
    private int editIndex;
    private String playerName;
    private byte mode;
    private Dialog bonusMenu;
    /**
     * Selects which PlayerStats array refreshResults ranks, 0 to 7; other values leave the
     * previous ranking in place.
     */
    private int menuIndex;
    private String headerText;
    private String[] choiceTexts;
    /**
     * After sortRows, holds PlayerStats indices ordered from highest to lowest value; the first
     * three are shown.
     */
    private int[] choiceWeights;
    /**
     * Frame counter for advanceCycle, running 0 to 80 and then restarting.
     */
    private int cycle;
    private static boolean closing;
    /**
     * Screen position of the ball's centre, recomputed by every updateFrame call and read by
     * paintScreen.
     */
    private int ballX;
    private int ballY;
    /**
     * Index into PositionTable.positions where the ball is or is leaving from; bonusPoints is the
     * target, and the ball is at rest when the two are equal.
     */
    private int fromIndex;
    private int bonusPoints;
    /**
     * Travel progress toward bonusPoints, raised by 16 a frame; reaching 100 ends the move.
     */
    private int lastSelected;
    /**
     * Phase switch for updateFrame and paintScreen: 0 is ball movement, 1 is the answer phase with
     * the audience prompt and the yes and no sprites.
     */
    private int hintIndex2;
    /**
     * Six ints per particle; a first slot of -1 marks a free entry.
     */
    private int[] particles;
    private int activeRows;
    private int lifelineTimer;
    private int flashAlpha;
    public AnimatedSprite leftArrow;
    public AnimatedSprite rightArrow;
    private static byte[][] glowFrames;
    /**
     * Only backCommand is handled. The typed name goes into slot editIndex, then the ten row-0
     * entries (round and value as ints, name as UTF) plus the name are written under "hiscore";
     * any exception is ignored so the table is still rebuilt and the display restored.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand)
        {
            try
            {
                // An empty name returns at once: nothing is saved, and the entry screen stays up
                // because the rebuild below is skipped.
                if (playerName.length() <= 0) return;
                hiScoreNames[0][editIndex] = playerName;

                java.io.ByteArrayOutputStream baos = 
                    new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream dos = 
                        new java.io.DataOutputStream(baos);
                for (byte i = 0; i < 10; i++)
                {
                    dos.writeInt(hiScoreRounds[0][i]);
                    dos.writeInt(hiScoreValues[0][i]);
                    dos.writeUTF(hiScoreNames[0][i]);
                }
                dos.writeUTF(playerName);
                // DataOutputStream adds no buffering, so the byte array already holds every write
                // when it is taken before close.
                byte[] data = baos.toByteArray();
                dos.close();

                GameScreen.saveRecordStore("hiscore", data);
            }

            catch (java.lang.Exception e) {}
        // Reopens table 0 with the main menu as parent and no row selected.
        buildScoreScreen((byte) 0, mainMenu, false, false, false);
            ((DeviceCanvas) display).setDisplay(display);
        } //if cmd back
    } //cmdaction
    /**
     * Scans row 0 from the top, assuming descending order, and places the score in the first slot
     * it strictly beats. Example: values 900, 800, 700 and score 800 fail at slots 0 and 1 and
     * land at slot 2, so a tie goes below the older entry. Returns false when no slot is beaten,
     * including a score equal to the tenth.
     */
    private boolean insertScore(int score)
    {
        for (byte i = 0; i < 10; i++)
        {
            if (score > hiScoreValues[0][i])
            {
                // Copies run from the bottom up so each source slot is read before it is
                // overwritten; the old tenth entry is dropped.
                for (byte j = 9; j > i; j--)
                 {
                        hiScoreValues[0][j] = hiScoreValues[0][j - 1];
                        hiScoreNames[0][j] = hiScoreNames[0][j - 1];
                        hiScoreRounds[0][j] = hiScoreRounds[0][j - 1];
                 }
                 
                editIndex = (int) i;
                hiScoreValues[0][i] = score;
                hiScoreRounds[0][i] = lastReward;
                 try
                {
                    // Saves round, value and name for each entry, with the current player's name
                    // as the placeholder until commandAction replaces it.
                    hiScoreNames[0][editIndex] = PlayerStats.currentName();
                    java.io.ByteArrayOutputStream baos = 
                        new java.io.ByteArrayOutputStream();
                    java.io.DataOutputStream dos = new java.io.DataOutputStream(baos);
                    for (byte j = 0; j < 10; j++)
                    {
                        dos.writeInt(hiScoreRounds[0][j]);
                        dos.writeInt(hiScoreValues[0][j]);
                        dos.writeUTF(hiScoreNames[0][j]);
                    }
                    dos.writeUTF(playerName);
                    byte[] data = baos.toByteArray();
                    dos.close();
                    GameScreen.saveRecordStore("hiscore", data);
                }
                catch (java.lang.Exception e) {}
                // Returns true even when saving failed, since the exception is swallowed.
                return true;

            }
        }
        return false;
    }

    /**
     * Mode 1 dispatches command 3, shows table 1 and clears fastMode; any other mode shows table
     * 0.
     */
    public final void showScreen(byte m, MenuHost parent, boolean selected)
    {
        mode = m;
        if (mode == 1)
        {
            DeviceCanvas.dispatchCommand(3, 0);
            buildScoreScreen((byte) 1, parent, selected, false, false);
            fastMode = false;
        } 
        else
            buildScoreScreen((byte) 0, parent, selected, false, false);
    }
    /**
     * Builds two cells per entry: for i = 3, k = 6, giving label "4", items[6] the name and
     * items[7] the score text. With ten names and ten values both arrays are 20 long, and the odd
     * labels stay null.
     */
    private void buildScoreScreen(byte m, MenuHost parent, boolean selected, boolean flag1, boolean flag2)
    {
        mode = m;
        String title;
        if (mode == 0) title = GameScreen.texts[15];
        else title = GameScreen.texts[16];
        String[] labels = new String[hiScoreNames[mode].length + hiScoreValues[mode].length];
        String[] items = new String[hiScoreNames[mode].length + hiScoreValues[mode].length];
        for (int i = 0; i < 10; i++)
        {
            int k = i << 1;
            labels[k] = "" + (i + 1);
            items[k] = hiScoreNames[mode][i];
            items[k + 1] = "" + hiScoreValues[mode][i];
        } //for i
        
        // A new Dialog replaces bonusMenu on every call; refreshScoreFields must run after setup
        // because it rewrites bonusMenu.items.
        bonusMenu = new Dialog(Main.instance.engine);
        bonusMenu.setup(title, labels, items, flag1, -17, this);
        refreshScoreFields(m, false);
        bonusMenu.attach(parent, display);
        // Exactly one of the two flags ends up true, depending on selected.
        if (!selected)
        {
            bonusMenu.flags[0] = true;
            bonusMenu.flags[1] = false;
        } 
        else
        {
            bonusMenu.flags[0] = false; 
            bonusMenu.flags[1] = true;
        } //if selected
        bonusMenu.rows = 2;
        bonusMenu.closable = true;
        bonusMenu.selectedIndex = 0;
        GameScreen.showDialog(bonusMenu);
    } //buildScoreScreen()
    /**
     * Rewrites only the odd, value cells of bonusMenu: with flag set, the entry's round prefixed
     * by text 52; otherwise its score. Both forms are centred.
     */
    private void refreshScoreFields(byte m, boolean flag)
    {
        for (int i = 0; i < 10; i++)
        {
            int k = i << 1;
            bonusMenu.items[k + 1].centered = true;
            if (flag)
            {
                bonusMenu.items[k + 1].setText(
                    GameScreen.texts[181], 
                    GameScreen.texts[52] + hiScoreRounds[m][i], 
                    0);
            } //if flag
            else
                bonusMenu.items[k + 1].setText(
                    GameScreen.texts[184], 
                    ""+hiScoreValues[m][i], 
                    0);
        }
    } //refreshScoreFields()
    /**
     * Sends key 1, then passes msg to handleCommand with any Exception ignored; whether or not
     * that call throws, the MIDlet ends with notifyDestroyed.
     */
    public static void exitWithMessage(String msg)
    {
        DeviceCanvas.dispatchKey(1);
        try
        {
            try { DeviceCanvas.handleCommand(0, msg); }
            catch (java.lang.Exception e) {}
        }
        catch (java.lang.Throwable er)
        {
            ((MIDlet) Main.instance).notifyDestroyed();
        }
        ((MIDlet) Main.instance).notifyDestroyed();
    } 

    /**
     * Cleared when showScreen opens table 1.
     */
    private boolean fastMode = false;
    /**
     * Stored as the round of a new entry by insertScore.
     */
    private int lastReward = 0;
    private boolean hasFourthLifeline;
    private Dialog exitDialog;
    private Dialog confirmDialog3;
    private Dialog confirmDialog4;

    /**
     * Counts positions where actual matches expected, so expected must be at least as long as
     * actual; with no lives left the count is forced to 0. Fewer matches set frame 2 on more
     * lifeline icons: 0 matches sets icons 0, 1 and 2, 1 match sets 1 and 2, 2 matches sets 2, with icon
     * 3 added whenever hasFourthLifeline. Example: actual {1,2,3} and expected {1,0,3} give 2. Three or
     * more matches change nothing.
     */
    private void applyLifeLinePenalty()
    {
        int correct = 0;
        for (int j = 0; j < actual.length; j++)
            if (actual[j] == expected[j]) correct++;
        if (livesRemaining <= 0) correct = 0;
        new java.lang.StringBuffer().append("lifeLinePenalty() "+correct);
        switch (correct) 
        {
            case 0:
                lifelineIcons[1].setFrameIndex(2);
                lifelineIcons[2].setFrameIndex(2);
                lifelineIcons[0].setFrameIndex(2);
                if (hasFourthLifeline)
                    lifelineIcons[3].setFrameIndex(2);
                break;
            case 1:
                lifelineIcons[1].setFrameIndex(2);
                lifelineIcons[2].setFrameIndex(2);
                if (hasFourthLifeline)
                    lifelineIcons[3].setFrameIndex(2);
                break;
            case 2:
                lifelineIcons[2].setFrameIndex(2);
                if (hasFourthLifeline)
                    lifelineIcons[3].setFrameIndex(2);
                break;
            default:
        }
    }

    private int livesRemaining;
    private byte[] expected;
    private byte[] actual;
    private int[] barTargets = new int[4];
    public int score;
    /**
     * Zeroes all four barTargets entries.
     */
    private void resetCounters()
    {
        for (int i = 0; i < 4; i++)
            barTargets[i] = 0;
    }
    /**
     * Chooses a header and a PlayerStats array from menuIndex and ranks it; times, ratios and
     * streaks get text 52 as a prefix on their values.
     */
    private void refreshResults()
    {
        switch (menuIndex)
        {
            case 0:
                headerText = GameScreen.texts[179];
                sortRows(PlayerStats.counts, null, false);
        	break;
            case 1:
                headerText = GameScreen.texts[180];
                sortRows(PlayerStats.totals, null, false);
        	break;
            case 2:
                headerText = GameScreen.texts[181];
                sortRows(PlayerStats.times, GameScreen.texts[52], false);
        	break;
            case 3:
                headerText = GameScreen.texts[183];
                sortRows(PlayerStats.lives, null, false);
        	break;
            case 4:
                headerText = GameScreen.texts[185];
                sortRows(PlayerStats.stars, null, false);
                for (int i = 0; i < 3; i++)
                {
                    int k = PlayerStats.stars[choiceWeights[i]];
                    choiceTexts[i] = ""+k;
                }
        	break;
            case 5:
                headerText = GameScreen.texts[186];
                sortRows(PlayerStats.ratios, GameScreen.texts[52], false);
        	break;
            case 6:
                headerText = GameScreen.texts[187];
                sortRows(PlayerStats.streaks, GameScreen.texts[52], false);
        	break;
            case 7:
                headerText = GameScreen.texts[188];
                sortRows(PlayerStats.bonuses, null, false);
        	break;
        } //switch menuIndex
        // Row 0 gets the header; the three list rows show the top three names at cycle 0 and their
        // values at cycle 40, so the same rows alternate between names and numbers.
        if (creditsMenu != null)
        {
            creditsMenu.focusIndex = 0;
            creditsMenu.flags[1] = true;
            creditsMenu.items[0].setText(null, headerText, 0);
            for (int i = 0; i < 3; i++)
                if (cycle == 0)
                    creditsMenu.list.items[i].setText(
                        null, 
                        PlayerStats.names[choiceWeights[i]], 
                        0);
                else if (cycle == 40)
                    creditsMenu.list.items[i].setText(null, choiceTexts[i], 0);
        } //if creditsMenu
        GameScreen.clearKeys();
    }

    /**
     * With no creditsMenu nothing advances. Refreshes at cycle 0 and 40; at 80 the counter is set
     * to -1 and the increment makes it 0, so one full round takes 81 calls.
     */
    public final void advanceCycle()
    {
        if (creditsMenu == null) return;
        if (cycle == 0)
            refreshResults();
        else if (cycle == 40)
            refreshResults();
        else if (cycle >= 80)
            cycle = -1;
        cycle++;
    }
    /**
     * Copies the first choiceWeights.length values with their indices and bubble-sorts them,
     * swapping the indices along with the values. values must be at least that long, and
     * choiceWeights and choiceTexts at least three. The strict comparison keeps equal values in
     * index order: values {5,9,5} give indices {1,0,2} and texts "9","5","5".
     */
    private void sortRows(int[] values, String prefix, boolean enabled)
    {
        for (int i = 0; i < choiceWeights.length; i++)
            choiceWeights[i] = -1;
        int[] numbers = new int[choiceWeights.length];
        for (int i = 0; i < choiceWeights.length; i++)
        {
            numbers[i] = values[i];
            choiceWeights[i] = i;
        }
        // weights is the field itself, so the swaps reorder choiceWeights directly; values2 is a
        // local copy, so the caller's array stays unchanged.
        int[] weights = choiceWeights;
        int[] values2 = numbers;
        // always sorts in descending order
        int direction = 0;
        
        for (int i = 1; i < values2.length; i++)
            for (int j = 0; j < values2.length - i; j++)
                if (direction == 0 ? values2[j] < values2[j + 1] : values2[j] > values2[j+1])
                {
                    int k = values2[j];
                    values2[j] = values2[j + 1];
                    values2[j + 1] = k;
                    k = weights[j];
                    weights[j] = weights[j + 1];
                    weights[j + 1] = k;
                } //if
        
        // Reads through the ranked index into the unsorted array, which gives the sorted values in
        // order.
        for (int i = 0; i < 3; i++)
            choiceTexts[i] = (prefix == null ? "" : prefix) + 
                values[choiceWeights[i]];
    } //sortRows

    /**
     * When exiting or closing is set, resets and sets closing; otherwise a finished game just
     * resets. Only then does it build a two-option dialog, handled by GameScreen.game and attached
     * to exitDialog3.
     */
    public final void showSaveDialog(Dialog exitDialog3)
    {
        if (!exiting && !closing)
        {
            if (GameState.isFinished())
            {
                DeviceCanvas.dispatchKey(1);
                resetGame();
                return;
            }
        }
        else
        {
            DeviceCanvas.dispatchKey(1);
            resetGame();
            closing = true;
            return;
        }
        
        try //to show save dialog...
        {
            // The record named from text 102, "save" and the player name is read unless
            // exitDialog3 is exitDialog.
            if (exitDialog3 != exitDialog)
            {
                GameScreen.readRecordStore(GameScreen.texts[102] + "save"+PlayerStats.currentName());
                GameScreen.readRecordStore(GameScreen.texts[102] + "save"+PlayerStats.currentName());
            }
            
            hiScoreMenu = new Dialog(Main.instance.engine);
            final String[] options = 
            {GameScreen.texts[132], GameScreen.texts[133]};
            hiScoreMenu.setup(GameScreen.texts[170], null, options, true, 0, GameScreen.game);
            hiScoreMenu.attach(exitDialog3, display);
            hiScoreMenu.flags[0] = true;
            hiScoreMenu.flags[1] = true;
            GameScreen.showDialog(hiScoreMenu);
        } //try to show save dialog
        catch (java.lang.Exception e)
        {
            // After a failure, the game is reset only when qpackList is empty.
            if (GameScreen.qpackList.size() <= 0)
            {
                DeviceCanvas.dispatchKey(1);
                resetGame();
            }
        }
    } //showSaveDialog()

    /**
     * Left and right both use offsetX, which centres the backdrop on x 160, and a y origin of 48,
     * so movement and drawing agree.
     */
    public final void updateFrame()
    {
        final int offsetX = 160 - (backdrop.width >> 1);
        
        if (hintIndex2 == 0)
        {
            // At rest, key 2 or 1 moves the target forward or back by 5, or by 6 while fromIndex
            // is 5 to 10, wrapping around the table. With 20 positions: 17 + 5 = 22 becomes 2, and
            // 3 - 5 = -2 becomes 19 - 2 + 1 = 18.
            if (fromIndex == bonusPoints)
            {
                if (GameScreen.consumeKey(2))
                {
                    if (fromIndex >= 5 && fromIndex <= 10) 
                        bonusPoints += 6;
                    else bonusPoints += 5;
                    if (bonusPoints >= PositionTable.positions.length)
                        bonusPoints = 0 + (bonusPoints % PositionTable.positions.length);
                    GameScreen.clearKeys();
                }
                else if (GameScreen.consumeKey(1))
                {
                    if (fromIndex >= 5 && fromIndex <= 10)
                        bonusPoints -= 6;
                    else bonusPoints -= 5;
                    if (bonusPoints < 0)
                        bonusPoints = ((PositionTable.positions.length-1) + bonusPoints) + 1;
                    GameScreen.clearKeys();
                }
                ballX = offsetX + PositionTable.positions[fromIndex][0];
                ballY = 48 + PositionTable.positions[fromIndex][1];
                return;
            } //if fromIndex == bonusPoints
            int valueX = 0;
            int valueY = 0;
            int diffX = PositionTable.positions[bonusPoints][0] - PositionTable.positions[fromIndex][0];
            int diffY = PositionTable.positions[bonusPoints][1] - PositionTable.positions[fromIndex][1];
            // Each axis difference is shifted into 8-bit fixed point and passed to toFixed with
            // 25600, which is 100 in the same scale; a zero difference skips the call and stays 0.
            if (diffX != 0)
                valueX = GameScreen.toFixed(diffX << 8, 25600);
            if (diffY != 0)
                valueY = GameScreen.toFixed(diffY << 8, 25600);
            lastSelected += 16;
            // Progress goes 16, 32 … 96, so six interpolated frames are drawn before the seventh
            // reaches 112 and snaps the ball onto the target.
            if (lastSelected >= 100)
            {
                fromIndex = bonusPoints;
                lastSelected = 0;
                ballX = offsetX + PositionTable.positions[fromIndex][0];
                ballY = 48 + PositionTable.positions[fromIndex][1];
                return;
            } //if done
            int j1 = GameScreen.fixedMultiply(valueX, lastSelected << 8);
            int k1 = offsetX + PositionTable.positions[fromIndex][0] + (j1 >> 8);
            int l1 = GameScreen.fixedMultiply(valueY, lastSelected << 8);
            int i2 = 48 + PositionTable.positions[fromIndex][1] + (l1 >> 8);
            ballX = k1;
            ballY = i2;
            return;
        }
        // Answer phase: the ball is pinned to fromIndex and the audience prompt advances.
        ballX = offsetX + PositionTable.positions[fromIndex][0];
        ballY = 48 + PositionTable.positions[fromIndex][1];
        audiencePrompt.advance();
        // Key 4 or 8 toggles answerTimer between 0 and 1 and steps both cursors, ending the frame.
        if (GameScreen.consumeKey(4) || GameScreen.consumeKey(8))
        {
            if (answerTimer == 0)
                answerTimer = 1;
            else 
                answerTimer = 0;
            yesSprite.nextFrame();
            cursor.nextFrame();
            return;
        }
        // consumeKey(16384) is tested first, and when it returns true the confirm keys 16 and 64
        // are not checked at all.
        if (!GameScreen.consumeKey(16384) && (GameScreen.consumeKey(16) || GameScreen.consumeKey(64)))
        {          
            hasSaved = false;
            if (answerTimer == 0)
            {
                confirmDialog3.visible = false;
                // Sets 0x10 in pendingKeys, the same value as the confirm key just tested.
                GameScreen.pendingKeys |= 0x10;
                return;
            }
            hintIndex2 = 0;
            Dialog.sound.play(0);
            confirmDialog3.focused = true;
            confirmDialog3.expanded = true;
        }
    } //updateFrame()
    /**
     * Draws the backdrop and ball, then tiles iconImage in four clip rectangles above, left, right
     * and below the ball, so the tiles cover the strip everywhere except the ball's box. Example:
     * a 200-wide backdrop gives offsetX 60.
     */
    public final void paintScreen(Graphics g)
    {
        final int offsetX = 160 - (backdrop.width >> 1);
        
        g.setClip(0, 48, super.screenWidth, backdrop.height);
        backdrop.draw(g, offsetX, 48);
        
        final int x = ballX - (ball.width >> 1);
        final int y = ballY - (ball.height >> 1);
        ball.draw(g, x, y);
        //top
        g.setClip(offsetX, 48, super.screenWidth, y - 48);
        tileBackground(g, offsetX, 48);
            
        //left
        g.setClip(offsetX, y, x - offsetX, ball.height);
        tileBackground(g, offsetX, 48);
            
        //right
        g.setClip(x + ball.width, y, super.screenWidth, ball.height);
        tileBackground(g, offsetX, 48);
            
        //bottom
        g.setClip(offsetX, y + ball.height, super.screenWidth, 48+backdrop.height - (y + ball.height));
        tileBackground(g, offsetX, 48);
            
        g.setClip(0, 48, super.screenWidth, super.screenHeight);

	// The audience prompt and the yes and no sprites are drawn only in phase 1.
	if (hintIndex2 == 1)
	{
            audiencePrompt.paint(g);
            yesSprite.draw(g, 0, 0);
            cursor.draw(g, 0, 0);
	}
    }

    /**
     * Sends command 200, then a command 205 for each position with "x y 20 20", a 20-by-20 box
     * centred on it; errors are ignored.
     */
    private void drawMarkers()
    {
        try
        {
            DeviceCanvas.handleCommand(200, "");
            for (int i = 0; i < PositionTable.positions.length; i++)
            {
                final int x = 160 - (backdrop.width >> 1) + PositionTable.positions[i][0];
                final int y = 48 + PositionTable.positions[i][1];
                DeviceCanvas.handleCommand(205,"" + (x - 10) + " " + (y - 10) + " " + (20) + " " + (20));
            }
        }
        catch (java.lang.Exception e) {}
    } //drawMarkers()
    /**
     * Tile rows always start at y 48, whatever y is passed, and each direction adds one extra tile
     * to cover a partial remainder; the caller's clip limits what shows.
     */
    private void tileBackground(Graphics g, int x, int y)
    {
        for (int rows = 0; rows < (backdrop.height / iconImage.height)+1; rows++)
        {
            for (int cols = 0; cols < (backdrop.width / iconImage.width)+1; cols++)
            {
                iconImage.draw(g, x + (cols * iconImage.width), 48 + (rows * iconImage.height));
            }            
        }
    }
   
    /**
     * For each live particle, slot 5 grows by 512, slot 0 by twice slot 3, and slot 1 by slot 4,
     * which itself grows by 60 each call. A particle is freed once slot 1 passes 240 in 8-bit
     * fixed point (61440).
     */
    private void updateParticles()
    {
        for (int i = 0; i < particles.length; i += 6)
        {
            if (particles[i] == -1) continue;
            particles[i + 5] += 512;
            particles[i] += particles[i + 3] * 2;
            particles[i + 1] += particles[i + 4];
            particles[i + 4] += 60;
            if (particles[i + 1] > 240 << 8)
                particles[i] = -1;
        }
    }

    /**
     * Clears NameEntry.activeSlot to -1 before showing a two-text dialog that reports to this object.
     */
    public final void showConfirmDialog()
    {
        NameEntry.activeSlot = -1;
        confirmDialog4 = new Dialog(Main.instance.engine);
        confirmDialog4.setup(GameScreen.texts[168], GameScreen.texts[222], this);
        confirmDialog4.flags[0] = true;
        confirmDialog4.flags[1] = false;
        GameScreen.showDialog(confirmDialog4);
    }
    /**
     * Target y for each level row: half the screen height minus i times (row height + 4), so rows
     * stack upward. With height 320 and rows 20 high: 160, 136, 112.
     */
    private int[] choiceIndices;
    private boolean[] checkedFlags;
    
    /**
     * normalLozenges must already be set, because every row starts above the screen at minus twice
     * its first panel's height.
     */
    private void initLevel()
    {
        bubbleRows = new GameMenuItem[maxLevel];
        choiceIndices = new int[bubbleRows.length];
        checkedFlags = new boolean[bubbleRows.length];
        for (int i = 0; i < bubbleRows.length; i++)
        {
            bubbleRows[i] = new GameMenuItem(null, levelNames[i+1], 0, 0-(normalLozenges[0].getHeight() << 1), 0, (byte) 0, 0, this);
            bubbleRows[i].setState((byte) 1);
            choiceIndices[i] = (super.screenHeight >> 1) - (((i * (bubbleRows[i].getHeight() + 4))));
            checkedFlags[i] = false;
        } //for i
         activeRows = 0;
        lifelineTimer = 1750 + 42;
        
        loadGlowImages();
        pauseFrames = 5;
        subState = 0;
        DeviceCanvas.pixelBuffer = new int[76800];
        flashAlpha = 0xF5;
        particles = new int[300];
        new java.lang.StringBuffer().append("<<<<<<<<< PARTICLES "+particles.length);
        // All 300 slots start free, which gives room for 50 six-int particles.
        for (int i = particles.length; i-- != 0;)
            particles[i] = -1;
        // The 50 panels share the "spark" image, each with a random frame order from layoutTable;
        // a failure leaves the rest of the array null.
        try
        {
            backgroundSprite = new AnimatedSprite("spark");
            hudPanels = new AnimatedSprite[50];
            for (int i = 0; i < hudPanels.length; i++)
            {
                hudPanels[i] = new AnimatedSprite(backgroundSprite);
                hudPanels[i].setFrameOrder(layoutTable[GameScreen.randomInt(layoutTable.length)]);
            }            
        }
        catch (java.lang.Exception e) 
        {
        };
    }
    private GameMenuItem[] bubbleRows;
    /**
     * Failures are ignored, so one or both arrows can stay null.
     */
    public final void loadGlowImages()
    {
        try
        {
            leftArrow = new AnimatedSprite("lozenge_glow");
            leftArrow.setFrameOrder(glowFrames[0]);
            rightArrow = new AnimatedSprite("lozenge_glow");
            rightArrow.setFrameOrder(glowFrames[1]);
        }
        catch (java.lang.Exception e) 
        {
        }
    } //loadGlowImages()

    public final void releaseGlowImages()
    {
        leftArrow = null;
        rightArrow = null;
    }
    
}
