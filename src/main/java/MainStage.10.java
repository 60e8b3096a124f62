import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class MainStage extends GameStage implements Constants, CommandListener
{
/*
 * People Speak Sprites
 */
public Lozenge peopleSpeakLozenges;
public DeviceSprite yesSprite;
public DeviceSprite noSprite;

    public DeviceImage peopleSpeakImage, spotLightImage, maskImage;

    public boolean peopleSpeakActive;
    public int areYouSureIndex;
    public int curTime;

    /* Sub menu for the in game menu*/
    public MenuStage inGameMenu;
    public MenuStage sureGameScreen;
    public MenuStage compareGraphMenu;
    public MenuStage askBonusRound;
    public MenuStage askTryAgainMenu;
    public MenuStage peopleSpeakMenu;
    public MenuStage sameProfileNameMenu;
    public DeviceImage endBgImage;

    private boolean pointed = false;
    public static boolean haveBonusRound = false;
    
    public int compareProfilePage;
    public String compareProfilePageTitle;
    public String[] highScoreValue;

    public int[] profilesLeader;
    public int compareProfilePageTicker;

    public static boolean bonusRoundWasStarted = false;

    /* People Speak Variables*/
    public int spotlightX, spotlightY;
    private int currAudienceIndex, nextAudienceIndex;
    
    public int percent;
    public int people_speak_state;
    
    
    /*Updates the Compared High Scores and Compare Profile*/
    public void updateCompareProfileGraph()
    {
	/*Order pages as per profile options*/

	switch (compareProfilePage)
	{
	    case 0:
	    {
		compareProfilePageTitle = Engine.text[179];
		insertScores(PlayerProfile.gamesPlayed, null, false);
	    }
	    break;
	    case 1:
	    {
		compareProfilePageTitle = Engine.text[180];
		insertScores(PlayerProfile.totalWins, null, false);
	    }
	    break;
	    case 2:
	    {
		compareProfilePageTitle = Engine.text[181];
		insertScores(PlayerProfile.totalCash, Engine.text[52], false);
	    }
	    break;
	    case 3:
	    {
		compareProfilePageTitle = Engine.text[183];
		insertScores(PlayerProfile.highestScoreEarned, null, false);
	    }
	    break;
	    case 4:
	    {
		compareProfilePageTitle = Engine.text[185];
		insertScores(PlayerProfile.averageTimePerQuestion, null, false);
                // This overwrites the strings insertScores just built with the bare number, so
                // this page shows no suffix.
                for(int i = 0; i < 3; i++)
                {
                    int score = PlayerProfile.averageTimePerQuestion[profilesLeader[i]];
                    highScoreValue[i] = ("" + score);
                }
	    }
	    break;
	    case 5:
	    {
		compareProfilePageTitle = Engine.text[186];
		insertScores(PlayerProfile.averageCashPerGame, Engine.text[52], false);
	    }
	    break;
	    case 6:
	    {
		compareProfilePageTitle = Engine.text[187];
		insertScores(PlayerProfile.totalMoneyForfeited, Engine.text[52], false);
	    }
	    break;
	    case 7:
	    {
		compareProfilePageTitle = Engine.text[188];
		insertScores(PlayerProfile.highestScoreFastestFingerFirstRound, null, false);
	    }
	    break;
	}

	/*Reset the state of the menu to "init"*/
	if (compareGraphMenu != null)
	{
	    compareGraphMenu.selectedIndex = 0;
	    compareGraphMenu.setMenuAction((byte) 1, true);
	    compareGraphMenu.curLozenges[0].setText(null, compareProfilePageTitle, 0);
	    for (int i = 0; i < 3; i++)
	    {
		// Tick 0 shows the three leading profile names and tick 20 shows their values. The page
		// alternates between the two while the ticker cycles.
		if (compareProfilePageTicker == 0)
		{
		    compareGraphMenu.childMenu.curLozenges[i].setText(null, PlayerProfile.profileName[profilesLeader[i]], 0);
		}
		else if (compareProfilePageTicker == 20)
		{
		    compareGraphMenu.childMenu.curLozenges[i].setText(null, highScoreValue[i], 0);
		}
	    }
	}
	gameScreen.resetKeyBuffers();
    }

    /**
     * Call once per frame while the compare graph is showing. The ticker runs 0 to 40, then resets
     * to -1 and is incremented back to 0, so the cycle lasts 41 ticks and the labels flip at 0 and
     * 20.
     */
    public void tickCompareProfileGraph()
    {
	if (compareGraphMenu != null)
	{
	    if (compareProfilePageTicker == 0)
	    {
		updateCompareProfileGraph();
	    }
	    else if (compareProfilePageTicker == 20)
	    {
		updateCompareProfileGraph();
	    }
	    else if (compareProfilePageTicker >= 40)
	    {
		compareProfilePageTicker = -1;
	    }
	    compareProfilePageTicker++;
	}
    }

    /** Creates of temp array of appropriate size to store and sort data */
    public void resetSortHiscore()
    {
	highScoreValue = new String[3];
	profilesLeader = new int[3];
    }

    /** Method inserts the highscore and sorts */
    public void insertScores(int stats[], String suffix, boolean ascending)
    {
        // Every slot is overwritten by the loop below, so this -1 fill never survives the call.
        for(int i = 0; i < profilesLeader.length; i++)
        {
            profilesLeader[i] =  -1;
        }
	// Only the first profilesLeader.length entries of stats are read, so stats must hold at least
	// three values. resetSortHiscore must run first, or profilesLeader is null.
	int[] statsCopyArray = new int[profilesLeader.length];
	for (int i = 0; i < profilesLeader.length; i++)
	{
	    statsCopyArray[i] = stats[i];
	    profilesLeader[i] = i;
	}
	// Bubble sort that swaps the copied scores and their profile indices together, so afterwards
	// profilesLeader[k] is the profile holding the k-th best value. The caller's stats array is
	// left in its original order.
	sortLeader(statsCopyArray, profilesLeader, ascending);
	for (int i = 0; i < 3; i++)
	{
	    String ending = (suffix == null) ? "" : suffix;
	    // The suffix goes in front of the number, so with a suffix "X" and a value of 250 the
	    // label reads "X250".
	    highScoreValue[i] = "" + ending + stats[profilesLeader[i]];
	}
    }

    public static void sortLeader(int[] highScores, int[] profiles, boolean ascending)
    {
	for (int counter = 1; counter < highScores.length; counter++)
	{
	    for (int i = 0; i < (highScores.length - counter); i++)
	    {
		// With ascending false, the larger value bubbles to the front. For example, scores {3, 9,
		// 5} with indices {0, 1, 2} end as {9, 5, 3} with indices {1, 2, 0}. Equal scores are
		// never swapped, so ties keep lower profile indices first.
		if (!ascending ? highScores[i] < highScores[i + 1] : highScores[i + 1] < highScores[i])
		{
		    int tempHighScore = highScores[i];
		    highScores[i] = highScores[i + 1];
		    highScores[i + 1] = tempHighScore;

		    int tempProfile = profiles[i];
		    profiles[i] = profiles[i + 1];
		    profiles[i + 1] = tempProfile;
		}
	    }
	}
    }

    /** Gets the number of save files for current profile
     * and decides whether or not to continue straight to game */
    public void startGame(MenuStage gameStage)
    {
	// Once the bonus round has begun, the flag stays set, so later calls also skip the save check
	// and go straight into a new game.
	if (haveBonusRound || bonusRoundWasStarted)
	{
	    Device.soundFunction(1);
	    doTheNewGame();
	    bonusRoundWasStarted = true;
	    return;
	}

	if (Demo.isEnabled())
	{
	    Device.soundFunction(1);
	    doTheNewGame();
	}
	else
	{
	    /*Check number of saves for profile*/
	    try
	    {
		int filecount = 0;//file count
		// When called from the in-game menu, no save file is read and filecount stays 0.
		if (gameStage != inGameMenu)
		{
		    // This read's result is discarded. The next line reads the same file again to get its
		    // length.
		    Engine.readBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName());
		    byte[] fileNames = Engine.readBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName());
		    filecount = fileNames.length;
		}

		String menuTitle = Engine.text[170];
		String[] menuItems = {
		    Engine.text[132],
		    Engine.text[133]};

		sureGameScreen = new MenuStage(Main.instance.engine);
		sureGameScreen.initMenuList(menuTitle, null, menuItems, true, 0, Engine.newStage);
		sureGameScreen.setCallback(gameStage, gameScreen);
		sureGameScreen.setMenuAction((byte) 0, true);
		sureGameScreen.setMenuAction((byte) 1, true);
		gameScreen.setCurrentGameStage(sureGameScreen);

	    }
	    catch (Exception e)
	    {
		if(Engine.downloadPackNames.size() > 0)
		{
		    Engine.setNewGameQuestionPackMenu();
		}
		else
		{
		    Device.soundFunction(1);
		    doTheNewGame();
		}
	    }
	}
    }

    /**
     * State 0 moves the spotlight between audience positions. Any other state runs the yes/no
     * confirmation.
     */
    public void tickPeopleSpeak()
    {
	int peopleSpeakX = 64 - (peopleSpeakImage.width >> 1);
	int peopleSpeakY = 30;

	if (people_speak_state == 0)
	{

	    if (currAudienceIndex == nextAudienceIndex)
	    {

		// This will scroll the text indexes
		if (gameScreen.key(2))
		{
		    // Indices 5 through 10 step by 6 and all others step by 5. This steps through the grid
		    // kept in AUDIENCE_POSITIONS.
		    if (currAudienceIndex >= 5 && currAudienceIndex <= 10)
		    {
			nextAudienceIndex += 6;
		    }
		    else
		    {
			nextAudienceIndex += 5;
		    }

		    //Handle wrap around if neessary
		    if (nextAudienceIndex >= DeviceConstants.AUDIENCE_POSITIONS.length)
			nextAudienceIndex = 0 + (nextAudienceIndex % DeviceConstants.AUDIENCE_POSITIONS.length);
		    gameScreen.resetKeyBuffers();
		}
		else if (gameScreen.key(1))
		{
		    if (currAudienceIndex >= 5 && currAudienceIndex <= 10)
		    {
			nextAudienceIndex -= 6;
		    }
		    else
		    {
			nextAudienceIndex -= 5;
		    }

		    if (nextAudienceIndex < 0)
		    {
			// This equals length plus the negative index. For example, with 16 positions, -3
			// becomes 13. It assumes the step never goes below minus the length.
			nextAudienceIndex = ((DeviceConstants.AUDIENCE_POSITIONS.length - 1) + nextAudienceIndex) + 1;
		    }

		    gameScreen.resetKeyBuffers();
		}

		spotlightX = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0];
		spotlightY = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1];
		return;
	    }

	    // The move is interpolated from the current position toward the target. currAudienceIndex
	    // only changes once percent reaches 100.
	    int diffX = DeviceConstants.AUDIENCE_POSITIONS[nextAudienceIndex][0] - DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0];
	    int diffY = DeviceConstants.AUDIENCE_POSITIONS[nextAudienceIndex][1] - DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1];

	    int diffXFixed = 0, diffYFixed = 0;
	    int x, y;
	    int diffXFst, diffYFst;

	    // Per-percent step in 8-bit fixed point
	    if (diffX != 0)
	    {
		diffXFst = (diffX != 0) ? ((int) diffX << 8) : 0;
		diffXFixed = Engine.div(diffXFst, 100 << 8);
	    }

	    if (diffY != 0)
	    {
		diffYFst = (diffY != 0) ? ((int) diffY << 8) : 0;
		diffYFixed = Engine.div(diffYFst, 100 << 8);
	    }

	    // Adding 42 per tick gives 42, 84, then 126, which clamps to the target. A move therefore
	    // takes three ticks, with two in-between frames.
	    percent += 42;
	    if (percent >= 100)
	    {
		currAudienceIndex = nextAudienceIndex;
		percent = 0;

		spotlightX = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0];
		spotlightY = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1];
		return;
	    }

	    // Fixed-point product of the per-percent step and percent. Shifting right by 8 turns the
	    // offset back into whole pixels.
	    int newDelta = Engine.multiFixed(diffXFixed, percent << 8);
	    x = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0] + (newDelta >> 8);

	    newDelta = Engine.multiFixed(diffYFixed, percent << 8);
	    y = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1] + (newDelta >> 8);

	    spotlightX = x;
	    spotlightY = y;
	}
	else
	{
	    spotlightX = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][0];
	    spotlightY = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[currAudienceIndex][1];

	    peopleSpeakLozenges.tick();

                // Either key toggles between yes (0) and no (1). Both sprites advance a frame so
                // their highlight swaps with the choice.
                if (gameScreen.key(4) || gameScreen.key(8))
                {
		    if(areYouSureIndex == 0)
			areYouSureIndex = 1;
		    else
			areYouSureIndex = 0;
		    yesSprite.nextFrame();
		    noSprite.nextFrame();
                }
                else if (!gameScreen.key(16384) && (gameScreen.key(16) || gameScreen.key(64) || pointed))
                {
                    pointed = false;
		    if (areYouSureIndex == 0)
		    {
			peopleSpeakMenu.isPeopleSpeakMenu = false;
			// Choosing yes leaves the people speak menu and injects a select keypress for the menu
			// to act on.
			Engine.keyLatch |= 0x10; // Sets keypress
		    }
		    else
		    {
			// Choosing no returns to spotlight selection and forces a full repaint so the soft
			// labels are restored.
			people_speak_state = 0;
			MenuStage.confirmLabelSprite.setFrame(0); // options panel
			peopleSpeakMenu.repaintSoftLabels = true;
			peopleSpeakMenu.repaintAll = true;
		    }
		}
	}
    }

    public void paintPeopleSpeak(Graphics gfx)
    {
	int x = 64 - (peopleSpeakImage.width >> 1);
	int y = 30;

	// The clip is limited to the crowd image's height, so the spotlight cannot spill outside the
	// picture.
	gfx.setClip(0, y, canvasWidth, peopleSpeakImage.height);
	peopleSpeakImage.drawImage(gfx, x, y);

	int clipY = y;
	x = spotlightX - (spotLightImage.width >> 1);
	y = spotlightY - (spotLightImage.height >> 1);
	spotLightImage.drawImage(gfx, x, y);

	// The clip is widened again so the confirmation lozenges and sprites below the image are
	// drawn.
	gfx.setClip(0, clipY, canvasWidth, canvasHeight);
	if (people_speak_state == 1)
	{
	    peopleSpeakLozenges.doRepaint = true;
	    peopleSpeakLozenges.paint(gfx);
	    yesSprite.paint(gfx, 0, 0);
	    noSprite.paint(gfx, 0, 0);
	}
    }

    /**
     * Touch zones are added in AUDIENCE_POSITIONS order, so a zone's position in that order
     * matches the index passed to peopleSpeakTouchArea. Each zone is a 20x20 square centred on a
     * position.
     */
    public void peopleSpeakAddTouchZone()
    {
	int w = 20;
	int h = 20;

	try
	{
	    // Clear all touch zones
	    Device.deviceFunction(200, "");

	    for (int i = 0; i < DeviceConstants.AUDIENCE_POSITIONS.length; ++i)
	    {
		int peopleSpeakX = 64 - (peopleSpeakImage.width >> 1);
		int peopleSpeakY = 30;

		//To center above the graphic
		int x = peopleSpeakX + DeviceConstants.AUDIENCE_POSITIONS[i][0];
		int y = peopleSpeakY + DeviceConstants.AUDIENCE_POSITIONS[i][1];

		// Add a touch zone
		Device.deviceFunction(205,

		((x - (w >> 1)) + " " +(y - (h >> 1))
		+ " " + w
		+ " " + h));
	    }
	}
	catch (Exception e)
	{};
    }

    /**
     * Touches are accepted only while the spotlight is resting and the crowd is in selection
     * state.
     */
    public boolean touchActiveOnPeopleSpeak()
    {
	if (nextAudienceIndex == currAudienceIndex)
	{
	    if (peopleSpeakActive && people_speak_state == 0)
	    {
		return true;
	    }
	    else
	    {
		return false;
	    }
	}
	else
	{
	    return false;
	}
    }

    public void peopleSpeakTouchArea(int index)
    {
	// Touching the position already lit confirms it. Touching any other position starts a
	// spotlight move toward it.
	if (index == currAudienceIndex)
	{
	    Engine.keyLatch |= 0x10; // Sets keypress
	}
	else
	{
	    nextAudienceIndex = index;
	}
    }

    public void paintPeopleSpeakWithMask(Graphics gfx, int x, int y)
    {
	// The extra row and column, added by the +1, cover any remainder, so the tiles fully cover the
	// image area and may overrun its edges.
	for (int i = 0; i < ((peopleSpeakImage.height / maskImage.height) + 1); ++i)
	{
	    for (int j = 0; j < ((peopleSpeakImage.width / maskImage.width) + 1); ++j)
	    {
		maskImage.drawImage(gfx, x + (j * maskImage.width), y + (i * maskImage.height));
	    }
	}
    }

    private void init()  {}

    private void initParticleExplosion(int x1, int y1, int w1) {}

    private void paintParticles(Graphics gfx, int explosionX, int explosionY) {}

    private void tickParticles() {}

    //<editor-fold desc="MODULARIZED MENUS">
    /** On starting duplicate profile , display this popup info*/
    public void showDuplicateNameInfo()
    {
        InputString.state = -1;
        sameProfileNameMenu = new MenuStage(Main.instance.engine);
        sameProfileNameMenu.initTextBox(Engine.text[168], Engine.text[222], this);
        sameProfileNameMenu.setMenuAction((byte) 0, true);
        sameProfileNameMenu.setMenuAction((byte) 1, false);
        gameScreen.setCurrentGameStage(sameProfileNameMenu);
    }

    public void initWinMillionaireScreen() {}

    public void loadGlowLozenges() {}

    public void freeGlowLozenges() {}

    public void tickWinMillionaireScreen() {}

    public final void paintWinMillionaireScreen(Graphics gfx) {}
    //</editor-fold>

    //<editor-fold desc="VERY BRIEF DUMMY FEATURE NOT AVAILABLE">
    public void showFeatureNotAvailableMenu(MenuStage currentStage)
    {
	MenuStage breifDummyMenuForPromo = new MenuStage(Main.instance.engine);
	breifDummyMenuForPromo.initTextBox(Engine.text[220], Engine.text[221], this);
        breifDummyMenuForPromo.setCallback(currentStage, gameScreen);
	breifDummyMenuForPromo.setMenuAction((byte) 0, false);
	breifDummyMenuForPromo.setMenuAction((byte) 1, true);
	gameScreen.setCurrentGameStage(breifDummyMenuForPromo);
    }
    //</editor-fold>

    public final void setUpPlayBonusGameMenu()
    {
        endBgImage = null;
	Device.soundFunction(1);
	askBonusRound = new MenuStage(Main.instance.engine);
	askBonusRound.textBoxExtraHeight = 0;
	askBonusRound.initTextBox(Engine.text[23], Engine.text[215], this, true);
	askBonusRound.setCallback(this, gameScreen);
	askBonusRound.setMenuAction((byte) 0, true);
	askBonusRound.setMenuAction((byte) 1, true);
	gameScreen.setCurrentGameStage(askBonusRound);
    }

    public final void setUpTryAgainMenu()
    {
	Device.soundFunction(1);
	askTryAgainMenu = new MenuStage(Main.instance.engine);
	askTryAgainMenu.textBoxExtraHeight = 0;
	// When curTime is 0, a different message text is shown.
	askTryAgainMenu.initTextBox(Engine.text[224], (curTime == 0) ? Engine.text[225] : Engine.text[226], this, true);
	askTryAgainMenu.setCallback(this, gameScreen);
	askTryAgainMenu.setMenuAction((byte) 0, true);
	askTryAgainMenu.setMenuAction((byte) 1, true);
	gameScreen.setCurrentGameStage(askTryAgainMenu);
    }
}
