import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class MainStage extends GameStage implements Constants, CommandListener
{
	public static MenuStage rootMenu;
	public static boolean isPAINT_BKLABLE = true;

	public static byte curState;
	public static int curMoneyTreeLevel = 0;
	public static int[] MILESTONE_LEVELS = new int[3];

	public static boolean haveBonusRound;
	public int bonusRound_currentQuestion;
	public boolean	walkAwayFromGame;
	int currentPlayerWinnings = 0;

	public boolean playerWonTheMill = false;
	public boolean hasCheated;
	public boolean allClosed;

	public int curScore;
	public int mileStoneScore;

	public byte[] friendArray;

	public static boolean billingGetFreeGame;

	public static void startClientThread(int question)
	{
	}

	public int idleCtr;

	public DeviceImage[] barCorners;
	public DeviceSprite confirmLabelSprite;
	public DeviceSprite menuLabelSprite;
	public DeviceSprite labelPanelSprite;
	public DeviceSprite[] lifeLineIconSprites;

	public Lozenge[] loadingLozenges;
	public Lozenge[] activeLozenges = new Lozenge[0];

	public void paintClassicGraphBackground(Graphics g, int x, int y, int width, int height, int hackYEmXee, int margin)
	{
		Engine.setColor(g, 0x000000);
		// Every shape is shifted up by twice hackYEmXee, so all parts move together. The black
		// body is drawn first and the corner images then cover its edges.
		g.fillRect(x + barCorners[0].width / 2, y - (hackYEmXee << 1) + barCorners[0].width / 2, width - barCorners[0].height, (height) - barCorners[0].height);
		g.fillRect(x + barCorners[0].width, y - (hackYEmXee << 1), width - (barCorners[0].width << 1), barCorners[0].height);
		g.fillRect(x + barCorners[0].width, y - (hackYEmXee << 1) + height - barCorners[0].height, width - (barCorners[0].width << 1), barCorners[0].height);
		g.fillRect(x, y - (hackYEmXee << 1) + barCorners[0].height, 20, height - (barCorners[0].height << 1));
		g.fillRect(x + width - barCorners[0].width, y - (hackYEmXee << 1) + barCorners[0].height, barCorners[0].width, height - (barCorners[0].height << 1));

		barCorners[0].drawImage(g, x, y - (hackYEmXee << 1));
		barCorners[1].drawImage(g, x + width - barCorners[0].width, y - (hackYEmXee << 1));
		barCorners[2].drawImage(g, x, y - (hackYEmXee << 1) + height - barCorners[0].height);
		barCorners[3].drawImage(g, x + width - barCorners[0].width, y - (hackYEmXee << 1) + height - barCorners[0].height);

		// The two-pixel light border is drawn last so it stays on top of the black fill.
		Engine.setColor(g, 0x9AD2C3);
		g.fillRect(x + barCorners[0].width, y - (hackYEmXee << 1), width - (barCorners[0].width << 1), 2);
		g.fillRect(x + barCorners[0].width, y - (hackYEmXee << 1) + height - 2, width - (barCorners[0].width << 1), 2);
		g.fillRect(x, y - (hackYEmXee << 1) + barCorners[0].height, 2, height - (barCorners[0].height << 1) + 1);
		g.fillRect(x + width - 2, y - (hackYEmXee << 1) + barCorners[0].height, 2, height - (barCorners[0].height << 1) + 1);
	}

	// side 64 is the left soft key, side 128 the right one
	public void paintSoftKeyLabel(Graphics g, int side, DeviceSprite spr)
	{
		if (side == 64)
		{
			// With reversed tooltips the left soft key label is drawn on the right and the right
			// one on the left, so both keys swap sides together.
			if (Engine.reverseTooltips)
			{
				labelPanelSprite.paint(g, 1,
					canvasWidth - labelPanelSprite.getWidth(),
					canvasHeight - labelPanelSprite.getHeight());

				spr.paint(g,
					canvasWidth - spr.getWidth(),
					canvasHeight - spr.getHeight());
			}
			else
			{
				labelPanelSprite.paint(g, 0,
					0,
					canvasHeight - labelPanelSprite.getHeight());

				spr.paint(g,
					0,
					canvasHeight - spr.getHeight() - 0);
			}
		}
		else if (side == 128)
		{
			// The right soft key label is drawn only while isPAINT_BKLABLE is set.
			if (MainStage.isPAINT_BKLABLE)
			{
				if (Engine.reverseTooltips)
				{
					labelPanelSprite.paint(g, 0,
						0,
						canvasHeight - labelPanelSprite.getHeight());

					spr.paint(g,
						0,
						canvasHeight - spr.getHeight() - 0);
				}
				else
				{
					labelPanelSprite.paint(g, 1,
						canvasWidth - labelPanelSprite.getWidth(),
						canvasHeight - labelPanelSprite.getHeight());

					spr.paint(g,
						canvasWidth - spr.getWidth() - 0,
						canvasHeight - spr.getHeight() - 0);
				}
			}
		}
	}

	public boolean paintGameFinish;
	public boolean paintScoreHeader;
	public boolean paintLostHeader;
	public boolean paintChart;
	public boolean paintMoneyTree;

	public boolean menuEnabled;
	public boolean menuPressed;
	boolean pauseMenuShowing = false;
	public boolean confirmEnabled;
	public boolean confirmPressed;
	public int pressCtr;

	public void initQuestion() throws Exception
	{
	}

	public Question getQuestionForLevel(int currLvl, final int whichQuestion)
	{
		final String randQSaveStringPrefix = "qqq";
		DataInputStream input = null;
		byte[] data = null;
		InputStream in = null;

		// Without downloaded pack bytes both branches fall back to the built-in pack named by
		// text[178], whatever pack was selected.
		if(Engine.currQuestionPackBeingPlayed == "-1"
		   && Engine.downloadedQPackBytes == null)
			Engine.currQuestionPackBeingPlayed = Engine.text[178];
		else
		if(Engine.currQuestionPackBeingPlayed != "-1"
		   && Engine.downloadedQPackBytes == null)
			Engine.currQuestionPackBeingPlayed = Engine.text[178];

		if(Engine.currQuestionPackBeingPlayed.indexOf(Engine.text[178]) != -1)
		{
			String resName = null;

			if (currLvl == 15)
				resName = new StringBuffer().append(Engine.text[102]).append("_").append("ff.bin").toString();
			else
				resName = new StringBuffer().append(Engine.text[102]).append("_").append("q").append(currLvl).append(".bin").toString();

			in = ResourceMaster.getResourceAsStream(resName);

			// If no prefixed resource exists, the unprefixed name is tried; if that fails too, in
			// stays null and the read below throws, so the method returns null.
			if (in == null)
			{
				if (currLvl == 15)
					resName = "ff.bin";
				else
					resName = new StringBuffer().append("q").append(currLvl).append(".bin").toString();

				in = ResourceMaster.getResourceAsStream(resName);
			}
		}
		else
		{
			// Index 0 of the downloaded pack holds the level 15 questions, and level n sits at
			// index n + 1.
			if (currLvl == 15)
				data = Engine.getQuestions(0, Engine.downloadedQPackBytes);
			else
				data = Engine.getQuestions(1 + currLvl, Engine.downloadedQPackBytes);
		}

		try
		{
			if(Engine.currQuestionPackBeingPlayed.indexOf(Engine.text[178]) != -1)
				input = new DataInputStream(in);
			else
			{
				ByteArrayInputStream bain = new ByteArrayInputStream(data);
				input = new DataInputStream(bain);
			}

			int numberOfQuestions = input.readInt();

			// In demo mode only the first three questions of each level can be drawn.
			if(Demo.isEnabled())
				numberOfQuestions = 3;

			System.gc();

			// pick a random question from a seeded shuffle that is kept per level
			if(whichQuestion < 0)
			{
				int seed = -1;
				byte depth = 0;

				try
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(Engine.readBytes(randQSaveStringPrefix, currLvl));
					DataInputStream dis = new DataInputStream(bais);

					seed = dis.readInt();
					depth = dis.readByte();

					dis.close();

					// make a new run
					if(depth >= numberOfQuestions)
						seed = -1;
				}
				catch(Exception e2)
				{
				}

				if(seed == -1)
				{
					// Truncating the clock to int can give -1 by chance; that seed is then simply
					// replaced again on the next read.
					seed = (int)System.currentTimeMillis();
					depth = 0;
				}

				boolean[] checkedOut = new boolean[numberOfQuestions];

				// mix up the questions
				Engine.setRandSeed(seed);

				// The loop repeats the whole draw up to the saved depth so the same seed yields
				// the same order; only the pick made on the last pass (x == depth) is kept in
				// questionIndex. Each pass draws among the numberOfQuestions - x questions still
				// unused, so no question repeats within one run.
				for(int x = 0; x <= depth; x++)
				{
					// take the n-th question that hasn't been used yet
					int toLookForNow = 0;
					// Example with 5 questions: if x is 1 and the draw gives 2, the third question
					// not yet taken on pass 0 is chosen, counting from index 0.
					int needMore = Engine.nextRandInt(numberOfQuestions - (x));
					int many = numberOfQuestions;

					for(int y = 0; y < many; y++)
					{
						if(!checkedOut[y])
						{
							if(needMore == toLookForNow)
							{
								questionIndex = y;
								checkedOut[y] = true;
								break;
							}
							else
								toLookForNow++;
						}
					}
				}

				// store the seed and the next depth for the following pick
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);

					dos.writeInt(seed);
					// The depth is stored as a byte, so it wraps past 127; with more questions
					// than that the saved depth turns negative and the draw loop runs only once.
					dos.writeByte((byte)(depth + 1));

					try
					{
						byte[] theWhizBang = baos.toByteArray();

						Engine.writeBytes(randQSaveStringPrefix, currLvl, theWhizBang);
					}
					catch(Exception e)
					{
					}

					dos.close();
				}
			}
			else
				questionIndex = whichQuestion;

			// skip to the chosen question
			for (int i = 0; i < questionIndex; i++)
			{
				input.readUTF();
				input.readUTF();
				input.readUTF();
				input.readUTF();
				input.readUTF();

				if(currLvl != 15)
				{
					input.readByte();
					input.readByte();
				}
			}

			String questionTxt = input.readUTF();
			String aText = input.readUTF();
			String bText = input.readUTF();
			String cText = input.readUTF();
			String dText = input.readUTF();

			byte isNormal1 = 0, isNormal2 = 0;

			if(currLvl != 15)
			{
				isNormal1 = input.readByte();
				isNormal2 = input.readByte();
			}

			input.close();

			return new Question(questionTxt, aText, bText, cText, dText, isNormal1, isNormal2, currLvl);
		}
		catch (Exception ex)
		{
		}

		return null;
	}

	public int questionIndex;

	public void newGame()
	{
		// reset state from the last game
		currentPlayerWinnings = 0;
		playerWonTheMill = false;
		hasCheated = false;

		walkAwayFromGame = false;
		billingScreen = null;
		billingSuccessScreen = null;
		freeGameScreen = null;
		billingGetFreeGame = false;
		billingSuccessScreen = null;
		pauseMenuShowing = false;

		// Frame 0 marks a lifeline as available; with a bonus round all lifelines start in frame 2
		// instead.
		for (int i = 0; i < lifeLineIconSprites.length; i++)
		{
			lifeLineIconSprites[i].setFrame(0);

			if(haveBonusRound)
				lifeLineIconSprites[i].setFrame(2);
		}

		mileStoneScore = 0;
		curScore = 0;
		bonusRound_currentQuestion = 0;

		// With settings[2] on, the game starts at money tree level 15 instead of 0.
		if(Device.settings[2])
			curMoneyTreeLevel = 15;
		else
			curMoneyTreeLevel = 0;

		idleCtr = 1;

		curState = 9;
		Engine.setCurrentGameStage(this);

		Device.soundFunction(3, 3);

		allClosed = true;
		menuEnabled = false;
		confirmEnabled = false;
		menuPressed = false;

		paintScoreHeader = false;
		paintLostHeader = false;
		paintGameFinish = false;
		paintChart = false;
		paintMoneyTree = false;

		// Loading lozenges stay active until the state is changed elsewhere.
		activeLozenges = loadingLozenges;
		setActiveLozengeState((byte)0);

		getFriendsList();

		initSettingsMenu(false);
	}

	public void getFriendsList()
	{
		byte[] roll = new byte[3];

		friendArray = new byte[3];

		for (byte x = 0; x < roll.length; x++)
			roll[x] = x;

		boolean done = false;
		int cursor = 0;

		// This shuffles the values 0, 1 and 2 into friendArray with no repeats; drawn slots are
		// marked -1 and drawn again until all three are placed.
		while (!done)
		{
			int pen = Engine.rndPositive(3);

			if (roll[pen] >= 0)
			{
				friendArray[cursor] = roll[pen];
				roll[pen] = -1;
				cursor++;
			}

			if (cursor == friendArray.length)
				done = true;
		}
	}

	public void doContinueGame()
	{
		try
		{
			// The save record holds level, question index, lifeline mask, score, milestone score
			// and pack name, read in that exact order.
			byte[] data = Engine.readBytes(new StringBuffer().append(Engine.text[102]).append("save").append(PlayerProfile.currProfileName()).toString());
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			curMoneyTreeLevel = dis.readByte();
			questionIndex = dis.readByte();

			byte lifeLineBitMask = dis.readByte();

			for (int i = 0; i < lifeLineIconSprites.length; i++)
			{
				// A cleared bit i means lifeline i is used up and shows frame 2.
				if ((lifeLineBitMask & (1 << i)) == 0)
					lifeLineIconSprites[i].setFrame(2);
			}

			curScore = dis.readInt();
			mileStoneScore = dis.readInt();
			Engine.currQuestionPackBeingPlayed = dis.readUTF();

			dis.close();

			if(Engine.currQuestionPackBeingPlayed.indexOf(Engine.text[178]) == -1)
				Engine.downloadedQPackBytes = Engine.loadDownloadPackFromRMS(Engine.currQuestionPackBeingPlayed);

			pauseMenuShowing = false;

			// The saved question index is passed on as -1, so a random question is drawn again
			// rather than the saved one.
			initRound(curMoneyTreeLevel, -1);

			// get choices
			getFriendsList();

			Engine.setCurrentGameStage(this);

			// Music is restarted only between level 0 and the first milestone.
			if(curMoneyTreeLevel < MILESTONE_LEVELS[0] && curMoneyTreeLevel > 0)
				playCurrentBGM();

			menuEnabled = true;
			menuPressed = false;
			confirmEnabled = false;
		}
		catch (Exception e)
		{
			// saved game could not be loaded, show a message box
			MenuStage newOne = new MenuStage(Main.instance.engine);
			newOne.initTextBox(Engine.text[24], Engine.text[51], this);
			newOne.setCallback(rootMenu, GameStage.gameScreen);

			Engine.setCurrentGameStage(newOne);
		}

		paintMoneyTree = false;

		initSettingsMenu(false);
	}

	public void doTheNewGame()
	{
		System.gc();
		newGame();
	}

	public MenuStage billingScreen;
	public MenuStage billingSuccessScreen;
	public MenuStage freeGameScreen;

	public void showDownloadedQpackDeleteMenu(MenuStage stage)
	{
	}

	public void resetKeyPressTiming()
	{
		pauseMenuShowing = false;
		confirmPressed = false;
		menuPressed = false;
		pressCtr = 0;

		confirmLabelSprite.setFrame(0);
		menuLabelSprite.setFrame(0);
	}

	public void setSelectProfileMenu()
	{
		Engine.showSelectProfileMenu(-1, rootMenu, Engine.text[168]);

		Engine.state = 100;
	}
}
