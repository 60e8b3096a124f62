import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Owns the main-game screen resources: menus, background, lozenge layout, life-line icons, timer,
 * yes/no sprites and confetti state. Loading is split so groups can be freed and reloaded between
 * screens.
 */
public class MainStage extends GameStage implements Constants, CommandListener
{
	public int lozengeHeight;
	public int lifeLineDrawY = 0;
	public boolean repaintAll = true;
	public int numOfLifeLine;

	public static boolean enableBonusRound;
	public byte moneyTreeStyle;
	public static byte clockStyle;
	public static byte bgStyle;
	
	
	public short[] lifeLinesState;
	public boolean showMenu;
		
	public final String DEFAULT_SERVER_URL = "http://scores.example/connectx/in"; 
	public final String DEFAULT_GAME_CODE = "YOUR_GAME_CODE";
	public final String DEFAULT_PORTAL_CODE = "YOUR_PORTAL_CODE"; 
	public String portalCode = DEFAULT_PORTAL_CODE;
	public String gameCode = DEFAULT_GAME_CODE;
	public String serverUrl = DEFAULT_SERVER_URL;
	
	public final String highScoreRSName = "hiscore";
	public final String defaultName = "- - -";
	public final int NUM_HIGHSCORES = 10;

	private Command clearCommand =
		new Command(" ", Command.BACK, 1);
	private Command nameInputConfirmCommand =
		new Command(" ", Command.OK, 1);

	public String inputtedName = "";

	public static byte curState;
	
	public MainStage(Engine engine)
	{
		super(engine);
	}
	
	public void trialSendRequest()
	{
	}

	public void initBgImage() throws Exception
	{
		// Loads the background only once. When the text table is missing, the classic image is
		// still loaded.
		if ( Engine.text != null && bgImage == null )
		{
			// Background style setting
			if ( Engine.text[9].equals( "0" ) )
			{
				bgImage = new DeviceImage("bg.png");
				bgStyle = 0;
			}
			else if ( Engine.text[9].equals( "1" ) )
			{
				bgImage = new DeviceImage("int_BG.png");
				bgStyle = 1;
			}
			else
			{
				// Default
				bgImage = new DeviceImage("CLASSIC_bg.png");
				bgStyle = 2;
			}
		}
		else if ( Engine.text == null )
		{
			// Default
			bgImage = new DeviceImage("CLASSIC_bg.png");
			bgStyle = 2;				
		}
		
		// The menu screens draw this stage's background.
		MenuStage.bgMainStage=this;

	}
	
	public void initMenuRes() throws Exception
	{	
		// The lozenge base sprite serves as the marker that menu resources are already loaded.
		// lozengeHeight is set only on this first load.
		if(Lozenge.baseLozengeSprite==null)
		{
			Lozenge.init();
			MenuStage.init();
			
			lozengeHeight = Lozenge.baseLozengeSprite.getHeight();
			
			labelPanelSprite = new DeviceSprite("label_panel");
			menuLabelSprite = new DeviceSprite("menu");
			confirmLabelSprite = new DeviceSprite("confirm");
			backLabelSprite = new DeviceSprite("back");
			ellipseSprite = new DeviceSprite("ellipse");
			Lozenge.ellipseSprite = ellipseSprite;
			
			// The menu gets its own sprite copies, so its frame and position changes stay separate
			// from these.
			MenuStage.confirmLabelSprite = new DeviceSprite(confirmLabelSprite);
			MenuStage.backLabelSprite=new DeviceSprite(backLabelSprite);
		}
	}
	
