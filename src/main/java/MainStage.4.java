import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;

public class MainStage extends GameStage implements Constants, CommandListener {

	public Lozenge[]			choiceLozenges			= new Lozenge[4];
	public Lozenge				quizLozenge;
	public Lozenge				moneyTreeLozenges;
	public Lozenge				peopleSpeakLozenges;
	public Lozenge[]			startLozenges;
	public Lozenge[]			normalLozenges;
	public Lozenge[]			winningLozenges;
	public Lozenge[]			loadingLozenges;

	/**
	 * This starts empty so the lozenge loop does nothing until a set is assigned.
	 */
	public Lozenge[]			activeLozenges			= new Lozenge[0];

	public DeviceSprite			yesSprite;
	public DeviceSprite			noSprite;
	public DeviceSprite[]		lifeLineIconSprites;

	public DeviceImage			bgImage;

	public DeviceSprite			confirmLabelSprite;				// confirm and menu labels
	public DeviceSprite			menuLabelSprite;
	public DeviceSprite			labelPanelSprite;

    /**
     * 5 is the first answer choice (A), since choices start at index 5.
     */
    public int selectedIndex = 5;
	public static boolean		phoneFriendActive		= false;
	public byte                 forthLifeLineType;
	public boolean peopleSpeakActive;
	public static byte			curState;
	public static boolean		isPAINT_BKLABLE			= true;							// Allows the in-game menu to be opened; reset every tick outside state 14
	public Question			curQuestion;

	/** Various uses. Used for timing different events. */
	public int					clickCtr;
	/** Used to indicate sub-states of certain curStates */
	public int step;
	/** Used for timing the "waiting for friend" screen */
	public int					dialCtr;
	/** number of frames to hold on screen */
	public int					showWinningCtr;
	/** number of frames to hold on screen before moving onto next state */
	public int					lostCtr;
	/** counter for scrolling the money tree */
	public int					moneyTreeCtr;
    public static int NUM_MONEY_TREE_STEPS = 15;
	public static String[]		MONEY_TREE_ITEMS = new String[NUM_MONEY_TREE_STEPS +1];
	/** the height of the money tree image */
	public int					moneyTreeHeight;
	/** Y coordinate of current money tree */
	public int					curMoneyTreeY;
	/** whether the money tree should have up/down arrows that go with it */
	public boolean				moneyTreeNeedArrows		= false;

	public static int			curMoneyTreeLevel		= 0;			// Current level in the money tree.
	public int				areYouSureIndex;

	/** The percentages for the Ask The Audience lifeline */
	public int[]				answerPercentages		= new int[4];
	/** The percentages currently displayed while the audience chart counts up */
	public int[]				shufflePercentages		= new int[4];
	/** The 4 letter choices (ie "A", "B") */
	public String[]				choiceLabels			= new String[4];
	/** frames to wait between counting up the ask the audience chart numbers. slows count */
	public int					idleCtr;

	public boolean				paintChart;
	/** paint "You lose" bar */
	public boolean				paintLostHeader;
	/** paint the money tree */
	public boolean				paintMoneyTree;
	/** paint "Score So Far" bar */
	public boolean				paintScoreHeader;
	/** paint "Game Over" bar */
	public boolean				paintGameFinish;
	/** you are allowed to press confirm */
	public boolean				confirmEnabled;
	/** you are allowed to press menu */
	public boolean				menuEnabled;

	/** current number of millis we have for answering question */
	public int					curMaxTime;			// number of millis we have for answering this question
	public int					curTime;

	/** timer is stopped */
	public boolean				timerStopped;

	public int					curScore;					// Current score
	public int					mileStoneScore;			// The highest score the player has achieved so far at game
	// milestones (ie getting $1000,$50,000).

	// Menus.  Needed because speech text boxes are implemented as menus
	public static MenuStage		rootMenu;
	public MenuStage			inGameMenu;				// Menu to display when hit menu in game
	public MenuStage			gotHighScoreMenu;
	public MenuStage			friendProfileMenu;
	public MenuStage			peopleSpeakMenu;

	public MenuStage bonusRoundResultsMenu;

	public boolean				repaintAll				= true;

	public int					quitToSplashStep;

	public DeviceSprite			penSprite;
	public DeviceSprite			chequeSprite;
	public DeviceSprite			chequeNumberSprite;
	public DeviceSprite			baseSparkSprite;

	public int					chequeNumStartX;			// X coord. of where you'd draw the money num if it were
															// completely written out
	public int					chequeNumWidth;
	public int					chequeNumHeight;
	public String				chequeNumString;
	public int					showChequeStep;
	public DeviceSprite[]		sparkSprites;
	public byte[]				sparkSpeedY;
	public byte[]				sparkSpeedX;
	public int					sparkCtr;
	public int					numSparks;
    /**
     * Each spark plays one of three four-frame runs, either forwards or backwards.
     */
    public static final byte[][] SPARK_ANIMATION_SEQUENCES = {
        {0, 1, 2, 3},
        {4, 5, 6, 7},
        {8, 9, 10, 11},
        {3, 2, 1, 0},
        {7, 6, 5, 4},
        {11, 10, 9, 8}};

	public DeviceImage			endBgImage;				// Image to use when flashing final cheque
	public int flashEndBg;
	public boolean[]			sparkInFront;			// whether given spark is in front of chequeSprite

	public boolean				useBitmapForChequeNumber;
	public byte				penWriteState;
	public int					penMoveSpeed;
	public static final int		PEN_INCREMENT_VElOCITY	= Engine.divideFixed(256, 1024);

	public int					payPerPlay				= 0;					// 0 == unlimited, 1 == pay per game

	public int					numChoicesMade;												// number of player choices selection so far in Round 0
	public byte[]				playerChoiceArray;											// The user selected order of choices in fastest-fingers-first-round
	public byte[]				correctChoiceArray;											// Correct order of answers in fastest-fingers-first-round
	public String[]				playerChoicesStrings;
	public int					ffTimer;
	public int					answerRevealStep;
	public int					vibrationTicker;

	public MenuStage			ffEndScreen;

	public boolean				roundMusicStarted		= false;
	public byte[]				friendArray;
	public boolean				walkAwayFromGame;

    //Different Implementation for the Bonus round
    public static boolean haveBonusRound;
    public static boolean enableBonusRound;
    public int bonusRound_currentQuestion;
    public static int MAX_BONUS_ROUNDS = 5;

    /**
     * 1 means the tree scrolls up the screen. 0 means it stays put and is ticked as a lozenge.
     */
    public byte moneyTreeStyle;//1-going up the screen, 0-staying on the screen
    public static byte clockStyle;//1-ticks down, 0-static clock
	public boolean				playerWonTheMill		= false;
	public boolean hasCheated;

	public boolean				confirmPressed;
	public boolean				menuPressed;
	public int					pressCtr;

    public static boolean FFSKIP = false;
    private boolean pointed = false;
	/** used to signal we need to save the high score table to RMS */
	public boolean				doSaveHighScoreRMS;
	public boolean				paintLoadingRMS;

	public boolean				showMenu;

	// Three values per friend: offset 1 is the hint chance, offset 2 the certainty chance
	public static int[] FRIEND_KNOWLEDGE_STATS	= {
		85, 10, 5
		, 75, 20, 5
		, 60, 30, 10
	};
	public static int[]			FRIEND_GUESSABILITY		= { 10, 20, 0 }; // chance per friend that a hint names the correct letter

	int							currSelFriendIndex;

	boolean						pauseMenuShowing		= false;

	int							currentPlayerWinnings	= 0;

	public boolean			allOpened;

	public boolean			allClosed;
	public static int[]		MILESTONE_LEVELS		= new int[3];

