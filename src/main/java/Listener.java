/*
 * Reacts to network Client callbacks according to Engine.clientState, which selects the online
 * task in progress. receiveHello starts each session by recording the serial and calling
 * doHelloStuff, which sends the request for the current state: profile upload, profile download,
 * billing offer, score list or pack offer. Replies arrive as receive* callbacks that fill Engine's
 * vectors and arrays. The matching end* callbacks then build the next menu from what was
 * collected. Billing terms and question exchanges change Engine.pppGameType and the billing
 * counters, which are persisted with saveRMS.
 */
import java.io.DataInputStream;

public class Listener {
	
		public static final byte TRANSPORT = 1;
		
		public static final short PORT = 80;
		
		public static final boolean DEBUG = false;
		public static final boolean AUTO_PROCESS = true;
		public static final boolean AUTO_REPLY = true;
		public static final boolean KEEP_ALIVE = true;
		public static final int DATAGRAM_SIZE = 1024;
		
		/**
		 * Set when a billing question arrives while clientState is 1; receiveGetData then commits
		 * code 61 after saving the pack.
		 */
		public static boolean WAS_BILLED = false;
		
		protected Listener() {
			// nothing.
		}

		public static void receivePoll(byte streamId, int bytes) {
		}

		/**
		 * In state 1 the data is saved as a question pack, its name is recorded and the state
		 * moves to 3 before any commit, so a failing commit, whose error is swallowed, leaves the
		 * pack saved. In state 6 the data is shown as a profile form.
		 */
		public static void receiveGetData(byte streamId, byte[] data) {

			if (Engine.clientState == 1) 
			{
				// save
				Engine.saveDownloadedPackToRMS(data);			
				Engine.downloadPackNames.addElement(Engine.currQuestionPackName);
				Engine.saveRMS(0);
				Engine.clientState = 3;
				try {
				if (WAS_BILLED) {
					// tell server that the pack has been downloaded		
						Client.commit((byte) 61);
						Client.flush();
					}
				} catch (Exception e) {
									// none
				}

			}

			if (Engine.clientState == 6) {
				Device.soundFunction(Constants.SOUND_PLAY, Constants.THEME);
				PlayerProfile.showOnlineProfileForm(data);
			}
		}
		
		public static void receiveParcel(byte streamId, long sequence,
				DataInputStream input) {
			// nothing.
		}
		
		public static void receiveJoin(byte streamId, int id, long serial) {
			// nothing.
		}
		
		public static void receiveLeave(byte streamId, int id, long serial) {
			// nothing.
		}
		
		public static void receiveHello(byte protocol, final String ip, String session, int id, long serial) {
		
			// The profile's online key is filled from the server value only while it has at most
			// one character, so an existing key is kept.
			Engine.clientSerial = ip;
			
			if (PlayerProfile.profileOnlineSerialKey[PlayerProfile.currProfile].length() <= 1) {
				PlayerProfile.profileOnlineSerialKey[PlayerProfile.currProfile] = ip;
			}
			
			doHelloStuff();
			
		}
		
		public static void receiveGoodbye(byte streamId, byte reason, int code, int package_type) {
			
			// nothing.
		}
		
		public static void receiveMessage(byte id, int length, String ip) {

		}
		
		public static void receiveFailure(byte streamId, short code,
				String description, String payload) {
			
			Device.soundFunction(Constants.SOUND_PLAY, Constants.THEME);
			Engine.setCommunicationFailureScreen(description, payload + "-" + streamId + "-" + code);
			// A failed exchange ends the session; the failure box leads back to the root menu.
			stopClient();
		}

		public static void receiveRedirect(byte streamId, byte type, String host, short port, String path) {
			
				// nothing.
		}
		
		public static void receiveScores(final byte streamId, final String scope, String profile, final short count) {

		}
		
