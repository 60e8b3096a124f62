/*
 * Runs gameplay for a question round: it reacts to keys, moves a highlighted answer slot, draws
 * digit strings with sprite frames and saves progress to a record store. Key input acts only while
 * the static gameState is 2, and inputDelay throttles repeated confirm and exit presses. The slot
 * index selectedSlot is shared by handleKeyInput and selectNextChoice, and both change it only
 * through setSlotState. cheatKeyIndex counts how far a typed digit sequence has matched cheatCode
 * across calls.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Game logic and gameplay.
 */
public final class GameData extends MenuHost implements Palette, CommandListener
{
    private GameMenuItem ladderLozenge;
    private AnimatedSprite cursor;
    private AnimatedSprite[] lifelineIcons;
    private AnimatedSprite confirmSprite;
    private AnimatedSprite menuSprite;
    /**
     * Starts at 5, the slot that answer index 0 maps to, since handleKeyInput computes answerIndex
     * + 5.
     */
    private int selectedSlot = 5;
    public static byte gameState;
    private Question currentQuestion;
    public static int currentLevel = 0;
    private int answerTimer;
    private int countdown3;
    private boolean canDrop;
    public int score;
    private int cursorPos;
    private Dialog nextScreen;
    private int lozengeHeight;
    private AnimatedSprite dialogSprite;
    private AnimatedSprite chequeNumbersSprite;
    private int buttonSpacing;
    private static byte[] cheatCode = { 1, 2, 3, 7, 8, 9, 0 };
    private int cheatKeyIndex;
    private boolean isNewRecord;
    private boolean fadeInPending;
    private boolean exitRequested;
    private int inputDelay;
    private boolean active = false;
    public static int[] roundThresholds;
    private int lastScore;


    private void saveProgress()
    {
        // Saves whenever Tutorial.isActive() is false, and otherwise only while currentLevel is
        // below roundThresholds[0].
        if (!Tutorial.isActive() || ((currentLevel < roundThresholds[0])))
        {
            try
            {
                ByteArrayOutputStream bl = new ByteArrayOutputStream();
                DataOutputStream sos = null;
                //Save current level
                sos = new DataOutputStream(bl);
                // writeByte keeps only the low 8 bits, so level and lastScore are stored modulo
                // 256; readers must use this field order: byte, byte, byte, int, int, UTF.
                sos.writeByte(currentLevel);
                sos.writeByte(lastScore);
                byte lifelineBits = 0;
                for (int i = 0; i < lifelineIcons.length; i++)
                {
                    if (lifelineIcons[i].currentIndex == 0)
                    {
                        // Bit i marks lifeline i; for example, lifelines 0 and 2 at index 0 give 0b101 =
                        // 5. The value is a byte, so only the first eight lifelines can be recorded.
                        lifelineBits = (byte)(lifelineBits | (1 << i));
                    }
                }
                ;
                //Save one bit per lifeline whose current index is 0
                sos.writeByte(lifelineBits);

                //Save Score of player
                sos.writeInt(score);

                sos.writeInt(cursorPos);

                //Save player name
                sos.writeUTF(GameScreen.playerId);

                // The record name is texts[102] followed by "save" and the current name, so each
                // name keeps its own save record.
                GameScreen.saveRecordStore(new StringBuffer().append(GameScreen.texts[102]).append("save").append(GameHost.currentName()).toString(), bl.toByteArray());
                sos.close();
                GameScreen.saveRecords(0);
            }
            catch (Exception ex)
            {
            }
        }
    }


//************************************************************************************************************************************************
    private static boolean hasNonNumericChars(String text)
    {

        // Accepts only digits, comma, space and period; an empty string returns false. For
        // example, "1,000.5" gives false and "12a" gives true.
        for (int j = 0; j < text.length(); j++)
        {
            char c = text.charAt(j);
            if (c >= '0' && c <= '9')
            {
            }
            else
            {
                if (c != ',' && c != ' ' && c != '.')
                {
                    return true;
                }
            }

        }
        return false;

    }


//*********************************************************************************************************************************************
    private void drawNumber(Graphics g, String s, int x, int y)
    {
        for (int i = 0; i < s.length(); i++)
        {
            // A digit selects the frame of the same number. Other characters fall outside the
            // frame range and map to the last frame, so "." (value -2) draws the last frame.
            int m = s.charAt(i) - '0';
            if (m >= (short)chequeNumbersSprite.frames.length || m < 0)
            {
                m = (short)chequeNumbersSprite.frames.length - 1;
            }

            if (s.charAt(i) != ' ')
            {
                if (s.charAt(i) == ',')
                {
                    // A comma first maps to the last frame like any other non-digit, then is moved
                    // to the second-to-last frame.
                    m = (short)chequeNumbersSprite.frames.length - 2;
                }

                // Digits are hidden until dialogSprite.offsetX reaches buttonSpacing, yet x still
                // advances, so the layout stays fixed while the dialog slides in.
                if (dialogSprite.offsetX >= buttonSpacing)
                {
                    chequeNumbersSprite.drawFrame(g, m, x, y);
                }
            }
            x += chequeNumbersSprite.getFrameWidth();
        }
    }