	public void tick() throws Exception {

		// Outside state 14 the in-game menu is allowed again on every tick. Inside state 14 the
		// flag keeps whatever value it was given.
		if (curState != 14)
			isPAINT_BKLABLE = true;

		// Saving the high score takes over the whole tick and returns early. The table is written
		// as ten pairs of score (int) and name (UTF), followed by the last name entered. A failed
		// write is ignored, and the flow still goes on to the upload or the high-score list.
		if (doSaveHighScoreRMS) {
			try {
				highScoreNames[0][newHighScoreIndex] = inputtedName;
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(o);
				for (byte i = 0; i < 10; i++) {
					out.writeInt(highScores[0][i]);
					out.writeUTF(highScoreNames[0][i]);
				}

				out.writeUTF(inputtedName);
				byte[] barr = o.toByteArray();
				out.close();
				Engine.writeBytes("hiscore", barr);
			} catch (Exception e) {
			}
			if (highScoreUpload == 1)
				initHighScoreUpload();
			else
				displayHighScoreList((byte) 0, rootMenu, false, false, false);
			doSaveHighScoreRMS = false;
			paintLoadingRMS = false;
			return;
		}

		phoneFriendActive = false;

        if (curState == 0) {//From splash screen
			if (bgImage == null)
				initBgImage();
			gameScreen.setCurrentGameStage(rootMenu);
			Device.soundFunction(3, 0);

			return;
		}

		// Confirm and menu share pressCtr. The pressed-label frame stays up until the counter runs
		// out, and only then does the action fire.
		if (confirmPressed) {
			if (--pressCtr <= 0) {
				confirmLabelSprite.setFrame(0);
				Engine.keyLatch |= 0x10;
				confirmPressed = false;
			}
		}

		if (menuPressed) {
			if (--pressCtr <= 0) {
				menuLabelSprite.setFrame(0);
				showMenu = true;
				menuPressed = false;
			}
		}

        // A menu key press, or a request from the menu label, skips the state machine for this
        // tick and opens the in-game menu further down.
        if (!gameScreen.key(128) && !(showMenu)) {//Menu key not pressed and no menu requested

        //MAKE SURE ANIMATIONS COMPLETE
        if (curState == 15
        && choiceLozenges[answerRevealStep].lozengeSprite.getFrame() >= choiceLozenges[answerRevealStep].lozengeSprite.getFrameSequenceLength() - 1) {
            choiceLozenges[answerRevealStep].setState((byte) 0);

            answerRevealStep++;
            if (answerRevealStep >= choiceLozenges.length) {
                curState = 2;
            }
        }

   		// The state machine only runs once the active lozenges have fully opened or fully closed
   		// at least once. Until then, input and timers are ignored while the lozenges animate.
   		l1 : if (allOpened || allClosed) {

            // The clock pauses while the friend call, the audience chart and the "are you sure"
            // prompt are showing. Each other tick removes 20 from curTime.
            if (!timerStopped && curState != 7 && curState != 6 && curState != 5
           && curTime>0) {//Make it not count down when confirming lifelines
                curTime -= 20;
                if(clockStyle == 1)//Update clock if sliding clock is on
                    repaintAll=true;
            }

            //****TICK AND HANDLE INPUT BLOCK
            if (curState == 1) {
            	if(gameScreen.hasAnyKeyPressed()) {
                    setActiveLozengeState((byte) 6);
                    gameScreen.resetKeyBuffers();
                    curState = 2;
                   }
            }
            else if (curState == 6) {
            //***Handle the call friend functionality
                if (--dialCtr <= 0) {
                    if (step == 0) {
                        quizLozenge.setText(null, Engine.text[47], 0);
                        dialCtr = 20 + Engine.nextRandInt(10);
                        step++;
                        Device.soundFunction(1);
                    }
                    else if (step == 1) {
                        String hintText = "";
                        StringBuffer answerLetter = new StringBuffer();
                            int roll = Engine.nextRandInt(100);
                            // FRIEND_KNOWLEDGE_STATS holds three values per friend, so the
                            // friend's entries start at index * 3. Friend 1, for example, reads
                            // indices 3 to 5.
                            int index = currSelFriendIndex *3;
                            if (roll <= FRIEND_KNOWLEDGE_STATS[index+2]) {
                                //Friend certain of the answer
                                hintText = Engine.text[120 + currSelFriendIndex];
                            }
                            // A hint is given when the roll falls below the hint chance plus the
                            // certainty chance, and only once the player is past the first
                            // milestone. For friend 0 that is a roll below 10 + 5 = 15. Any other
                            // roll gives the full answer text with the correct letter.
                            if ((roll < FRIEND_KNOWLEDGE_STATS[index+1]
                            +FRIEND_KNOWLEDGE_STATS[index+2])
                             && curMoneyTreeLevel >MILESTONE_LEVELS[0]) {
                                // Within a hint, FRIEND_GUESSABILITY is the chance the correct
                                // letter is named. Otherwise the letter of fiftyFiftyIndex, the
                                // wrong choice a 50:50 keeps, is named. Friend 2 has 0, so that
                                // friend's hints always name that kept wrong choice.
                                if (Engine.nextRandInt(100) < FRIEND_GUESSABILITY[currSelFriendIndex]) {
                                    // 65 is 'A', so answer index 0 to 3 becomes the letters A to
                                    // D.
                                    answerLetter.append((char)(65 +curQuestion.answerIndex));
                                }
                                else {
                                    answerLetter.append((char)(65 +curQuestion.fiftyFiftyIndex));
                                }
                              hintText = Engine.getText(117 + currSelFriendIndex //Text accepts arguments
                                           , new String[] { answerLetter.toString() });
                            }
                            else {
                            answerLetter.append((char)(65 +curQuestion.answerIndex));
                            hintText = Engine.getText(114 + currSelFriendIndex
                                     , new String[] { answerLetter.toString() });
                            }
                        quizLozenge.setText(null, hintText, 0);
                        dialCtr = 20;
                        step++;
                        yesSprite.setFrame(1);
                        confirmEnabled = true;
                    }
                    else if (step == 2) {
                        if (gameScreen.key(16) || gameScreen.key(64) || gameScreen.key(16384)) {
                            curState = 2;
                            gameScreen.unloadFriendImg();
                            quizLozenge.setText(null, curQuestion.questionString, 0);
                            gameScreen.resetKeyBuffers();
                            if(!peopleSpeakActive)
                                lifeLineIconSprites[2].setFrame(2);
                            else{
                                lifeLineIconSprites[3].setFrame(2);
                                peopleSpeakActive = false;
                            }
                            selectedIndex = getFirstAvailableChoice();
                            setSelected(selectedIndex, true);
                            playCurrentBGM();
                        }
                    }
                }
            }
            else if (curState == 2) {
				// Level 15 is the fastest-finger round. When time runs out there, the reveal in
				// state 14 starts with no wait: ffTimer is 0 and the step is 2.
				if (curMoneyTreeLevel == 15 && curTime <= 0) {
                    //FFIRST ANSWER HANDLING
					ffTimer = 0;// value 0 means dont wait any frames
					step = 2;
					answerRevealStep = 0;
					timerStopped = true;
					confirmEnabled = false;
					curState = 14;
					numChoicesMade = 0;
					lifeLinePenalty();
					Device.soundFunction(3, 6);
				}
                //TIMER IN NORMAL MODE ANIMATING
				else if (curTime> 0 && curTime <= curMaxTime / 4) {
					if (Device.settings[1]) {
						vibrationTicker++;
						if (vibrationTicker == 20) {
                            Device.vibrate(120);
                        }
						else if (vibrationTicker == 23) {
							Device.vibrate(120);
							vibrationTicker = 0;
						}
					}
				}
				else if (!timerStopped && curTime<= 0) {
					curTime = 0;
					timerStopped = true;
					curState = 3;
					clickCtr = 5;// number of frames to wait before statemachine
									// continues
					confirmEnabled = false;
					selectedIndex = -1;
					step = 2;
					return;
				}

				// Selection indices run 0 to 3 for the lifeline icons, 4 for submit and 5 to 8 for
				// the four choices. Stepping back wraps from 0 to 8. It keeps stepping until
				// setSelected accepts an index, or it comes back to where it started, so used or
				// hidden entries are skipped and the loop cannot spin forever.
				if ((gameScreen.key(4) && selectedIndex < 4) || gameScreen.key(1)) {
                    int selectedIndex_old = selectedIndex;
                    setSelected(selectedIndex, false);
                    do {
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = 8;
                        }
                    } while ((selectedIndex != selectedIndex_old && !setSelected(selectedIndex, true)));
                }
                else if ((gameScreen.key(8) && selectedIndex < 4) || gameScreen.key(2)) {
                    selectNextItem();
                }
                else if (!gameScreen.key(16384)
                      && (gameScreen.key(16)
                      || gameScreen.key(64)
                      || pointed)) {
                    // selectedIndex 2 is phone-a-friend, 1 is 50:50, 0 is ask-the-audience, 3 is
                    // the fourth lifeline and 4 is submit.
                    if(selectedIndex == 2)
                    {
                        phoneFriendActive = true;
                        currSelFriendIndex = 0;
                        selectedFriendIndex = 0;
                        gameScreen.loadFriendImg();
                        friendProfileMenu = new MenuStage(Main.instance.engine);
                        friendProfileMenu.initTextBox(Engine.text[190],
                                 Engine.text[192
                                + friendArray[selectedFriendIndex]], this);
                        friendProfileMenu.setMenuAction((byte) 0, true);
                        friendProfileMenu.setMenuAction((byte) 1, true);
                        friendProfileMenu.isPhoneFriendMenu = true;
                        gameScreen.setCurrentGameStage(friendProfileMenu);

                        pressCtr=4;
                    }
                    else if(selectedIndex == 1)
                    {
                        for(int i=0; i<choiceLozenges.length; i++) {
                            // A 50:50 clears the text of every choice except the correct one and
                            // fiftyFiftyIndex. Code elsewhere uses a null label to mean a choice
                            // is hidden.
                            if(i != curQuestion.answerIndex && i!= curQuestion.fiftyFiftyIndex) //keep the answer and the one kept wrong choice
                                choiceLozenges[i].setText(null, null, 0);
                        }
                        lifeLineIconSprites[1].setFrame(2);
                        selectedIndex = getFirstAvailableChoice();
                        setSelected(selectedIndex, true);
                    }
                    else if (selectedIndex == 0)
                    {
                        setActiveLozengeState((byte) 6);
                        loadAskTheAudienceSprites();

                        int numChoices = 4;
                        //Figure out the unused choices and initialize amount to.
                        for (int i = 0; i < answerPercentages.length; i++) {
                            if (choiceLozenges[i].label == null)
                                numChoices--;
                            answerPercentages[i] = 0;
                        }

                        // The correct answer's starting share shrinks as the player climbs the
                        // tree. At level 0 it is 70 * 15 / 15 = 70. At level 5 it is 70 * 10 / 15
                        // = 46, with the integer division dropping the fraction.
                        answerPercentages[curQuestion.answerIndex] = 70
                             * (NUM_MONEY_TREE_STEPS - curMoneyTreeLevel)
                                / NUM_MONEY_TREE_STEPS;//Start off the % ranges with correct answer (this will change)
                        // The rest of the 100 percent is shared out among the choices still shown,
                        // the correct one included. Example at level 5 with all 4 shown: 100 - 46
                        // = 54 remains, so the spacing is 54 / 4 = 13. After a 50:50 only 2 are
                        // shown, so it is 54 / 2 = 27.
                        int remainingPercent = 100
                                - answerPercentages[curQuestion.answerIndex];
                        int wrongChoiceRangeSpacing = remainingPercent
                                / numChoices;
                        // Divy up the remaining percentage at random to the remaining choices as a starting point
                        for (int i = 0; i < answerPercentages.length; i++) {
                            int val = 0;
                            if (choiceLozenges[i].label != null) {
                                val = Engine.nextRandInt(wrongChoiceRangeSpacing);
                                answerPercentages[i] += val;
                            }
                            remainingPercent -= val;
                        }
                        //divy up the rest evenly among the shown choices
                        int additive = remainingPercent / numChoices;
                        for (int i = 0; i < answerPercentages.length; i++) {
                            if (choiceLozenges[i].label != null) {
                                answerPercentages[i] += additive;
                                remainingPercent -= additive;
                            }
                        }
                        //give the remainder to the correct choice
                        answerPercentages[curQuestion.answerIndex] += remainingPercent;

                        // The displayed bars restart from zero. The chart in state 7 counts them
                        // up towards answerPercentages.
                        shufflePercentages = new int[4];

                        fluctuateAskTheAudiencePercentages();

                        step = 0;
                        idleCtr = 15;
                        confirmEnabled = false;
                        showWinningCtr = 5;
                        resetKeyPressTiming();// so we aren't holding
                        // enter down
                        curState = 7;
                    }
                    else if(selectedIndex == 3)
                    {
                        // Type 0 swaps in a new question of the same level and resets the clock.
                        // Type 1 opens the people-speak screen.
                        switch (forthLifeLineType) {
                            case 0:
                            {
                                lifeLineIconSprites[3].setFrame(2);
                                setActiveLozengeState((byte) 0);
                                //replace the question with a new one of the same level
                                step = 0;
                                idleCtr = 15;
                                confirmEnabled = false;
                                curTime = curMaxTime;
                                resetKeyPressTiming();// so we aren't holding
                                // enter down
                                curQuestion = getQuestionForLevel(curMoneyTreeLevel, -1);
                                quizLozenge.setText(null, curQuestion.questionString, 0);
                                for (int i = 0; i < 4; i++) {
                                    choiceLozenges[i].setText(choiceLabels[i], curQuestion.answerStrings[i], 0);
                                    // For the cheat profile, outside the bonus round, the correct
                                    // choice is labelled "X".
                                    if (PlayerProfile.isCheatProfile()) {
                                        if(i == curQuestion.answerIndex && !haveBonusRound)
                                        {
                                            choiceLozenges[i].setText("X", curQuestion.answerStrings[i], 0);
                                        }
                                    }
                                }
                                selectedIndex = getFirstAvailableChoice();
                                break;
                            }
                            case 1:
                            {
                                peopleSpeakActive = true;
                                currAudienceIndex = 0;
                                nextAudienceIndex = 0;
                                selectedFriendIndex = 0;
                                percent = 0;
                                loadPeopleSpeakImages();
                                people_speak_state = 0;
                                peopleSpeakLozenges = new Lozenge(null, Engine.text[213],
                                             0, 143, 0, (byte) 0, 0, this);
                                peopleSpeakLozenges.setState((byte) 2);
                                int choiceY = 143 + peopleSpeakLozenges.getHeight() + 8;
                                yesSprite.setPosition((canvasWidth >> 1)
                                            - yesSprite.getWidth() - 4, choiceY);
                                noSprite.setPosition((canvasWidth >> 1) + 4, choiceY);
                                noSprite.setFrame(1);
                                yesSprite.setFrame(0);

                                peopleSpeakMenu = new MenuStage(Main.instance.engine);
                                peopleSpeakMenu.isPeopleSpeakMenu = true;
                                peopleSpeakMenu.initTextBox(Engine.text[211]
                                            , Engine.text[212],this);
                                peopleSpeakMenu.setCallback(this, gameScreen);
                                peopleSpeakMenu.setMenuAction(
                                        (byte) 0, true);
                                peopleSpeakMenu.setMenuAction((byte) 1, true);
                                gameScreen.setCurrentGameStage(peopleSpeakMenu);

                                //Do a full tick to update the speech lozenge
                                tickPeopleSpeak();
                                pressCtr=4;
                                gameScreen.resetKeyBuffers();
                                peopleSpeakAddTouchZone();
                                break;
                            }
                        }
                    }
                    else if(selectedIndex == 4)
                    {
                        setActiveLozengeState((byte) 6);
                        curState = 1;
                    }
                    else if (selectedIndex >= 5){

                        // Choices are offset by 5 in selectedIndex, so choice 0 (A) is
                        // selectedIndex 5.
                        int choiceIndex = (selectedIndex -5);

                        if(curMoneyTreeLevel==15)//SPECIAL FINALE ANSWERING LOGIC
                        {
                            // In the fastest-finger round each confirm adds the chosen choice to
                            // playerChoiceArray in the order picked. The selection then moves on,
                            // skipping over submit if it lands there.
                            playerChoiceArray[numChoicesMade] = (byte) choiceIndex;
                                Engine.debug("playerChoiceArray " +playerChoiceArray[numChoicesMade]);
                                Engine.debug("playerChoiceArrayString "+choiceLozenges[choiceIndex].texts[0]);
                            playerChoicesStrings[numChoicesMade] = choiceLozenges[choiceIndex].texts[0];
                            numChoicesMade++;
                            selectNextItem();
                            if(selectedIndex == 4)//selected "submit" so skip over it
                                {
                                    FFSKIP = true;
                                    selectNextItem();
                                }

                            choiceLozenges[choiceIndex].setState((byte) 3);
                            // After three picks only one choice is left. That is the one now
                            // selected, so it is recorded as the fourth entry automatically and
                            // the reveal starts without a fourth confirm.
                            if (numChoicesMade >= choiceLozenges.length-1)
                            {//End round and reveal results; the last choice is the one now selected.
                                Engine.debug("all choices made");
                                int lastIndex = selectedIndex-5;
                                playerChoiceArray[numChoicesMade] = (byte)lastIndex;
                                playerChoicesStrings[numChoicesMade] = choiceLozenges[lastIndex].texts[0];
                                choiceLozenges[lastIndex].setState((byte) 3);//Finish submitting last choice
                                ffTimer = 5;
                                step = 0;
                                answerRevealStep = 0;
                                timerStopped = true;
                                confirmEnabled = false;
                                curState = 14;
                            }

                        }
                        else if (choiceLozenges[choiceIndex].label != null)//ANSWER A QUESTION
                        {
                            int roll = Engine.rndPositive(100);
                            int percent50PChallenge = 50;
                            // Engine.text[90] is parsed as a level number. Within 2 of that level,
                            // the "are you sure" check always appears.
                            if (curMoneyTreeLevel >= Integer.parseInt(Engine.text[90])-2)//within 2 of the top level: always challenged
                                percent50PChallenge = 100;
                            if(haveBonusRound)
                                percent50PChallenge = 0;//No "are you sure" in the bonus round
                            // The check never appears before level 5. Below that, or when the roll
                            // misses, the answer is taken at once.
                            if (curMoneyTreeLevel>= 5
                                            && roll < percent50PChallenge) {
                                if (pointed) {
                                    choiceLozenges[selectedIndex-5].setState((byte) 2);
                                    choiceLozenges[selectedIndex-5].doRepaint = true;
                                }
                                curState = 5;
                                areYouSureIndex = 1;
                                setYesNoSpritePosition();
                                yesSprite.setFrame(0);
                                noSprite.setFrame(1);
                                quizLozenge.setText(null, Engine.text[44 + Engine.nextRandInt(3)], yesSprite.getHeight() + 3);
                               } else {
                                    answerClicked();
                               }
                        }
                    }
                    gameScreen.resetKeyBuffers();
                    pointed = false;
                }
            }
            //FASTEST FINGER RESULTS
            else if ( curState == 14 ) {
                //Make sure the animated borders get repainted
                for(int i=0; i<choiceLozenges.length; i++) {
                    if(choiceLozenges[i].state == 6)
                        repaintAll=true;
                }
                // Fastest-finger reveal order: step 0 waits, step 4 places the choices off screen,
                // step 5 slides them in, step 1 marks each one right or wrong, step 2 closes them,
                // and step 3 shows the result and loads the next round.
                if (step==0) {
                    if (--ffTimer <= 0) {
                        ffTimer = 4;
                        step = 4;
                    }
                }
                else if (step==1) {
                    if (--ffTimer <= 0) {
                        ffTimer = 4;
                        // Each position is right only if it matches the correct order at that same
                        // position, so one swap marks two lozenges wrong.
                        if (correctChoiceArray[answerRevealStep] == playerChoiceArray[answerRevealStep]) {
                            choiceLozenges[answerRevealStep].setState((byte) 5);
                        }
                        else {
                            choiceLozenges[answerRevealStep].setState((byte) 6);
                        }
                        answerRevealStep++;
                        if (answerRevealStep >= choiceLozenges.length) {
                            //Discern the overall result
                            boolean playerIsCorrect = true;
                            for(int i=0; i<choiceLozenges.length; i++) {
                                if(correctChoiceArray[i] != playerChoiceArray[i]) {
                                    playerIsCorrect=false;
                                    break;
                                }
                            }
                            lifeLinePenalty();

                            if (playerIsCorrect) {
                                // The fastest-finger bonus scales with the time left. Example:
                                // 6000 ms left of 12000 gives 2000 * 6000 / 12000 = 1000.
                                // Multiplying before dividing keeps the integer division from
                                // dropping the result to 0.
                                curScore += (2000 * curTime / curMaxTime);
                                ffTimer = 30;
                                Device.soundFunction(3, 5);
                            }
                            else {
                                curScore = 0;
                                ffTimer = 40;
                                Device.soundFunction(3, 6);
                            }
                            // ffTimer is set to 4 here no matter which branch ran above, so steps
                            // 2 and 3 always start after the same short wait.
                            ffTimer = 4;
                            step = 2;
                        }
                    }
                }
                else if (step==2) {
                    if (--ffTimer <= 0) {
                        setActiveLozengeState((byte) 6);
                        step = 3;
                        ffTimer = 5;
                    }
                }
                else if (step==3) {
                    if (--ffTimer <= 0) {
                        playerChoicesStrings = null;

                        ffEndScreen = new MenuStage(Main.instance.engine);

                        if (curScore == 0) {
                            ffEndScreen.initTextBox(null,
                                     Engine.text[98], this, true);
                        } else {
                            ffEndScreen.initTextBox(null, Engine.getText(
                                    97,
                                    new String[] {"" + curScore}), this, true);
                        }

                        if (!hasCheated
                                 && curScore > PlayerProfile.highestScoreFastestFingerFirstRound[PlayerProfile.currProfile])
                          {PlayerProfile.highestScoreFastestFingerFirstRound[PlayerProfile.currProfile] = curScore;}

                        ffEndScreen.setMenuAction((byte) 0, true);
                        ffEndScreen.setMenuAction((byte) 1, false);
                        gameScreen.setCurrentGameStage(ffEndScreen);

                        // The fastest-finger score becomes the milestone score, so it is kept if
                        // the first real question is missed.
                        mileStoneScore = curScore;
                        curMoneyTreeLevel = 0;
                        idleCtr = 1;
                        curState = 9;
                        activeLozenges = loadingLozenges;
                        setActiveLozengeState((byte) 0);
                        menuEnabled = false;

                    }
                }
                //ANIMATE THE CHOICES IN COMING FROM RIGHT
                else if(step==4) {
                    if (--ffTimer <= 0) {
                        for (int i=0; i<choiceLozenges.length; i++) {
                            choiceLozenges[i].setState((byte) 1);
                            // The choices start just past the right edge, each one half a lozenge
                            // width further right than the one before. This staggers their
                            // arrival.
                            choiceLozenges[i].setPosition(canvasWidth+i*(choiceLozenges[i].getWidth()/2),choiceLozenges[i].y);
                            choiceLozenges[i].setText(choiceLabels[playerChoiceArray[i]], playerChoicesStrings[i], 0);
                        }
                        step = 5;
                    }
                    repaintAll = true;
                }
                else if (step==5) {
                    if (--ffTimer <= 0) {
                        for(int i=0; i<choiceLozenges.length; i++) {
                            // Each choice moves 16 px left per tick and is clamped at x = 0.
                            // Setting ffTimer to 0 makes the next tick move again. The reveal
                            // starts only when every choice sits at 0.
                            if(choiceLozenges[i].x - 16>0) {
                                choiceLozenges[i].setPosition(choiceLozenges[i].x - 16, choiceLozenges[i].y);
                            }
                            else  {
                                choiceLozenges[i].setPosition(0, choiceLozenges[i].y);
                            }
                        }
                        boolean doneMoving = true;
                        for(int i=0; i<choiceLozenges.length; i++) {
                            if(choiceLozenges[i].x != 0)
                                doneMoving = false;
                        }
                        if(doneMoving)
                            step = 1;
                        else
                            ffTimer = 0;

                        repaintAll = true;
                    }
                }
            }
            else if (curState == 3) {
                if (--clickCtr <= 0) {
                    if (step == 0) {
                        // The same state plays the correct answer's lozenge animation whether the
                        // player was right or wrong. Only the sounds differ.
                        if (curQuestion.answerIndex != selectedIndex -5) {
                            //Wrong answer!
                            Device.soundFunction(3, 6);
                            Device.soundFunction(3, 10);
                            Device.vibrate(500);
                        }
                        else if (curMoneyTreeLevel < MILESTONE_LEVELS[0]) {
                            Device.soundFunction(3, 9);
                        }
                        else {
                            Device.soundFunction(3, 5);
                            Device.soundFunction(3, 9);
                        }
                        choiceLozenges[curQuestion.answerIndex].setState((byte) 4);
                        step = 1;
                        clickCtr = 12;
                    }
                    else if (step == 1) {
                        choiceLozenges[curQuestion.answerIndex].setState((byte) 5);
                        step = 2;
                        clickCtr = 5;
                    }
                    else if (step == 2) {

                        //CORRECT ANSWER -> WINNING STATE
                        if (curQuestion.answerIndex == selectedIndex -5) {
                            // In the bonus round a correct answer goes straight to the next
                            // question. The results menu appears after MAX_BONUS_ROUNDS correct
                            // answers.
                            if (haveBonusRound) {
                                bonusRound_currentQuestion++;
                                if (bonusRound_currentQuestion >= MAX_BONUS_ROUNDS) {
                                    bonusRoundResultsMenu = new MenuStage(Main.instance.engine);
                                    bonusRoundResultsMenu.initTextBox(Engine.text[23],
                                            Engine.text[217], this);
                                    bonusRoundResultsMenu.setMenuAction((byte) 0,
                                            true);
                                    bonusRoundResultsMenu.setMenuAction((byte) 1,
                                            false);
                                    gameScreen.setCurrentGameStage(bonusRoundResultsMenu);
                                    return;//cause we change from active state menu to this one
                                }
                                curState = 9;
                                setActiveLozengeState((byte) 6);
                                return;
                            }
                            if(!hasCheated) PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile]++;
                            // A correct answer scores 1000, plus up to 800 for speed, plus 1000
                            // for each lifeline icon still on frame 0 (unused), plus 100 per level
                            // reached. Example: level 3, half the time left, two lifelines unused
                            // gives 1000 + 400 + 2000 + 300 = 3700.
                            curScore += 1000+(800 * curTime / curMaxTime);

                            //Bonus points for every lifeline the user didn't use
                            for(int i=0; i<lifeLineIconSprites.length; i++) {
                                if(lifeLineIconSprites[i].getFrame()==0) curScore+=1000;
                            }
                            curScore+=(curMoneyTreeLevel*100);
							// The level goes up after the level-based bonus is added, so that
							// bonus uses the level just answered.
							curMoneyTreeLevel++;
                            if (!hasCheated) PlayerProfile.currAnswerTime[PlayerProfile.currProfile] += curMaxTime - curTime;
                            // The milestone score is saved only at milestone levels. A later wrong
                            // answer falls back to this value.
                            if (isMilestoneRound(curMoneyTreeLevel)) {
                                mileStoneScore = curScore; // If this is a mile stone round,
                                                            // then save this
                            }
                            winningLozenges[0].setText(null, MONEY_TREE_ITEMS[curMoneyTreeLevel], 0);
                            winningLozenges[1].setText(null, ""+curScore, 0);
                            if (isMilestoneRound(curMoneyTreeLevel)) {
                                showWinningCtr = 30; // number of frames to hold on screen

                                int maxCtr = 29;
                                // On the last level, sparks get a larger buffer (40 instead of 29)
                                // and the final end background is loaded. A missing or failed
                                // image leaves endBgImage as it was.
                                if (curMoneyTreeLevel == NUM_MONEY_TREE_STEPS) {// this was the last question
                                    playerWonTheMill = true;
                                    try {
                                        byte[] b = ResourceMaster.getResourceFromJar("endscreen.png");
                                        if (b != null) {
                                            endBgImage = new DeviceImage(b);
                                        }
                                        flashEndBg = 1;
                                    } catch (Exception e) {
                                    }
                                    maxCtr = 40;
                                    showWinningCtr = 5;
                                }
                                else {
                                    playerWonTheMill = false;
                                }
                                chequeSprite = new DeviceSprite("cheque");
                                chequeSprite.setPosition(canvasWidth,
                                        (canvasHeight - chequeSprite.getHeight()) / 2);

                                //Compute cheque amount based on money tree level
                                int chequeIndex = 0;
                                // The cheque text is Engine.text[87] plus the milestone's position
                                // in MILESTONE_LEVELS. A level that is not listed falls back to
                                // position 0.
                                for (int i = 0; i < MILESTONE_LEVELS.length; i++) {
                                    if (curMoneyTreeLevel == MILESTONE_LEVELS[i]) {
                                        chequeIndex = i;
                                        break;
                                    }
                                }
                                chequeNumString = Engine.text[87
                                         + chequeIndex];
                                //Init sparks.  We set all the sparks right now and decide visibility later
                                baseSparkSprite = new DeviceSprite("spark");
                                sparkSprites = new DeviceSprite[maxCtr];
                                sparkInFront = new boolean[maxCtr];
                                sparkSpeedY = new byte[maxCtr];
                                sparkSpeedX = new byte[maxCtr];

                                for (int i=0; i<numSparks; i++) {
                                    sparkSprites[i].setFrameSequence(SPARK_ANIMATION_SEQUENCES[Engine.nextRandInt(SPARK_ANIMATION_SEQUENCES.length)]);
                                }

                                chequeNumberSprite = new DeviceSprite("cheque_numbers");
                                penSprite = new DeviceSprite("pen");

                                useBitmapForChequeNumber = this.useBitmapForChequeNumber(chequeNumString);
                                penSprite.setPosition(-penSprite.getWidth(), (canvasHeight / 2) - penSprite.getHeight());

                                if (useBitmapForChequeNumber) {
                                    chequeNumWidth = FontMgr.stringWidth(14, chequeNumString);
                                    chequeNumHeight = FontMgr.getCharHeight(14);

                                }
                                else {
                                    chequeNumWidth = FontMgr.stringWidth(14, chequeNumString);
                                    chequeNumHeight = FontMgr.getCharHeight(14);
                                }
                                chequeNumStartX = ((canvasWidth - chequeNumWidth) >> 1) + 0;

                                // Engine.text[102] is compared with these four codes. For them, a
                                // bitmap cheque number skips the cheque animation and goes
                                // straight to its final step.
                                if (Engine.text[102].equals("ro")|| Engine.text[102].equals("ve")|| Engine.text[102].equals("cl")|| Engine.text[102].equals("in")) {
                                    if (useBitmapForChequeNumber) {
                                        showChequeStep = 4;
                                        showWinningCtr = 0;
                                    }
                                    else {
                                        showChequeStep = 0;
                                        penWriteState = 0;
                                    }
                                }
                                else {
                                    showChequeStep = 0;
                                    penWriteState = 0;
                                }
                                curState = 13;
                                // Pen speed is fixed point with 8 fractional bits, so 2560 >> 8
                                // moves the pen 10 px per tick.
                                penMoveSpeed = 2560;
                                setActiveLozengeState((byte) 6);
                            }
                            else {
                                curState = 8;
                                showWinningCtr = 30;
                                confirmEnabled = true;
                            }
                            if (isMilestoneRound(curMoneyTreeLevel)) {
                                Device.soundFunction(3, 8);
                            }
                            saveGame();
                        }
                        //WRONG ANSWER -> LOOSING STATE
                        else {
                            if(payPerPlay == 1 && curMoneyTreeLevel==0) {
                                billingGetFreeGame = true;
                            }
                            // This is the prize for the level the player was trying for. On the
                            // final question there is no level above, so the current level is used
                            // to stay inside MONEY_TREE_VALUES.
                            int untakenWealth = MONEY_TREE_VALUES[
                                    (curMoneyTreeLevel == NUM_MONEY_TREE_STEPS ? curMoneyTreeLevel : curMoneyTreeLevel+1)];//prevents out of bounds on the final question
                            // A value of -1 in MILESTONE_LEVELS[1] means there is no second
                            // milestone, so only the first is tested. A wrong answer drops the
                            // player to the highest milestone reached, or to 0.
                            if (MILESTONE_LEVELS[1] !=-1 && curMoneyTreeLevel >= MILESTONE_LEVELS[1]) {//in second milestone range
                                curMoneyTreeLevel = MILESTONE_LEVELS[1];
                            }
                            else if (curMoneyTreeLevel >= MILESTONE_LEVELS[0]) {//in first milestone range
                                curMoneyTreeLevel = MILESTONE_LEVELS[0];
                            }
                            else {
                                curMoneyTreeLevel = 0; //milestone reset
                            }
                            Engine.debug("YOU LOSE");
                            curScore = mileStoneScore;
                            winningLozenges[0].setText(null, MONEY_TREE_ITEMS[curMoneyTreeLevel],0);
                            winningLozenges[1].setText(null, ""+curScore,0);
                            curState = 10;
                            lostCtr = 40;
                            if(!hasCheated){
                                // The amount forfeited is the prize tried for minus the prize kept
                                // after the drop.
                                PlayerProfile.totalMoneyForfeited[PlayerProfile.currProfile] +=
                                         (untakenWealth -MONEY_TREE_VALUES[curMoneyTreeLevel]);

                                PlayerProfile.gamesPlayed[PlayerProfile.currProfile]++;
                                PlayerProfile.totalCash[PlayerProfile.currProfile] +=
                                         MONEY_TREE_VALUES[curMoneyTreeLevel];
                                currentPlayerWinnings = MONEY_TREE_VALUES[curMoneyTreeLevel];
                                if(curScore > PlayerProfile.highestScoreEarned[PlayerProfile.currProfile]) {
                                   PlayerProfile.highestScoreEarned[PlayerProfile.currProfile] = curScore;
                                }
                                PlayerProfile.totalScore[PlayerProfile.currProfile] += curScore;
                                // The level is replaced by 1 when it is 0, so a first-question
                                // loss does not divide by zero. currAnswerTime is in milliseconds
                                // and the average is in whole seconds.
                                int averageTime= (PlayerProfile.currAnswerTime[PlayerProfile.currProfile]/1000) / (curMoneyTreeLevel==0?1:curMoneyTreeLevel);
                                // An average of 0 is treated as "not yet recorded". After that,
                                // only a lower (faster) average replaces the stored one.
                                if(PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] == 0) {
                                    PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = averageTime;
                                }
                                else if(averageTime < PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile]) {//better time
                                    PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = averageTime;
                                }
                                if(PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile]
                                > PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile]) {
                                    PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile] =
                                     PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile];
                                }
                               PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile] = 0;
                               PlayerProfile.saveProfilesToRMS();
                            }

                            if(haveBonusRound)
                                setUpTryAgainMenu();

                        }
                        setWinningLozenges(curState == 12);
                        setActiveLozengeState((byte) 6);// open up new question
                    }
                }
            }
            //MONEY TREE
            else if (curState == 4) {
                if (moneyTreeStyle==0)
                    moneyTreeLozenges.tick();

                if(moneyTreeHeight >= canvasHeight){
                    // Steps 0 and 2 are timed pauses of moneyTreeCtr ticks, and arrow scrolling is
                    // only allowed in step 1. This only applies when the tree is taller than the
                    // screen.
                    if (step == 0 || step == 2) {
                         if (--moneyTreeCtr < 0) {
                             step++;
                             moneyTreeCtr = 10;
                            }
                    }
                    else if (moneyTreeNeedArrows && step == 1) {
                        if (gameScreen.isPressed(2)) {
                            curMoneyTreeY -= 6;
                            // Scrolling stops once the bottom of the tree reaches 5 px above the
                            // label panel. Scrolling up stops at 0.
                            int highestDrawableY = canvasHeight
                                    - moneyTreeHeight - labelPanelSprite.getHeight() - 5;
                            if (curMoneyTreeY <= highestDrawableY) {
                                curMoneyTreeY = highestDrawableY;
                            }
                            repaintAll = true;
                        }

                        else if (gameScreen.isPressed(1)) {
                            curMoneyTreeY += 6;
                            if (curMoneyTreeY >= 0) {
                                curMoneyTreeY = 0;
                            }
                            repaintAll = true;
                        }
                    }
                }

                if(gameScreen.key(16)|| gameScreen.key(64)) {
                    if (playerWonTheMill) {
                        curState = 10;
                        lostCtr = 60;
                        paintGameFinish = true;
                        paintMoneyTree = false;
                        menuEnabled = false;
                        paintScoreHeader = true;
                        paintLostHeader= true;
                        setWinningLozenges(true);
                        confirmEnabled = true;
					activeLozenges = winningLozenges;
                    setActiveLozengeState((byte) 0);
                    }
                    else {
                        leftGlowLozenge = null;
                        rightGlowLozenge = null;
                        this.repaintAll = true;
                        confirmEnabled = false;
                        paintMoneyTree = false;
                        curState = 9;

                        Device.soundFunction(3, 4);

                        activeLozenges = loadingLozenges;
                        setActiveLozengeState((byte) 0);
                        menuEnabled = false;
                    }
                }
            }
            else if (curState == 16) {
                Engine.state = 41;
                confirmEnabled = true;
                paintChart = true;
                repaintAll = true;
                curState = 7;
            }
            //ASK THE AUDIENCE CHART
            else if (curState == 7) {
                if (step == 0) {
                    if (--idleCtr <= 0) {
                        confirmEnabled = true;
                        paintChart = true;
                        repaintAll = true;
                        step = 1;
                        Device.soundFunction(3, 7);
                        gameScreen.resetKeyBuffers();
                        idleCtr = 4;
                    }
                }
                else if (step == 1) {
                    paintChart = true;
                    repaintAll = true;
                    if (--idleCtr <= 0) {
                        idleCtr = 2;

                        boolean isAllDone = true;
                        for (int i = 0; i < 4; i++) {
                            // Each displayed bar rises by 3 every second tick until it is within 3
                            // of its target, then snaps to the target. A bar at 70 takes 24 steps,
                            // about 48 ticks. The chart only waits for confirm once every bar has
                            // arrived.
                            if ((shufflePercentages[i] + 3) < answerPercentages[i]) {
                                shufflePercentages[i] = shufflePercentages[i] + 3;
                                isAllDone = false;
                            }
                            else {
                                shufflePercentages[i] = answerPercentages[i];
                            }
                        }
                        if (isAllDone) {
                            step = 2;
                        }
                    }
                }
                else if (step == 2) {
                    if (gameScreen.key(16)|| gameScreen.key(64)) {
                        paintChart = false;
                        curState = 2;
                        selectedIndex = getFirstAvailableChoice();
                        lifeLineIconSprites[0].setFrame(2);
                        setActiveLozengeState((byte) 0);
                        gameScreen.resetKeyBuffers();
                        freeAskTheAudienceSprites();
                        if (curMoneyTreeLevel < MILESTONE_LEVELS[0]
                                && curMoneyTreeLevel >=0) {
                            playCurrentBGM();
                        }
                    }
                }
            }
            //"ARE YOU SURE" CONFIRMATION
            else if (curState == 5) {
                if ( gameScreen.key(4)
                 || gameScreen.key(8)) {
                    if (areYouSureIndex == 0) {
                        areYouSureIndex = 1;
                    }
                    else {
                        areYouSureIndex = 0;
                    }
                    yesSprite.nextFrame();
                    noSprite.nextFrame();
                }
                else if (!gameScreen.key(16384)
                      && (gameScreen.key(16) || gameScreen.key(64) || pointed)) {
                    pointed = false;
                    if (areYouSureIndex == 0) {
                        answerClicked();
                    }
                    else {
                        curState = 2;
                        gameScreen.resetKeyBuffers();
                    }
                    quizLozenge.setText(null, curQuestion.questionString, 0);
                }
            }
            //SHOWING THE SCORE AFTER A CORRECT ANSWER
            else if ( curState == 8 ) {
                if (gameScreen.key(16) || gameScreen.key(64) || pointed) {
                    pointed = false;
                    showWinningCtr = 0;
                    confirmLabelSprite.setFrame(1);
                    confirmPressed = true;
                }
                if (--showWinningCtr <= 0) {
                    paintScoreHeader = false;

                    // From the first milestone onwards, the money tree is shown after the score.
                    // Below it, the next question loads directly.
                    if (curMoneyTreeLevel >= MILESTONE_LEVELS[0]) {
                        step = 0;
                        moneyTreeCtr = 15;
                        curMoneyTreeY = 0;
                        curState = 4;
                        if (moneyTreeNeedArrows) {
                            int moneyHeight = 0;
                            if(moneyTreeStyle == 0)
                                moneyHeight = moneyTreeLozenges.getHeight() + 4;
                            else
                                moneyHeight = 19;
                            // The tree is scrolled so that the row of the level just reached is
                            // visible above the label panel. Example: tree height 400, canvas 320,
                            // panel 20, row height 19, level 5 gives 320 - 400 - 20 - 5 + 4 * 19 =
                            // -29. Any value of 0 or more is clamped to 0, the top.
                            curMoneyTreeY = canvasHeight
                                    - moneyTreeHeight
                                    - labelPanelSprite.getHeight()
                                    - 5
                                    + (curMoneyTreeLevel-1) * moneyHeight;
                            Engine.debug("<<<<<<<<<< curMoneyTreeY "+curMoneyTreeY);
                            if (curMoneyTreeY >= 0) {
                                curMoneyTreeY = 0;
                            }
                        }
                        if (moneyTreeStyle==0) {
                            moneyTreeLozenges.state = 1;
                            loadGlowLozenges();
                        }
                        setActiveLozengeState((byte) 6);
                    }
                    else {
                        activeLozenges = loadingLozenges;
                        setActiveLozengeState((byte) 0);
                        menuEnabled = false;
                        confirmEnabled = false;
                        curState = 9;
                        playCurrentBGM();
                    }
                }
            }
            //CHEQUE ANIMATION
            else if ( curState == 13) {
                for (int i = 0; i < numSparks; i++) {
                    sparkSprites[i].setPosition(sparkSprites[i].getX()
                                            - sparkSpeedX[i], sparkSprites[i]
                                            .getY()
                                            + sparkSpeedY[i]);
                    sparkSprites[i].nextFrame();
                }
                // A new spark is added every third tick. At most sparkSprites.length - 1 are ever
                // created.
                if (++sparkCtr >= 3 && numSparks < sparkSprites.length-1) {
                    sparkSprites[numSparks] = new DeviceSprite(baseSparkSprite);
                    sparkSprites[numSparks].setFrameSequence(SPARK_ANIMATION_SEQUENCES[Engine.nextRandInt(SPARK_ANIMATION_SEQUENCES.length)]);
                    sparkSprites[numSparks].setPosition(
                            (canvasWidth/4)+Engine.nextRandInt(canvasWidth * 3 / 4),
                            -baseSparkSprite.getHeight() + 1);
                    sparkSpeedX[numSparks] = (byte) Engine.nextRandInt(4);//makes sparks not always just drop straight down
                    sparkSpeedY[numSparks] = (byte) (4 + Engine.nextRandInt(4));

                    // About half of the sparks are drawn in front of the cheque and half behind
                    // it.
                    sparkInFront[numSparks] = (Engine.nextRandInt() % 2 == 0);// 1/2 chance of being behind the
                                                                    // chequeSprite
                    numSparks++;
                    sparkCtr = 0;
                }
                //Skip the cheque animation
                if (gameScreen.key(16) || gameScreen.key(64)) {
                    showChequeStep = 4;
                    showWinningCtr = 0;
                }
				//tick cheque
                if (showChequeStep == 0) {// slide cheque in
                    // The cheque slides in covering half the remaining distance each tick, with at
                    // least 1 px, so it slows as it centres. Example: 100 px left moves 50, then
                    // 25, and so on.
                    int chequeSlideDestX = (canvasWidth - chequeSprite.getWidth()) / 2;
                    if (chequeSprite.getX() > chequeSlideDestX) {
                        int dx = (chequeSprite.getX() - chequeSlideDestX) / 2;
                        if (dx < 1) {
                            dx = 1;
                        }
                        chequeSprite.setPosition(chequeSprite.getX() - dx, chequeSprite.getY());
                    }
                    else {
                        showChequeStep = 1;
                    }
                }
                else if (showChequeStep == 1) {// draw the number with moving pen
                    switch (penWriteState) {
                        case 0:
                            if (penSprite.getX() < chequeSprite.getX() + 33
                                    - chequeNumWidth / 2) {// move
                                // x
                                // forward
                                int dx = (chequeSprite.getX() + 33 - chequeNumWidth / 2 - penSprite.getX()) / 2;
                                if (dx < chequeNumWidth / 4) {
                                    dx = chequeNumWidth / 4;
                                }
                                penSprite.setPosition(penSprite.getX() + dx, chequeSprite.getY()
                                         + 38 - penSprite.getHeight());
                                }
                            else if (penSprite.getX() < chequeSprite.getX() + 33
                                     + chequeNumWidth / 2) {
                                 // While writing, the pen moves 3 px per tick and jitters up and
                                 // down by a random amount within half the character height.
                                 penSprite.setPosition(penSprite.getX() + 3, chequeSprite.getY()
                                         + 38 - (chequeNumHeight >> 1) - penSprite.getHeight()
                                              - Engine.nextRandInt() % (chequeNumHeight >> 1));
                                }
                            else {// move it below the '.' and set the
                                    // parameters for next coordinate move
                                penSprite.setPosition(penSprite.getX() + 3, chequeSprite.getY()
                                         + 30 + (chequeNumHeight >> 1) - penSprite.getHeight());
                                 penWriteState = 2;
                                 chequeNumWidth = chequeNumberSprite.getWidth()
                                         * chequeNumString.length();
                                 chequeNumHeight = chequeNumberSprite.getHeight();
                                 penMoveSpeed = 1024+512;
                             }

                             break;

                        case 1:
                             // writing words
                             if (penSprite.getX() < chequeSprite.getX() + 83) {
                                 if (penMoveSpeed > 768) {
                                     penMoveSpeed -= PEN_INCREMENT_VElOCITY;
                                     }
                                 penSprite.setPosition(penSprite.getX() + (penMoveSpeed >> 8)
                                          , chequeSprite.getY() + 27
                                          - penSprite.getHeight());
                             }
                             else if (penSprite.getX() < chequeSprite.getX() + 83
                                   + chequeNumWidth) {
                                 penSprite.setPosition(penSprite.getX() + 3, chequeSprite.getY()
                                         + 27 - (chequeNumHeight >> 1) - penSprite.getHeight()
                                              - Engine.nextRandInt() % (chequeNumHeight >> 1));
                             }
                             else if (penSprite.getX() < canvasWidth + 10) {// move
                                        // off
                                        // screen
                                 penSprite.setPosition(penSprite.getX() + 6, penSprite.getY());
                             }
                             else {// set the parameters for the next coordinate move
                                 penWriteState = 2;
                                 chequeNumWidth = chequeNumberSprite.getWidth()
                                         * chequeNumString.length();
                                 chequeNumHeight = chequeNumberSprite.getHeight();
                                 penSprite.setPosition(canvasWidth + 10,
                                          chequeSprite.getY() + 30 + chequeNumHeight
                                                  - penSprite.getHeight());
                                 penMoveSpeed = 4096;
                             }
                             break;

			            case 2:
                            //Pen accelerates towards the number
                            if (penMoveSpeed < 3072+256) {
                                 penMoveSpeed += PEN_INCREMENT_VElOCITY;
                                }
                             // The pen speeds up towards the start of the number. It stops exactly
                             // at the number's left edge instead of overshooting it.
                             if (penSprite.getX() + (penMoveSpeed >> 8) < chequeSprite.getX()
                                     + 93 - chequeNumWidth / 2 - 2) {
                                 penSprite.setPosition(penSprite.getX() + (penMoveSpeed >> 8)
                                          , penSprite.getY());
                                 }
                             else {
                                 penWriteState = 3;
                                 penSprite.setPosition(chequeSprite.getX() + 93 - chequeNumWidth / 2
                                          , penSprite.getY());
                                 }
                             break;

					    case 3:
                            //Pen writes the number, then moves off screen
                            if (penSprite.getX() < chequeSprite.getX() + 93 - chequeNumWidth / 2) {
                                 int dx = (chequeSprite.getX() + 93 - chequeNumWidth / 2
                                        - penSprite.getX()) / 2;
                                 if (dx < chequeNumberSprite.getWidth() / 4) {
                                     dx = chequeNumberSprite.getWidth() / 4;
                                 }
                                 penSprite.setPosition(penSprite.getX() + dx, penSprite.getY());
                             }
                             else if (penSprite.getX() < chequeSprite.getX() + 93 + chequeNumWidth
                                  / 2) {
                                 penSprite.setPosition(penSprite.getX() + 3,
                                          chequeSprite.getY() + 30 + (chequeNumHeight >> 1)
                                                  - penSprite.getHeight()
                                                  - Engine.nextRandInt() % (chequeNumHeight >> 1));
                             }
                             else if (penSprite.getX() < canvasWidth) {// move off screen
                                 penSprite.setPosition(penSprite.getX()
                                          + chequeNumberSprite.getWidth(), chequeSprite.getY() + 30
                                           + chequeNumHeight - penSprite.getHeight());
                             }
                             else {
                                 showChequeStep = 2;
                             }
							break;
                        }
                }
                else if (showChequeStep == 2) {// pause momentarily
                //after first part of cheque animation is done
                    if (--showWinningCtr <= 0) {
                        // After the pause, the final win holds for 30 frames and the other
                        // milestones hold for 20.
                        showChequeStep = 3;
                        if (curMoneyTreeLevel == NUM_MONEY_TREE_STEPS) {
                            showWinningCtr = 30;
                        }
                        else {
                            showWinningCtr = 20;
                        }
                    }
                }
                else if (showChequeStep == 3) {// cheque slides out to the left
                    int chequeSlideDestX = (canvasWidth - chequeSprite.getWidth()) / 2;
                    if (chequeSprite.getX() + chequeSprite.getWidth() > 0) {
                        // The slide-out distance is measured from the centre, so it grows as the
                        // cheque moves left. It starts at 1 px and then speeds up until the cheque
                        // is fully off screen.
                        int dx = (chequeSlideDestX - chequeSprite.getX()) / 2;
                        if (dx < 1) {
                            dx = 1;
                        }
                        chequeSprite.setPosition(chequeSprite.getX() - dx, chequeSprite.getY());
                    }
                    else {
                        showChequeStep = 4;
                    }
                }
                else {
                    if (--showWinningCtr <= 0) {
                        if (Demo.isEnabled()) {
                            Engine.state = 40;
                            return;
                        }
                        // The cheque sprites are released here. They are only recreated by the
                        // next milestone win.
                        chequeSprite = null;
                        chequeNumberSprite = null;
                        sparkSprites = null;
                        baseSparkSprite = null;
                        penSprite = null;
                        sparkSpeedX = null;
                        sparkSpeedY = null;
                        numSparks = 0;
                        if (curMoneyTreeLevel == NUM_MONEY_TREE_STEPS) {//if final heads to congrats screen
                            curState = 8;
                            showWinningCtr = 30;// number of frames to hold on screen
                            paintScoreHeader = true;
                            activeLozenges = winningLozenges;
                            setActiveLozengeState((byte) 0);
                            confirmEnabled = true;
                            if (!hasCheated) {
                            	PlayerProfile.gamesPlayed[PlayerProfile.currProfile]++;
                            	PlayerProfile.totalWins[PlayerProfile.currProfile]++;
                            	PlayerProfile.totalCash[PlayerProfile.currProfile]+= MONEY_TREE_VALUES[curMoneyTreeLevel];
                            	PlayerProfile.totalScore[PlayerProfile.currProfile] += curScore;
                            	currentPlayerWinnings =  MONEY_TREE_VALUES[curMoneyTreeLevel];
                            	if(curScore > PlayerProfile.highestScoreEarned[PlayerProfile.currProfile])
                            		PlayerProfile.highestScoreEarned[PlayerProfile.currProfile] = curScore;

                                // This runs only on the final level, where curMoneyTreeLevel
                                // equals NUM_MONEY_TREE_STEPS, so the divisor is never 0.
                                int averageTime = (PlayerProfile.currAnswerTime[PlayerProfile.currProfile]/1000) / curMoneyTreeLevel;
                                if(PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] == 0) {
                                    PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = averageTime;
                                }
                                else if(averageTime < PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile]) {//better time
                                    PlayerProfile.averageTimePerQuestion[PlayerProfile.currProfile] = averageTime;
                                }
                                if(PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile]
                                > PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile]) {
                                    PlayerProfile.correctQuestionsInRow[PlayerProfile.currProfile] =
                                    PlayerProfile.correctAnswersInRow[PlayerProfile.currProfile];
                                }
                           PlayerProfile.saveProfilesToRMS();
                           }

                        }
                        else {//On all other rounds they stay in the game
                            curState = 8;
                            showWinningCtr = 30;// number of frames to hold on screen
                            paintScoreHeader = true;
                            activeLozenges = winningLozenges;
                            setActiveLozengeState((byte) 0);
                            confirmEnabled = true;
                           }
                    }
                }
                repaintAll = true;
            }
            //LOSER/GAME OVER SCREEN
            else if (curState == 10) {
                if (--lostCtr > 0) {
                    if (!gameScreen.key(16)&& !gameScreen.key(64)) {
                        // Leaving the labelled block skips the rest of the state machine for this
                        // tick. The lozenge loop and the repaint below still run, so the game-over
                        // screen keeps animating until lostCtr runs out or confirm is pressed.
                        break l1;
                    }
                }
                paintScoreHeader = false;
                paintLostHeader = false;
                paintGameFinish = false;
                curMoneyTreeLevel = 0;
                curState = 11;
                quitToSplashStep = 0;
                activeLozenges = loadingLozenges;
                setActiveLozengeState((byte) 0);
                confirmEnabled = false;
            }
            //END OF GAME - DELETE SAVE AND CHECK HIGH SCORE
            else if (curState == 11) {
                if (quitToSplashStep == 0) {
                    // When the game ends, the saved game for this profile is deleted. Its record
                    // name is Engine.text[102], then "save", then the profile name.
                    Engine.deleteBytes(Engine.text[102]+ "save"//save prefix
                             + PlayerProfile.currProfileName());
                    Engine.currQuestionPackBeingPlayed = "-1";
                    Engine.saveRMS(0);
                    quitToSplashStep = 1;
                    // No end-of-game menu is shown when a free game was granted, because that game
                    // starts by itself.
                    if(!billingGetFreeGame) {//Don't Display menu if getting another game which will auto start
                        if ((!hasCheated) && processNewScore(curScore)) {
                            String params[] = new String[] { "" + (newHighScoreIndex + 1), "" + curScore };
                            gotHighScoreMenu = new MenuStage(Main.instance.engine);
                            gotHighScoreMenu.initTextBox(Engine.text[37],
                                    Engine.getText(38, params), this, true);
                            gotHighScoreMenu.setMenuAction((byte) 0, true);
                            gotHighScoreMenu.setMenuAction((byte) 1, false);
                            gameScreen.setCurrentGameStage(gotHighScoreMenu);
                        }
                        else if (playerWonTheMill &&  enableBonusRound) {
                            setUpPlayBonusGameMenu();
                        }
                        else if(walkAwayFromGame) {
                            gameScreen.setCurrentGameStage(rootMenu);
                            Device.soundFunction(3, 0);
                        }
                        else {
                            setUpTryAgainMenu();
                        }
                       }
                }

                if (Demo.isEnabled()) {
                    Engine.state = 40;
                    return;
                }
            }
            //LOAD NEXT QUESTION
            else if (curState == 9) {
                if (--idleCtr <= 0) {
                    if(Demo.isEnabled() && Demo.demoQuestionLimit>0){
                        int limit = Demo.demoQuestionLimit;
                        // In demo mode, play stops once the demo question limit is reached. The
                        // level 15 fastest-finger round is not counted against the limit.
                        if (curMoneyTreeLevel >= limit &&curMoneyTreeLevel!=15)
                            Demo.init(3);
                        else
                            initRound(curMoneyTreeLevel, -1);
                    }
                  else
                    initRound(curMoneyTreeLevel, -1);
                    menuEnabled = true;
                }
            }
        } else {
            repaintAll = true;
        }

		// Loop that runs through all displayed lozenges
		boolean allLozengesClosed = true;
		boolean allLozengesOpened = true;
		boolean lozengeJustClosed = false;
		boolean lozengeJustOpened = false;

		for (int i = 0; i < activeLozenges.length; i++) {
			int loz1State = activeLozenges[i].state;
			activeLozenges[i].tick();
			int loz2State = activeLozenges[i].state;

			if (loz2State != 7) {
				allLozengesClosed = false;
			}
			// A move from state 6 to state 7 is taken as a lozenge finishing its close, and a move
			// from 0 to 1 as one finishing its open.
			if (loz1State == 6 && loz2State == 7) {
				lozengeJustClosed = true;
			}
			if (loz2State != 1) {
				allLozengesOpened = false;
			}
			if (loz1State == 0 && loz2State == 1) {
				lozengeJustOpened = true;
			}
		}
		// Only react when the last lozenge finished closing/opening during this tick
		if (allLozengesClosed) {
			// allClosed and allOpened stay true once set. They are what later lets the state
			// machine inside l1 run.
			allClosed = true;
			allLozengesClosed = lozengeJustClosed;
		}
		// Opening follows the same rule: all lozenges must be in state 1, and one of them must
		// have moved from 0 to 1 on this tick. Otherwise the music, selection and key reset below
		// would repeat every frame.
		if (allLozengesOpened) {
			allOpened = true;
			allLozengesOpened = lozengeJustOpened;
		}

		((Device) gameScreen).repaintScreen();

		if (allLozengesClosed) {
			gameScreen.resetKeyBuffers();

			if (curState == 8) {
				paintScoreHeader = true;
				activeLozenges = winningLozenges;
				setActiveLozengeState((byte) 0);
			}
			else if (curState == 10) {
				menuEnabled = false;
				paintScoreHeader = true;
				paintLostHeader = true;
				confirmEnabled = true;
				activeLozenges = winningLozenges;
				setActiveLozengeState((byte) 0);
			}
			else if (curState == 2) {
				activeLozenges = normalLozenges;
				setActiveLozengeState((byte) 0);
			}
			else if (curState == 1) {
				confirmEnabled = true;
				activeLozenges = startLozenges;
				setActiveLozengeState((byte) 0);
			}
			else if (curState != 7
               && curState == 4) {
                confirmEnabled = true;
				paintMoneyTree = true;
				repaintAll = true;
			}
		}
		else if (allLozengesOpened) {
			  gameScreen.resetKeyBuffers();
           if (curState == 2
           || curState == 1) {
                if (!roundMusicStarted && (curMoneyTreeLevel >= MILESTONE_LEVELS[0]
                                        || curMoneyTreeLevel == 0)) {
                    roundMusicStarted = true;
                    playCurrentBGM();
                }
                confirmEnabled = true;
                setSelected(selectedIndex, true);

                // Reopening the lozenges in the fastest-finger round resets their states, so the
                // choices already picked are marked again.
                if (curMoneyTreeLevel == 15
                 && curState == 2) {
                    //Re-mark the choices already entered in the final round
                    for(int i=0; i<numChoicesMade; i++)
                    {
                        choiceLozenges[playerChoiceArray[i]].setState((byte) 3);
                    }
				}
			}
		} // end lozenge closed section
		return;

	}

	showMenu = false;
	// The in-game menu is not offered on the game-over screens, or while isPAINT_BKLABLE is false.
	if (!paintLostHeader && !paintGameFinish && curState != 10 && curState != 11 && isPAINT_BKLABLE) {

        inGameMenu = new MenuStage(Main.instance.engine);
        Vector vect = new Vector();
        vect.addElement(Engine.text[24]);
        // The entry from Engine.text[21] is added only while a normal question is fully shown. It
        // is left out at level 0, in the fastest-finger round and in the bonus round.
        if ((curState == 2 || curState == 1)
         &&(allOpened ||allClosed)
         && curMoneyTreeLevel != 0
         && curMoneyTreeLevel != 15
         && !haveBonusRound) {
            vect.addElement(Engine.text[21]);
        }
        vect.addElement(Engine.text[17]);
        vect.addElement(Engine.text[18]);
        vect.addElement(Engine.text[125]);

        String [] strings = new String[vect.size()];

        for(int i=0; i< strings.length; i++)
        {
            strings[i] = (String)vect.elementAt(i);
        }

        inGameMenu.initInGameMenuList(strings, this, this);

		if(Demo.demoMode == 2)
		    inGameMenu.closeWhenSelected[0] = false;
		inGameMenu.setCallback(this, gameScreen);
        Device.soundFunction(1);
        Engine.lastSound = -1;
        this.pauseMenuShowing = true;
		gameScreen.setCurrentGameStage(inGameMenu);
		pressCtr=4;
		return;
	}
	gameScreen.resetKeyBuffers();
	}             // end tick()

}