		public static void endScores(byte streamId) {
			// Builds the result screen for the task that ended; a previous state of 4 shows a text
			// box that returns to the profile menu.
			if (Engine.clientPrevState == 4) {
				Engine.state = Engine.GS_INGAME;					
				MenuStage tempMenuStage = new MenuStage(Main.instance.engine);
				String strMsg = Engine.text[177];
				tempMenuStage.initTextBox(Engine.text[172], strMsg, Engine.newStage);
				tempMenuStage.setCallback(Engine.newStage.profileMenu, GameStage.gameScreen);
				tempMenuStage.setMenuAction(MenuStage.CONFIRM_ACTION, false );
				tempMenuStage.setMenuAction(MenuStage.BACK_ACTION, true );
				Device.soundFunction(Constants.SOUND_PLAY, Constants.THEME);
				Engine.setCurrentGameStage(tempMenuStage);
			}			
			
			
			// Rows appear in the order receiveScore added them. doHelloStuff later uses the
			// selected row index to pick an id from vOnlineProfileDataIds, so ids are expected in
			// the same order.
			if (Engine.clientState == 5) {
				Engine.state = Engine.GS_INGAME;					
				Engine.downloadedProfileListMenu = new MenuStage(Main.instance.engine);
				String[] pList = new String[Engine.vOnlineProfiles.size()];
				for (int i = 0; i < Engine.vOnlineProfiles.size(); i++) {
					pList[i] = (String)Engine.vOnlineProfiles.elementAt(i);
			
				}
					
				Engine.downloadedProfileListMenu.initMenuList(Engine.text[173],
								null,
								pList, 
								true, 0, Engine.newStage);
		
				Engine.downloadedProfileListMenu.setCallback(Engine.newStage.profileMenu, GameStage.gameScreen);
				Engine.downloadedProfileListMenu.setMenuAction(MenuStage.CONFIRM_ACTION, true );
				Engine.downloadedProfileListMenu.setMenuAction(MenuStage.BACK_ACTION, true );
				
				Device.soundFunction(Constants.SOUND_PLAY, Constants.THEME);
		
				Engine.setCurrentGameStage(Engine.downloadedProfileListMenu);			
			}
			
			if (Engine.clientState == 8) {
				Engine.debug ("END SCORE FOR LEADERBOARD");
				// entries come in name / score pairs
				int entries = Math.min(Engine.vOnlineProfiles.size() >> 1,
						Math.min(Engine.newStage.highScoreNames[1].length, Engine.newStage.highScores[1].length));
				for (int i = 0; i < entries; ++i) {
					Engine.debug("END SCORE FOR LEADERBOARD " + (String)Engine.vOnlineProfiles.elementAt(i*2));
					Engine.newStage.highScoreNames[1][i] = (String)Engine.vOnlineProfiles.elementAt(i*2);
					try {
						// A non-numeric score becomes 0 instead of aborting the table.
						Engine.newStage.highScores[1][i] = Integer.parseInt((String)Engine.vOnlineProfiles.elementAt((i*2)+1));
					} catch (NumberFormatException e) {
						Engine.newStage.highScores[1][i] = 0;
					}
				}	

				Engine.state = Engine.GS_INGAME;					
				try {
					Client.flush();
				} catch (Exception e) {
					// nothing.
				}
				
				// The client is stopped before table 1 is shown with the leaderboard menu as its
				// return target.
				stopClient();
				Engine.newStage.showHighScore((byte)1, Engine.newStage.leaderBoardMenu, true);				
			}
		
		}
		
		public static void receiveScore(final byte streamId, final int rank, final int previous_rank, final String profile,
				final long score, final short level) {

			if (Engine.clientState == 5) {
				// Rank 3 gives "3. " followed by the profile name.
				String strDownloadedProfile = String.valueOf(rank) + ". " + profile;
				
				Engine.vOnlineProfiles.addElement(strDownloadedProfile);
			}
			
			if (Engine.clientState == 8) {			
				// Name, then score, producing the pairs that endScores reads back.
				Engine.vOnlineProfiles.addElement((profile));
				Engine.vOnlineProfiles.addElement(String.valueOf(score));
			}			
		}
		
