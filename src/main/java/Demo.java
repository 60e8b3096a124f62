import javax.microedition.lcdui.Graphics;

/**
 * Various methods needed for demo mode...
 */
public class Demo
{
	/** The application type. */
	public static final int DEMO_TYPE =	1;
	// Demo states
	
	/** The current demo state. */
	private static int		 state;
	/**
	 * DEMO_STARTUP is negative so it can never collide with a splash type passed to init.
	 */
	public static final int DEMO_NONE = 		0;
	public static final int DEMO_STARTUP = 		-1;
	public static final int	DEMO_INIT =			1;

	// Splash page
	public static final int DEMO_PRE_SPLASH =	2;  // Fixed page
	public static final int DEMO_POST_SPLASH =	3;
	public static final int DEMO_INGAME_SPLASH =4;

	/** Background colour of demo mode screens. */
	private static final int BG_COLOUR		= 0xFF0000;
	/** Text colour of demo mode screens. */
	private static final int TEXT_COLOUR	= 0xFFFFFF;
	
	/** The demo logo. */	
	private static DeviceImage	imgLogo;
	/** The demo splash text string. */
	private static String[] splitText;
	private static String[] strDemoEndText;
	public static MenuStage menuDemoEnd;
	public static Lozenge fullScreenQuizLozenge;
	/**
	 * Builds the four-option end-of-demo menu labelled A..D and makes it the current stage. It
	 * also deletes the profile's save data and marks no question pack as in play, so the demo
	 * cannot be resumed.
	 */
	private static void setEndOfDemoMillionaireMenu()
	{
		String[] ids 		= new String[4];
		ids[0] =			Engine.text[ 132];
		ids[1] =			Engine.text[ 203];
		ids[2] =			Engine.text[ 204];
		ids[3] =			Engine.text[ 133];
		
		Demo.menuDemoEnd =			new MenuStage( Main.instance.engine);

		String[] answers =	new String[ ids.length];

		for ( int i = 0; i < answers.length; i++)
		{
			StringBuffer buffer = new StringBuffer( );
			// 'A' + i gives the labels A, B, C, D for i = 0..3.
			buffer.append( (char) ('A' + i));
			answers[i] = buffer.toString( );
		}
		
		// Initialize the menu list
		Demo.menuDemoEnd.initMenuList( Engine.text[ 205], 
				answers, ids, true, 0, Engine.newStage);

		for ( int i = 0; i < ids.length; i++)
		{
			// Overwrites the alignment of every lozenge; curLozenges must hold at least ids.length
			// entries.
			Demo.menuDemoEnd.curLozenges[i].alignment =	1;
		}
		// Set the callback to root
		Demo.menuDemoEnd.setCallback( MainStage.rootMenu, Main.instance.engine);
		Demo.menuDemoEnd.setMenuAction( (byte) 0, true);		// Both selectable
		Demo.menuDemoEnd.setMenuAction( (byte) 1, true);		
		Demo.menuDemoEnd.selectedIndex = 0;
		// The help lozenge starts 2 pixels below the title lozenge.
		int top = Demo.menuDemoEnd.titleLozenge.y + 
						Demo.menuDemoEnd.titleLozenge.getHeight( ) + 2;
		
		// Position the helptext directly below the title lozenge 
		Demo.fullScreenQuizLozenge =		new Lozenge(  null,
			null,  0, top, 0, 
			(byte) 1, 55, Main.instance.engine.newStage);
		
		// Set the text and min size to make it fit the full screen width
		Demo.fullScreenQuizLozenge.setState( (byte) 0);
		Demo.fullScreenQuizLozenge.setText( null, Engine.text[ 202], 0);

		Demo.menuDemoEnd.isEndOfDemoMenu =	true;
		// The menu items start 2 pixels below the help text, so the help text must be set before
		// this height is read.
		Demo.menuDemoEnd.startY =	Demo.fullScreenQuizLozenge.y + 
					Demo.fullScreenQuizLozenge.getHeight( ) + 2;
		
		Engine.setCurrentGameStage(Demo.menuDemoEnd);
		Engine.state			=    100;
		
		// Nuke the current save state
		Engine.deleteBytes( Engine.text[ 102] + "save" + PlayerProfile.currProfileName( ));
		
		// Set the current question pack being played to be nonexistant
		Engine.currQuestionPackBeingPlayed = "-1";
		// Persist straight away so the deleted save and the reset pack survive an exit.
		Engine.saveRMS( 0);
	}

