/*
 * Keeps game statistics for three profile slots in parallel static arrays, all indexed by slot,
 * and currProfile selects the active slot. saveProfilesToRMS writes currProfile and then every
 * slot through writeProfileToDataStream into one record named Engine.text[102] + "profiles".
 * loadProfilesFromRMS reads that record back in the same field order, so the read order and the
 * write order must change together. getProfileAsByteArray packs a single slot, and
 * showOnlineProfileForm parses those bytes for display, so it shares the same layout.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// Player profile handling
class PlayerProfile {
	
	// Constants for profiles
	static final int NUM_PROFILES = 3;
	static final int PROFILE_ID_1 = 0;
	static final int PROFILE_ID_2 = 1;
	static final int PROFILE_ID_3 = 2;
	
	// Tally system
	static String []profileName = new String[NUM_PROFILES];
	static String []profileOnlineSerialKey = new String[NUM_PROFILES];
	public static int []gamesPlayed = new int[NUM_PROFILES];
	public static int []totalWins = new int[NUM_PROFILES];
	public static int []totalCash = new int[NUM_PROFILES];
	public static int []correctQuestionsInRow = new int[NUM_PROFILES];
	public static int []highestScoreEarned = new int[NUM_PROFILES];
	public static int []totalScore = new int[NUM_PROFILES];
	public static int []averageTimePerQuestion = new int[NUM_PROFILES];
	public static int []averageCashPerGame = new int[NUM_PROFILES];
	public static int []totalMoneyForfeited = new int[NUM_PROFILES];
	public static int []highestScoreFastestFingerFirstRound = new int[NUM_PROFILES];
	/**
	 * This field is neither written nor read by the serialization here, so it is not part of the
	 * saved record; resetProfile clears it.
	 */
	public static int []currAnswerTime = new int[NUM_PROFILES];
	public static int []correctAnswersInRow = new int[NUM_PROFILES];
	public static int []preTotalScore = new int[NUM_PROFILES];
	/**
	 * Index into every per-slot array, from 0 to NUM_PROFILES - 1. It is stored as the first int
	 * of the saved record, and resetProfile changes it as a side effect.
	 */
	public static int currProfile = 0;
	
	public static MenuStage profileForm;
	
	public static void loadProfilesFromRMS()
	{
		// open input streams
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try
		{
			// Load the saved profile data
			byte []profileData = Engine.readBytes(Engine.text[102] + "profiles");
			bais = new ByteArrayInputStream(profileData);
			dis = new DataInputStream(bais);
			
			// Field order must match saveAllProfilesToRMS exactly, or every later value shifts
			// into the wrong array.
			loadAllProfilesFromRMS(dis);
			
			dis.close();
			bais.close();
			
			dis = null;
			bais = null;
		}
		catch (Exception e) {}
	}
	
	public static void saveProfilesToRMS()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// Serialization goes into an in-memory buffer first, and the finished byte array is
			// then stored as one record.
			saveAllProfilesToRMS(dos);
			Engine.writeBytes(Engine.text[102] + "profiles", baos.toByteArray());
			
			dos.close();
			baos.close();
			
			baos = null;
			dos = null;
		}
		catch (Exception e) {}
	}
	
	/**
	 * Expects one int for currProfile, then for each slot two UTF strings and twelve ints. If the
	 * stream ends partway, the catch stops reading, so earlier slots are already overwritten while
	 * later slots keep their old values.
	 */
	public static void loadAllProfilesFromRMS(DataInputStream dis)
	{
		try
		{
			// Read in the curr profile
			currProfile = dis.readInt();
			
			for (int p = 0; p < NUM_PROFILES; p++)
			{
				// name
				profileName[p] = dis.readUTF();
				// onlineSerialKey
				profileOnlineSerialKey[p] = dis.readUTF();
				
				// the next values are just ints
				gamesPlayed[p] = dis.readInt();
				totalWins[p] = dis.readInt();
				totalCash[p] = dis.readInt();
				correctQuestionsInRow[p] = dis.readInt();
				highestScoreEarned[p] = dis.readInt();
				totalScore[p] = dis.readInt();
				averageTimePerQuestion[p] = dis.readInt();
				averageCashPerGame[p] = dis.readInt();
				totalMoneyForfeited[p] = dis.readInt();
				highestScoreFastestFingerFirstRound[p] = dis.readInt();
				correctAnswersInRow[p] = dis.readInt();
				preTotalScore[p] = dis.readInt();
			}
		}
		catch (Exception e) {}
	}
	
	/**
	 * Writes slot i as name, serial key, then twelve ints in the order read by
	 * loadAllProfilesFromRMS and showOnlineProfileForm; currProfile is not included.
	 */
	public static void writeProfileToDataStream(int i, DataOutputStream dos)
	{
		try
		{
			dos.writeUTF(profileName[i]);
			dos.writeUTF(profileOnlineSerialKey[i]);
			dos.writeInt(gamesPlayed[i]);
			dos.writeInt(totalWins[i]);
			dos.writeInt(totalCash[i]);
			dos.writeInt(correctQuestionsInRow[i]);
			dos.writeInt(highestScoreEarned[i]);
			dos.writeInt(totalScore[i]);
			dos.writeInt(averageTimePerQuestion[i]);
			
			// calculate this averagecashpergame thing
			if (gamesPlayed[i] != 0)
				averageCashPerGame[i] = totalCash[i] / gamesPlayed[i];
			
			dos.writeInt(averageCashPerGame[i]);								// this is calculated each time it is saved
			dos.writeInt(totalMoneyForfeited[i]);
			dos.writeInt(highestScoreFastestFingerFirstRound[i]);
			dos.writeInt(correctAnswersInRow[i]);
			dos.writeInt(preTotalScore[i]);
		}
		catch (Exception e) {}
	}
	
	/**
	 * Returns one slot's bytes with no leading currProfile int, or null if anything throws.
	 */
	public static byte[] getProfileAsByteArray(int i)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			writeProfileToDataStream(i, dos);
			
			byte []profile = baos.toByteArray();
			
			dos.close();
			baos.close();
			
			baos = null;
			dos = null;
			
			return profile;
		}
		catch (Exception e) {}
		
		return null;
	}
	
	/**
	 * The record layout is currProfile followed by NUM_PROFILES slot blocks, matching what
	 * loadAllProfilesFromRMS expects.
	 */
	public static void saveAllProfilesToRMS(DataOutputStream dos)
	{
		try
		{
			// Write out the current profile
			dos.writeInt(currProfile);
			
			for (int p = 0; p < NUM_PROFILES; p++)
			{
				writeProfileToDataStream(p, dos);
			}
		}
		catch (Exception e) {}
	}
	
	public static String currProfileName()
	{
		return profileName[currProfile];
	}
	
	/**
	 * Slot index as a decimal string, for example slot 2 gives "2".
	 */
	public static String currProfileShort()
	{
		return currProfile + "";
	}
	
	/**
	 * Because resetProfile selects each slot it clears, currProfile ends at the last slot, 2, not
	 * at the 0 set first.
	 */
	public static void resetAllProfiles() {
		currProfile = 0;
		for(int s=0; s<NUM_PROFILES; s++)
			resetProfile(s);
	}
	
	/**
	 * Makes slot s the current profile before clearing it, so the caller's selection changes.
	 */
	public static void resetProfile(int s) {
		// Delete the data stored for the save game
		currProfile = s;
		// The save record is keyed by the profile name, so it must be deleted before the name is
		// replaced with the default Engine.text[167], or the old record could no longer be found.
		Engine.deleteBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName());

		// Clear out our player profile
		profileName[currProfile] = Engine.text[167];
		profileOnlineSerialKey[currProfile] = "";
		gamesPlayed[currProfile] = 0;
		totalWins[currProfile] = 0;
		totalCash[currProfile] = 0;
		highestScoreEarned[currProfile] = 0;
		totalScore[currProfile] = 0;
		averageCashPerGame[currProfile] = 0;
		highestScoreFastestFingerFirstRound[currProfile] = 0;
		averageTimePerQuestion[currProfile] = 0;
		totalMoneyForfeited[currProfile] = 0;
		currAnswerTime[currProfile] = 0;
		correctQuestionsInRow[currProfile] = 0;
		preTotalScore[currProfile] = 0;
	}
	
	public static void showProfileForm(int profile, MenuStage prevStage)
	{
		profileForm = new MenuStage(Main.instance.engine);
		profileForm.isViewProfileMenu = true;
		
		// Nine label/value pairs, eighteen entries in all. Money values are prefixed with
		// Engine.text[52], and correctQuestionsInRow is not shown.
		String []options = {
				Engine.text[179], "" + PlayerProfile.gamesPlayed[profile],
				Engine.text[180], "" + PlayerProfile.totalWins[profile],
				Engine.text[181], Engine.text[52] + PlayerProfile.totalCash[profile],
				Engine.text[183], "" + PlayerProfile.highestScoreEarned[profile],
				Engine.text[184], "" + PlayerProfile.totalScore[profile],
				Engine.text[185], PlayerProfile.averageTimePerQuestion[profile] + "",
				Engine.text[186], Engine.text[52] + PlayerProfile.averageCashPerGame[profile],
				Engine.text[187], Engine.text[52] + PlayerProfile.totalMoneyForfeited[profile],
				Engine.text[188], "" + PlayerProfile.highestScoreFastestFingerFirstRound[profile]
		};
		
		profileForm.initMenuList(profileName[profile], null, options, false, 0, Engine.newStage, true);
		
		// Odd indices 1, 3, up to 17 are the value halves of the nine pairs. The bound 18 is the
		// options length, so adding a row means changing it.
		for(int p=1; p<18; p+=2) {
			profileForm.curLozenges[p].isViewProfile = true;
			profileForm.curLozenges[p].isSplashLozenge = true;
		}
		profileForm.setMenuAction(MenuStage.CONFIRM_ACTION, false);
		profileForm.setMenuAction(MenuStage.BACK_ACTION, true);
		Engine.setCurrentGameStage(profileForm);
	}
	
	/**
	 * Shows a downloaded profile (the bytes of getProfileAsByteArray) with the rows of
	 * showProfileForm, titled with its name; the local profiles are left untouched. Bytes that do
	 * not read as a profile are reported as a failed exchange.
	 */
	public static void showOnlineProfileForm(byte []nextBuffer)
	{
		// Holds the twelve ints in writeProfileToDataStream order. v[3] (correctQuestionsInRow),
		// v[10] and v[11] are read only to keep the layout aligned and are not displayed.
		int []v = new int[12];
		String name;
		try
		{
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(nextBuffer));
			name = dis.readUTF();
			// The serial key is read and discarded only to advance to the ints.
			dis.readUTF();
			// the ints in writeProfileToDataStream order
			for (int i = 0; i < v.length; i++)
				v[i] = dis.readInt();
			dis.close();
		}
		catch (Exception e)
		{
			// Returns before Engine.state or profileForm is touched, so a short or malformed
			// buffer changes no display state.
			Listener.receiveFailure((byte) 0, (short) 1000, "Bad Profile", e.toString());
			return;
		}
		
		Engine.state = Engine.GS_INGAME;
		profileForm = new MenuStage(Main.instance.engine);
		profileForm.isViewProfileMenu = true;
		String []options = {
				Engine.text[179], "" + v[0],
				Engine.text[180], "" + v[1],
				Engine.text[181], Engine.text[52] + v[2],
				Engine.text[183], "" + v[4],
				Engine.text[184], "" + v[5],
				Engine.text[185], v[6] + "",
				Engine.text[186], Engine.text[52] + v[7],
				Engine.text[187], Engine.text[52] + v[8],
				Engine.text[188], "" + v[9]
		};
		
		// Titled with the name from the buffer, not with a local slot name.
		profileForm.initMenuList(name, null, options, false, 0, Engine.newStage, true);
		
		for(int p=1; p<18; p+=2) {
			profileForm.curLozenges[p].isViewProfile = true;
			profileForm.curLozenges[p].isSplashLozenge = true;
		}
		profileForm.setMenuAction(MenuStage.CONFIRM_ACTION, false);
		profileForm.setMenuAction(MenuStage.BACK_ACTION, true);
		Engine.setCurrentGameStage(profileForm);
	}	
	
	public static boolean checkForDuplicateNames(String name)
	{
		// Returns true if the name is already used by a profile
		for(int i = 0; i < NUM_PROFILES; i++)
		{
			// Exact, case-sensitive comparison that includes every slot, so a profile's own
			// current name also counts as a duplicate. A null name throws NullPointerException.
			if(name.equals(profileName[i]))
				return true;
		}
		return false;
	}

	public static boolean isCheatProfile()
	{
		// Exact, case-sensitive match on the current slot's name only.
		if (profileName[currProfile].equals("CHEAT"))
			return true;
		
		return false;
	}
}