		public static void receiveData(final byte streamId, final String profile, final long ident_data) {

			
			if (Engine.clientState == 5) {
				// Ids are kept as decimal strings and parsed back with Integer.parseInt in
				// doHelloStuff.
				Engine.vOnlineProfileDataIds.addElement(String.valueOf(ident_data));
			}
			
			if (Engine.clientState == 8) {
				Engine.vOnlineProfileDataIds.addElement(String.valueOf(ident_data));
			}			
		
		}
		
		public static void receiveQA(final byte streamId, final byte serialNumber, final String qa_name, final String question, final byte[] payload, short answers) 
		{
			Engine.clientQATitle = qa_name;
			Engine.clientQABody = question;
		
			// In state 0 the question lists packs. The answer arrays are sized by the answer
			// count, and the previous arrays are kept when that count is 0.
			if (Engine.clientState == 0) 
			{
				// set up integers
				Engine.clientCurrAnswer = 0;
				
				if (answers != 0) 
				{					
					Engine.clientAnswerName = new String[answers];
					Engine.clientAnswerId = new long[answers];
					Engine.clientAnswerFileSize = new int[answers];
				}
			} else {
				// In other states, serial 0 (only when pppGameType is 0) or serial 1 is a billing
				// question. The state switches to 2 with the previous state saved, so endQA can
				// restore it.
				if (serialNumber == 0 && Engine.pppGameType == 0) {

					Engine.clientPrevState = Engine.clientState;
					Engine.clientState = 2;
					Engine.clientBillingAnswerName = new String[answers];
					Engine.clientBillingAnswerId = new long[answers];
					Engine.clientBillingCurrAnswer = 0;
					Engine.strBillingQuestionTitle = qa_name;
					Engine.strBillingQuestionBody = question;				
				}

				if (serialNumber == 1) 
				{
					Engine.clientPrevState = Engine.clientState;					
					if (Engine.clientPrevState == 1) {
						// we want to remember that we were billed
						WAS_BILLED = true;
					}
					Engine.clientState = 2;
					Engine.clientBillingAnswerName = new String[answers];
					Engine.clientBillingAnswerId = new long[answers];
					Engine.clientBillingCurrAnswer = 0;
					Engine.strBillingQuestionTitle = qa_name;
					Engine.strBillingQuestionBody = question;									
				}
			}

		}
		
		public static void endQA(byte streamId) {
			
			
			// In state 2 the previous state is restored and the first billing answer id is sent
			// back at once, with this stream id as the sequence. States 4 and 6 show the billing
			// question menu instead, returning to the profile menu when the previous state is 4 or
			// 6 and to the root menu otherwise.
			switch (Engine.clientState) {
			case 2:
			case 4:
			case 6:
				{
					// send sequencenumber back.
					Engine.downloadConfirmSequence = streamId;
					
					if (Engine.clientState == 2) {						
						Engine.clientState = Engine.clientPrevState;
						
						try {
							Client.sendQA(Engine.downloadConfirmSequence, Engine.clientBillingAnswerId[0]);
							Client.flush();
	
						} catch (Exception e) {
							// nothing.
						}
					} else {
						// otherwise put the billing question screen up.						
						if (Engine.clientPrevState == 4 || Engine.clientPrevState == 6) 									
						{
							Engine.setBillingQuestionMenu(Engine.strBillingQuestionTitle, Engine.strBillingQuestionBody, Engine.newStage.profileMenu );
						}
						else
						{
							Engine.setBillingQuestionMenu(Engine.strBillingQuestionTitle, Engine.strBillingQuestionBody, MainStage.rootMenu );							
						}
					}

					break;
				}
			case 0:
				// In state 0 the pack list is done: a form shows when every pack is already
				// downloaded, otherwise the pack menu opens.
				if (Engine.checkAllQPacksDownloaded()) {
					Engine.setAllQPacksDownloadedForm();
				}
				else {
					Engine.setQuestionPackMenu();
				}
				break;		
			}
			
			
			Engine.drawClientDebug();
			
		}
		