    public final void handleKeyInput(int keyChar, int keyCode)
    {
        // Keycodes 16 and 64 both confirm, while 128 exits only when canDrop is true and active is
        // false. Setting inputDelay to 4 blocks further presses until it drops back to 0.
        if ((gameState == 2) && (inputDelay <= 0))
        {
            switch (keyCode)
            {
                case 16:
                case 64:
                    GameScreen.clearKeys();
                    confirmSprite.setFrameIndex(1);
                    fadeInPending = true;
                    inputDelay = 4;
                    break;
                case 128:
                    if (canDrop && !active)
                    {
                        GameScreen.clearKeys();
                        menuSprite.setFrameIndex(1);
                        exitRequested = true;
                        inputDelay = 4;
                    }
            }
        }

        new StringBuffer().append("curState = ").append(gameState).toString();
        // The digit-sequence check runs even while inputDelay is positive, but never on level 15.
        if (((gameState == 2) && (currentLevel != 15)))
        {
            new StringBuffer().append("cheatKeyIndex ").append(cheatKeyIndex).toString();
            if ((keyChar - '0') != cheatCode[cheatKeyIndex])
            {
                new StringBuffer().append("rest cheat code: ").append(keyChar - '0').toString();
                cheatKeyIndex = 0;
            }
            else
            {
                cheatKeyIndex++;
                new StringBuffer().append("player is cheating... cheatKeyIndex").append(cheatKeyIndex).toString();
                if (cheatKeyIndex >= cheatCode.length)
                {
                    cheatKeyIndex = 0;
                    new StringBuffer().append("curr selectedIndex ").append(selectedSlot).toString();
                    new StringBuffer().append("curQuestion.answerIndex ").append(currentQuestion.answerIndex).toString();
                    setSlotState(selectedSlot, false);
                    // This clears the current slot and highlights the correct answer's slot. For
                    // example, answerIndex 2 gives slot 7. consumeKey(16) then feeds the confirm
                    // key.
                    selectedSlot = (currentQuestion.answerIndex + 5);
                    new StringBuffer().append("correct ans selectedIndex ").append(selectedSlot).toString();
                    setSlotState(selectedSlot, true);
                    GameScreen.consumeKey(16);
                    isNewRecord = true;
                }
            }
        }
    }

    private void selectNextChoice()
    {
        int f = selectedSlot;
        setSlotState(selectedSlot, false);
        // Slots run from 0 to 8 and wrap, so 8 is followed by 0.
        selectedSlot = selectedSlot + 1;
        if (selectedSlot > 8)
        {
            selectedSlot = 0;
        }
        do
        {
            // Stops after a full lap so the loop ends even when setSlotState refuses every other
            // slot.
            if (selectedSlot == f)
            {
                break;
            }
            if (setSlotState(selectedSlot, true))
            {
                break;
            }
            selectedSlot = selectedSlot + 1;
            if (selectedSlot > 8)
            {
                selectedSlot = 0;
            }
        }
        while (true);
    }


//***********************************************************************************************************************************************
    public final void showNextScreen()
    {
        // Hands the stored nextScreen dialog to GameScreen for display.
        GameScreen.showDialog(nextScreen);
    }



}
