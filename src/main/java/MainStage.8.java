import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * Game stage that owns the quiz screen and its menu stages. menuAction compares each raised menu
 * by reference against these fields, so a field set to null drops that menu out of the dispatch.
 */
public class MainStage extends GameStage implements Constants , CommandListener {

	public Lozenge quizLozenge;
	public Lozenge peopleSpeakLozenges;
	public Lozenge bonusRoundLozenge;
	
	public static boolean phoneFriendActive = false;
	
	public byte   forthLifeLineType;
	
	// Configure which 4th lifeline is shown.
	public boolean use4thLifeLine;
	public boolean peopleSpeakActive;  // Toggled when "the people speak" lifeline is used.
	
	/**
	 * Shared across instances because it is static. Set to 6 when a phone-a-friend or people-speak
	 * answer begins its countdown.
	 */
	public static byte 	curState;
	public int     step;
	public int     dialCtr;
	public int areYouSureIndex;
	
	// Repaint properties
	public boolean paintChart;
	public boolean confirmEnabled;
	
	// Generic menus in the game.
	public static MenuStage     rootMenu;
	public static MenuStage     demoDownloadMenu;
	public MenuStage     inGameMenu;
	public MenuStage     profileMenu;
	public MenuStage     helpMenu;
	public MenuStage     helpScreen;
	public MenuStage     settingScreen;
	public MenuStage     billingScreen;
	public MenuStage     billingSuccessScreen;
	public MenuStage     freeGameScreen;
	public MenuStage     sureGameScreen;
	public MenuStage     enableSoundMenu;
	public MenuStage 	confirmDelete;
	public MenuStage     profileSelectMenu;
	public MenuStage     langSelMenu;
	public MenuStage	gotHighScoreMenu;
	public MenuStage	compareGraphMenu;
	public MenuStage	askBonusRound;
	public MenuStage	askTryAgainMenu;
	public MenuStage	deleteDownloadedQPack;
	public MenuStage	promptDelete;
	public MenuStage	confirmDeleteQPack;
	public MenuStage	selectFriendMenu;
	public MenuStage	friendProfileMenu;
	public MenuStage	leaderBoardMenu;
	public MenuStage	peopleSpeakMenu;
	public MenuStage	bonusRoundResultsMenu;
	public MenuStage	sameProfileNameMenu;
	String				strQpakSelected = "";
	
	// End of round menu items.
	public DeviceImage   endBgImage;
	public int	  payPerPlay  = 0;
	public int    upsell      = 0;
	public String upsellURL;
	public MenuStage     trialExpireScreen;
	public MenuStage     trialRetryScreen;
	public MenuStage     ffEndScreen;
	public MenuStage     rankScreen;
	public MenuStage     exitDialog;
	public MenuStage     exitToMainMenu;
	public MenuStage     walkAwayMenu;
	public int	  profileMenuSelectedItem  = -1;
	public byte[] friendArray;
	public boolean walkAwayFromGame;
	public static boolean haveBonusRound;
	
	// Bonus Round related stuff.
	public static boolean enableBonusRound;
	
	boolean cameFromPauseMenu = false;
	// Tracks when a user loses or wins the game, and maybe triggers a bonus round.
	public boolean playerWonTheMill = false;
	

	public int    pressCtr;
	public boolean     paintLoadingRMS;
	
	int  currSelFriendIndex;
	
	boolean   pauseMenuShowing  = false;
	
	// Properties related to the highscores display and upload.
	public    int     selectedFriendIndex  = 0;
	boolean   show_highscore_money         = false;
	public boolean   highscoreSelectable = false;
	public boolean   useBackButtonInHighScoreTable = true;
	public int newHighScoreIndex;
	
	public byte displayedType;			// Set when a highscore list is displayed.
	public MenuStage uploadScreen;
	public GameStage callbackGameStage;	// When a highscore list is dismissed, this is where we return to.
	public MenuStage waitScreen;
	public MenuStage highScoreScreen;
	public MenuStage enterNameBgMenu;
	public boolean retrieveCancelled;
	
	// Properties related to the billing.
	public static String BILLING_EVENT_HIGH_SCORE = "high-score";
	public static boolean	  billingUploadingScore;
	public static boolean	  billingForScoreComplete;
	public GameStage billingCallbackGameStage;
	
	public int compareProfilePage;
	public int compareProfilePageTicker;
	public static boolean bonusRoundWasStarted = false;

	private int currAudienceIndex;
	private int nextAudienceIndex;
	public int  people_speak_state;