		public static void receiveAnswer(byte streamId, long qid, String answer, byte[] payload) {
			
			if (Engine.clientState == 0) 
			{
				// In state 0 each answer is a pack entry, passed on with the int read from the
				// start of its payload.
				Engine.setCurrClientAnswer( answer, qid, Client.readInt(payload,0));
			}
			if (Engine.clientState == 2) 
			{
				Engine.setCurrClientBillingAnswer( answer, qid);
			}

		}
		
		public static void receiveTerm(byte streamId, byte category, byte price, byte action, String name) {
			// Matching (category, price, action) triples: (1,1,4) and (2,2,4) set type 1 with the
			// name as a level count, (1,2,4) sets type 0 with a level count, (2,2,1) sets type 2
			// with the name as a time, and (2,0,3) sets type 3. Each match is saved at once, and
			// any other triple changes nothing.
			if (category == 1 && price == 1 && action == 4) {
				Engine.billingPPPLevels = Integer.parseInt(name);
				Engine.pppGameType = 1;
				Engine.saveRMS(0);
			}
			
			if (category == 2 && price == 2 && action == 4)
			{
				Engine.billingPPPLevels = Integer.parseInt(name);
				Engine.pppGameType = 1;
				Engine.saveRMS(0);				
			}
			
			if (category == 1 && price == 2 && action == 4)
			{
				Engine.billingPPPLevels = Integer.parseInt(name);
				Engine.pppGameType = 0;						
				Engine.saveRMS(0);
			}
			
			if (category == 2 && price == 2 && action == 1)
			{
				Engine.billingPPPTime  = Long.parseLong(name);
				Engine.pppGameType = 2;
				Engine.saveRMS(0);						
			}
			if (category == 2 && price == 0 && action == 3)
			{
				Engine.pppGameType = 3;
				Engine.saveRMS(0);						
			}
		}
		
		public static void receiveStart(byte streamId, long value, short count) {
			Engine.billingPPPTime = value;
		}
		
		public static void endStart(byte streamId) {

			// Types 0 to 3 all open the profile selection menu, and any other value leaves the
			// screen unchanged.
			if (Engine.pppGameType == 1) {
				Engine.newStage.setSelectProfileMenu();	
			} else {
				if (Engine.pppGameType == 2) {
					Engine.newStage.setSelectProfileMenu();						
				}
				else 
				{
					if (Engine.pppGameType == 3) {
						Engine.newStage.setSelectProfileMenu();							
					} else {					
						if (Engine.pppGameType == 0)
						{
							Engine.newStage.setSelectProfileMenu();
						}
					}
				}					
			}
		}
		
		public static void receiveInput(byte streamId, byte image) {
			// nothing.
		}

		public static void receiveUpload(byte streamId, int parcels) {
			// The score is recorded as uploaded, the parcel count is substituted into text 177 and
			// the client is stopped before the confirmation box is shown.
			Engine.state = Engine.GS_INGAME;
			Engine.savePreviousUploadedScore();
			
			// this currently displays the complete message with parcel count
			final String strMsg = Engine.getText(177, new String[]{ "" + parcels});				
			
			MenuStage tempMenuStage = new MenuStage(Main.instance.engine);
			tempMenuStage.initTextBox(Engine.text[172], strMsg, Engine.newStage);
			
			stopClient();
			Device.soundFunction(Constants.SOUND_PLAY, Constants.THEME);
			tempMenuStage.setCallback(Engine.newStage.profileMenu, GameStage.gameScreen);
			tempMenuStage.setMenuAction(MenuStage.CONFIRM_ACTION, false );
			tempMenuStage.setMenuAction(MenuStage.BACK_ACTION, true );
			Engine.setCurrentGameStage(tempMenuStage);
			
		}
		
		public static void stopClient() {
			// The flag is cleared before stopping, so it is reset even when Client.stop throws.
			Engine.startAlreadyCalled = false;
			try {
				Client.stop();
			} catch (Exception e) {
				// nothing.
			}			
		}
		