	/**
	 * Initialize the demo mode and load the images.
	 * @param type	the type of demo splash to display
	 */
	public static void init( int type)
	{
		// DEMO_INIT only reads the application descriptor settings and returns; every other type
		// builds a splash screen.
		Demo.state = type;
		if ( Demo.state == Demo.DEMO_INIT)
		{
			String jadString = Engine.getJadValue( "ms-demoMode");
			if ( jadString !=	null)
			{
				// Integer.valueOf throws NumberFormatException on a non-numeric value.
				Demo.demoMode =	Integer.valueOf( jadString).intValue() ; 
			}
			if ( Demo.demoMode > 0)
			{
				// Any positive setting becomes browser mode. Without a demo URL the demo is
				// switched off again, so isEnabled implies a URL exists.
				Demo.demoMode = DEMO_BROWSER;
				System.out.println( "INIT:");
			 	//Change the game name text
			 	String title = Engine.getText(  163);
			 	Engine.text[ 163] =	"Demo " + title;
			 	
			 	title = Engine.getText(  106);
			 	Engine.text[ 106] =	"Demo " + title;
				if ( Engine.getJadValue( "ms-demoUrl") ==	null)
				{
					demoMode =	DEMO_OFF;
				}
			}
			return;
		}
		// Get the demo image
		if ( imgLogo ==	null)
		{
			// The logo is loaded only once and kept until close(true); a missing resource leaves
			// it null, and painting then skips it.
			byte[] resource =	ResourceMaster.getResourceFromJar("demo.png");
			if ( resource !=	null)
			{
				imgLogo =  new DeviceImage( resource);
			}
			
		}
		
		Engine.state = 30;

		String text =	null;
		if ( Demo.state == Demo.DEMO_PRE_SPLASH )
		{
			text = Engine.text[ 123] + "\n\n";
			text += Engine.text[ 229];
		}
		else if ( Demo.state == Demo.DEMO_POST_SPLASH ||
				Demo.state == Demo.DEMO_INGAME_SPLASH )
		{
			text = Engine.text[ 230] + "\n\n";
			
			text += Engine.text[ 231];
			// Post- and in-game splashes also build the end menu, which wipes the save.
			setEndOfDemoMillionaireMenu();
		}
		// For any other state text stays null; getStrings must cope with that.
		splitText = Engine.getStrings( text,
									   120,
									   0
									 );
	}
	
	/**
	 * Close various demo mode resources after a demo mode session.
	 * @param mainStageClose	whether the demo resources must be freed
	 */
	public static void close( boolean mainStageClose)
	{
		if ( mainStageClose )
		{	
			imgLogo = null;
			splitText = null;
		}
	}

	/**
	 * Whether the demo mode is enabled.
	 * @return	<b>true</b> if it is; <b>false</b> otherwise
	 */
	public static boolean isEnabled()
	{
		return demoMode !=    DEMO_OFF;
	}

	public static final int DEMO_OFF = 0;
	public static final int DEMO_ON = 1;
	public static final int DEMO_BROWSER = 2;
	public static int demoMode = DEMO_OFF;

	public static int demoQuestionLimit = -1;

	
	/**
	 * Obtain the menu options if any.
	 * @param index	the menu option index
	 * @return	the menu option
	 */
	public static Object getMenuOption( int index)
	{
		switch( index)
		{
			case 0:
				return Engine.text[ 230];
		}
		return null;
	}

	/**
	 * Set the menu option.
	 * @param index	the menu option index
	 * @param value	the menu's new value
	 */
	public static void setMenuOption( int index, String value)
	{
		switch( index)
		{
			case 0:
				doPush();
				break;
		}
	}
	