	public void initSettingsMenu(boolean fromGame)
	{
		Vector list = new Vector();
		
		list.addElement(Engine.text[30]);
		list.addElement(Engine.text[32]);
		list.addElement(Engine.text[33]);
		
		String[] stringArray = new String[ list.size() ];
		
		for ( int i = 0; i < list.size(); ++i )
		{
			stringArray[i] = (String)list.elementAt(i);
		}
		
		Device.SETTING_STRINGS = stringArray;
		
		settingScreen = new MenuStage( Main.instance.engine );
		settingScreen.initMenuList(Engine.text[17], 
				null, Device.SETTING_STRINGS, true, 0, MainStage.this );
		
		int optionNum = Device.SETTING_STRINGS.length;
		settingScreen.isOn = new boolean[optionNum];
		for( int i=0; i<optionNum; i++ )
		{
			// Identity comparison: the entries are the text references added above
			if( Device.SETTING_STRINGS[i] == Engine.text[30]
			 || Device.SETTING_STRINGS[i] == Engine.text[33]
			 || Device.SETTING_STRINGS[i] == Engine.text[32] )
			{
				settingScreen.setOn( i, 
						Device.SETTING_STRINGS[i], Device.settings[i] );
				settingScreen.closeWhenSelected[i] = false;
			}
		}
		
	}
	
	public static MenuStage rootMenu;
	public static MenuStage demoDownloadMenu;
	public MenuStage helpMenu;
	public MenuStage settingScreen;
	public MenuStage enableSoundMenu;
	
	public void initGame1() throws Exception
	{
		Engine.debugLoad( "initGame1" );
		
		initHighScore();
				
		initMenuRes();
		initBgImage();
		
		
		rootMenu=new MenuStage(Main.instance.engine);
		demoDownloadMenu=new MenuStage(Main.instance.engine);
				
		enableSoundMenu = new MenuStage( Main.instance.engine );
		enableSoundMenu.initMenuList(Engine.text[127], null,
				new String[]{Engine.text[132],Engine.text[133]}, true, 0, this);
		
		helpMenu = new MenuStage( Main.instance.engine );
		helpMenu.initMenuList(Engine.text[18], null,
		new String[]{Engine.text[26]
		 ,Engine.text[27]
		 ,Engine.text[28]
       ,Engine.text[29]
       },
			true, 0, this);
		
		try
		{
			byte[] sArr = Engine.readBytes( "settings" );
			// One bit per setting
			for(int i=0; i<3; i++)
			{
				// Bit i of the first saved byte holds setting i. For example, a stored byte of 5
				// turns on settings 0 and 2 and leaves setting 1 off.
				Device.settings[i] = (sArr[0] & (1 << i)) != 0;
			}
			
		}
		catch ( Exception e ) 
		{
			// No saved settings yet; keep the defaults
		}
		
		initSettingsMenu(false);
		
		loadingLozenges = new Lozenge[1];
		loadingLozenges[0] = new Lozenge( 
				null, Engine.text[41], 0, 
				( super.canvasHeight - Lozenge.baseLozengeSprite.getHeight() ) / 2, 0, (byte) 0, 0,
				this );
		
		
	}
	
