/**
 * Identifiers of the demo splash page providers.
 */
public class DemoList
{
	/////////////////////////////////////////////////////////////////////////////
	// Constants
	/////////////////////////////////////////////////////////////////////////////
	public final static int DEMO_NONE = 0;
	/**
	 * Provider identifiers run consecutively from 1 to 8 after DEMO_NONE at 0, so every value is
	 * distinct and nonzero; a new provider added after the last one would take 9.
	 */
	public final static int DEMO_GLU = 1;
	public final static int DEMO_O2 = 2;
	public final static int DEMO_SAMSUNG_TNP = 3;
	public final static int DEMO_TIM = 4;
	public final static int DEMO_VODAFONE = 5;
	public final static int DEMO_VODAFONE_NEW = 6;
	public final static int DEMO_GLU_NOKIA_DISCLAIMER = 7;
	public final static int DEMO_THREE_RENT_BUY = 8;
}
