/*
 * Lays out, animates and drives a menu screen made of lozenge widgets, either as a scrollable
 * selection list or as one paged text box, and reports the user's choice to a listener stage. The
 * init methods build the lozenges and work out the paging geometry (startY, endY, linesPerPage,
 * numLines). showNotify restarts the opening animation. tick then runs a state machine from
 * OPENING to NORMAL, CLICKED and CLOSING, reading keys only in NORMAL and calling
 * listener.menuAction when the lozenges have closed, or at once when the chosen item keeps the
 * menu open. paintScreen draws the visible window starting at topIndex, the scroll arrows and the
 * soft-key labels. A nested child menu shares input with its parent through childHasInputFocus.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class MenuStage extends GameStage implements Constants 
{
	
	// <CONSTANTS>	
	
	// menu action types
	public static final byte CONFIRM_ACTION		= 0;
	public static final byte BACK_ACTION		= 1;
	public static final byte LEFT_ACTION		= 2;
	public static final byte RIGHT_ACTION		= 3;
	/**
	 * Holds only two flags, indexed by CONFIRM_ACTION and BACK_ACTION. Left and right keys reach
	 * the listener without checking an enable flag.
	 */
	public boolean [] actionEnabled = { false, false };

	/**
	 * Set by the confirm or back key. tick reads it in CLICKED to decide whether to close, and in
	 * CLOSING to decide whether to switch to the callback stage.
	 */
	public byte actionSelected;	
	
	// menu list types
	public static final byte SELECTION_LIST		= 0;	
	public static final byte TEXT				= 1;
	/**
	 * Set to SELECTION_LIST by initMenuList and to TEXT by initTextBox. It picks the paint layout,
	 * and whether up/down moves a highlight or pages through text.
	 */
	public byte curMenuType;
		
	// on/off state of each menu item
	public boolean [] isOn;
	
	// text update/transition states
	public boolean [] closeWhenSelected;
	public static final int OPENING		= 0;
	public static final int NORMAL		= 1;
	public static final int CLICKED		= 2;
	public static final int CLOSING		= 3;
	public static final int CLOSED		= 4;	
	/**
	 * Holds one of the int state constants above, narrowed to a byte. tick switches on it every
	 * frame.
	 */
	public byte curState;
    
    /**
     * These statics are shared by every menu. initTextBox reads backLabelSprite's height and
     * initMenuList reads confirmLabelSprite's height, so both sprites must be assigned before
     * either init method is called.
     */
    public static MainStage bgMainStage;
    public static DeviceSprite arrowSprite;
    public static DeviceSprite confirmLabelSprite;
    public static DeviceSprite backLabelSprite;    
    		
	// these members are the current information updated by the menu
	public int selectedIndex;
	/**
	 * First item, or first text line, shown on screen. The visible window runs from topIndex to
	 * topIndex + linesPerPage - 1.
	 */
	public int topIndex;	
	public Lozenge [] curLozenges;	
	public Lozenge [] infoLozenges;
	public Lozenge titleLozenge;
	public Lozenge categoryLozenge;
	public String [] infoLabels;
	/**
	 * Number of items or text lines shown at once. numLines is the total item count, or the
	 * wrapped line count of the text box.
	 */
	public int linesPerPage;
	public int lineSpacing;
	public int numLines;
	/**
	 * startY and endY bound the item area, leaving room between them and the screen edges for the
	 * up and down arrow images.
	 */
	public int startY;
	public int endY;	
	public GameStage listener;
	public MainStage mainStage;    

	/**
	 * When the back action finishes closing, tick switches to this stage once and then clears the
	 * field.
	 */
	public GameStage callbackGameStage;
	public Displayable callbackDisplayable;	
	
	// countdown before a clicked menu starts closing
	public int clickCtr;
	
	public boolean selectionEnabled;
	public boolean viewProfileEnabled;
	/**
	 * In text mode and view-profile mode, up/down moves topIndex by this amount and then clamps
	 * it. initTextBox sets 10 and a view-profile menu sets 2.
	 */
	public int scrollStep	= 1;			// amount to scroll the current line up/down by

	// this flag is used to minimize unnecessary rendering work
	public boolean repaintAll;	
	public boolean repaintAllSelection;
	public boolean repaintSoftLabels;
	
	
	/**
	 * A child menu is ticked and painted by its parent. The parent's childHasInputFocus decides
	 * which of the two reads the navigation keys.
	 */
	public MenuStage childMenu 		= null;
	public MenuStage parentMenu		= null;
	public boolean isChildMenu		= false;
	public boolean childHasInputFocus 	= false;
	public boolean isHighScoreMenu 		= false;
	public boolean isEndOfDemoMenu 		= false;
	/**
	 * Added to the height of a text box that is resized for the splash screen.
	 */
	public int textBoxExtraHeight		= 0;
	
	// used for rendering arrows for modal menus
	public int arrowYpos;
	public int arrowXpos;
    /**
     * Counts paints of a high-score menu. Every 30th paint sends RIGHT_ACTION to the listener.
     */
    public int nextPageTicker;
	
	// used to set max height of menu
	public int maxMenuHeight	= -1;
	
	private boolean pointed 	= false;
	
	public boolean isPhoneFriendMenu		= false;
	public boolean isPeopleSpeakMenu		= false;
	public boolean isCompareGraphMenu		= false;	
	public boolean isViewProfileMenu		= false;
	
	// </> CONSTANTS


	public MenuStage( Engine engine )
	{
		super( engine );
	}

	
	 
	/**
	 * Puts every existing lozenge and the menu back into OPENING, so the next ticks animate the
	 * menu in again. Only curLozenges are checked before the menu becomes NORMAL.
	 */
	public void showNotify() 
	{
		if( titleLozenge != null ) titleLozenge.setState( Lozenge.OPENING );

		if( infoLozenges != null )
		{
			for( int i = 0; i < infoLozenges.length; i++ )
			{				
				infoLozenges[i].setState( Lozenge.OPENING );			
			}
		}
		
		if( curLozenges != null )
		{
			for( int i = 0; i < curLozenges.length; i++ )
			{
				curLozenges[i].setState( Lozenge.OPENING );
			}
		}		
		
		if( categoryLozenge != null ) categoryLozenge.setState( Lozenge.OPENING );
		
		curState = OPENING;	
				
		// redraw the entire menu
		repaintAll = true;
	}



	public void hideNotify( boolean deleteImages ) { }

	
	public static void init() throws Exception
	{
	}

	
	/**
	 * The init methods don't allocate isOn, so it must be sized to the item count before this is
	 * called. The label becomes itemLabel followed by one of two text entries, chosen by the new
	 * flag, and the item is left SELECTED.
	 */
	public void setOn( int selectedIndex, String itemLabel, boolean on )
	{
		isOn[selectedIndex] = on;
		if( isOn[selectedIndex] )
			curLozenges[selectedIndex].setText( null, itemLabel + " " + Engine.text[34], 0 );
		else
			curLozenges[selectedIndex].setText( null, itemLabel + " " + Engine.text[35], 0 );
		curLozenges[selectedIndex].setState( Lozenge.SELECTED );
	}

	
	/**
	 * The action value indexes actionEnabled directly, so only CONFIRM_ACTION and BACK_ACTION fit
	 * its two slots.
	 */
	public void setMenuAction( byte action, boolean on ) { actionEnabled[action] = on; }
	
	
	/**
	 * Builds an array one shorter that keeps the items before and after deleteIndex. For example,
	 * with 5 items and deleteIndex 2, numLines becomes 4, items 0–1 are copied, then items 3–4
	 * move into slots 2–3. selectedIndex, topIndex and closeWhenSelected are not adjusted, so the
	 * caller must keep them in range.
	 */
	public void deleteMenuItem( int deleteIndex )
	{
		numLines--;
		Lozenge [] newLozenges = new Lozenge[numLines];
		System.arraycopy( curLozenges, 0, newLozenges, 0, deleteIndex );
		System.arraycopy( curLozenges, deleteIndex + 1, newLozenges, deleteIndex, numLines - deleteIndex );
		curLozenges = newLozenges;
	}
	
	
	/**
	 * A non-null stage also enables the back key. A null stage leaves the back flag as it was.
	 */
	public void setCallback( GameStage g, Displayable d ) 
	{
		callbackGameStage = g;
		callbackDisplayable = d;
		if( g != null ) actionEnabled[BACK_ACTION] = true;		
	}
	

	// this method generates a Lozenge object to contain all the text passed in part of the cstr
	public void initTextBox( String title, String text, GameStage listener )
	{
		initTextBox( title, text, listener, false ); 
	}


	/**
	 * The text box sits below the optional title (sprite height + 8) and an up-arrow row. endY
	 * leaves room for the back label and a down-arrow row. One lozenge, given the height between
	 * them minus 8, wraps the whole text.
	 */
	public void initTextBox( String title, String text, GameStage listener, boolean resizeForSplashScreen ) 
	{
		
		this.listener = listener;		
		startY = 0;
				
		// title of the message
		if( title != null )
		{
			titleLozenge = new Lozenge( null, title, 0, 4, 0, (byte) 0, 0, this );
			startY = Lozenge.baseLozengeSprite.getHeight() + 8;
			titleLozenge.setState( Lozenge.OPENING );
		}		
		
		startY += (Engine.imgTips[3].height);
		endY = canvasHeight - backLabelSprite.getHeight() - Engine.imgTips[3].height;
		
		// allocate single lozenge to hold entire string
		linesPerPage = 1;
		curLozenges = new Lozenge[linesPerPage]; 
		curLozenges[0] = new Lozenge( null, text, 0, startY + 4, 0, (byte) 1, (endY - startY) - 8, this );		
		// The lozenge's own wrapping decides paging: linesPerScreen becomes linesPerPage and the
		// number of wrapped lines becomes numLines.
		linesPerPage = curLozenges[0].linesPerScreen;		
		numLines = curLozenges[0].texts.length;	
		// A splash-screen text that fits on one page is shrunk to fit its lines and recentred on
		// the midpoint of the original box.
		if( resizeForSplashScreen && linesPerPage >= numLines )	
		{
			int yCenter = curLozenges[0].y + (curLozenges[0].lozengeHeight/2);
			if( !Device.USE_BITMAP_FONTS )
			{
			}
			// The height is numLines times (font 4 baseline + 6), plus 24 and textBoxExtraHeight.
			// For example, 3 lines with a baseline of 10 give 3*16 + 24 = 72.
			curLozenges[0].lozengeHeight = ((numLines * (FontMgr.getCharBaseLine(4)+6)) + 24 + textBoxExtraHeight);
			curLozenges[0].setText( null, text, 0 );
			curLozenges[0].setPosition( curLozenges[0].x, yCenter - (curLozenges[0].lozengeHeight/2) );
		}
		// Each up/down press in a text box moves 10 lines. For example, topIndex 7 goes to 0 on
		// up, because the result is clamped at 0.
		scrollStep = 10;		
		curState = OPENING;		
		selectedIndex = 0;
		topIndex = 0;		
		curMenuType = TEXT;		
	}


	// this method initialises an array of Lozenge objects to represent the items in a menu list
	public void initMenuList( String title, String [] categoryLabels, String [] menuItems, boolean enableSelection, int topY, GameStage listener )
	{
		
		this.listener = listener;
		selectionEnabled = enableSelection;
		startY = 0;
				
		// With no height cap, the list may use everything below topY. A title then takes its own
		// height out of this space.
		int availableSpace = maxMenuHeight == -1 ? canvasHeight - topY : maxMenuHeight;
		
		// title of the menu
		if( title != null )
		{
			titleLozenge = new Lozenge( null, title, 0, 4, 0, (byte) 0, 0, this );
			startY = Lozenge.baseLozengeSprite.getHeight() + 8;
			titleLozenge.setState( Lozenge.OPENING );
			availableSpace -= startY;
		}		
		
		startY += topY;
		// Space left for items after reserving one arrow-image row and the confirm label height.
		int menuLength = availableSpace - (Engine.imgTips[3].height) - (confirmLabelSprite.getHeight() ); 	//<args> extra room for arrows
		startY += (Engine.imgTips[3].height); 								//<args>
		
		if( viewProfileEnabled )
		{
			lineSpacing = 0;
			linesPerPage = 10;
		}
		else
		{
			// Each row is a lozenge sprite plus 4 pixels of spacing, with 4 pixels kept spare. For
			// example, menuLength 140 and a sprite height of 18 give 136/22 = 6 rows.
			linesPerPage = ( menuLength - 4 ) / ( Lozenge.baseLozengeSprite.getHeight() + 4 );
			lineSpacing = 4;
		}	
		
		// A short list shows only as many rows as it has items, which also makes the centring
		// below use the true height.
		if( linesPerPage > menuItems.length ) linesPerPage = menuItems.length;
		
		// The view-profile flag on the menu overrides the counts above: it shows two lines and
		// scrolls two at a time.
		if( isViewProfileMenu )
		{
			linesPerPage = 2;
			scrollStep = 2;
		}

    
		// Centres the page by adding half the unused space. In the example above, 140 - 6*22 = 8,
		// so startY moves down 4.
		startY += (( menuLength - ( linesPerPage * ( Lozenge.baseLozengeSprite.getHeight() + lineSpacing ) ) ) / 2 );
		// Bottom of the last row plus one spacing. The down arrow is drawn here.
		endY = startY + ( linesPerPage * ( ( Lozenge.baseLozengeSprite.getHeight() + lineSpacing ) ) ) + lineSpacing;
				
		// create a lozenge for each menu item
		curLozenges = new Lozenge[menuItems.length];
		
		// Every item closes the menu when chosen unless a caller clears its flag. A cleared item
		// is reported to the listener while the menu stays open.
		closeWhenSelected = new boolean[curLozenges.length];
				
		for( int cur = 0; cur < menuItems.length; cur++ ) 
		{					
			String categoryLabel = null;
			if( categoryLabels != null )
				categoryLabel = categoryLabels[cur];
			// Positions are left at 0 here. paintScreen places each visible lozenge every frame.
			curLozenges[cur] = new Lozenge( categoryLabel, menuItems[cur], 0, 0, 0, (byte) 0, 0, this );			
			curLozenges[cur].setState( Lozenge.OPENING );
			closeWhenSelected[cur] = true;
		}		
		numLines = curLozenges.length;		
		// A false value leaves the confirm flag as it was, so it does not turn confirm off.
		if( enableSelection ) actionEnabled[CONFIRM_ACTION] = true;		
		curState = OPENING;		
		selectedIndex = 0;
		topIndex = 0;		
		curMenuType = SELECTION_LIST;

		// When the first item equals one particular text entry, the highlight starts on the second
		// item.
		if (menuItems != null && Engine.text != null && menuItems[0].equals(Engine.text[132]))
		{
			selectedIndex = 1;
		}

	}
	
	// wrapper function for both view profile and selection lists (phone friend)
	public void initMenuList( String title, String [] categoryLabels, String [] menuItems, boolean enableSelection, int topY, GameStage listener, boolean viewProfile )
	{
		// The flag stays set on this menu for later initMenuList calls until it is overwritten.
		viewProfileEnabled = viewProfile;
		initMenuList( title, categoryLabels, menuItems, enableSelection, topY, listener );
	}
	

	// fills the in-game menu list, with two info lozenges above it showing the next prize and the score
	public void initInGameMenuList( String [] menuItems, MainStage mainStage, GameStage listener )
	{		
		this.mainStage = mainStage;
		
		// Two info rows, each made of a label line (font 0 height), a lozenge sprite and 4 pixels.
		int totalHeight = ((FontMgr.getCharHeight(0)+Lozenge.baseLozengeSprite.getHeight()) + 4) * 2;
		int topY  		= mainStage.timerSprite.getHeight() + 2;		
		int bottomY 	= topY + totalHeight;		
		int infoTopY	= topY + ( FontMgr.getCharHeight(0) + 2 );
	
		// On tall screens the list starts at half the canvas height, and the info block is centred
		// in the space between the timer and that point.
		if( halfCanvasHeight > bottomY )
		{
			bottomY = halfCanvasHeight;
			int diff = halfCanvasHeight - (mainStage.timerSprite.getHeight() + 2);		
			infoTopY += ( diff - totalHeight ) / 2;
		}		
		
		infoLozenges = new Lozenge[2];
		infoLabels = new String[2];
				
		infoLabels[0] = Engine.text[48];
		// At level 15 the first MONEY_TREE_ITEMS entry is shown instead of indexing the array by
		// the level.
		if( MainStage.curMoneyTreeLevel == 15 )
			infoLozenges[0] = new Lozenge( null, MainStage.MONEY_TREE_ITEMS[0], 0, infoTopY, 0, (byte) 0, 0, this );
		else
			infoLozenges[0] = new Lozenge( null, MainStage.MONEY_TREE_ITEMS[MainStage.curMoneyTreeLevel], 0, infoTopY, 0, (byte) 0, 0, this );
		
		infoLabels[1] = Engine.text[42];
		// The score lozenge sits one lozenge-plus-label height below the prize lozenge.
		infoLozenges[1] = new Lozenge( null, "" + mainStage.curScore, 0, infoTopY + ( Lozenge.baseLozengeSprite.getHeight() + FontMgr.getCharHeight(0) + 4 ), 0, (byte) 0, 0, this );		

		for( int i = 0; i < infoLozenges.length; i++ )
			infoLozenges[i].setState( Lozenge.OPENING );
				
		// The list has no title and starts 5 pixels above the bottom of the info block.
		initMenuList( null, null, menuItems, true, (bottomY - 5), listener );	
				
	}	
	

	/**
	 * Advances the animation of every lozenge, including the child's items but not the child's
	 * title. curLozenges must already exist.
	 */
	public void tickAllLozenges() 
	{
		if( titleLozenge != null ) titleLozenge.tick();
		
		if( infoLozenges != null )
		{
			for( int i = 0; i < infoLozenges.length; i++ )
				infoLozenges[i].tick();
		}
		
		for( int i = 0; i < curLozenges.length; i++ )
			curLozenges[i].tick();
		
		
		if( categoryLozenge != null ) categoryLozenge.tick();
		
		if( childMenu != null )
		{
			
			for( int i = 0; i < childMenu.curLozenges.length; i++ )
				childMenu.curLozenges[i].tick();
		}
	}


	public void tick() throws Exception 
	{
		// The end-of-demo lozenge is animated in every state, not only in NORMAL.
		if( isEndOfDemoMenu ) Demo.fullScreenQuizLozenge.tick();
		
		if( curState == OPENING ) 
		{
				
			boolean allLozengesOpened = true;
			
			tickAllLozenges();			
			
			// Only the list or text lozenges decide when opening ends. Title, info and category
			// lozenges may still be animating.
			for( int i = 0; i < curLozenges.length; i++ )
			{
				if( curLozenges[i].state != Lozenge.OPENED )					
					allLozengesOpened = false;					
			}
									
			if( allLozengesOpened ) 
			{
				if( selectionEnabled ) curLozenges[selectedIndex].setState( Lozenge.SELECTED );
				
				for( int i = 0; i < curLozenges.length; i++ )
				{
					// Demo lozenges are moved to a separate state value instead of staying OPENED.
					if( curLozenges[i].demoLozenge ) curLozenges[i].setState( (byte) 5 );					
				}
				
				if( viewProfileEnabled )
				{
					// Items 0, 2, 4 and so on are highlighted and marked as splash lozenges, so
					// every second entry looks different.
					for( int i = 0; i < curLozenges.length; i += 2 )
					{						
						curLozenges[i].setState( Lozenge.SELECTED );
						curLozenges[i].isSplashLozenge = true;
					}
				}
				
				curState = NORMAL;				
			}			
			
			repaintAll = true;
		}		
		else if( curState == CLOSING )
		{
			
			// Closing is checked before ticking, so the check sees the states set by the previous
			// tick.
			boolean allLozengesClosed = true;			
			for( int i = 0; i < curLozenges.length; i++ )
			{
				if( curLozenges[i].state != Lozenge.CLOSED )
					allLozengesClosed = false;				
			}
			
			if( allLozengesClosed ) 
			{
				// After a back action, the screen returns to the callback stage only once, because
				// the field is cleared afterwards.
				if( actionSelected == BACK_ACTION && callbackGameStage != null ) 
				{
		    		Engine.setCurrentGameStage( callbackGameStage );					
					callbackGameStage = null;
				}
				
				if( listener != null )
				{
					// The listener receives the index, the first text line of the selected lozenge
					// and the action. curState is not changed here, so the call repeats on each
					// later tick while the menu stays CLOSING.
					listener.menuAction( this, selectedIndex, curLozenges[selectedIndex].texts[0], actionSelected );		
				}
			}
			
			tickAllLozenges();		
			
			repaintAll = true;
		}
		else if( curState == CLICKED )
		{
		
			// The menu closes on back, on any text box, or on a list item whose closeWhenSelected
			// flag is set. Any other choice is reported while the menu stays open.
			if( actionSelected == BACK_ACTION || curMenuType == TEXT || ( curMenuType == SELECTION_LIST && closeWhenSelected[selectedIndex] ) )
			{				
				
				// clickCtr is set to 4 by the key press, so closing starts on the fourth CLICKED
				// tick and the pressed frames stay visible until then.
				if( --clickCtr <= 0 )
				{
					
					if( titleLozenge != null ) titleLozenge.setState( Lozenge.CLOSING );
				
					if( infoLozenges != null )
					{
						for( int i = 0; i < infoLozenges.length; i++ )
							infoLozenges[i].setState( Lozenge.CLOSING );
					}
				
					for( int i = 0; i < curLozenges.length; i++ )
						curLozenges[i].setState( Lozenge.CLOSING );
				
					// A child menu closes along with its parent.
					if( childMenu != null )
					{					
						for( int i = 0; i < childMenu.curLozenges.length; i++ )
							childMenu.curLozenges[i].setState( Lozenge.CLOSING );						
						childMenu.curState = CLOSING;
					}
					
					if( categoryLozenge != null ) categoryLozenge.setState( Lozenge.CLOSING );
					
					curState = CLOSING;
                                         
                    // reset the softkey images (back and confirm)
                    confirmLabelSprite.setFrame( 0 );
                    // The soft-key labels go back to their unpressed frame.
                    backLabelSprite.setFrame( 0 );
                    repaintSoftLabels = true;
					repaintAll = true;					
					
				}
			}
			else
			{
				// the menu stays open: pass the selection straight to the listener
				if( listener != null )
				{
					// The listener is called at once, the labels are reset, and the menu returns
					// to NORMAL for more input.
					listener.menuAction( this, selectedIndex, curLozenges[selectedIndex].texts[0], actionSelected );
				}
				confirmLabelSprite.setFrame( 0 );
				backLabelSprite.setFrame( 0 );
				repaintSoftLabels = true;
				curState = NORMAL;
			}
		}
		else
		{

			
			// People-speak content keeps animating even while a child or the text input holds the
			// keys.
			if( isPeopleSpeakMenu ) Engine.newStage.tickPeopleSpeak();
			
			
			// child menu is ticked first because logic can force the parent
			// to ignore input until the childHasInputFocus flag is cleared again
			if( childMenu != null ) 
			{
				// A child that has focus takes this frame's keys, and the parent returns without
				// reading any.
				childMenu.tick();
				if( childHasInputFocus ) return;
				
			}							
			
			// Any InputString state other than -1 suspends menu navigation.
			if( InputString.state != -1 ) return; 		
				
			if( childMenu != null )
			{						
				childMenu.tick();
				if( childHasInputFocus ) return;
			}			
			
			
			// A child ignores keys until its parent hands it focus.
			if( parentMenu != null && parentMenu.childHasInputFocus == false )
				return;
						
			
			// then capture menu navigation keys
			if (Engine.key( K_UP ) ) 
			{				
				// In selection mode the old item returns to OPENED, or to the demo state, before
				// the highlight moves.
				if( selectionEnabled && !isHighScoreMenu)
				{
					curLozenges[selectedIndex].setState( Lozenge.OPENED );
					if( curLozenges[selectedIndex].demoLozenge ) curLozenges[selectedIndex].setState( (byte) 5 );					
					selectedIndex--;
					if( selectedIndex < 0 ) 
					{
						// Moving up from the first item wraps to the last one and shows the final
						// page. For example, 8 items with 5 per page give selectedIndex 7 and
						// topIndex 3.
						selectedIndex = curLozenges.length - 1;
						if( curLozenges.length > linesPerPage ) {
							topIndex = curLozenges.length - linesPerPage;
							if( topIndex < 0 ) topIndex = 0;			
							repaintAllSelection = true;
						}	
							
						// Wrapping in a child returns focus to the parent unless the parent's
						// lines exactly fill one page.
						if( parentMenu != null && parentMenu.numLines != parentMenu.linesPerPage ) parentMenu.childHasInputFocus = false;
					}
					else if( selectedIndex < topIndex )
					{
						topIndex = selectedIndex;
						repaintAllSelection = true;
					}
					
					curLozenges[selectedIndex].setState( Lozenge.SELECTED );
				}
				else if( topIndex > 0 )
				{	
					// Without a highlight, up pages the window itself. The view-profile menu also
					// resets the horizontal scroll of the line that was at the top.
					if( isViewProfileMenu ) 
					{
						curLozenges[topIndex].scrollX = 0;
					}				
					topIndex -= scrollStep;
					if( topIndex < 0 ) topIndex = 0;
					repaintAllSelection = true;
				}
				// topIndex <= length, otherwise set top to start means 
				// that the last line on the page wont be drawn
				else if( curMenuType == SELECTION_LIST ) 
					topIndex = numLines - linesPerPage;
					
			}
			else if( Engine.key( K_DOWN ) )
			{									
				// The mirror of the up key: the highlight wraps from the last item to the first
				// and resets the window to the top.
				if( selectionEnabled && !isHighScoreMenu)
				{
					curLozenges[selectedIndex].setState( Lozenge.OPENED );
					if( curLozenges[selectedIndex].demoLozenge ) curLozenges[selectedIndex].setState( (byte) 5 );					
					selectedIndex++;
					if( selectedIndex >= curLozenges.length )
					{
						selectedIndex = 0;
						if( curLozenges.length > linesPerPage ) 
						{
							topIndex = 0;						
							repaintAllSelection = true;
						}
					}
					else if( selectedIndex >= topIndex + linesPerPage )
					{
						// Keeps the highlight on the last visible row. For example, with 5 rows,
						// selecting index 5 sets topIndex to 1.
						topIndex = selectedIndex - linesPerPage + 1;
						repaintAllSelection = true;
					}	
					curLozenges[selectedIndex].setState( Lozenge.SELECTED );
				}
				else if( topIndex + linesPerPage < numLines )
				{
					if( isViewProfileMenu ) 
					{
						curLozenges[topIndex].scrollX = 0;
					}								
					// The window is clamped so it never runs past the end. For example, with 23
					// lines, 8 per page and topIndex 10, a step of 10 gives 20, which is clamped
					// to 15.
					topIndex += scrollStep;
					if( topIndex + linesPerPage > numLines ) 
					{
						topIndex = numLines - linesPerPage;
					}
					repaintAllSelection = true;
				}
				else 				
				{
					// At the bottom, a selection list wraps back to the top, and a parent with a
					// child passes focus down to the child.
					if( curMenuType == SELECTION_LIST ) topIndex = 0;
					if( childMenu != null ) childHasInputFocus = true;
				}			
			}		
			
			else if( Engine.key( K_FIRE ) || Engine.key( K_SOFT_SELECT ) )
			{
				if( actionEnabled[CONFIRM_ACTION] )
				{
					// people speak menus pass the confirm straight to the listener
					if( isPeopleSpeakMenu )
					{
						// People-speak menus report the confirm at once with a blank label and
						// stay in NORMAL. clickCtr is set but isn't used by that path.
						Engine.resetKeyBuffers();
						confirmLabelSprite.setFrame( 1 );
						repaintSoftLabels = true;					
						clickCtr = 4;		
						listener.menuAction( this, selectedIndex, " ", CONFIRM_ACTION );
					}
					else
					{
					    Engine.resetKeyBuffers();
					    confirmLabelSprite.setFrame( 1 );
					    repaintSoftLabels = true;					
					    if( selectionEnabled ) curLozenges[selectedIndex].setState( Lozenge.CLICKED );				
					    curState = CLICKED;
					    clickCtr = 4;		
					    actionSelected = CONFIRM_ACTION;
					}
				}
			}
		
			else if( Engine.key( K_SOFT_BACK ) )
			{		
				// Compare-graph menus accept back even when its flag is off.
				if( actionEnabled[BACK_ACTION] || isCompareGraphMenu )
				{
					Engine.resetKeyBuffers();
					backLabelSprite.setFrame( 1 );
					repaintSoftLabels = true;
					curState = CLICKED;
					clickCtr = 4;
					actionSelected = BACK_ACTION;
				}
			}
			
			else if ( Engine.key( K_LEFT ) )
			{
				// Left and right go straight to the listener. The early return also skips the
				// repaint request at the end of tick.
				if( listener != null )
					listener.menuAction( this, selectedIndex, " ", LEFT_ACTION );
				return;				
			}
			else if ( Engine.key( K_RIGHT ) )
			{
				if( listener != null )
					listener.menuAction( this, selectedIndex, " ", RIGHT_ACTION );
				return;
			}			
			
			// keep the text lozenge scrolled to the current top line
			if( curMenuType == TEXT && curLozenges[0].topLineIndex != topIndex )
			{
				// The text lozenge draws from its own topLineIndex, so topIndex is copied into it
				// whenever they differ.
				repaintAllSelection = true;
				curLozenges[0].topLineIndex = topIndex;
			}
				
		} // </> if not opening/closing		
		
		((Device)GameStage.gameScreen).repaintScreen();
		
	}	
	

	// ******************************************************************************
	// ***** FUNCTION : GRAPHICS
	// ******************************************************************************	

	public void paintScreen( Graphics gfx ) 
	{	
		// repaintAll is forced on at every call, so the full branch below runs every frame and the
		// selection-only branch is never reached.
		repaintAll = true;
		if( childMenu != null ) repaintAll = true;				
		
		
		// draw menu items, increasing Y pos for each item
		if( repaintAll ) 
		{
			// Child menus paint over their parent, so only a top-level menu clears the background.
			if( !isChildMenu ) {
				MenuStage.bgMainStage.paintBackground( gfx );
			}
			
			if( isEndOfDemoMenu ) Demo.fullScreenQuizLozenge.paint( gfx );			
			
			// The title is drawn only for menus without a parent.
			if( titleLozenge != null ) { titleLozenge.doRepaint = true; if(parentMenu == null)titleLozenge.paint( gfx ); }
			
			if(mainStage != null)
			{
				mainStage.paintLifeLines( gfx, 0 );
			}
				
			if( categoryLozenge != null ) categoryLozenge.paint( gfx );
			
			
			
			if( infoLozenges != null )
			{
				for( int i = 0; i < infoLozenges.length; i++ )
				{					
					// Info labels appear only once opening is complete, just above each info
					// lozenge.
					if( curState == NORMAL || curState == CLICKED )	
					{											
						FontMgr.drawString( 0, gfx, infoLabels[i], halfCanvasWidth, infoLozenges[i].y - FontMgr.getCharBaseLine(0) - 2, Graphics.HCENTER | Graphics.TOP );
					}
					
					infoLozenges[i].paint( gfx );
				}				
			}

		}		
		else if( repaintAllSelection )
		{					
			if( !isChildMenu ) 
			{
				// Limits the background redraw to the list area plus one arrow row above and below
				// it, then restores the full clip.
				gfx.setClip( 0, startY - (Engine.imgTips[3].height ), canvasWidth, (endY - startY) + ((Engine.imgTips[3].height ) * 2) );
				MenuStage.bgMainStage.paintBackground( gfx );
			}
			gfx.setClip( 0, 0, canvasWidth, canvasHeight );
		}			
		
		if( curMenuType == SELECTION_LIST )
		{		
			// Visible items are stacked from startY + lineSpacing, each one offset by its own
			// height plus the spacing. Drawing stops at the end of the array on a short last page.
			int curY = startY + lineSpacing;
			for( int i = 0; i < linesPerPage; i++ )
			{		
				int index = i + topIndex;
				if( index >= curLozenges.length ) break; 
				if( repaintAll || repaintAllSelection ) curLozenges[index].doRepaint = true;
				curLozenges[index].setPosition( 0, curY );				
				curLozenges[index].paint( gfx );				
				curY += ( curLozenges[index].getHeight() + lineSpacing );				
			}		
		}
		else
		{
			if( repaintAll || repaintAllSelection ) 
			{
				curLozenges[0].doRepaint = true;
			}	
			if( isPhoneFriendMenu )
			{					
				curLozenges[0].isPhoneLozenge = true;			
			}
			if( isPeopleSpeakMenu )
			{					
				curLozenges[0].isPeopleSpeakLozenge = true;			
			}
			if( childMenu != null )
			{			
				// With a child menu, the text box is placed just under the title plus one arrow
				// row, so titleLozenge must not be null then.
				curLozenges[0].y =  titleLozenge.y + titleLozenge.getHeight() + (Engine.imgTips[3].height ) + 2;
			}
			curLozenges[0].paint( gfx );			
		}
		
		
		if(repaintAll || repaintAllSelection)
		{
			
			// Scroll arrows are drawn only for a settled top-level menu without a child.
			if( curState == NORMAL && parentMenu == null && childMenu == null )
			{
				int offset = 0;
				if ( viewProfileEnabled )
					offset = 12;
					
				// Because && binds tighter than ||, any selection list longer than one page shows
				// the up arrow even when it is at the top.
				if( topIndex > 0 || isViewProfileMenu || curMenuType == SELECTION_LIST && linesPerPage < numLines )
				{
				    if( isPhoneFriendMenu )
				    {
					// Phone-friend menus put the up arrow at a fixed height instead of above the
					// list.
					Engine.imgTips[3].
					drawImage( gfx, (canvasWidth - Engine.imgTips[3].width) / 2,
					74 );
				    }
				    else
				    {
					Engine.imgTips[3].
					drawImage( gfx, (canvasWidth - Engine.imgTips[3].width) / 2,
					startY - (Engine.imgTips[3].height ) - offset );
				    }
				}
				
				// The down arrow sits at endY, shifted by the view-profile offset.
				if( topIndex + linesPerPage < numLines || isViewProfileMenu || curMenuType == SELECTION_LIST && linesPerPage < numLines )
				{
					Engine.imgTips[2].
					drawImage( gfx, (canvasWidth - Engine.imgTips[3].width) / 2,
					endY + offset );
				}
			}
			else if( childMenu == null && parentMenu != null )
			{					
				int textBoxHeight = linesPerPage * ( curLozenges[0].getHeight() + Engine.scale( 2 ) + 1 );
			}
						
		}
		
		// Soft-key labels are hidden while the menu opens or closes, and each is drawn only if its
		// action is enabled.
		if( ( repaintAll || repaintSoftLabels || repaintAllSelection ) && curState != OPENING && curState != CLOSING ) 
                { 
                    if( actionEnabled[CONFIRM_ACTION] )
                    {
                        bgMainStage.paintSoftKeyLabel( gfx, 64, MenuStage.confirmLabelSprite );
                    }
                    if( actionEnabled[BACK_ACTION] )
                    {
                        bgMainStage.paintSoftKeyLabel( gfx, 128, MenuStage.backLabelSprite );
                    }
                }
			
		if( childMenu != null ) 
		{
			// The child is placed 3 pixels below the parent's text lozenge before it is painted.
			childMenu.startY = curLozenges[0].y + curLozenges[0].lozengeHeight + 3;
			childMenu.paintScreen( gfx );			
		}
				
		// Phone-friend and compare-graph menus draw a pair of pulsing side arrows once they are
		// settled.
		if( ( isPhoneFriendMenu && curState == NORMAL ) || ( isCompareGraphMenu && curState == NORMAL ) )
		{	
			
			arrowYpos = Engine.scale( 8 );

			arrowYpos -= 2;
				
			Engine.newStage.tickCompareProfileGraph();			
			
			if ( isPhoneFriendMenu )
			{
				// Centres the arrows vertically against the selected friend's image, which is
				// drawn at y 31.
				arrowYpos = 31 + ( ( Engine.imgFriends[Engine.newStage.friendArray[Engine.newStage.selectedFriendIndex]].height - Engine.phoneFriendArrows[0].height ) >> 1 );					
				arrowXpos = Engine.scale( 38 );				
			}
			else if( isHighScoreMenu )
			{
				arrowYpos = (arrowYpos-2);
				arrowXpos = Engine.scale( 23 );				
			}
			else
			{
				arrowYpos += 68 - (titleLozenge.getHeight()>>1) ;
				arrowXpos = Engine.scale( 5 );				
			}
			
			
			// The arrows move by a scaled 2 pixels whenever bit 3 of the engine tick is set, so
			// they pulse every 8 ticks.
			int shift = (Engine.tick & 8) > 0 ? Engine.scale( 2 ) : 0;
			// scroll arrows either side of the opponent
			Engine.phoneFriendArrows[0].
			drawImage( gfx, arrowXpos - shift, arrowYpos );
			// The right arrow mirrors the left one about a 128-pixel width.
			Engine.phoneFriendArrows[1].                            
			drawImage( gfx, 128-Engine.phoneFriendArrows[1].width - (arrowXpos-shift), arrowYpos);
		
			if ( isPhoneFriendMenu && Engine.imgFriends != null )
			{		
				
				// The friend image is centred on x 64 using the width of the first friend image.
				Engine.imgFriends[Engine.newStage.friendArray[Engine.newStage.selectedFriendIndex]].
				drawImage( gfx, 64 - (Engine.imgFriends[0].width>>1), 31 );			
					

			}				
		}
				
		
		
		
		if ( isHighScoreMenu )
		{
            // High-score pages advance by themselves: every 30th paint sends RIGHT_ACTION. Any
            // listener exception is swallowed so painting continues.
            ++nextPageTicker;
            if(nextPageTicker>=30)
            {
                try
                {                               
                   if( listener != null )
                      listener.menuAction( this, selectedIndex, " ", RIGHT_ACTION );
                }
                catch( Exception e ) {}
                nextPageTicker = 0;       
            }
		}
		
		if ( isPeopleSpeakMenu && curState == NORMAL )
			Engine.newStage.paintPeopleSpeak( gfx );
		
		
		// The flags are cleared so that the next frame redraws only what tick asks for again.
		repaintAll = false;
		repaintAllSelection = false;
		repaintSoftLabels = false;
	}
	

	/**
	 * Starts closing at once, with no click delay. The child and category lozenges are not closed.
	 * tick will then report actionSelected as it was last set.
	 */
	public void closeLozenges()
	{
		if( titleLozenge != null ) titleLozenge.setState( Lozenge.CLOSING );

		if( infoLozenges != null )
		{
			for( int i = 0; i < infoLozenges.length; i++ )
				infoLozenges[i].setState( Lozenge.CLOSING );			
		}
		
		for( int i = 0; i < curLozenges.length; i++ )
			curLozenges[i].setState( Lozenge.CLOSING );
		
		curState = CLOSING;
	}
	
}
