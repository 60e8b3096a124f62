import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class MainStage extends GameStage
		implements Constants, CommandListener
{
	// lozenges
	public Lozenge[] choiceLozenges = new Lozenge[4];
	public Lozenge quizLozenge;
	public Lozenge fullScreenQuizLozenge;
	public Lozenge bonusRoundLozenge;
	public Lozenge[] startLozenges;
	public Lozenge[] normalLozenges;
	public Lozenge[] activeLozenges = new Lozenge[0];

	// lifeline icon animations
	public DeviceSprite[] lifeLineIconSprites;

	// footer labels
	public DeviceSprite confirmLabelSprite;
	public DeviceSprite menuLabelSprite;

	public int selectedIndex = 5;

	public byte forthLifeLineType;
	public boolean use4thLifeLine;
	public int enableSwitchQuestionLevel;

	// state
	public static byte curState;

	// number of choices made this round(follow fortune)
	public int numChoicesMade;
	public byte[] playerChoiceArray;
	public byte[] correctChoiceArray;
	public String[] playerChoicesStrings;
	public Lozenge ffHeaderLozenge; // header for follow the fortune choices

	public Question curQuestion;

	public int step;

	// money tree...
	public static int NUM_MONEY_TREE_STEPS = 15;

	public static int curMoneyTreeLevel = 0;

	// strings for A-B-C-D choices
	public String[] choiceLabels = new String[4];

	public int numBrandImages;

	// index
	public int curBrand;
	public int splashCtr;
	public int splashFade;
	public boolean confirmEnabled;
	public boolean menuEnabled;

	public int curMaxTime;
	public int curTime;
	public int timerCtr;
	public boolean timerStopped;

	public int curScore;
	public int mileStoneScore;

	public boolean fullScreenQuestionEnabled;
	public static MenuStage rootMenu;
	public static MenuStage demoDownloadMenu;
	public MenuStage profileMenu;

	// upsell
	public MenuStage billingScreen;
	public MenuStage billingSuccessScreen;
	public MenuStage freeGameScreen;

	// sound
	public MenuStage enableSoundMenu;

	public int lozengeHeight;

	// END ROUND.........
	public DeviceSprite penSprite;
	public DeviceSprite chequeSprite;
	public DeviceSprite chequeNumberSprite;
	public DeviceSprite baseSparkSprite;
	public int chequeNumStartX;
	public DeviceSprite[] sparkSprites;
	public byte[] sparkSpeedY;
	public byte[] sparkSpeedX;
	public int numSparks;
	public DeviceImage endBgImage;
	public boolean[] sparkInFront;
	public boolean useBitmapForChequeNumber;

	// UPSELL

	public int upsell = 0;
	public String upsellURL;

	public boolean roundMusicStarted = false;
	// initial is bonus round feature disabled
	public static boolean haveBonusRound = false;
	public int bonusRound_currentQuestion;
	public static int BONUS_ROUND_LEVEL = 0;

	public boolean playerWonTheMill = false;

	public static final byte[] CHEAT_CODE = new byte[] {
		1, 2, 3, 7, 8, 9, 0
	};
	public int cheatKeyIndex;
	public boolean hasCheated;
	public boolean confirmPressed;
	public boolean menuPressed;
	public int pressCtr;

	public static boolean FFSKIP = false;
	boolean pauseMenuShowing = false;
	public static int[] MILESTONE_LEVELS = new int[3];
	public int questionIndex;
	public static int highScoreUpload = 0;

	public void initSplash() throws Exception
	{
		billingScreen = null;
		billingSuccessScreen = null;
		freeGameScreen = null;

		curState = 0;

		curBrand = 0;
		numBrandImages = 0;
		try
		{
			for (int i = 0; i < 2; ++i)
			{
				++numBrandImages;
			}
		}
		catch (Exception e)
		{
		}

		splashFade = 10;
		splashCtr = 20;

		int splashY = 0;

		// platform-specific offset
		switch (74)
		{
			case 74:
			case 75:
				splashY += 7;
				break;
			default:
				break;
		}

		int selectedItem = 0;

		Vector menuVector = new Vector();
		if (Demo.isEnabled())
		{
			menuVector.addElement(Engine.text[230]);

			Engine.text[232] = Engine.text[232].toUpperCase();
			menuVector.addElement(Engine.text[232]);
		}

		if (!Demo.isEnabled())
		{
			menuVector.addElement(Engine.text[25]);
		}

		String temp = Engine.getJadValue("ms-upSell");
		if (temp != null)
		{
			upsell = Integer.parseInt(temp);
			// any positive value enables the upsell item, which needs a URL
			if (upsell > 0)
			{
				upsell = 2;
				upsellURL = Engine.getJadValue("ms-upSellUrl");
				if (upsellURL == null)
				{
					upsell = 0;
				}
			}
		}
		if (upsell == 1)
		{
			menuVector.addElement(Engine.text[104]);
		}
		else if (upsell == 2)
		{
			menuVector.addElement(Engine.text[104]);
		}

		menuVector.addElement(Engine.text[166]);
		menuVector.addElement(Engine.text[15]);
		if (highScoreUpload > 0)
		{
			menuVector.addElement(Engine.text[16]);
		}
		menuVector.addElement(Engine.text[17]);
		menuVector.addElement(Engine.text[18]);
		menuVector.addElement(Engine.text[19]);
		menuVector.addElement(Engine.text[20]);

		String[] menuItems = new String[menuVector.size()];
		for (int i = 0; i < menuItems.length; ++i)
		{
			menuItems[i] = (String) menuVector.elementAt(i);
		}
		selectedItem = 0;
		if (Demo.isEnabled())
		{
			selectedItem = 0;
		}

		rootMenu.initMenuList(null, null, menuItems, true, splashY - selectedItem, this);
		if (upsell == 1 || upsell == 2)
		{
			for (int i = 0; i < rootMenu.curLozenges.length; ++i)
			{
				// The upsell lozenge is found by matching its first text line with
				// Engine.text[104].
				if (rootMenu.curLozenges[i].texts[0].equals(Engine.text[104]))
				{
					rootMenu.curLozenges[i].demoLozenge = true;
				}
			}
		}

		gameScreen.resetRootMenuPosition();

		if (Demo.demoMode == 1)
		{
			demoDownloadMenu.initTextBox(Engine.text[230], Engine.text[231], this);
		}
		else if (Demo.demoMode == 2)
		{
			// In demo mode 2 the first root-menu item does not close the menu when it is selected.
			rootMenu.closeWhenSelected[0] = false;
		}

		Vector profileMenuVector = new Vector();
		profileMenuVector.addElement(Engine.text[171]); // select button

		profileMenuVector.addElement(Engine.text[209]); // reset round progress

		// check for the UPLOAD_AVAILABLE flag
		if (Engine.uploadEnabled)
		{
			// check for GluHost string
			if (Engine.getJadValue("Glu-Host") != null)
			{
				profileMenuVector.addElement(Engine.text[172]);
				profileMenuVector.addElement(Engine.text[173]);
			}
		}
		profileMenuVector.addElement(Engine.text[174]);
		menuItems = new String[profileMenuVector.size()];
		for (int i = 0; i < menuItems.length; ++i)
		{
			menuItems[i] = (String) profileMenuVector.elementAt(i);
		}

		profileMenu = new MenuStage(Main.instance.engine);
		profileMenu.initMenuList(Engine.text[166], null, menuItems, true, 0, this);

		profileMenu.setCallback(rootMenu, gameScreen);
		profileMenu.setMenuAction((byte) 0, true); // select button
		profileMenu.setMenuAction((byte) 1, true);
	}

	public void playCurrentBGM()
	{
		// States 6 and 7 pick their music separately from the rest. State 6 plays track 1 at step
		// 2, and every other case in those states plays track 7.
		if (curState != 6 && curState != 7)
		{
			// From the first milestone up to, but not including, level 15, track 2 plays only in
			// states 1, 2, 5 and 9 while the top prize has not been won. Any other state at those
			// levels gets no call at all.
			if (curMoneyTreeLevel >= MILESTONE_LEVELS[0] && curMoneyTreeLevel != 15)
			{
				if ((curState == 1 || curState == 2 || curState == 5 || curState == 9)
						&& curMoneyTreeLevel <= NUM_MONEY_TREE_STEPS && !playerWonTheMill)
				{
					gameScreen.soundFunction(3, 2);
				}
			}
			else if (!playerWonTheMill)
			{
				gameScreen.soundFunction(3, 1);
			}
			else
			{
				gameScreen.soundFunction(3, 8);
			}
		}
		else if (curState == 6 && step == 2)
		{
			gameScreen.soundFunction(3, 1);
		}
		else
		{
			gameScreen.soundFunction(3, 7);
		}
	}

	public void initRound(int roundLevel, int questionIndex)
	throws Exception
	{
		endBgImage = null;
		chequeSprite = null;
		chequeNumberSprite = null;
		sparkSprites = null;
		sparkInFront = null;
		baseSparkSprite = null;
		penSprite = null;
		sparkSpeedX = null;
		sparkSpeedY = null;
		numSparks = 0;

		roundMusicStarted = false;

		curMaxTime = 40000;
		timerCtr = 20;
		curMoneyTreeLevel = roundLevel;

		// Icon 3 shows frame 3 below the switch level and frame 0 at that level. Frame 2 is left
		// alone in both cases, and the check only applies when forthLifeLineType is 0.
		if (use4thLifeLine && curMoneyTreeLevel < enableSwitchQuestionLevel && forthLifeLineType == 0
				&& lifeLineIconSprites[3].getFrame() != 2)
		{

			lifeLineIconSprites[3].setFrame(3);
		}
		else if (use4thLifeLine && curMoneyTreeLevel == enableSwitchQuestionLevel && forthLifeLineType == 0
				&& lifeLineIconSprites[3].getFrame() != 2)
		{
			lifeLineIconSprites[3].setFrame(0);
		}

		if (haveBonusRound)
		{
			curMaxTime = 10000;
			bonusRoundLozenge.setText(null, Engine.text[218] + " " + (bonusRound_currentQuestion + 1), 0);

			// In a bonus round the money-tree level moves up with each bonus question. roundLevel
			// is overwritten too, so the level-15 check below uses the bonus level and not the one
			// passed in.
			curMoneyTreeLevel = BONUS_ROUND_LEVEL + bonusRound_currentQuestion;

			roundLevel = curMoneyTreeLevel;

		}

		curQuestion = getQuestionForLevel(curMoneyTreeLevel, questionIndex);

		// follow the fortunes?
		if (roundLevel == 15)
		{
			curMaxTime = 15000;
			playerChoiceArray = new byte[choiceLozenges.length];
			correctChoiceArray = new byte[choiceLozenges.length];
			playerChoicesStrings = new String[choiceLozenges.length];
			numChoicesMade = 0;
			boolean[] usedTemp = new boolean[4];
			// This picks one random permutation without repeats. Each pass draws from the 4-i
			// slots still unused and skips the used ones. For example, with slots 0 and 2 used and
			// a draw of 1, j ends at 3.
			for (int i = 0; i < 4; ++i)
			{
				choiceLabels[i] = "" + (char) ('A' + i);
				int choice = Engine.nextRandInt(4 - i);
				int j;
				for (j = 0; j < 4; ++j)
				{
					if (usedTemp[j] == false)
					{
						if (choice > 0)
						{
							--choice;
						}
						else
						{
							break;
						}
					}
				}
				// lock (j) from other choices.
				choiceLozenges[i].setText(choiceLabels[i], curQuestion.answerStrings[j], 0);
				usedTemp[j] = true;
				// correctChoiceArray maps an answer-string index to the letter that now shows it.
				// If answerStrings[2] lands on label B, then correctChoiceArray[2] = 1.
				correctChoiceArray[j] = (byte) i;
				Engine.debug("Correct choices " + j);
			}
			if (ffHeaderLozenge == null)
			{
				ffHeaderLozenge =
					new Lozenge(null, Engine.text[96], 0, 0,
					0, (byte) 0, 0, this);
				ffHeaderLozenge.setPosition(0, (quizLozenge.y - ffHeaderLozenge.lozengeHeight) / 2);
				ffHeaderLozenge.setState((byte) 1);
			}
		}
		else
		{
			ffHeaderLozenge = null;
			for (int i = 0; i < 4; ++i)
			{
				choiceLabels[i] = "" + (char) ('A' + i);

				choiceLozenges[i].setText(choiceLabels[i], curQuestion.answerStrings[i], 0);

				if (PlayerProfile.isCheatProfile() && i == curQuestion.answerIndex && !haveBonusRound)
				{
					choiceLozenges[i].setText("X", curQuestion.answerStrings[i], 0);
				}
			}
		}

		curTime = curMaxTime;

		quizLozenge.setText(null, curQuestion.questionString, 0);

		fullScreenQuizLozenge.setText(null, curQuestion.questionString, 0);
		// When the question has more lines than fit on one screen, the round opens in state 1 with
		// the start lozenges. A question that fits goes straight to state 2.
		if (quizLozenge.texts.length > quizLozenge.linesPerScreen)
		{
			fullScreenQuestionEnabled = true;
			activeLozenges = startLozenges;
			curState = 1;

			confirmEnabled = true;
		}
		else
		{
			fullScreenQuestionEnabled = false;
			activeLozenges = normalLozenges;
			curState = 2;

		}

		selectedIndex = getFirstAvailableChoice();

		if (roundLevel == 15)
		{
			setActiveLozengeState((byte) 0);
		}
		else
		{
			setActiveLozengeState((byte) 0);
		}

		timerStopped = false;
		Engine.debug("<<< New round >>>");
		
		// Saving happens after the question and the lozenges are set up, so the stored level is
		// the final one, including the bonus-round adjustment.
		saveGame();
		
	}
		
	public void saveGame()
	{
		// In demo mode a game is saved only while it is below the first milestone.
		if (!Demo.isEnabled() || curMoneyTreeLevel < MILESTONE_LEVELS[0])
		{
		
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream ds = new DataOutputStream(out);
				ds.writeByte(curMoneyTreeLevel);
				ds.writeByte(questionIndex);
				byte byteBuf = 0;
			
				// one bit per lifeline still at frame 0
				for (int i = 0; i < lifeLineIconSprites.length; ++i)
				{
					if (lifeLineIconSprites[i].getFrame() == 0)
					{
						byteBuf |= 1 << i;
					}
				}
				ds.writeByte(byteBuf);
				
				ds.writeInt(curScore);
				ds.writeInt(mileStoneScore);
				ds.writeUTF(Engine.currQuestionPackBeingPlayed);
				// The bytes are taken from the buffer before ds.close(). Any exception in saving
				// is swallowed, so a failed save leaves the game running without a record.
				Engine.writeBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName(), out.toByteArray());
				ds.close();
				Engine.saveRMS(0);

			}
			catch (Exception ex)
			{
			}
		}
	}

	public void paintBitmapNumber(Graphics g, int number, int x, int y, int frameWidth)
	{
	}

	public boolean useBitmapForChequeNumber(String buff)
	{
		for (int i = 0; i < buff.length(); ++i)
		{
			char c = buff.charAt(i);
			if ((c < '0' || c > '9') &&
					c != ',' && c != ' ' && c != '.')
			{
				return true;
			}
		}
		return false;
	}

	public void paintChequeNumber(Graphics g, String s, int x, int y)
	{
		for (int i = 0; i < s.length(); ++i)
		{
			// A character with no digit frame falls back to the last frame. A comma uses the
			// second-to-last frame.
			int n = (int) (s.charAt(i) - '0');
			if (n >= chequeNumberSprite.getRawFrameCount() || n < 0)
			{
				n = chequeNumberSprite.getRawFrameCount() - 1;
			}

			// a space only advances the position
			if (s.charAt(i) == ' ')
			{
				x += chequeNumberSprite.getWidth();
			}
			else
			{
				if (s.charAt(i) == ',')
				{
					n = chequeNumberSprite.getRawFrameCount() - 2;
				}
				// Digits are painted only once the pen has reached the start of the number, while
				// x still advances, so the number appears as the pen writes it.
				if (penSprite.getX() >= chequeNumStartX)
				{
					chequeNumberSprite.paint(g, n, x, y);
				}
				x += chequeNumberSprite.getWidth();
			}
		}
	}

	// dpad input
	public void keyPressed(int keyCode, int gameAction)
	{
		// In state 2, pressCtr debounces footer presses, blocking further confirm and menu presses
		// for 4 counts after each one.
		if (curState == 2 && pressCtr <= 0)
		{

			switch (gameAction)
			{
				case 16:
				case 64:
					gameScreen.resetKeyBuffers();
					confirmLabelSprite.setFrame(1);
					confirmPressed = true;
					pressCtr = 4;
					break;
				case 128:
					if (menuEnabled && !pauseMenuShowing)
					{
						gameScreen.resetKeyBuffers();
						menuLabelSprite.setFrame(1);
						menuPressed = true;
						pressCtr = 4;
					}
					break;
			}

		}

		Engine.debug("curState = " + curState);
		if (curState == 2)
		{
			// Cheating is skipped on level 15. Otherwise answerIndex would point into
			// answerStrings in its unshuffled order while the lozenges show the shuffled order.
			if (curMoneyTreeLevel != 15) // don't do cheat codes for follow the fortune
			{
				Engine.debug("in cheat...");
				Engine.debug("cheatKeyIndex " + cheatKeyIndex);
				// A key that breaks the sequence resets the index to 0, so that key never counts
				// as the first digit of a new attempt. cheatKeyIndex stays within
				// 0..CHEAT_CODE.length-1 because it is reset as soon as it reaches the length.
				if (keyCode - '0' != CHEAT_CODE[cheatKeyIndex])
				{
					Engine.debug("rest cheat code: " + (keyCode - '0'));
					// reset sequence start again
					cheatKeyIndex = 0;
				}
				else
				{
					++cheatKeyIndex;
					Engine.debug("player is cheating... cheatKeyIndex" + cheatKeyIndex);

					if (cheatKeyIndex >= CHEAT_CODE.length)
					{
						cheatKeyIndex = 0;
						// player is a cheater!

						Engine.debug("curr selectedIndex " +
								selectedIndex);

						Engine.debug("curQuestion.answerIndex " +
								curQuestion.answerIndex);
						setSelected(selectedIndex, false);
						// reset the highlighted choice to the
						// answer
						selectedIndex = curQuestion.answerIndex + 5;

						Engine.debug("correct ans selectedIndex " +
								selectedIndex);

						setSelected(selectedIndex, true);

						// pick
						gameScreen.key(16);
						hasCheated = true;
					}
				}
			}
		}
	}

	public void selectNextItem()
	{
		// force no skipping
		FFSKIP = false;
		int oldIndex = selectedIndex;
		setSelected(selectedIndex, false);
		do
		{
			selectedIndex++;

			if (selectedIndex > 8)
			{
				selectedIndex = 0;
			}
		} while (selectedIndex != oldIndex && !setSelected(selectedIndex, true));
	}

	public void setEnableSound()
	{
		gameScreen.setCurrentGameStage(enableSoundMenu);
	}
}