	public void initGame2() throws Exception
	{		
		loadTimerSprite();
		
		// Load life lines ...
		numOfLifeLine = 3;
		forthLifeLineType = 0;
		use4thLifeLine = false;
		
		enableSwitchQuestionLevel = 0;
		enablePeopleSpeakLevel = 0;
		// Setting 6 adds a fourth life line. Setting 7 picks its type, and for type 0, setting 8
		// gives the level that enables switching the question.
		if ( Engine.text[6].equals("1") )
		{
			numOfLifeLine++;
			use4thLifeLine = true;
			switch( Integer.parseInt( Engine.text[7] ) )
			{
			case 0: forthLifeLineType = 0;
				enableSwitchQuestionLevel = Integer.parseInt( Engine.text[8] );
				break;
			case 1: enablePeopleSpeakLevel = 1;
				forthLifeLineType = 1;
				peopleSpeakActive = false;
				break;
			default:break;
			}
		}
		
		
		// Must run after numOfLifeLine and forthLifeLineType are set, since they size the icon
		// array and pick the fourth icon.
		loadLifeLines();
		
		
		// One saved frame per life line, matching the length of the icon array.
		lifeLinesState = new short[numOfLifeLine];
		
		// MONEY_TREE_ITEMS has NUM_MONEY_TREE_STEPS + 1 entries, so this reads text entries 53
		// through 68 when there are 15 steps.
		for ( int i = 0; i < MONEY_TREE_ITEMS.length; i++ )
		{
			MONEY_TREE_ITEMS[i] = Engine.getText( 53 + i , new String[]{ Engine.text[52] });
		}
		
		
		winningLozenges = new Lozenge[2];		
		winningLozenges[0] = new Lozenge( null, null, 
				0, 0, 0, (byte) 0, 0, this );

		winningLozenges[1] = new Lozenge( null, null, 
				0, 0, 0, (byte) 0, 0, this );
		
		// Set Lozenges positions ...

		// Four choices plus the quiz lozenge ...
		
		normalLozenges = new Lozenge[ 5 ];
		
		int totalLozengeNum = 0; 

		// Stacks the four choice lozenges upward from the label panel, each taking lozengeHeight +
		// 4 pixels. The trailing + 4 drops the gap after the last one, and - 8 lifts the block
		// clear of the panel. With a 320 canvas, 20 panel, 30 lozenge: 320 - 20 - 136 + 4 - 8 =
		// 160.
		int choiceStartY = super.canvasHeight - labelPanelSprite.getHeight() - ( lozengeHeight + 4 ) * choiceLozenges.length + 4 - 8;

		for( int i = 0 ; i < 4; i++ ) 
		{
			choiceLozenges[i] = new Lozenge( null, null,
					0, (choiceStartY + (lozengeHeight + 4) * i ), 1, (byte) 0, 0, this );
			normalLozenges[totalLozengeNum++] = choiceLozenges[i];
		}
	
		
		// Fills the space between the timer row and the first choice, keeping an 8 pixel gap above
		// the choices. Must run after choiceStartY is computed.
		quizLozenge = new Lozenge( null, null, 0, timerSprite.getHeight() + 4 + 1, 
				0, (byte) 1, choiceStartY - ( timerSprite.getHeight() + 4 + 1 ) - 8,
				this );
		normalLozenges[totalLozengeNum++] = quizLozenge;
				
		if(Engine.text[214].equals("1"))
			enableBonusRound =true;
		
		if ( enableBonusRound ) 
		{
			bonusRoundLozenge = new Lozenge( null, "", 0, 1, 0, (byte) 0,
					0, this );
			bonusRoundLozenge.setState( (byte) 1 );
		}

		// Mod Begins: Full screen quiz mode support //
		
		fullScreenQuizLozenge = new Lozenge( null, null, 0, timerSprite.getHeight() + 4 + 1, 
				0, (byte) 1, super.canvasHeight - labelPanelSprite.getHeight() - ( timerSprite.getHeight() + 4 + 1 ) - 2,
				this );

		fullScreenQuizLozenge.setState( (byte) 0 );
		
		startLozenges = new Lozenge[ 1 ];
		
		startLozenges[0] = fullScreenQuizLozenge;

		// Mod Ends: Full screen quiz mode support
		
		lifeLineDrawY = ( timerSprite.getHeight() 
				- lifeLineIconSprites[0].getHeight() ) / 2 + 1 ;
		
		// One more pixel down on top of the centred position within the timer row.
		lifeLineDrawY++;

		// Mod Begins: Classic style money tree support ...
		
		if ( Engine.text[12].equals( "0" ) )
		{
			moneyTreeStyle = 0;
		}
		else
		{
			moneyTreeStyle = 1;
		}

		if ( moneyTreeStyle == 0 )
		{
			moneyTreeLozenges = new Lozenge( null, 
				"", 0, timerSprite.getHeight() + 4 + 1, 0, (byte) 0, 0, this );
			moneyTreeLozenges.setState( (byte) 1 );
		}
		
		// Mod Ends: Classic style money tree support //

		// Pre-calculate the money tree height ...
		if ( moneyTreeStyle == 0 )
		{
			// Each step takes a lozenge plus a 4 pixel gap, less 2 for the last gap, plus room for
			// the life-line icon row above. This must follow the moneyTreeLozenges creation above,
			// which happens only for style 0.
			moneyTreeHeight = 
					  ( moneyTreeLozenges.getHeight() + 4 ) * NUM_MONEY_TREE_STEPS
					- 2
					+ lifeLineIconSprites[0].getHeight()
					+ lifeLineDrawY;
		}
		else
		{
			// Here, the Text height is taken for estimation.
			moneyTreeHeight =
				19 * NUM_MONEY_TREE_STEPS - 2 + lifeLineIconSprites[0].getHeight() + lifeLineDrawY;			
		}

		// If money tree is longer than a screen ...
		if ( moneyTreeHeight >= super.canvasHeight )
		{
			moneyTreeNeedArrows = true;
		}
				
		loadYesNoSprites();
		// Positions come from quizLozenge, so this must run after the quiz lozenge exists and
		// after the sprites load.
		setYesNoSpritePosition();
	}
	
