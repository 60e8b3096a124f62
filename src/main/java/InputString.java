/*
 * Keeps one shared text-entry buffer of up to nine characters and edits it from keypad presses in
 * multi-tap style, where keys 1 to 9 each cycle through the characters of one Engine.text entry.
 * initInputString must run first to allocate the buffer. tickInputString is then called once per
 * frame to consume Engine key state, and paintInputString draws the trimmed buffer centred, with a
 * blinking cursor underline. All state is static, so only one entry field can be active at a time.
 * Confirming with the select soft key returns the text and nulls the buffer, so initInputString
 * has to run again before the next tick or paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class InputString {
	
	/**
	 * Length of the multi-tap window: each tick subtracts 50, so a pending character stays
	 * editable for 12 ticks before the cursor moves past it.
	 */
	private static final int INPUT_KEY_REPEAT_TIME = 600;
	private static final int INPUT_MAX_LENGTH = 9;
	private static final int MAPPED_STRING_START = 143;
	private static final int MAPPED_STRING_END = 151;
	public static final boolean USE_SHIFT_KEY = false;
	private static final int[] MAPPED_KEYS = {
		Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3,
		Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6,
		Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9
	};
	
	public static boolean toggle_shift = false;
	private static String input;
	/**
	 * Unused slots hold 0, which trim() strips when the text is read back.
	 */
	private static char[] inputString;
	private static int inputStringLength;
	/**
	 * Index of the slot being edited; the code keeps it at or below INPUT_MAX_LENGTH - 1, the last
	 * slot.
	 */
	private static int inputStringCursor;
	private static int inputStringChar;
	private static int inputStringTimer;
	/**
	 * Index into MAPPED_KEYS of the last key handled; the next press is compared with it to decide
	 * between cycling and starting a new character.
	 */
	private static int inputStringLastKey;
	private static String inputJoyString;
	
	public static final int STATE_DEAD = -1;
	public static final int STATE_ENTER_PROPFILE_NAME = 0;
	public static int state = STATE_DEAD;
	
	public static final String qwerty = "qwertyuiopasdfghjklzxcvbnm_";
	
	private static DeviceImage[] touchScreenButtons;
	
	static boolean inputEmpty = false;
	static boolean inputChanged = false;
	
	public static void reset() {
		state = STATE_DEAD;
		initInputString(null);
	}
	
	/**
	 * Trims the text and cuts it to nine characters: "  abc " gives length 3 and cursor 3, so
	 * typing continues after it, while a ten-character text keeps nine characters with the cursor
	 * on slot 8.
	 */
	public static void initInputString(String str) {
		inputString = new char[INPUT_MAX_LENGTH];
		input = str;
		inputChanged = true;
		inputEmpty = true;
		
		if (str != null) {
			final String tmp = str.trim();
			str = tmp.length() >= INPUT_MAX_LENGTH ? tmp.substring(0, INPUT_MAX_LENGTH) : tmp;
			
			for (int i = 0; i < str.length(); ++i) inputString[i] = str.charAt(i);
			
			inputStringLength = str.length();
			inputStringCursor = Math.min(inputStringLength, INPUT_MAX_LENGTH - 1);
		} else {
			inputStringLength = 0;
			inputStringCursor = 0;
		}
		
		inputStringLastKey = 0;
		inputStringTimer = 0;
		inputStringChar = 0;
		
		Engine.resetKeyBuffers();
	}
	
	public static void loadTouchScreenButtons() {
		touchScreenButtons = new DeviceImage(ResourceMaster.getResource(-1)).divide(2);
	}
	
	public static void unloadTouchScreenButtons() {
		touchScreenButtons = null;
	}
	
	public static String tickInputString() {
		if (inputChanged)
			input = new String(inputString).trim();
		
		// The input counts as empty when it has no characters or equals text 167, and select is
		// ignored in that case, so an empty entry can't be confirmed.
		if (inputChanged && (inputStringLength == 0 || input.equals(Engine.text[167])))
			inputEmpty = true;
		else
			inputEmpty = false;
		
		if (Engine.key(Constants.K_SOFT_SELECT) && !inputEmpty) {
			inputString = null;
			return input;
		}
		
		// After a key press sets 600, the twelfth tick brings the timer to 0 and the cursor steps
		// past the pending character, unless it is already on the last slot.
		inputStringTimer -= 50;
		if (inputStringTimer <= 0) {
			if (inputStringCursor < inputStringLength && inputStringCursor < (INPUT_MAX_LENGTH - 1)) ++inputStringCursor;
			inputStringTimer = 0;
		}

		// Entry stops once the cursor reaches slot 8, and keyUnmapped is cleared afterwards so
		// each press is handled only once.
		if (inputStringCursor < (INPUT_MAX_LENGTH - 1) && Engine.keyUnmapped != 0) {
			// keys whose mapped character string is empty are ignored
			boolean keyTextEmpty = false;
			// Scans the keys from last to first. A key whose text entry at MAPPED_STRING_START + i
			// is empty sets keyTextEmpty and is never handled.
			for (int i = MAPPED_KEYS.length; i-- != 0;) {
				if (Engine.text[MAPPED_STRING_START + i].length() <= 0) keyTextEmpty = true;
				
				if (Engine.keyUnmapped == MAPPED_KEYS[i] && keyTextEmpty == false) {
					handleKeyInputString(i);
					break;
				} else {
					keyTextEmpty = false;
				}
			}
			
			if (keyTextEmpty == false) {
				inputChanged = true;
			}
			
			Engine.keyUnmapped = 0;
		}
		
		// Back deletes only when no multi-tap character is pending (timer 0). On an empty field it
		// instead resets and returns to the profile select menu.
		if (Engine.key(Constants.K_SOFT_BACK)) {
			if (inputStringCursor > 0 || inputStringLength > 0) {
				if (inputStringCursor >= 0) {
					if (inputStringTimer == 0) {
						
						// On the last slot a filled slot is cleared in place first, and the next
						// back press then steps the cursor and length down.
						if (inputStringCursor == inputString.length - 1) {
							if (inputString[inputStringCursor] != 0) {
								inputString[inputStringCursor] = 0;						
								Engine.debug("inputStringCursor " + inputStringCursor);
								Engine.debug("inputString.length " + inputString.length);
							}
							else {
								--inputStringCursor;
								--inputStringLength;
								inputString[inputStringCursor] = 0;
							}
						}
						else {
							// Example: "ab" with cursor 2 after the timeout and length 2; back
							// moves the cursor to 1, clears slot 1 and sets the length to 1.
							if (inputStringCursor > 0) {
								--inputStringCursor;
								inputString[inputStringCursor] = 0;
							}
							
							if (inputStringLength > 0)
								--inputStringLength;
						}
						
						
						
					}
					
					inputChanged = true;
				} 
			} else {
				reset();
				Engine.setCurrentGameStage(Engine.newStage.profileSelectMenu);
				return null;
			}
		}
		
		return null;
	}
	
	private static void handleKeyInputString(int key) {
		// The same key again within the window cycles the character and wraps to 0: with mapped
		// text "abc", three presses give a, b and c, and a fourth gives a again.
		if (inputStringTimer > 0 && key == inputStringLastKey) {
			if (++inputStringChar >= Engine.text[MAPPED_STRING_START + key].length()) {
				inputStringChar = 0;
			}
		} else {
			// A different key or an expired timer starts a new character: the cursor moves past a
			// still-pending one and the length grows up to 8. If the cursor then sits on the last
			// slot, nothing is written and only the timer restarts.
			inputStringChar = 0;
			if (inputStringCursor < inputStringLength && inputStringCursor < INPUT_MAX_LENGTH - 1) ++inputStringCursor;
			if (inputStringLength < INPUT_MAX_LENGTH - 1) ++inputStringLength;
			
			if (inputStringCursor >= INPUT_MAX_LENGTH - 1) {
				inputStringTimer = INPUT_KEY_REPEAT_TIME;
				return;
			}
		}

		char inputStringThisChar = Engine.text[MAPPED_STRING_START + key].charAt(inputStringChar);
		
		inputString[inputStringCursor] = inputStringThisChar;
		inputStringLastKey = key;
		
		inputStringTimer = INPUT_KEY_REPEAT_TIME;
	}	

	/**
	 * Up and down cycle the current slot through inputJoyString with wrap-around. Right moves to
	 * the next slot only once the current one holds a character, and starts it at index 0.
	 */
	private static void handleJoyInputString() {
		boolean updateProfile = false;
		
		if (Engine.key(Constants.K_UP)) {
			--inputStringChar;
			if (inputStringChar < 0) inputStringChar = inputJoyString.length() - 1;
			updateProfile = true;
		} else
			if (Engine.key(Constants.K_DOWN)) {
				if (inputStringChar == -1 || ++inputStringChar >= inputJoyString.length())  inputStringChar = 0;
				updateProfile = true;
			} else
				if (Engine.key(Constants.K_RIGHT) && inputString[inputStringCursor] != 0 && inputStringCursor < INPUT_MAX_LENGTH - 1) {
					++inputStringCursor;
					++inputStringLength;
					inputStringChar = 0;
					updateProfile = true;
				}
		
		if (updateProfile) {
			inputString[inputStringCursor] = inputJoyString.charAt(inputStringChar);
			inputChanged = true;
		}
	}
	
	/**
	 * Finds the current slot's character in inputJoyString and leaves -1 when it is absent, in
	 * which case a down press restarts at index 0.
	 */
	private static void updateStringChar() {
		inputStringChar = -1;
		char c = inputString[inputStringCursor];
		for (int i = inputJoyString.length(); i-- != 0;) {
			if (inputJoyString.charAt(i) == c) {
				inputStringChar = i;
				break;
			}
		}
	}

	/**
	 * The x argument is overwritten, so the text is always centred around x = 64. The underline
	 * sits after the whole string when the cursor is on the last slot, and otherwise after the
	 * first inputStringCursor characters.
	 */
	public static void paintInputString(Graphics g, int x, int sY) {
		
		String strInput = new String(inputString).trim();
		int strWidth = 0;
		int strWidthToCursor = 0;

		if (!inputEmpty) 
		{
			Engine.paintTooltips(g , 2);		
			Engine.paintTooltips(g , 16);		
		}
		else
		{
			Engine.paintTooltips(g , 1);		
		}
		
	    
		strWidth = FontMgr.stringWidth(0, strInput);
		
		x = 64 - (strWidth>>1);
		
		if (inputStringCursor >= (INPUT_MAX_LENGTH - 1)) {
			strWidthToCursor = FontMgr.stringWidth(0, strInput);
		} else {
			strWidthToCursor = FontMgr.substringWidth(0, strInput, 0, inputStringCursor);
		}
		
		g.setColor(0x00FFFFFF);
		FontMgr.drawString(Engine.newStage.enterNameBgMenu.curLozenges[0].getFrameForLozengeFont(), g, strInput, x, sY - 2, Graphics.LEFT | Graphics.TOP);

		// Bit 3 of Engine.tick gates the underline, so it shows for 8 ticks and hides for 8.
		if ((Engine.tick & 0x08) > 0) 
		{
			g.setColor( 0x00FFFFFF);			
			g.fillRect(x + strWidthToCursor, sY + FontMgr.getCharHeight(0) - 5, FontMgr.maxCharWidth[0], 2);
		}
	}

	private static void paintBox(Graphics g, int x, int sY, int width, int height) {
		g.setColor(0, 0, 0);
		g.fillRect(x, sY, width, height);			
	}
	
	
	public static void toggle_shift() {
		if (toggle_shift)
			toggle_shift = false;
		else
			toggle_shift = true;
	}
}