	private static String[ ] gameNameWrapped;
	/**
	 * Allow the user to exit the demo or return to the main menu.
	 */
	public static void tick()
	{
		// Soft select on the pre-splash starts the game; on the end splashes it opens the download
		// menu in DEMO_ON mode, otherwise the browser.
		if ( Engine.key( Constants.K_SOFT_SELECT))
		{
			if ( state == DEMO_PRE_SPLASH)
			{
				Demo.close( true);
				// Doesnt matter which state the engine goes into
				Engine.state			 = 100;
				// Calling the rootMenu method, will trigger the states
				Main.instance.engine.newStage.startGame( MainStage.rootMenu);
			}
			else if ( Demo.state == Demo.DEMO_POST_SPLASH ||
					  Demo.state == Demo.DEMO_INGAME_SPLASH )
			{
				if ( Demo.demoMode == DEMO_ON )
				{
					// Go to the download menu 1 option and once back
					// return to the root menu
					Main.instance.engine.newStage.demoDownloadMenu.setCallback( 
							MainStage.rootMenu, GameStage.gameScreen);
					Engine.setCurrentGameStage(
							Main.instance.engine.newStage.demoDownloadMenu);
					Engine.state		 = 100;
				}
				else
					doPush(); // open download link
			}
		}
		else if ( Engine.key( Constants.K_SOFT_BACK))
		{

			// Back on the pre-splash exits the application; on the end splashes it frees resources
			// and returns to the root menu.
			if ( state == DEMO_PRE_SPLASH)
			{
				Engine.exit();
			}
			else if ( Demo.state == Demo.DEMO_POST_SPLASH ||
					  Demo.state == Demo.DEMO_INGAME_SPLASH )
			{
				Demo.close( true);
				Engine.setCurrentGameStage(
						Main.instance.engine.newStage.rootMenu);
				Engine.state		 = 100;
			}
		}
	}
	
	/**
	 * Paint all the demo text.
	 * @param g	the Graphics instance to paint with
	 */
	public static void paint( Graphics g)
	{
		if ( Main.instance.engine.newStage.bgImage ==	null)
		{
			g.setColor( 0x131216);
			// The layout is fixed to a 128x160 screen.
			g.fillRect( 0, 0, 128, 160);
		}
		else
		{		
			Main.instance.engine.newStage.bgImage.drawImage( g, 0, 0);
		}
		int x = 128 / 2;
		// The demo icon.
		int y =	Engine.scaleY( 3);
		int refY = y;
		// Text starts below the logo; when there is no logo, only the 5-unit gap remains.
		y += (( imgLogo != null)? imgLogo.height: 0) + Engine.scaleY( 5);
		int lineHeight = FontMgr.getCharHeight( 0);
		g.setColor( 0xFFFFFF);
		// The wrapped game name is cached on first paint and close does not clear it, so changes
		// to text[163] after that are not shown.
		if ( gameNameWrapped == null)
		{
			gameNameWrapped = Engine.getStrings( Engine.text[ 163], 
									 118, 
									 0
									 );
		}
		// The game name, then the demo text directly below it.
		y -= lineHeight;
		for ( int i = 0; i < gameNameWrapped.length; i++)
		{
			y += lineHeight;
			FontMgr.drawString( 0, 
								g, gameNameWrapped[i], x, 
								y, Graphics.HCENTER | Graphics.TOP);
		}
		// The demo text.
		if ( splitText !=	null)
		{
			for ( int i = 0; i < splitText.length; i++)
			{
				// y keeps advancing from the game name, so the demo text follows it directly.
				FontMgr.drawString( 0, 
									g, splitText[ i], x, y += lineHeight, Graphics.HCENTER | Graphics.TOP);

			}
		}

		if ( imgLogo != null)
		{
			// Centres the logo horizontally; >>1 halves the free width.
			x = ( 128 - imgLogo.width) >> 1;
			imgLogo.drawImageNoClipping( g, x, refY); 
		}
		if ( state != DEMO_PRE_SPLASH )
		{
			paintTextTips( g, 233, 235);
		}
		else
		{
			paintTextTips( g, 234, 236);
		}
	}

	/**
	 * Paints the standard menu tip string text.
	 * @param g					The Graphics instance to paint with
	 * @param leftMenuIndex		The index refering to the left tip
	 * @param rightMenuIndex	The index refering to the right tip
	 */
	private static void paintTextTips( Graphics g, int leftMenuIndex, 
												   int rightMenuIndex)
	{
		// reverseTooltips swaps which tip text appears on the left and which on the right.
		FontMgr.drawString( 0, g, 
				Engine.text[ ( !Engine.reverseTooltips)? leftMenuIndex: rightMenuIndex], 
				1, 160 - FontMgr.getCharHeight( 0) - 1, 
				Graphics.LEFT | Graphics.TOP);
		FontMgr.drawString( 0, g, 
				Engine.text[ ( !Engine.reverseTooltips)? rightMenuIndex: leftMenuIndex], 
				127, 160 - FontMgr.getCharHeight( 0) - 1, 
				Graphics.RIGHT | Graphics.TOP);
	}
	
	/**
	 * Displays the homepage in the browser.
	 */
	public static void doPush()
	{
		MainStage.launchBrowser( Engine.getJadValue( "ms-demoUrl"));
	}
}