	// LOD for Ask Audience file ...
	
	public void loadAskTheAudienceSprites()
	{
		try
		{
		  barImage = getBarImage();
		}
		catch( Exception e )
		{}
		
		barCorners = new DeviceImage(ResourceMaster.getResource(0)).divide(4);
		barTop = new DeviceImage( ResourceMaster.getResource(7) );
		barBottom = new DeviceImage( ResourceMaster.getResource(5) );
	}
	
	public void freeAskTheAudienceSprites()
	{
		barImage = null;
		barCorners = null;
		barTop = null;
		barBottom = null;
	}
	
	// LOD for Ask Audience file ...
	// LOD for In-game file ...
	
	public void loadInGameSprites()
	{
		try
		{
			// Failures are swallowed, so later code must allow for fields that were never set.
			initGame2();
		}
		catch ( Exception e )
		{
		}
		java.lang.System.gc();
	}
	
	public void loadTimerSprite()
	{
		try
		{
			// Any value other than 0, 1 or 2 leaves timerSprite unset. initGame2 then fails, and
			// loadInGameSprites swallows that failure.
			if ( Engine.text[11].equals("0" ) )
			{
				timerSprite = new DeviceSprite( "timer" );
				clockStyle = 0;
			}
			else if ( Engine.text[11].equals( "1" ) ) 
			{
				timerSprite = new DeviceSprite( "int_timer" );
				clockStyle = 1;
			}
			else if( Engine.text[11].equals("2" ) )
			{
				timerSprite = new DeviceSprite( "timer_classic" );
				clockStyle = 2;
			}
		}
		catch (Exception e)
		{
		}
		
	}
	// LOD for In-game file ...
	
	// LOD for People watch ... 
	
	public void loadPeopleSpeakImages()
	{
		peopleSpeakImage = new DeviceImage(ResourceMaster.getResource(80));
		maskImage = new DeviceImage(ResourceMaster.getResource(-1));
		spotLightImage = new DeviceImage(ResourceMaster.getResource(113));		
	}
		
	public void freePeopleSpeakImages()
	{
		peopleSpeakImage = null;
		maskImage = null;
		spotLightImage = null;		
	}
	// LOD for People watch ...
	
	
	public void freeYesNoSprites()
	{
		yesSprite = null;
		phoneYesSprite = null;
		noSprite = null;
	}
	
	public void loadYesNoSprites() 
	{
		try
		{
			if ( yesSprite == null )
			{
				yesSprite = new DeviceSprite("yes");
				phoneYesSprite = new DeviceSprite("yes");
				noSprite = new DeviceSprite("no");
			}
		}
		catch (Exception e)
		{
		}
	}