	// Handles a menu result; dispatches on the stage that raised it.
	public void menuAction(MenuStage menu, int selectedIndex, String selectedText, byte type) throws Exception
    {
        if (menu.titleLozenge != null) {
        }
        boolean updateFriendProfileMenu = false;
        // Clearing the field before exiting means a second result from the same stage matches no
        // branch.
        if (menu == trialExpireScreen) {
            trialExpireScreen = null;
            GameStage.gameScreen.exit();
        // If select, send the request to the server.
        } else if (menu == trialRetryScreen) {
            trialRetryScreen = null;
            if (type == 0) {
                trialSendRequest();
            } else {
                GameStage.gameScreen.exit();
            }
        } else if (menu == ffEndScreen) {
            ffEndScreen = null;
            Device.soundFunction(3, 3);
            GameStage.gameScreen.setCurrentGameStage(this);
        } else if (menu == rankScreen) {
            rankScreen = null;
            displayHighScoreList((byte) 1, null, false, false, false);
        } else if (menu == exitDialog) {
            if (type == 0) {
                exitDialog = null;
                bonusRoundLozenge = null;
                GameStage.gameScreen.exit();
            }
        } else if (menu == selectFriendMenu) {
        } else if (menu == friendProfileMenu) {
            if (type == 0) {
                phoneFriendActive = false;
                curState = 6;
                quizLozenge.setText( null , Engine.text[191], 0);
                step = 0;
                // Starts the dial countdown at 30 with step 0. The people-speak confirm branch
                // uses the same 30 and 0 before setting state 6.
                dialCtr = 30;
                confirmEnabled = false;
                Device.soundFunction(3, 7);
                Device.soundFunction(3, 11);
                GameStage.gameScreen.setCurrentGameStage(this);
                resetKeyPressTiming();
                Engine.resetKeyBuffers();
            } else if (type == 1) {
                resetKeyPressTiming();
                Engine.resetKeyBuffers();
                GameStage.gameScreen.setCurrentGameStage(this);
            } else if (type == 2) {
                updateFriendProfileMenu = true;
                // Cycles through friend slots 0..2 in both directions, so stepping left from 0
                // lands on 2. This assumes friendArray holds at least 3 entries.
                selectedFriendIndex--;
                if (selectedFriendIndex < 0) {
                    selectedFriendIndex = 2;
                }
            } else if (type == 3) {
                updateFriendProfileMenu = true;
                selectedFriendIndex++;
                if (selectedFriendIndex > 2) {
                    selectedFriendIndex = 0;
                }
            }
            if (updateFriendProfileMenu) {
                currSelFriendIndex = selectedFriendIndex;
                // The friend menu is rebuilt rather than updated, because the text depends on the
                // selected friend. The new stage becomes 'friendProfileMenu', so later results
                // from it still reach this branch.
                friendProfileMenu = new MenuStage(Main.instance.engine);
                // The friend's text index is 192 plus the value stored in friendArray, so a stored
                // 1 shows text[193].
                friendProfileMenu.initTextBox( Engine.text[190] , Engine.text[192 + friendArray[selectedFriendIndex]], this);
                friendProfileMenu.setCallback(menu, GameStage.gameScreen);
                friendProfileMenu.setMenuAction((byte) 0, true);
                friendProfileMenu.setMenuAction((byte) 1, true);
                friendProfileMenu.curState = 1;
                friendProfileMenu.isPhoneFriendMenu = true;
                GameStage.gameScreen.setCurrentGameStage(friendProfileMenu);
                // Runs ten ticks at once so the new menu is already settled when it first shows.
                for (int i = 0; i < 10; i++) {
                    friendProfileMenu.tick();
                }
            }
        } else if (menu == confirmDelete) {
            if (type == 0) {
                // Uses == rather than equals, so this matches only when the menu passed back the
                // same String instance as Engine.text[132]. Every other "selectedText ==
                // Engine.text[n]" test in this method relies on that same identity.
                if (selectedText == Engine.text[132]) {
                    PlayerProfile.resetProfile(PlayerProfile.currProfile);
                    PlayerProfile.saveProfilesToRMS();
                    GameStage.gameScreen.showSelectProfileMenu(-1, rootMenu, Engine.text[168]);
                } else {
                    GameStage.gameScreen.setCurrentGameStage(profileMenu);
                }
            } else {
                GameStage.gameScreen.setCurrentGameStage(profileMenu);
            }
        } else if (menu == exitToMainMenu) {
            if (type == 0) {
                exitToMainMenu = null;
                endBgImage = null;
                paintChart = false;
                if (Demo.isEnabled()) {
                	GameStage.gameScreen.paintLoading();
                    Demo.init(4);
                } else {
                    GameStage.gameScreen.setCurrentGameStage(rootMenu);
                    Device.soundFunction(3, 0);
                }
                if (   bonusRoundWasStarted
                    && !haveBonusRound)
                {
                	bonusRoundWasStarted = false;
                }
            }
        } else if (menu == Demo.menuDemoEnd) {
            if (type == 0) {
                if (selectedText == Engine.text[133]) {
                    GameStage.gameScreen.setCurrentGameStage(rootMenu);
                    Device.soundFunction(3, 0);
                } else {
                    if (Demo.demoMode == 1) {
                        demoDownloadMenu.setCallback(rootMenu, GameStage.gameScreen);
                        GameStage.gameScreen.setCurrentGameStage(demoDownloadMenu);
                    } else {
                        Demo.setMenuOption(0, null);
                    }
                }
            } else {
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
                Device.soundFunction(3, 0);
            }
        } else if (menu == settingScreen) {
            if (type == 0) {
                // These six labels are built by concatenation, so they are compared with equals.
                // Any setting whose label is not in this list is ignored when selected.
                if (   selectedText.equals(Engine.text[30] + " " + Engine.text[34])
                    || selectedText.equals(Engine.text[30] + " " + Engine.text[35])
                    || selectedText.equals(Engine.text[33] + " " + Engine.text[34])
                    || selectedText.equals(Engine.text[33] + " " + Engine.text[35])
                    || selectedText.equals(Engine.text[32] + " " + Engine.text[34])
                    || selectedText.equals(Engine.text[32] + " " + Engine.text[35])) {
                    int selectedIndex2 = selectedIndex;
                    if (selectedText.equals(Engine.text[32] + " " + Engine.text[35])) {
                        Device.vibrate(100);
                    }
                    // Flips the setting in place and redraws its on/off state. Index 0 then drives
                    // sound and index 1 drives vibration.
                    Device.settings[selectedIndex2] = !Device.settings[selectedIndex2];
                    menu.setOn(selectedIndex, Device.SETTING_STRINGS[selectedIndex], Device.settings[selectedIndex2]);
                    Engine.debug("selectedIndex " + selectedIndex + "" + Device.settings[selectedIndex]);
                    if (selectedIndex == 0) {
                        if (Device.settings[selectedIndex]) {
                            if (selectedIndex == 0) {
                                Device.soundFunction(3, 5);
                            }
                        } else {
                            Device.soundFunction(1);
                        }
                    } else if (selectedIndex == 1) {
                        if (Device.settings[selectedIndex]) {
                            Device.vibrate(500);
                        } else {
                            Device.vibrate(0);
                        }
                    }
                }
            } else if (type == 1) {
                // Swaps this stage in as current just long enough to paint the loading indicator,
                // then puts the previous stage back.
                GameStage curObject = GameStage.gameScreen.curGameStage;
                GameStage.gameScreen.curGameStage = this;
                paintLoadingRMS = true;
                ((Device) GameStage.gameScreen).repaintScreen();
                GameStage.gameScreen.curGameStage = curObject;
                // Packs settings 0..2 into the bits of a single byte. For example, sound on and
                // vibration off with setting 2 on gives 1 | 4 = 5. Only three settings are saved,
                // so any setting beyond index 2 is not persisted here.
                byte[] setBytes = new byte[1];
                for (int i = 0; i < 3; i++) {
                    if (Device.settings[i]) {
                        setBytes[0] = (byte) (1 << i | setBytes[0]);
                    }
                }
                Engine.writeBytes("settings", setBytes);
                paintLoadingRMS = false;
                // On leaving settings from the root menu with sound enabled, the menu music
                // restarts. When the menu was opened from pause, key timing is reset and
                // soundFunction(1) is called instead.
                if (   Device.settings[0] == true
                    && !cameFromPauseMenu) {
                    Device.soundFunction(3, 0);
                } else if (cameFromPauseMenu) {
                    resetKeyPressTiming();
                    Device.soundFunction(1);
                }
            }
        } else if (menu == deleteDownloadedQPack) {
        } else if (menu == promptDelete) {
            if (type == 0) {
                GameStage.gameScreen.deleteSaveQPack(strQpakSelected);
                initSettingsMenu(true);
                settingScreen.setCallback((MenuStage) rootMenu, GameStage.gameScreen);
                cameFromPauseMenu = false;
                // Besides removing the pack, this deletes the current profile's save and resets
                // the pack being played to "-1". It then saves state slot 0.
                Engine.deleteBytes(Engine.text[102] + "save" + PlayerProfile.currProfileName());
                Engine.currQuestionPackBeingPlayed = "-1";
                Engine.saveRMS(0);
                GameStage.gameScreen.setCurrentGameStage(settingScreen);
            }
        } else if (menu == confirmDeleteQPack) {
            if (type == 0) {
                if (selectedText == Engine.text[132]) {
                    GameStage.gameScreen.deleteSaveQPack(strQpakSelected);
                    initSettingsMenu(true);
                    settingScreen.setCallback((MenuStage) rootMenu, GameStage.gameScreen);
                    cameFromPauseMenu = false;
                    GameStage.gameScreen.setCurrentGameStage(settingScreen);
                } else {
                    GameStage.gameScreen.setCurrentGameStage(deleteDownloadedQPack);
                }
            } else {
                showDownloadedQpackDeleteMenu(settingScreen);
            }
        } else if (menu == profileSelectMenu) {
            boolean newProfileInputMenu = false;
            
            if (type == 0) {
                // The chosen list index becomes the current profile.
                PlayerProfile.currProfile = selectedIndex;
                Engine.currQuestionPackBeingPlayed = Engine.text[178];
                if (profileMenuSelectedItem == -1) {
                    Engine.currQuestionPackBeingPlayed = Engine.text[178];
                    // A profile whose name still equals the default text[167] is treated as
                    // unnamed, so the player is sent to name entry instead of the root menu.
                    if (PlayerProfile.profileName[PlayerProfile.currProfile].equals(Engine.text[167]) == true) {
                        InputString.reset();
                        InputString.state = 0;
                        enterNameBgMenu = new MenuStage(Main.instance.engine);
                        enterNameBgMenu.initMenuList( Engine.text[169] , null  , new String [] {" "}, true , 0, Engine.newStage);
                        enterNameBgMenu.setCallback((MenuStage) rootMenu, Main.instance.engine);
                        enterNameBgMenu.setMenuAction((byte) 0, false);
                        enterNameBgMenu.setMenuAction((byte) 1, false);
                        GameStage.gameScreen.setCurrentGameStage(enterNameBgMenu);
                    } else {
                        GameStage.gameScreen.setCurrentGameStage(rootMenu);
                    }
                } else if (profileMenuSelectedItem == 0) {
                } else if (profileMenuSelectedItem == 1) {
                    if (PlayerProfile.currProfileName().equals(Engine.text[167])) {
                        newProfileInputMenu = true;
                    } else {
                        Engine.state = 11;
                        startClientThread(4);
                    }
                } else if (profileMenuSelectedItem == 2) {
                } else if (profileMenuSelectedItem == 3) {
                    if (PlayerProfile.currProfileName().equals(Engine.text[167])) {
                        newProfileInputMenu = true;
                    }
                } else if (profileMenuSelectedItem == 4) {
                }
                if (newProfileInputMenu) {
                    // Reuses the local 'menu' for a text box that prompts for a name first. Back
                    // from that box returns to profileSelectMenu.
                    menu = new MenuStage(Main.instance.engine);
                    menu.initTextBox( Engine.text[167] , Engine.text[176], this);
                    menu.setCallback(profileSelectMenu, GameStage.gameScreen);
                    menu.setMenuAction((byte) 0, false);
                    menu.setMenuAction((byte) 1, true);
                    GameStage.gameScreen.setCurrentGameStage(menu);
				}
			}
		} else if(menu == gotHighScoreMenu) {
			if (type == 0) {
				gotHighScoreMenu = null;
				displayHighScoreList((byte) 0, rootMenu, false, true, false);
				// Each score entry takes two rows of the list, so entry 3 selects row 6.
				highScoreScreen.selectedIndex = newHighScoreIndex*2;
				highScoreScreen.isHighScoreMenu = true;
				// Scrolls so the selected row becomes the last visible line. For example, with 5
				// lines per page and row 6 selected, topIndex becomes 2.
				if(highScoreScreen.selectedIndex >= highScoreScreen.topIndex+highScoreScreen.linesPerPage) {
					highScoreScreen.topIndex = highScoreScreen.selectedIndex - highScoreScreen.linesPerPage + 1;
					highScoreScreen.repaintAllSelection = true;
	                highScoreScreen.curLozenges[highScoreScreen.selectedIndex].lozengeSprite.setFrame(4);
				}
				highscoreSelectable = true;
				useBackButtonInHighScoreTable = false;
			}
		} else if (menu == highScoreScreen) {
			if (type == 0) {
				highScoreScreen = null;
				boolean skipNext = true;
				// After a win, the bonus-round offer is shown when enabled; otherwise play returns
				// to the list's callback. Only when the player has not won does play go on to the
				// walk-away or try-again path.
				if (playerWonTheMill) {
					skipNext = false;
					if(enableBonusRound){
						setUpPlayBonusGameMenu();
					}
					else {
						if(Device.settings[0]){
							Device.soundFunction(3, 0);
						}
						GameStage.gameScreen.setCurrentGameStage(menu.callbackGameStage);
						endBgImage = null;
					}
				}
				if (skipNext) {
					if (walkAwayFromGame) {
					    if(Device.settings[0]){
						    Device.soundFunction(3, 0);
					    }
						GameStage.gameScreen.setCurrentGameStage(menu.callbackGameStage);
					} else {
						setUpTryAgainMenu();
					}
				}
			} else if (type == 2) {
				// Left and right swap between the money view and the other view, but not for
				// displayed type 1. The selection is restored after the list is rebuilt and
				// ticked.
				if (displayedType != 1) {
					show_highscore_money = !show_highscore_money;
					updateHighScoreList((byte) 0, show_highscore_money);
					for (int i = 0; i < 10; i++) {
						highScoreScreen.tick();
					}
					highScoreScreen.selectedIndex = selectedIndex;
				}
			} else if (type == 3) {
				if (displayedType != 1) {
					show_highscore_money = !show_highscore_money;
					updateHighScoreList((byte) 0, show_highscore_money);
					for (int i = 0; i < 10; i++) {
						highScoreScreen.tick();
					}
					highScoreScreen.selectedIndex = selectedIndex;
				}
			}
            else if (type == 1) {
				Engine.vOnlineProfiles.removeAllElements();
                highScoreScreen = null;
                if ( Device.settings[0] == true && menu.callbackGameStage == rootMenu) {
                    Device.soundFunction(3, 0);
                }
            }
        } else if (menu == enableSoundMenu) {
            // The sound choice is applied from the menu's own selectedIndex on every result,
            // including ones that are not a confirm.
            if(enableSoundMenu.selectedIndex == 0){
            	Device.settings[0] = true;
            }
            else{
            	Device.settings[0] = false;
            }
            settingScreen.setOn(0, Device.SETTING_STRINGS[0], Device.settings[0]);
            if (type == 0) {
                enableSoundMenu = null;
                // Memory is reclaimed on both sides of closing resources, before the splash loads.
                System.gc();
				GameStage.gameScreen.paintLoading();
               	Engine.state = 3;
               	Device.soundFunction(0);
				System.gc();
				ResourceMaster.closeResource();
				initSplash();
				GameStage.gameScreen.setBrand();
            }
        } else if (menu == helpMenu) {
            // A fresh help stage is created on every result from the help menu, even one that is
            // not a select.
            helpScreen = null;
            helpScreen = new MenuStage(Main.instance.engine);
            System.gc();
            if (type == 0) {
                GameStage.gameScreen.paintLoading();
                String tilt = "";
                if (Engine.reverseTooltips) {
                    tilt = Engine.text[101];
                } else {
                    tilt = Engine.text[100];
                }
                if (selectedText == Engine.text[27]) {
                    String s = Engine.getText(108, new String[]{tilt, tilt, tilt});
                    helpScreen.initTextBox(selectedText, s, this);
                } else if (selectedText == Engine.text[26]) {
                    // The lifeline count shown in the text is "4" or "3", depending on
                    // use4thLifeLine.
                    String s = Engine.getText(107, new String[]{use4thLifeLine==true? "4":"3"});
                    helpScreen.initTextBox(selectedText, s, this);
                } else if (selectedText == Engine.text[29]) {
                    String str = Engine.getText(112);
                    helpScreen.initTextBox(selectedText, str, this);
                } else if (selectedText == Engine.text[28]) {
                    String str = "";

                    // If use4thLifeLine is set but forthLifeLineType is neither 0 nor 1, the help
                    // text stays empty.
                    if (use4thLifeLine == false) {
                        str = Engine.getText(109, new String[]{"3"});
                    } else if (use4thLifeLine == true && forthLifeLineType == 0) {
                        str = Engine.getText(110, new String[]{"4"});
                    } else if (use4thLifeLine == true && forthLifeLineType == 1) {
                        str = Engine.getText(111, new String[]{"4"});
                    }
                    helpScreen.initTextBox(selectedText, str, this);
                }
                Engine.state = 100;
                helpScreen.setCallback((MenuStage) menu, GameStage.gameScreen);
                GameStage.gameScreen.setCurrentGameStage(helpScreen);
            }
        } else if (menu == helpScreen) {
            helpScreen = null;
        } else if (menu == billingSuccessScreen) {
            newGame();
        } else if (menu == freeGameScreen) {
            newGame();
            GameStage.gameScreen.setCurrentGameStage(this);
        } else if (menu == billingScreen) {
            if (type == 0) {
                billingSendAccept();
                // When this accept was reached through a score upload, a wait screen is shown
                // while the upload continues.
                if (MainStage.billingUploadingScore) {
                    billingShowWait(Engine.text[39]);
                }
            } else {
                if(MainStage.billingUploadingScore) {
                    MainStage.billingUploadingScore = false;
                    showHighScore((byte) 0, callbackGameStage, false);
					uploadScreen = null;
                }
            }
        } else if (menu == sureGameScreen) {
            if (type == 0) {
                sureGameScreen = null;
				if (selectedText == Engine.text[132]) {
					doContinueGame();
				} else {
					// A new game asks which question pack to play only when downloaded packs
					// exist; otherwise it starts directly.
					if (Engine.downloadPackNames.size() > 0) {
						Engine.setNewGameQuestionPackMenu();
					} else {
						doTheNewGame();
					}
				}
            }
        } else if (menu == Engine.comFailureForm) {
            if (type == 0) {
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
                Device.soundFunction(3, 0);
            }
        } else if (menu == Engine.qPackDownloadInfoForm || menu == Engine.allQpacksDownloadedForm) {
            if (type == 0 && menu == Engine.allQpacksDownloadedForm) {
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
                Device.soundFunction(3, 0);
            }
        } else if (Engine.billingQuestionMenu != null && menu == Engine.billingQuestionMenu.childMenu) {
        } else if (menu == langSelMenu) {
            if (type == 0) {
                GameStage.gameScreen.doMultiLangSelAction(langSelMenu.selectedIndex);
            }
        } else if (menu == Engine.newGameQuestionPackMenu) {
            if (type == 0) {
            	Engine.currQuestionPackBeingPlayed = selectedText;
                // Row 0 is the built-in pack, so no downloaded bytes are loaded for it.
                if (selectedIndex == 0) {
                    Device.soundFunction(1);
                    Engine.downloadedQPackBytes = null;
                    doTheNewGame();
                } else {
                    Engine.downloadedQPackBytes = GameStage.gameScreen.loadDownloadPackFromRMS(selectedText);
                    doTheNewGame();
                }
            }
        } else if (menu == rootMenu || menu == inGameMenu) {
            if (type == 1) {
                if (menu == inGameMenu) {
                    inGameMenu = null;
                    pauseMenuShowing = false;
                    resetKeyPressTiming();
                    Engine.resetKeyBuffers();
                    playCurrentBGM();
                }
            } else if (type == 0) {
                // A demo-only menu option may be handled here, and the code then goes on to the
                // text checks below. There is no early return after it.
                if (Demo.isEnabled() &&
                    (selectedText == (String) Demo.getMenuOption(0))) {
                    if (Demo.demoMode == 1) {
                        demoDownloadMenu.setCallback(menu, GameStage.gameScreen);
                        GameStage.gameScreen.setCurrentGameStage(demoDownloadMenu);
                    } else {
                        Demo.setMenuOption(0, null);
                    }
                }
                if (selectedText == Engine.text[25]) {
                	// Starting a normal game clears any pending bonus-round flag.
                	haveBonusRound = false;
                	startGame(menu);
                } else if (   selectedText == Engine.text[232]
                           || selectedText == Engine.text[123]) {
                	if (Demo.isEnabled()) {
                		Demo.init(2);
                	} else {
                		startGame(menu);
                	}
                } else if (selectedText == Engine.text[24]) {
                	if (menu == inGameMenu){
						resetKeyPressTiming();
						GameStage.gameScreen.setCurrentGameStage(this);
						playCurrentBGM();
						Engine.resetKeyBuffers();
                	}
                } else if (selectedText == Engine.text[15]) {
            		// Online leaderboards need upload to be enabled and a Glu-Host JAD entry.
            		// Without both, the local high score table is shown.
            		if (Engine.uploadEnabled == true
            			&& Engine.getJadValue("Glu-Host") != null) {
                        leaderBoardMenu = new MenuStage(Main.instance.engine);
                        leaderBoardMenu.initMenuList( Engine.text[15] , null  , new String [] {Engine.text[210], Engine.text[16]}, true , 0, this);
                        leaderBoardMenu.setMenuAction((byte) 0, true);
                        leaderBoardMenu.setMenuAction((byte) 1, true);
                        pressCtr = 4;
                        GameStage.gameScreen.setCurrentGameStage(leaderBoardMenu);
            		} else {
            			if (Demo.isEnabled()) {
            				showFeatureNotAvailableMenu(menu);
                            return;
                        }
            			displayHighScoreList((byte) 0, rootMenu, true, true, false);
            			highScoreScreen.setMenuAction((byte) 1, true);
        				highscoreSelectable = true;	// Allow jumping to another profile highscore.
        				useBackButtonInHighScoreTable = true;
            		}
                } else if (selectedText == Engine.text[16]) {
                	showHighScore((byte) 1, menu,true);
                } else if (selectedText == Engine.text[17]) {
                	if (menu == inGameMenu){
                 		initSettingsMenu(false);
                	} else {
                 		initSettingsMenu(true);
                	}
                	settingScreen.setCallback((MenuStage) menu, GameStage.gameScreen);
                	if (menu == rootMenu) {
                 		cameFromPauseMenu = false;
                	} else {
                	    cameFromPauseMenu = true;
				    }
                	GameStage.gameScreen.setCurrentGameStage(settingScreen);
                } else if (selectedText == Engine.text[166]) {
                	profileMenu.setCallback((MenuStage) menu, GameStage.gameScreen);
                	profileMenu.selectedIndex = 0;
                	profileMenu.topIndex = 0;
                	GameStage.gameScreen.setCurrentGameStage(profileMenu);
                } else if (selectedText == Engine.text[18]) {
                	helpMenu.selectedIndex = 0;
                	helpMenu.setCallback((MenuStage) menu, GameStage.gameScreen);
                	GameStage.gameScreen.setCurrentGameStage(helpMenu);
                } else if (selectedText == Engine.text[19]) {
                    // Falls back to an empty version string if the MIDlet property is missing or
                    // reading it fails.
                    String versionString = "";
                    try {
                        versionString = ((MIDlet) Device.theMidlet).getAppProperty("MIDlet-Version").trim();
                    } catch (Exception e) {
                    }
                 	MenuStage version = new MenuStage(Main.instance.engine);
                 	version.initTextBox(selectedText, Engine.getText(106, new String[]{ versionString }), this);
                 	version.setCallback((MenuStage) menu, GameStage.gameScreen);
                 	GameStage.gameScreen.setCurrentGameStage(version);
                } else if (selectedText == Engine.text[104]) {
                    // The URL is compared to "" by reference, so only that literal instance counts
                    // as empty.
                    if (upsell == 2 && upsellURL != null && upsellURL != "") {
                        launchBrowser(upsellURL);
                        return;
                    }
                    MenuStage sponsored = new MenuStage(Main.instance.engine);
                    sponsored.initTextBox(selectedText, Engine.text[105], this);
                    sponsored.setCallback((MenuStage) menu, GameStage.gameScreen);
                    GameStage.gameScreen.setCurrentGameStage(sponsored);
                } else if (selectedText == Engine.text[20]) {
                	exitDialog = new MenuStage(Main.instance.engine);
                	exitDialog.initTextBox(Engine.text[20], Engine.text[99], this);
                	exitDialog.setCallback((MenuStage) menu, GameStage.gameScreen);
                	exitDialog.setMenuAction((byte) 0, true);
                	exitDialog.setMenuAction((byte) 1, true);
                    GameStage.gameScreen.setCurrentGameStage(exitDialog);
                } else if (selectedText == Engine.text[125]) {
                	exitToMainMenu = new MenuStage(Main.instance.engine);
                	exitToMainMenu.initTextBox(Engine.text[125], Engine.text[103], this);
                	exitToMainMenu.setCallback((MenuStage) menu, GameStage.gameScreen);
                	exitToMainMenu.setMenuAction((byte) 0, true);
                	exitToMainMenu.setMenuAction((byte) 1, true);
                    GameStage.gameScreen.setCurrentGameStage(exitToMainMenu);
                } else if (selectedText == Engine.text[21]) {
        			Device.soundFunction(1);
                	walkAwayMenu = new MenuStage(Main.instance.engine);
                	walkAwayMenu.initTextBox(Engine.text[21], Engine.text[208], this);
                	// Back from the walk-away prompt returns to the in-game menu through the type
                	// 1 branch below; confirming it takes the money.
                	walkAwayMenu.setCallback(this, GameStage.gameScreen);
                	walkAwayMenu.setMenuAction((byte) 0, true);
                	walkAwayMenu.setMenuAction((byte) 1, true);
                    GameStage.gameScreen.setCurrentGameStage(walkAwayMenu);
                    pauseMenuShowing = true;
                    pressCtr = 4;
                } else if (selectedText == Engine.text[23]) {
					Engine.debug("MENU_BONUS_ROUND");
					if(Demo.isEnabled())
					{
						showFeatureNotAvailableMenu(menu);
						return;
					}
					else {
						haveBonusRound = true;
						startGame(menu);
					}
                }
            }
        } else if (menu == profileMenu) {
        	if (type == 1) {
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
        	} else if (type == 0) {
        		if(Demo.isEnabled()){
   					showFeatureNotAvailableMenu(menu);
        			return;
        		}
        		else {
        			boolean showMenu = true;
        			int nameMenuType = -1;
        			// nameMenuType and showMenu are kept in this block, but every listed option
        			// clears showMenu. Only an option not listed here falls through to the profile
        			// selector.
        			if (selectedText == Engine.text[171]) {
        				nameMenuType = 0;
        				showMenu = false;
						PlayerProfile.showProfileForm(PlayerProfile.currProfile, menu);
                    } else if (selectedText == Engine.text[172]) {
                    	nameMenuType = 1;
                    	showMenu = false;
                    	// A profile flagged by isCheatProfile is refused upload before the
                    	// eligibility check runs.
                    	if (PlayerProfile.isCheatProfile()) {
							MenuStage mDemoEnd = new MenuStage(Main.instance.engine);
							mDemoEnd.setCallback((MenuStage) menu, GameStage.gameScreen);
							mDemoEnd.initTextBox(Engine.text[172], Engine.getText(223), this);
							GameStage.gameScreen.setCurrentGameStage(mDemoEnd);
							return;
						}

                    	if (!Engine.canUploadProfile()) {
							MenuStage mDemoEnd = new MenuStage(Main.instance.engine);
							mDemoEnd.setCallback((MenuStage) menu, GameStage.gameScreen);
							String s = Engine.getText(206, new String[]{"" + PlayerProfile.preTotalScore[PlayerProfile.currProfile]});
							mDemoEnd.initTextBox(Engine.text[172], s, this);
							GameStage.gameScreen.setCurrentGameStage(mDemoEnd);
                    	} else {
							Engine.state = 11;
		                    Device.soundFunction(1);
		                    startClientThread(4);
						}
                    } else if (selectedText == Engine.text[173]) {
                    	nameMenuType = 2;
                    	showMenu = false;
        				Engine.state = 11;
	                       Device.soundFunction(1);
	                       startClientThread(5);
                    } else if (selectedText == Engine.text[174]) {
                    	nameMenuType = 4;
                    	showMenu = false;
                    	confirmDelete = new MenuStage(Main.instance.engine);
                    	confirmDelete.setCallback((MenuStage) menu, GameStage.gameScreen);
                    	confirmDelete.categoryLozenge = new Lozenge(null, PlayerProfile.profileName[PlayerProfile.currProfile], 0, 38, 0, (byte) 0, 0, this);
                    	confirmDelete.initMenuList( Engine.text[175] , null  , new String [] {Engine.text[132], Engine.text[133]}, true , 0, this);
                    	GameStage.gameScreen.setCurrentGameStage(confirmDelete);
                    } else if (selectedText == Engine.text[209]) {
                    	showMenu = false;
                    	Engine.debug("COMPARE_PROFILES_MENU");
                    	setUpCompareProfileGraph();
                    }
					if (showMenu) {
						GameStage.gameScreen.showSelectProfileMenu(nameMenuType, menu, selectedText);
					}
        		}
        	}

        } else if (menu == Engine.downloadedProfileListMenu) {
			if (type == 0) {
				Engine.state = 11;
		       Device.soundFunction(1);
		       Engine.clientState = 6;
			} else if (type == 1) {
		        GameStage.gameScreen.setCurrentGameStage(profileMenu);
			}
        } else if (menu == Engine.questionPackMenu) {
        } else if (menu == uploadScreen) {
            if (type == 0) {
                // In pay-per-play mode, the score upload is billed first, once per completed
                // billing. billingCallbackGameStage records where to come back to.
                if (payPerPlay == 1 && !billingForScoreComplete) {
                    billingCallbackGameStage = menu;
                    billingUploadingScore = true;
                    billingAskForPrice(BILLING_EVENT_HIGH_SCORE);
                    billingShowWait(Engine.text[39]);
                } else {
                    uploadScore();
                }
            } else {
                // Cancelling clears both billing flags, so the next upload asks for billing again.
                billingForScoreComplete = false;
                billingUploadingScore = false;
            	showHighScore((byte) 0, callbackGameStage, false);
				uploadScreen = null;
            }
        } else if (menu == waitScreen) {
            retrieveCancelled = true;
		} else if (menu == walkAwayMenu) {
            if (type == 0) {
            	walkAwayMenu = null;
            	takeMoney();
            } else if (type == 1) {
            	walkAwayMenu = null;
            	pauseMenuShowing = true;
                GameStage.gameScreen.setCurrentGameStage(inGameMenu);
                pressCtr = 4;
                return;
            }
		} else if (compareGraphMenu != null && (menu == compareGraphMenu ||
				(compareGraphMenu.childMenu != null && menu == compareGraphMenu.childMenu))) {
			if (type == 2) {
				// Wraps through pages 0..7. The ticker reset restarts the page's animation.
				if (--compareProfilePage < 0) compareProfilePage = 7;
				compareProfilePageTicker = 0;
                updateCompareProfileGraph();
			} else if (type == 3) {
				if (++compareProfilePage >= 8) compareProfilePage = 0;
				compareProfilePageTicker = 0;
                updateCompareProfileGraph();
			} else {
            	compareGraphMenu.childMenu = null;
            	compareGraphMenu = null;
                GameStage.gameScreen.setCurrentGameStage(profileMenu);
            }
		} else if (askBonusRound != null && (menu == askBonusRound || (askBonusRound.childMenu != null && menu == askBonusRound.childMenu))) {
        	if (type == 0) {
        		askBonusRound = null;

				// Any choice other than text[133] ("no") starts the bonus round, including
				// selections that match neither label.
				if (selectedText == Engine.text[132]) {
					haveBonusRound = true;
					startGame(menu);
				} else if (selectedText == Engine.text[133]) {
                    if(Device.settings[0]){
						Device.soundFunction(3, 0);
                    }
    				GameStage.gameScreen.setCurrentGameStage(rootMenu);
            	} else {
					haveBonusRound = true;
					startGame(menu);
				}
            } else if(type == 1) {
            	askBonusRound = null;
                if(Device.settings[0]){
                	Device.soundFunction(3, 0);
                }
				GameStage.gameScreen.setCurrentGameStage(rootMenu);
            }
		} else if (askTryAgainMenu != null && (menu == askTryAgainMenu || (askTryAgainMenu.childMenu != null && menu == askTryAgainMenu.childMenu))) {
        	if (type == 0) {
        		askTryAgainMenu = null;

				// As with the bonus prompt, only text[133] returns to the root menu; any other
				// confirmation starts a new game.
				if (selectedText == Engine.text[132]) {
					haveBonusRound = false;
                  	Device.soundFunction(1);
					doTheNewGame();
				} else if (selectedText == Engine.text[133]) {
    				GameStage.gameScreen.setCurrentGameStage(rootMenu);
    				Device.soundFunction(3, 0);
            	} else {
					haveBonusRound = false;
		        	Device.soundFunction(1);
					doTheNewGame();
				}
            } else if(type == 1) {
				GameStage.gameScreen.setCurrentGameStage(rootMenu);
				Device.soundFunction(3, 0);
            }
		} else if (menu == leaderBoardMenu) {
            if (type == 1) {
				leaderBoardMenu = null;
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
            } else if (selectedText == Engine.text[210]) {
				if(Demo.isEnabled())
				{
					showFeatureNotAvailableMenu(menu);
					return;
				}
				else {
            		displayHighScoreList((byte) 0, rootMenu, true, true, false);
    				highScoreScreen.setMenuAction((byte) 1, true);
    				highscoreSelectable = true;	// Allow jumping to another profile highscore.
    				useBackButtonInHighScoreTable = true;
				}
        	} else if (selectedText == Engine.text[16]) {
        		if (Demo.isEnabled()) {
   					showFeatureNotAvailableMenu(menu);
        			return;
        		}
        		else {
        			Device.soundFunction(1);
    				highscoreSelectable = false;
    				useBackButtonInHighScoreTable = true;
					Engine.state = 11;
					startClientThread(8);
        		}
        	}
		} else if (menu == peopleSpeakMenu) {
            if (type == 0) {
            	// First confirm only switches to the are-you-sure state. The second confirm starts
            	// the answer countdown.
            	if (people_speak_state == 0){
					people_speak_state = 1;
					peopleSpeakLozenges.setState((byte) 0);
					areYouSureIndex = 1;
            	}
            	else {
				    quizLozenge.setText( null , Engine.text[47] , 0);
					step = 0;
					dialCtr = 30;
					curState = 6;
					
					freePeopleSpeakImages();
					resetKeyPressTiming();
					Engine.resetKeyBuffers();
	                GameStage.gameScreen.setCurrentGameStage(this);
            	}
            } else if (type == 1) {
		    	freePeopleSpeakImages();
				peopleSpeakActive = false;
				resetKeyPressTiming();
				Engine.resetKeyBuffers();
                GameStage.gameScreen.setCurrentGameStage(this);
            } else if (type == 2) {
            	// A move is accepted only once the previous one has finished, that is, when next
            	// equals current. Wrapping also resets currAudienceIndex to the opposite end, so
            	// the change animates from that end.
            	if (nextAudienceIndex == currAudienceIndex) {
            		nextAudienceIndex--;
            		if (nextAudienceIndex < 0) {
            			nextAudienceIndex = DeviceConstants.AUDIENCE_POSITIONS.length-1;
            			currAudienceIndex = 0;
            		}
            	}
            } else if (type == 3) {
            	if (nextAudienceIndex == currAudienceIndex) {
            		nextAudienceIndex++;
            		if (nextAudienceIndex >= DeviceConstants.AUDIENCE_POSITIONS.length) {
            			nextAudienceIndex = 0;
            			currAudienceIndex = DeviceConstants.AUDIENCE_POSITIONS.length-1;
            		}
            	}
            }
		} else if (menu == PlayerProfile.profileForm) {
      		if (type == 1) {
            		PlayerProfile.profileForm = null;
                GameStage.gameScreen.setCurrentGameStage(profileMenu);
            }
		}  else if (menu == bonusRoundResultsMenu) {
			if (type == 0) {
				bonusRoundResultsMenu = null;
                GameStage.gameScreen.setCurrentGameStage(rootMenu);
				Device.soundFunction(3, 0);
			}
		}  else if (menu == sameProfileNameMenu) {
			if (type == 0) {
				sameProfileNameMenu = null;
				GameStage.gameScreen.showSelectProfileMenu(-1, rootMenu, Engine.text[168]);
			}
		}
    }
	
	
 }