		public static void receiveOK(byte streamId, byte serialNumber) {
		
			// Only serial 6 acts: it returns to the profile menu after an upload state (4), and
			// otherwise to the root menu in GS_INGAME.
			if (Engine.clientPrevState == 4) 
			{
				if (serialNumber == 6 )  {
					Engine.setCurrentGameStage(Engine.newStage.profileMenu);	
				}
			} else {
				
				if (serialNumber == 6 )  {
					Engine.setCurrentGameStage(MainStage.rootMenu);
					Engine.state = Engine.GS_INGAME;
				}
				
			}

		}
	
		public static void tellServerUsedLevel() {
			
			// tells the server that a paid level has been used
			
			try {
				// Type 1 commits 61 once billingPPPLevels equals the current money tree level.
				// Type 0 counts levels down, and 1 becoming 0 commits 63. The decrement is not
				// saved to RMS here.
				if (Engine.pppGameType == 1)  
				{				
					if (Engine.billingPPPLevels == MainStage.curMoneyTreeLevel) 
					{
						Client.commit((byte) 61);
						Client.flush();
					}
				}
				else if (Engine.pppGameType == 0)
				{
					// one level less remains
					if (--Engine.billingPPPLevels <= 0) {
						try {
							Client.commit((byte) 63);
							Client.flush();
						} catch (Exception e) {
							// nothing.
						}

						
					}
				}
			} catch (Exception e) {
				// nothing.
			}			

		}
		
		public static void doHelloStuff() {
		
			if (Engine.clientState == 4 || Engine.clientState == 6 || Engine.clientState == 7) {
				
				if (Engine.clientState == 4) {
					try {
						// The upload sends the profile name, creates a score entry under
						// strScoreScope with the highest score, attaches the profile bytes, and
						// commits before flushing.
						Client.sendName(PlayerProfile.currProfileName());
						Client.createUpload(MainStage.strScoreScope, "profile",
								PlayerProfile.highestScoreEarned[PlayerProfile.currProfile], (short) 1);
						Client.addUploadData("profile", PlayerProfile.getProfileAsByteArray(PlayerProfile.currProfile));
						Client.commitUpload();
		
						Client.flush();
		
					} catch (Exception e) {
						// nothing.
					}
				} else {
					if (Engine.clientState == 6) {
						try {
							// The selected row of the downloaded profile list picks the id, which
							// is parsed back from its decimal string.
							Client.sendGetData((byte) 1, "PROFILE", Integer.parseInt((String)Engine.vOnlineProfileDataIds.elementAt(Engine.downloadedProfileListMenu.selectedIndex)));
							Client.flush();
		
						} catch (Exception e) {
							// nothing.
						}
					} else {
						if (Engine.clientState == 7) {
							try {
								// Only a billing value of "1" sends the PLAY offer; another value
								// returns to GS_INGAME, and a missing property does nothing.
								String billing = Client.property("billing");
								
								if (billing != null) 
								{ 		
									if (billing.equals("1")) 
									{									
										Client.sendOffer("PLAY");
										Client.flush();
									} 
									else 
									{
										Engine.state = Engine.GS_INGAME;										
									}
								}
							} catch (Exception e) {
								// nothing.
							}
						}
					}				
				}
			} else {
				if (Engine.clientState == 5 || Engine.clientState == 8) {
					try {
		
					
						// Both vectors are emptied so the coming score and data replies start
						// fresh. Then 10 entries are requested from the scope read from the JAD,
						// or from "DEFAULT".
						Engine.vOnlineProfiles.removeAllElements();
						Engine.vOnlineProfileDataIds.removeAllElements();

						
						// find the scope!
				
						String scope = (Engine.getJadValue("Glu-Scope"));
		
						if (scope == null) {
							scope = "DEFAULT";
						}
						
						Client.sendScores(scope, "profile", 0, (short) 10, (byte) 1, true, 0, 0, "", 0L);
						Client.flush();
					} catch (Exception e) {
						// nothing.
					}
				} else {
					try {
						// Any other state offers packs; no flush follows here.
						Client.sendOffer("PACKS");
					} catch (Exception e) {
						// nothing.
					}

				}
			}
		
		}
	
}