	public void freeLifeLines()
	{
		lifeLineIconSprites = null;
	}

	
	public void loadLifeLines()
	{
		try
		{
			// Loads only once. freeLifeLines must clear the array before a new style or count
			// takes effect.
			if ( lifeLineIconSprites == null )
			{
				String classicStub = "";

				if ( Engine.text[13].equals("1" ) )
				{
					classicStub = "_classic";
				}

				// The array length follows numOfLifeLine. A fourth slot stays null unless
				// use4thLifeLine picks a known type.
				lifeLineIconSprites = new DeviceSprite[numOfLifeLine];
				// The first three icons are always loaded. Index 3 maps to file 3 for type 0 and
				// to file 4 for type 1.
				for ( int i = 0; i < 3; i++ )
				{
					lifeLineIconSprites[i] =
				 		new DeviceSprite(
						"lifeline" + i + classicStub);
				}
				peopleSpeakActive =false;
			
				if ( use4thLifeLine )
				{
					switch ( forthLifeLineType )
					{
					case 0:
						lifeLineIconSprites[3] =
							new DeviceSprite("lifeline" + 3+ classicStub );
						break;
					// People-speak icon ...
					case 1:
						lifeLineIconSprites[3] =
							new DeviceSprite("lifeline" + 4+ classicStub);
						break;
					default:
						break;
					}
				} 
			}
		}
		catch (Exception e)
		{
		}

	}

	
	public void saveLifeLinesState()
	{
		// Assumes lifeLineIconSprites holds a sprite for every state slot. A slot left null by an
		// unknown fourth type would fail here.
		for ( int i = 0; i < lifeLinesState.length; i++ )
		{
			lifeLinesState[i] = lifeLineIconSprites[i].getFrame();
		}
	}

	public void restoreLifeLinesState()
	{
		for ( int i = 0; i < lifeLinesState.length; i++ )
		{
			lifeLineIconSprites[i].setFrame( lifeLinesState[i] );
		}
	}
	
	public void setYesNoSpritePosition()
	{
		// Aligns the sprites to the bottom edge of the quiz lozenge, 1 pixel up. Yes and no sit 4
		// pixels either side of the centre, while phoneYesSprite is centred alone.
		int yPos =
				quizLozenge.y + quizLozenge.getHeight() - yesSprite.getHeight()
						- 1;
		int xMiddle = quizLozenge.x + quizLozenge.getWidth() / 2;
		
		yesSprite.setPosition( xMiddle - yesSprite.getWidth() - 4, yPos );
		noSprite.setPosition( xMiddle + 4, yPos );
		phoneYesSprite.setPosition( xMiddle - yesSprite.getWidth() / 2, yPos );
	}
	
	public void showNotify() 
	{
		repaintAll = true;
	}

	public void hideNotify( boolean isDefaultApp )
	{
		// Asks for the menu when the app is sent to the background outside state 0.
		if(curState!=0 && isDefaultApp)
		 showMenu = true;
	}
	
	public void setWinningLozenges( boolean isMSWWTB )
	{
		// One line of text above each lozenge, plus the lozenge and 1 pixel.
		int loadingLineHeight =
			FontMgr.getCharBaseLine( 0 ) +
			Lozenge.baseLozengeSprite.getHeight() + 1;
		
		// Subtract the height of the winning messages ...
		int canvasHeight =
			super.canvasHeight
			// Two lozenges and two message lines ...
			- ( loadingLineHeight ) * 2;

		int gap, baseY;
		
		// The first layout splits the free height into four gaps and starts below two of them,
		// which leaves room for an extra text line. The other layout uses three gaps.
		if ( isMSWWTB )
		{
			gap = ( canvasHeight - FontMgr.getCharBaseLine( 0 ) ) / 4;
			baseY = ( gap + FontMgr.getCharBaseLine( 0 ) ) * 2 + 2;
		}
		else
		{
			gap = canvasHeight / 3;
			baseY = gap + FontMgr.getCharBaseLine( 0 ) + 1;
		}

		winningLozenges[0].setPosition( 0, baseY );
		// The next lozenge sits one lozenge, one gap and one text line lower.
		baseY += 
			( Lozenge.baseLozengeSprite.getHeight() + gap +
					FontMgr.getCharBaseLine( 0 ) + 1 );
		
		winningLozenges[1].setPosition( 0, baseY );
	}
	
