/*
 * Draws the softkey sprites in the screen's bottom corners, loads quiz questions, and starts,
 * restores or resets a game. Questions come from a bundled resource file when no region data is
 * loaded, or else from a block of GameScreen.regionData. A random question is picked without
 * repeats by replaying a seeded shuffle whose seed and draw count are kept per level in the record
 * store. The picked question index is left in lastScore, which loadGame also fills from the save
 * record. resetGame and loadGame both finish by rebuilding choiceMap and the options menu.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class GameData extends MenuHost implements Palette, CommandListener
{
    /**
     * Sizes the choice shuffle: shuffleIndices builds a permutation of twice this many entries,
     * which is 8.
     */
    private static final int OPTION_COUNT = 4;

    private GameMenuItem questionLozenge;
    private GameMenuItem ladderLozenge;
    private GameMenuItem panel[];
    private GameMenuItem[] bgPanels;
    /**
     * Starts as an empty array rather than null, and resetGame puts back an empty array.
     */
    private GameMenuItem activeLozenges[] = {};
    private AnimatedSprite ellipseSprite;
    public AnimatedSprite barSprite;
    private AnimatedSprite[] lifelineIcons;
    private AnimatedSprite confirmSprite;
    private AnimatedSprite menuSprite;
    public AnimatedSprite scrollSprite;
    public static byte gameState;
    private static boolean drawEnabled = true;
    public static int currentLevel = 0;
    /**
     * For this level, questions are read from the ff.bin file or region block 0, and its records
     * lack the two trailing bytes that other levels have.
     */
    private static final int LEVEL_FF = 15;
    private int checkPoints[] = new int[4];
    private int countdown3;
    private boolean answered;
    private boolean pause;
    private boolean popOut;
    private boolean groupIQ;
    private boolean double50;
    private boolean answerFF;
    private boolean miss45;
    public int score;
    private int currentSelection;
    public static Dialog mainMenu;
    private Dialog firstDialog;
    private Dialog secondDialog;
    private Dialog thirdDialog;
    private int aMiles;
    /**
     * Holds a permutation of 0..7 that only shuffleIndices builds.
     */
    public byte[] choiceMap;
    private boolean answerLocked;
    private static boolean lifelinesDisabled;
    private int miles;
    private boolean lPlus = false;
    private boolean roundEnded;
    private boolean confirmShown;
    private boolean jumpToMainMenu;
    private int bestScore;
    private boolean roundActive = false;
    private int mLeague = 0;
    private boolean lastCASH;
    public static int checkPoint[];
    /**
     * Holds the index of the question that loadLevel picked or that loadGame restored, not a
     * score.
     */
    private int lastScore;
    public static String nickname;
    private static int cigDreams;
    private static boolean bonusActive;

    /**
     * Value 64 puts frame 1 of scrollSprite at bottom-right when softkeys are swapped and frame 0
     * at bottom-left otherwise, and value 128 uses the opposite corner. The icon is drawn after
     * scrollSprite so that it appears on top. Any other value draws nothing.
     */
    public final void drawSprites( Graphics g, int which, AnimatedSprite icon )
    {
        switch(which)
        {
            case 64: 
                if(GameScreen.softkeysSwapped)
                {
                    scrollSprite.drawFrame( g, 1, super.width - scrollSprite.getFrameWidth(), super.height - scrollSprite.getFrameHeight( ) );
                    icon.draw( g, super.width - icon.getFrameWidth(), super.height - icon.getFrameHeight( ) );
                }
                else
                {
                    scrollSprite.drawFrame( g, 0, 0, super.height - scrollSprite.getFrameHeight( ) );
                    icon.draw( g, 0, super.height - icon.getFrameHeight( ) );
                }
                break;
            case 128: 
                // Only the 128 position can be turned off through drawEnabled.
                if(!drawEnabled)
                {
                    return;
                }
                if(GameScreen.softkeysSwapped)
                {
                    scrollSprite.drawFrame( g, 0, 0, super.height - scrollSprite.getFrameHeight( ) );
                    icon.draw( g, 0, super.height - icon.getFrameHeight( ) );
                }
                else
                {
                    scrollSprite.drawFrame( g, 1, super.width - scrollSprite.getFrameWidth(), super.height - scrollSprite.getFrameHeight( ) );
                    icon.draw( g, super.width - icon.getFrameWidth(), super.height - icon.getFrameHeight( ) );
                }
        }
    }

    /**
     * Data layout: an int question count, then per question five UTF strings (question and four
     * options) and, except on LEVEL_FF, two bytes. A negative index picks an unused question at
     * random. Any read failure, such as a missing stream or too few records, returns null.
     */
    private Question loadLevel( int level, int index )
    {
        InputStream ios = null;
        byte[] ba = null;
        // Whenever regionData is null, regionName is set to texts[178] in either branch, so the
        // check below takes the resource-file path.
        if(GameScreen.regionName == "-1" && GameScreen.regionData == null)
        {
            GameScreen.regionName = GameScreen.texts[178];
        }
        else if(GameScreen.regionName != "-1" && GameScreen.regionData == null)
        {
            GameScreen.regionName = GameScreen.texts[178];
        }
        if(GameScreen.regionName.indexOf( GameScreen.texts[178] ) != -1)
        {
            String parx = "";
            if(level == LEVEL_FF)
            {
                parx = GameScreen.texts[102] + "_" + "ff.bin";
            }
            else
            {
                parx = GameScreen.texts[102] + "_" + "q" + level + ".bin";
            }
            // A file name with the texts[102] prefix is tried first; if that stream is null, the
            // plain name such as q3.bin is opened instead.
            ios = Resources.openStream( parx );
            if(ios == null)
            {
                parx = "";
                if(level == LEVEL_FF)
                {
                    parx = "ff.bin";
                }
                else
                {
                    parx = "q" + level + ".bin";
                }
                ios = Resources.openStream( parx );
            }
        }
        else
        {
            if(level == LEVEL_FF)
            {
                ba = GameScreen.getRegionSDK( 0, GameScreen.regionData );
            }
            else
            {
                // Region block 0 holds the LEVEL_FF questions, so level n reads block n + 1.
                ba = GameScreen.getRegionSDK( level + 1, GameScreen.regionData );
            }
        }
        try
        {
            ByteArrayInputStream imagebis = null;
            DataInputStream request = null;
            if(GameScreen.regionName.indexOf( GameScreen.texts[178] ) != -1)
            {
                request = new DataInputStream( ios );
            }
            else
            {
                imagebis = new ByteArrayInputStream( ba );
                request = new DataInputStream( imagebis );
            }
            int maxIndex = request.readInt( );
            if(TrialMode.isActive( ))
            {
                // In trial mode both the random draw and the no-repeat bookkeeping cover only the
                // first three questions.
                maxIndex = 3;
            }
            if(index < 0)
            {
                // The seed and the number of questions already drawn are kept in the record store,
                // so the same shuffled order continues without repeats until it runs out.
                int rmsSeed = -1;
                int realindex = 0;
                try
                {
                    ByteArrayInputStream bis = new ByteArrayInputStream( GameScreen.readRecord( "qqq", level ) );
                    DataInputStream dis = new DataInputStream( bis );
                    rmsSeed = dis.readInt( );
                    realindex = dis.readInt( );
                    dis.close( );
                    // Once every question has been drawn, the stored seed is dropped so that a new
                    // order starts.
                    if(realindex >= maxIndex)
                    {
                        rmsSeed = -1;
                    }
                }
                catch(Exception e)
                {
                }
                if(rmsSeed == -1)
                {
                    // A missing or unreadable record also lands here, so the first play of a level
                    // gets a clock-based seed.
                    rmsSeed = (int) System.currentTimeMillis( );
                    realindex = 0;
                }
                boolean b[] = new boolean[maxIndex];
                GameScreen.setSeed( rmsSeed );
                // The same seed replays the same draws, so realindex + 1 draws end on the next
                // unused question. Each draw picks the ran-th question still unmarked. For
                // example, with maxIndex 5, a first ran of 2 picks question 2, and a second ran of
                // 2 skips 0 and 1 and lands on 3.
                for(int i = 0; i <= realindex; i++)
                {
                    int ran = GameScreen.randomInt( maxIndex - i );
                    int skip = 0;
                    for(int j = 0; j < maxIndex; j++)
                    {
                        if(!b[j])
                        {
                            if(ran == skip)
                            {
                                lastScore = j;
                                b[j] = true;
                                break;
                            }
                            skip++;
                        }
                    }
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream( );
                DataOutputStream dos = new DataOutputStream( bos );
                dos.writeInt( rmsSeed );
                // The stored count goes up by one so that the next call makes one more draw. A
                // failed write is ignored, and then the same question can be drawn again.
                realindex++;
                dos.writeInt( realindex );
                try
                {
                    GameScreen.writeRecord( "qqq", level, bos.toByteArray( ) );
                }
                catch(Exception e)
                {
                }
                dos.close( );
            }
            else
            {
                lastScore = index;
            }
            // Records are read one after another, so earlier questions are skipped field by field,
            // two fewer bytes each on LEVEL_FF.
            for(int i = 0; i < lastScore; i++)
            {
                request.readUTF( );
                request.readUTF( );
                request.readUTF( );
                request.readUTF( );
                request.readUTF( );
                if(level != LEVEL_FF)
                {
                    request.readByte( );
                    request.readByte( );
                }
            }
            String question = request.readUTF( );
            String op1 = request.readUTF( );
            String op2 = request.readUTF( );
            String op3 = request.readUTF( );
            String op4 = request.readUTF( );
            byte idx1 = 0;
            byte idx2 = 0;
            if(level != LEVEL_FF)
            {
                idx1 = request.readByte( );
                idx2 = request.readByte( );
            }
            request.close( );
            return new Question( question, op1, op2, op3, op4, idx1, idx2, level );
        }
        catch(Exception e)
        {
        }
        return null;
    }

    /**
     * Clears all round flags, sets the lifeline icons to frame 0 (2 when lifelinesDisabled), and chooses
     * the start level: 15 when DeviceCanvas.featureFlags[2] is set, else 0. It registers this object
     * as handler, sets gameState 9 and GameScreen.state 41, and finally reshuffles choiceMap and
     * rebuilds the options menu.
     */
    private void resetGame( )
    {
        mLeague = 0;
        lPlus = false;
        roundEnded = false;
        answerLocked = false;
        firstDialog = null;
        secondDialog = null;
        thirdDialog = null;
        bonusActive = false;
        secondDialog = null;
        roundActive = false;
        for(int i = 0; i < lifelineIcons.length; i++)
        {
            lifelineIcons[i].setFrameIndex( 0 );
            if(lifelinesDisabled)
            {
                lifelineIcons[i].setFrameIndex( 2 );
            }
        }
        currentSelection = 0;
        score = 0;
        miles = 0;
        if(DeviceCanvas.featureFlags[2])
        {
            currentLevel = 15;
        }
        else
        {
            currentLevel = 0;
        }
        countdown3 = 1;
        gameState = 9;
        GameScreen.setHandler( this );
        DeviceCanvas.dispatchCommand( 3, 3 );
        lastCASH = true;
        miss45 = false;
        answerFF = false;
        jumpToMainMenu = false;
        groupIQ = false;
        pause = false;
        double50 = false;
        answered = false;
        popOut = false;
        activeLozenges = new GameMenuItem[]{};
        Scene3D.setMode( 6 );
        GameScreen.state = 41;
        shuffleIndices( );
        initOptionsMenu( );
    }

    /**
     * Rejection sampling: a random slot is drawn each pass, and slots already taken are marked -1
     * and retried, so the loop ends only when all 8 values are placed. GameScreen.randomIndex(8)
     * must return 0..7, or the array access throws.
     */
    private void shuffleIndices( )
    {
        byte sequence[] = new byte[GameData.OPTION_COUNT * 2];
        choiceMap = new byte[GameData.OPTION_COUNT * 2];
        for(byte i = 0; i < sequence.length; i++)
        {
            sequence[i] = i;
        }
        boolean done = false;
        int cIndex = 0;
        while(!done)
        {
            int random = GameScreen.randomIndex( GameData.OPTION_COUNT * 2 );
            if(sequence[random] >= 0)
            {
                choiceMap[cIndex] = sequence[random];
                sequence[random] = -1;
                cIndex++;
            }
            if(cIndex == choiceMap.length)
            {
                done = true;
            }
        }
    }

    /**
     * The save record holds, in order, a byte level, a byte question index, a byte lifeline mask, an
     * int score, an int selection and a UTF region name. Any failure, including a missing record,
     * shows an error dialog that returns to mainMenu.
     */
    private void loadGame( )
    {
        try
        {
            byte rmsData[] = GameScreen.readRecordStore( GameScreen.texts[102] + "save" + GameHost.currentName(  ) );
            ByteArrayInputStream bais = new ByteArrayInputStream( rmsData );
            DataInputStream dis = new DataInputStream( bais );
            currentLevel = dis.readByte( );
            lastScore = dis.readByte( );
            byte frames = dis.readByte( );
            for(int i = 0; i < lifelineIcons.length; i++)
            {
                // A clear bit i switches lifeline icon i to frame 2, and set bits leave the frame as it
                // is. For example, a mask of 5 (binary 0101) turns lifeline icons 1 and 3 to frame 2.
                if((frames & 1 << i) == 0)
                {
                    lifelineIcons[i].setFrameIndex( 2 );
                }
            }
            score = dis.readInt( );
            currentSelection = dis.readInt( );
            GameScreen.regionName = dis.readUTF( );
            dis.close( );
            // Region bytes are reloaded only for a region other than texts[178], because that one
            // reads questions from resource files.
            if(GameScreen.regionName.indexOf( GameScreen.texts[178] ) == -1)
            {
                GameScreen.regionData = GameScreen.loadImageBytes( GameScreen.regionName );
            }
            roundActive = false;
            startLevel( currentLevel, -1 );
            shuffleIndices( );
            GameScreen.setHandler( this );
            // The status message is updated only for a restored level between 0 and checkPoint[0],
            // with both ends excluded.
            if(currentLevel < checkPoint[0] && currentLevel > 0)
            {
                updateStatusMessage( );
            }
            miss45 = true;
            jumpToMainMenu = false;
            answerFF = false;
        }
        catch(Exception e)
        {
            Dialog dialog = new Dialog( Main.instance.engine );
            dialog.setMessage( GameScreen.texts[24], GameScreen.texts[51], this );
            dialog.setReturn( mainMenu, MenuHost.returnMode );
            GameScreen.showDialog( dialog );
        }
        // Runs on success and failure alike, so the options menu is always rebuilt.
        popOut = false;
        initOptionsMenu( );
    }

    /**
     * Stores the value in GameScreen.bonusCounter, sets state 11, and starts at most one profile
     * load at a time.
     */
    private static void startGame( int usdVal )
    {
        GameScreen.bonusCounter = usdVal;
        GameScreen.state = 11;
        if(!GameScreen.networkBusy)
        {
            // When the app property is absent, "DEFAULT" is used.
            if((nickname = GameScreen.getAppProperty2( "Glu-Scope" )) == null)
            {
                nickname = "DEFAULT";
            }
            // The busy flag is set before the thread starts, so a second call before the load
            // finishes goes to Alerts.handleMenuAction instead of starting another thread.
            GameScreen.networkBusy = true;
            new ProfileLoadThread( ).start( );
        }
        else
        {
            Alerts.handleMenuAction( );
        }
    }

    /**
     * Clears the confirm state and returns both the confirm and menu sprites to frame 0.
     */
    public final void resetSprites( )
    {
        roundActive = false;
        confirmShown = false;
        jumpToMainMenu = false;
        bestScore = 0;
        confirmSprite.setFrameIndex( 0 );
        menuSprite.setFrameIndex( 0 );
    }

    public static void showQuitDialog( )
    {
        GameScreen.showMessage( -1, mainMenu, GameScreen.texts[168] );
        // State 100 is set after the message is shown, with mainMenu given as the screen to return
        // to.
        GameScreen.state = 100;
    }

}