	public DeviceImage barImage;
	public DeviceImage[] barCorners;
	public DeviceImage barTop, barBottom;
	
	public Lozenge[] choiceLozenges = new Lozenge[4];
	public Lozenge quizLozenge;
	
	// Mod Begins: Full screen quiz mode support //
	
	public Lozenge fullScreenQuizLozenge;
	
	// Mod Ends: Full screen quiz mode support //
	
	public Lozenge moneyTreeLozenges;
	public Lozenge bonusRoundLozenge;
	public Lozenge[] startLozenges;
	public Lozenge[] normalLozenges;
	public Lozenge[] winningLozenges;
	public Lozenge[] loadingLozenges;
	
	public DeviceSprite yesSprite;
	public DeviceSprite noSprite;
	public DeviceSprite phoneYesSprite;
	public DeviceSprite ellipseSprite;
	public DeviceSprite timerSprite;
	public DeviceSprite[] lifeLineIconSprites;
	
	public DeviceImage bgImage;
	
	public DeviceImage peopleSpeakImage;
	
	public DeviceImage spotLightImage;
	public DeviceImage maskImage;
	
	public DeviceSprite confirmLabelSprite;
	public DeviceSprite backLabelSprite;
	public DeviceSprite menuLabelSprite;
	public DeviceSprite labelPanelSprite;
	
	public boolean use4thLifeLine;
	
	public boolean peopleSpeakActive;
	
	public int enableSwitchQuestionLevel;
	public int enablePeopleSpeakLevel;
	
	public final static byte PEOPLE_SPEAK_SELECT_CONFIRM_CHOICE = 1;

	public int people_speak_state;

	public byte forthLifeLineType;

	public static int NUM_MONEY_TREE_STEPS = 15;
	public static String[] MONEY_TREE_ITEMS = new String[ NUM_MONEY_TREE_STEPS + 1 ];
	
	public int moneyTreeHeight;
	
	public boolean moneyTreeNeedArrows = false;
	
	// Confetti particles ...
	
	private static final int SCALE = 8;
	private static final int GRAVITY = 80;
	private static final int SIMULTANEOUS_EXPLOSIONS_REQUIRED = 1;
	private static final int PARTICLES_PER_EXPLOSION = 50;
	private static final int PARTICLE_INC = 6;
	/**
	 * A shift by 10 marks this as a fixed-point value with 10 fractional bits.
	 */
	private static final int GROUND_YS = 40 << 10;
	
	private int[] particles;	
	private static final int OFF = -1;
	
	public Lozenge[] endGameLozenge;
	
	public int fallingLozenge;
	
	public int[] lozengesDestination;
	
	public boolean[] lozengesFall ;
	
	public int fallVel;
	
	public int fadeTransparencyLevel;
	
	/**
	 * Both velocities are ratios of values shifted by 6: 36/8 and 24/8 in fixed-point form.
	 */
	public final static int LOZENGE_FALL_VELOCITY = Engine.divideFixed( 36 << 6, 8 << 6 );
	
	public final static int LOZENGE_FALL_VELOCITY_SLOW = Engine.divideFixed( 24 << 6, 8 << 6 );
  
	public DeviceSprite leftGlowLozenge;
	public DeviceSprite rightGlowLozenge;
	/**
	 * Each row lists glow frames in playback order, one row for each side.
	 */
	public final static byte[][] GLOW_ANIMATION_SEQUENCE =
	{
		{ 2,1,0 },
		{ 5,4,3 }
	};
}
