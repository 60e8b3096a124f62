/*
 * A game screen that is also the listener for every menu and prompt dialog in the game, routing
 * each choice through one dispatcher, onSelection. The dispatcher compares the dialog it receives
 * against the dialog fields by reference. It then acts on the action code and the selected label:
 * it builds and shows follow-up dialogs through GameScreen.showDialog, switches screens, starts
 * online or download flows, or updates the per-player records in GameHost. Dialog fields are
 * nulled once their dialog is finished, so a dialog must be stored in its field before it is
 * shown, or its answer falls through unhandled. Flow state is shared through static flags such as
 * phase, timerActive, exiting, closing and rankPending.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

public final class GameData extends MenuHost implements Palette, CommandListener
{
	/**
	 * Answer buttons, always four, the same length as answerOrder and answerTexts.
	 */
	private GameMenuItem[] answerButtons = new GameMenuItem[4];
	private GameMenuItem startMessage;
	private GameMenuItem promptMessage;
	private GameMenuItem borderSprite;
	private GameMenuItem headerSprite;
	private GameMenuItem[] iconSprites;
	private GameMenuItem[] optionGroup;
	private GameMenuItem[] landmarksSprite;
	/**
	 * Starts as an empty array rather than null; the end-game path replaces it with
	 * landmarksSprite.
	 */
	private GameMenuItem[] activeLozenges = new GameMenuItem[0];
	private AnimatedSprite mainMenuCursor;
	private AnimatedSprite triviaTree;
	public AnimatedSprite activeCursor;
	private AnimatedSprite[] hpBarSprites;
	public Sprite fancyBackground;
	private Sprite backgroundSprite;
	private Sprite[] boxIcons;
	public AnimatedSprite pointer;
	private int selectedSlot = 5;
	/**
	 * Static so other classes can read it; confirming the difficulty dialog clears it.
	 */
	public static boolean timerActive = false;
	private byte ruleVariant;
	private boolean extendedMode;
	private boolean styleChanged;
	private int frameCount;
	/**
	 * Static game phase; confirming difficulty or style sets it to 6, and confirming the end-game
	 * prompt sets it to 10.
	 */
	public static byte phase;
	private Cell selectedCell;
	private int messageTicks;
	private int messageDuration;
	private int waitTicks;
	/**
	 * The default of 15 matches the size used for roundLabels below.
	 */
	public static int roundOptionCount = 15;
	/**
	 * Sized 15 + 1 = 16 entries; the end-game path reads the label at roundIndex.
	 */
	public static String[] roundLabels = new String[15 + 1];
	public static int roundIndex = 0;
	private int stylePhase;
	/**
	 * answerOrder and answerTexts are sized to match the four answerButtons.
	 */
	private int[] answerOrder = new int[4];
	private String[] answerTexts = new String[4];
	private boolean gameStarted;
	private boolean resultsVisible;
	private boolean roundOver;
	private boolean overlayVisible;
	private boolean inputEnabled;
	public int score;
	private boolean waiting;
	public static Dialog mainMenu;
	public static Dialog confirmMenu;
	private Dialog pauseMenu;
	public Dialog mainMenu2;
	public Dialog helpMenu;
	private Dialog helpPage;
	private Dialog optionsMenu;
	private Dialog resumeDialog;
	private Dialog soundDialog;
	private Dialog deletePlayerDialog;
	public Dialog playerSelectMenu;
	private Dialog rankNotice;
	public Dialog statsDialog;
	private Dialog continueDialog;
	private Dialog newGameDialog;
	private Dialog difficultyDialog;
	public Dialog onlineMenu;
	private Dialog styleDialog;
	private Dialog noticeDialog;
	private Dialog savedDialog;
	private String statusText = "";
	private int turnCount;
	public boolean needsRedraw = true;
	private int scrollOffset;
	private AnimatedSprite[] overlaySprites;
	private byte[] questionOrder;
	private byte[] usedQuestions;
	private int boardX;
	private int boardY;
	private Sprite loadingSprite;
	/**
	 * Compared with 2 before the link entry opens linkUrl; any other value shows a notice instead.
	 */
	private int linkState = 0;
	private String linkUrl;
	private Dialog div;
	private Dialog installDialog;
	private Dialog returnDialog;
	private Dialog scoresDialog;
	private Dialog exitDialog;
	private Dialog quitGameDialog;
	private Dialog endGameDialog;
	/**
	 * Player-select mode: -1 goes on to name entry or the main menu, 1 and 3 may demand a named
	 * player first, 1 also goes online, and 0 or 2 only record the chosen index.
	 */
	public int selectMode = -1;
	public byte[] difficultyLevels;
	private boolean matchFinished;
	/**
	 * Static; true on the continue paths (continue dialog, texts[23]) and false on new-game paths,
	 * before startGame or closeSession runs.
	 */
	private static boolean exiting;
	private static boolean challengeMode;
	/**
	 * True when the options menu was opened from a dialog other than mainMenu; closing options
	 * then resets sprites instead of dispatching command (3, 0).
	 */
	private boolean hintPending = false;
	private boolean fromGame = false;
	private boolean practiceMode;
	/**
	 * Set to 4 when the online menu, the end-game prompt or a return to the pause menu is shown.
	 */
	private int keyLock;
	private int difficultyChoice;
	/**
	 * Set while the end-game prompt covers the game and cleared when the pause menu is closed with
	 * code 1.
	 */
	private boolean pausedByDialog = false;
	/**
	 * Records roundQuestions[roundIndex] when a non-practice game ends.
	 */
	private int lastRoundValue = 0;
	public static int[] roundLimits;
	public static int[] roundQuestions;
	public static String lastError;
	/**
	 * Kept in 0..2 by wrap-around in the difficulty dialog; it indexes difficultyLevels, whose
	 * value is added to 192 to pick the label text.
	 */
	public int difficulty = 0;
	/**
	 * Toggled by left/right on the score dialog and passed to reloadScores.
	 */
	private boolean showAllScores = false;
	public int[][] answerPositions;
	private int[][] playerPositions;
	private Command backCommand;
	private int rank;
	/**
	 * When this is 1, the score dialog ignores left/right toggling.
	 */
	private byte scoreMode;
	private Dialog rankDialog;
	private Dialog scoreDialog;
	public Dialog nameDialog;
	/**
	 * Static ranking flags; the ranking-close paths clear them before calling showRanking((byte)
	 * 0, null, false).
	 */
	private static boolean rankPending;
	private static boolean rankSubmitted;
	/**
	 * Statistics category shown by the stats dialog, kept in 0..7 by wrap-around.
	 */
	private int category;
	private String statsTitle;
	private String[] statsLines;
	private int[] statsValues;
	private int statsPage;
	/**
	 * Static; a confirmed quit clears it, but only when exiting is false.
	 */
	private static boolean closing;
	/**
	 * styleFrom, styleIndex and styleStep drive the style dialog: left/right moves styleIndex only
	 * while it equals styleFrom, and styleStep counts confirm presses.
	 */
	private int styleFrom;
	private int styleIndex;
	private int styleStep;
	private boolean[] checkedFlags;

	// Handles a choice made in one of the game's dialogs.
	public final void onSelection(Dialog dlg, int selectedIndex, String selectedValue, byte code)
	{
		// Set by left/right in the difficulty dialog so the dialog is rebuilt with the new label.
		// Across the whole method, code 0 is used as confirm, code 1 as back, and codes 2 and 3 as
		// left and right. Label checks compare selectedValue by reference against GameScreen.texts
		// entries, so a dialog must pass back the same String instance it was built with.
		int rebuild = 0;
		if (dlg == null)
		{
			div = null;
			GameScreen.stop();
			return;
		}
		if (dlg == null)
		{
			installDialog = null;
			if (code != 0)
			{
				GameScreen.stop();
			}
			return;
		}
		// Leaving the return dialog dispatches command (3, 3) and brings this game screen back.
		if (dlg == returnDialog)
		{
			returnDialog = null;
			DeviceCanvas.dispatchCommand(3, 3);
			GameScreen.setScreen(this);
			return;
		}
		if (dlg == null)
		{
			scoresDialog = null;
			showScores((byte) 1, null, false, false, false);
			return;
		}
		// Only code 0 closes the exit prompt and stops the screen; other codes fall through and do
		// nothing.
		if (dlg == exitDialog)
		{
			if (code == 0)
			{
				exitDialog = null;
				headerSprite = null;
				GameScreen.stop();
				return;
			}
		}
		else
		{
			if (dlg == null)
			{
				return;
			}
			if (dlg == this.difficultyDialog)
			{
				// Confirming shows texts[191] as the start message for 30 ticks, hides the
				// overlay, and restarts the clock after re-showing this screen.
				if (code == 0)
				{
					timerActive = false;
					phase = 6;
					this.startMessage.setText(null, GameScreen.texts[191], 0);
					messageTicks = 0;
					messageDuration = 30;
					overlayVisible = false;
					DeviceCanvas.dispatchCommand(3, 7);
					DeviceCanvas.dispatchCommand(3, 11);
					GameScreen.setScreen(this);
					resetSprites();
					GameScreen.restartClock();
				}
				else if (code == 1)
				{
					resetSprites();
					GameScreen.restartClock();
					GameScreen.setScreen(this);
				}
				else if (code == 2)
				{
					// Left steps down with wrap-around: from 0, --difficulty gives -1, which
					// becomes 2.
					rebuild = 1;
					if (--difficulty < 0)
					{
						difficulty = 2;
					}
				}
				else if (code == 3)
				{
					// Right steps up with wrap-around: from 2, ++difficulty gives 3, which becomes
					// 0.
					rebuild = 1;
					if (++difficulty > 2)
					{
						difficulty = 0;
					}
				}
				// Left/right changed the difficulty: show the dialog again with the new text
				if (rebuild != 0)
				{
					difficultyChoice = difficulty;
					// A fresh dialog replaces the old one and is attached to it, so the label
					// texts[192 + difficultyLevels[difficulty]] reflects the new choice.
					this.difficultyDialog = new Dialog(Main.instance.canvas);
					this.difficultyDialog.setMessage(GameScreen.texts[190], GameScreen.texts[192 + difficultyLevels[difficulty]], this);
					this.difficultyDialog.attach(dlg, MenuHost.current);
					this.difficultyDialog.flags[0] = true;
					this.difficultyDialog.flags[1] = true;
					this.difficultyDialog.style = 1;
					this.difficultyDialog.showArrows = true;
					GameScreen.showDialog(this.difficultyDialog);
					// Ten ticks are run right away, as the score dialog does below, so the rebuilt
					// dialog does not start from its first frame.
					for (int i = 0; i < 10; i++)
					{
						this.difficultyDialog.tick();
					}
					return;
				}
			}
			else
			{
				if (dlg == deletePlayerDialog)
				{
					// Only confirming the texts[132] entry clears and saves the current player
					// slot; any other entry or code returns to mainMenu2.
					if (code == 0)
					{
						if (selectedValue == GameScreen.texts[132])
						{
							GameHost.clearSlot(GameHost.currentIndex);
							GameHost.save();
							GameScreen.showMessage(-1, mainMenu, GameScreen.texts[168]);
							return;
						}
						GameScreen.showDialog(mainMenu2);
						return;
					}
					GameScreen.showDialog(mainMenu2);
					return;
				}
				if (dlg == quitGameDialog)
				{
					// A confirmed quit drops the game sprite and hands control to tutorial step 4
					// when the tutorial is running, otherwise to the main menu.
					if (code == 0)
					{
						quitGameDialog = null;
						loadingSprite = null;
						gameStarted = false;
						if (Tutorial.isActive())
						{
							Tutorial.show(4);
						}
						else
						{
							GameScreen.showDialog(mainMenu);
							DeviceCanvas.dispatchCommand(3, 0);
						}
						// The closing flag is consumed here only when the quit is not part of an
						// exit.
						if (closing && !exiting)
						{
							closing = false;
							return;
						}
					}
				}
				else
				{
					if (dlg == Tutorial.dialog)
					{
						// Picking texts[133] leaves the tutorial for the main menu; at step 1 the
						// confirm menu opens over the main menu; any other step advances the
						// tutorial.
						if (code == 0)
						{
							if (selectedValue == GameScreen.texts[133])
							{
								GameScreen.showDialog(mainMenu);
								DeviceCanvas.dispatchCommand(3, 0);
								return;
							}
							if (Tutorial.step == 1)
							{
								confirmMenu.attach(mainMenu, MenuHost.current);
								GameScreen.showDialog(confirmMenu);
								return;
							}
							Tutorial.advance(0);
							return;
						}
						GameScreen.showDialog(mainMenu);
						DeviceCanvas.dispatchCommand(3, 0);
						return;
					}
					if (dlg == optionsMenu)
					{
						if (code == 0)
						{
							// Only a label built from one of three names (texts 30, 33, 32) joined
							// by a space to one of two states (texts 34, 35) counts as a toggle;
							// other labels fall through unchanged.
							if (selectedValue.equals(GameScreen.texts[30] + " " + GameScreen.texts[34])
									|| selectedValue.equals(GameScreen.texts[30] + " " + GameScreen.texts[35])
									|| selectedValue.equals(GameScreen.texts[33] + " " + GameScreen.texts[34])
									|| selectedValue.equals(GameScreen.texts[33] + " " + GameScreen.texts[35])
									|| selectedValue.equals(GameScreen.texts[32] + " " + GameScreen.texts[34])
									|| selectedValue.equals(GameScreen.texts[32] + " " + GameScreen.texts[35]))
							{
								int opt = selectedIndex;
								if (selectedValue.equals(GameScreen.texts[32] + " " + GameScreen.texts[35]))
								{
									// The texts[32] + texts[35] label triggers a 100 ms vibration
									// before the flag flips.
									DeviceCanvas.vibrate2(100);
								}
								// The flag is indexed by selectedIndex, so the option list order
								// must match DeviceCanvas.featureFlags and DeviceCanvas.labelStrings.
								DeviceCanvas.featureFlags[opt] = !DeviceCanvas.featureFlags[opt];
								dlg.updateItem(selectedIndex, DeviceCanvas.labelStrings[selectedIndex], DeviceCanvas.featureFlags[opt]);
								new StringBuffer().append("selectedIndex ").append(selectedIndex).append("").append(DeviceCanvas.featureFlags[selectedIndex])
										.toString();
								// Entry 0 switched off dispatches key 1 and switched on dispatches
								// command (3, 5). Entry 1 switched on vibrates for 500 ms and
								// switched off calls vibrate2(0).
								if (selectedIndex == 0)
								{
									if (!DeviceCanvas.featureFlags[selectedIndex])
									{
										DeviceCanvas.dispatchKey(1);
										return;
									}
									if (selectedIndex == 0)
									{
										DeviceCanvas.dispatchCommand(3, 5);
										return;
									}
								}
								else if (selectedIndex == 1)
								{
									if (DeviceCanvas.featureFlags[selectedIndex])
									{
										DeviceCanvas.vibrate2(500);
										return;
									}
									DeviceCanvas.vibrate2(0);
								}
								return;
							}
						}
						else if (code == 1)
						{
							// Leaving options packs the first two flags into one byte, bit i for
							// flag i: flags {true, false} give 1 and {true, true} give 3. The byte
							// is then saved to the "settings" record store.
							byte[] optionBytes = new byte[1];
							for (int i = 0; i < 2; i++)
							{
								if (DeviceCanvas.featureFlags[i])
								{
									optionBytes[0] |= 1 << i;
								}
							}
							GameScreen.saveRecordStore("settings", optionBytes);
							// From the main menu with flag 0 on, command (3, 0) is dispatched.
							// When options were opened elsewhere (hintPending), sprites are reset
							// and key 1 is dispatched instead.
							if (DeviceCanvas.featureFlags[0] && !hintPending)
							{
								DeviceCanvas.dispatchCommand(3, 0);
								return;
							}
							if (hintPending)
							{
								resetSprites();
								DeviceCanvas.dispatchKey(1);
								return;
							}
						}
					}
					else
					{
						if (dlg == null)
						{
							return;
						}
						if (dlg == null)
						{
							if (code == 0)
							{
								GameScreen.removeQpack(statusText);
								buildConfirmDialog();
								optionsMenu.attach(mainMenu, MenuHost.current);
								hintPending = false;
								GameScreen.deleteRecordStore(GameScreen.texts[102] + "save" + GameHost.currentName());
								GameScreen.playerId = "-1";
								GameScreen.saveRecords(0);
								GameScreen.showDialog(optionsMenu);
								return;
							}
						}
						else
						{
							if (dlg == null)
							{
								if (code == 0)
								{
									if (selectedValue == GameScreen.texts[132])
									{
										GameScreen.removeQpack(statusText);
										buildConfirmDialog();
										optionsMenu.attach(mainMenu, MenuHost.current);
										hintPending = false;
										GameScreen.showDialog(optionsMenu);
										return;
									}
									GameScreen.setScreen((MenuHost) null);
									return;
								}
								return;
							}
							if (dlg == playerSelectMenu)
							{
								int confirm = 0;
								if (code == 0)
								{
									// The chosen row becomes the current player index before any
									// mode check, so every mode records the selection.
									GameHost.currentIndex = selectedIndex;
									GameScreen.playerId = GameScreen.texts[178];
									if (selectMode == -1)
									{
										GameScreen.playerId = GameScreen.texts[178];
										// A player whose name still equals texts[167] must enter a
										// name first: name entry is reset and a one-field list
										// dialog using GameScreen.nameListener is shown over the
										// main menu.
										if (GameHost.names[GameHost.currentIndex].equals(GameScreen.texts[167]))
										{
											NameEntry.reset();
											NameEntry.cursor = 0;
											this.nameDialog = new Dialog(Main.instance.canvas);
											this.nameDialog.setList(GameScreen.texts[169], null, new String[]{" "}, true, 0, GameScreen.nameListener);
											this.nameDialog.attach(mainMenu, Main.instance.canvas);
											this.nameDialog.flags[0] = false;
											this.nameDialog.flags[1] = false;
											GameScreen.showDialog(this.nameDialog);
										}
										else
										{
											GameScreen.showDialog(mainMenu);
										}
									}
									else if (selectMode != 0)
									{
										if (selectMode == 1)
										{
											// In mode 1, an unnamed player gets a notice; a named
											// player goes online with startOnline(4) and nextState
											// 11.
											if (GameHost.currentName().equals(GameScreen.texts[167]))
											{
												confirm = 1;
											}
											else
											{
												GameScreen.nextState = 11;
												startOnline(4);
											}
										}
										else if (selectMode != 2 && selectMode == 3 && GameHost.currentName().equals(GameScreen.texts[167]))
										{
											confirm = 1;
										}
									}
									// The notice reuses texts[167] as title, has flags[0] off and
									// flags[1] on, and is attached to the player list so it
									// returns there.
									if (confirm != 0)
									{
										Dialog notice = new Dialog(Main.instance.canvas);
										notice.setMessage(GameScreen.texts[167], GameScreen.texts[176], this);
										notice.attach(dlg, MenuHost.current);
										notice.flags[0] = false;
										notice.flags[1] = true;
										GameScreen.showDialog(notice);
									}
								}
								return;
							}
							if (dlg == rankNotice)
							{
								if (code == 0)
								{
									// The row index is twice the rank, so rank 3 selects row 6. If
									// that row is below the visible window, the window scrolls to
									// end on it: with visibleCount 5 and scrollTop 0, scrollTop
									// becomes 6 - 5 + 1 = 2.
									rankNotice = null;
									showScores((byte) 0, mainMenu, false, true, false);
									scoreDialog.selected = rank << 1;
									scoreDialog.highlight = true;
									if (scoreDialog.selected >= scoreDialog.scrollTop + scoreDialog.visibleCount)
									{
										scoreDialog.scrollTop = scoreDialog.selected - scoreDialog.visibleCount + 1;
										scoreDialog.dirty = true;
										scoreDialog.rows[scoreDialog.selected].icon.setFrame(4);
									}
									return;
								}
							}
							else if (dlg == scoreDialog)
							{
								if (code == 0)
								{
									scoreDialog = null;
									// Closing scores reached from a game leads to the results in
									// challenge mode, otherwise to the parent screen. Otherwise a
									// finished match returns to the parent screen, and an
									// unfinished one goes on through finishRound.
									int back = 1;
									if (fromGame)
									{
										back = 0;
										if (challengeMode)
										{
											showResults();
										}
										else
										{
											if (DeviceCanvas.featureFlags[0])
											{
												DeviceCanvas.dispatchCommand(3, 0);
											}
											GameScreen.setScreen(dlg.parent);
											loadingSprite = null;
										}
									}
									if (back != 0)
									{
										if (matchFinished)
										{
											if (DeviceCanvas.featureFlags[0])
											{
												DeviceCanvas.dispatchCommand(3, 0);
											}
											GameScreen.setScreen(dlg.parent);
											return;
										}
										finishRound();
									}
									return;
								}
								// Left and right both just flip between the two score views, then
								// reload. Ten ticks are run and the previous row is reselected so
								// the list keeps its place.
								if (code == 2 && scoreMode != 1)
								{
									showAllScores = !showAllScores;
									reloadScores((byte) 0, showAllScores);
									for (int i = 0; i < 10; i++)
									{
										scoreDialog.tick();
									}
									scoreDialog.selected = selectedIndex;
									return;
								}
								if (code == 3 && scoreMode != 1)
								{
									showAllScores = !showAllScores;
									reloadScores((byte) 0, showAllScores);
									for (int i = 0; i < 10; i++)
									{
										scoreDialog.tick();
									}
									scoreDialog.selected = selectedIndex;
									return;
								}
								if (code == 1)
								{
									// Backing out of scores clears the cached entries; command (3,
									// 0) is dispatched only when flag 0 is on and the dialog
									// belonged to the main menu.
									GameScreen.scoreEntries.removeAllElements();
									scoreDialog = null;
									if (DeviceCanvas.featureFlags[0] && dlg.parent == mainMenu)
									{
										DeviceCanvas.dispatchCommand(3, 0);
										return;
									}
								}
							}
							else if (dlg == soundDialog)
							{
								// Row 0 turns feature flag 0 on and any other row turns it off, on
								// every code. The options menu label is refreshed so it shows the
								// same state.
								if (dlg.selected == 0)
								{
									DeviceCanvas.featureFlags[0] = true;
								}
								else
								{
									DeviceCanvas.featureFlags[0] = false;
								}
								optionsMenu.updateItem(0, DeviceCanvas.labelStrings[0], DeviceCanvas.featureFlags[0]);
								// Confirming the sound choice prepares the game, sets nextState 3,
								// dispatches key 0, starts the game and refreshes the current
								// host.
								if (code == 0)
								{
									soundDialog = null;
									GameScreen.prepare();
									GameScreen.nextState = 3;
									DeviceCanvas.dispatchKey(0);
									beginGame();
									MenuHost.current.refresh();
									return;
								}
							}
							else if (dlg == helpMenu)
							{
								// A new help page is built on every answer, but it is shown only
								// on code 0; its text depends on which topic label was picked.
								helpPage = null;
								helpPage = new Dialog(Main.instance.canvas);
								if (code == 0)
								{
									String controls;
									// The controls text appears three times in the texts[27] page
									// and comes from texts[101] or texts[100], depending on
									// GameScreen.altControls.
									if (GameScreen.altControls)
									{
										controls = GameScreen.texts[101];
									}
									else
									{
										controls = GameScreen.texts[100];
									}
									if (selectedValue == GameScreen.texts[27])
									{
										String text = GameScreen.formatText(108, new String[]{controls, controls, controls});
										helpPage.setMessage(selectedValue, text, this);
									}
									else
									{
										String text;
										if (selectedValue == GameScreen.texts[26])
										{
											text = GameScreen.formatText(107, new String[]{extendedMode ? "4" : "3"});
											helpPage.setMessage(selectedValue, text, this);
										}
										else if (selectedValue == GameScreen.texts[29])
										{
											text = GameScreen.getText(112);
											helpPage.setMessage(selectedValue, text, this);
										}
										else if (selectedValue == GameScreen.texts[28])
										{
											// The texts[28] page uses texts 109 with "3" in normal
											// mode, and 110 or 111 with "4" in extended mode for
											// ruleVariant 0 or 1. Any other variant in extended
											// mode leaves the page empty.
											text = "";
											if (!extendedMode)
											{
												text = GameScreen.formatText(109, new String[]{"3"});
											}
											else if (extendedMode && ruleVariant == 0)
											{
												text = GameScreen.formatText(110, new String[]{"4"});
											}
											else if (extendedMode && ruleVariant == 1)
											{
												text = GameScreen.formatText(111, new String[]{"4"});
											}
											helpPage.setMessage(selectedValue, text, this);
										}
									}
									helpPage.attach(dlg, MenuHost.current);
									GameScreen.showDialog(helpPage);
									return;
								}
							}
							else
							{
								// Closing a help page only drops the reference; the help menu it
								// was attached to is presumably shown again by the dialog itself.
								if (dlg == helpPage)
								{
									helpPage = null;
									return;
								}
								if (dlg == null)
								{
									closeSession();
									return;
								}
								if (dlg == null)
								{
									closeSession();
									GameScreen.setScreen(this);
									return;
								}
								if (dlg == null)
								{
									if (code == 0)
									{
										if (rankPending)
										{
											return;
										}
									}
									else if (rankPending)
									{
										rankPending = false;
										showRanking((byte) 0, null, false);
										rankDialog = null;
										return;
									}
								}
								else if (dlg == resumeDialog)
								{
									if (code == 0)
									{
										// Picking texts[132] resumes the saved game. Otherwise the
										// session closes only when no pending saves remain; if
										// some remain, nothing further happens here.
										resumeDialog = null;
										if (selectedValue == GameScreen.texts[132])
										{
											resumeSaved();
											return;
										}
										if (GameScreen.pendingSaves.size() <= 0)
										{
											closeSession();
											return;
										}
									}
								}
								else if (dlg == GameScreen.infoDialog)
								{
									if (code == 0)
									{
										GameScreen.showDialog(mainMenu);
										DeviceCanvas.dispatchCommand(3, 0);
										return;
									}
								}
								else if (dlg != null && dlg != null)
								{
									// In menu mode 7, or on the first entry in any mode,
									// confirming requests the pack at
									// GameScreen.packIds[selectedIndex] and starts the download,
									// remembering menuMode as the return state. Other entries and
									// back return to mainMenu2 in mode 6, or to mainMenu
									// otherwise.
									if (GameScreen.storeDialog != null && dlg == GameScreen.storeDialog.subDialog)
									{
										if (code == 0)
										{
											if (GameScreen.menuMode == 7)
											{
												GameScreen.nextState = 11;
												GameScreen.returnState = GameScreen.menuMode;
												Downloader.request(GameScreen.catalog, GameScreen.packIds[selectedIndex]);
												Downloader.start();
												return;
											}
											if (selectedIndex == 0)
											{
												GameScreen.nextState = 11;
												GameScreen.returnState = GameScreen.menuMode;
												Downloader.request(GameScreen.catalog, GameScreen.packIds[selectedIndex]);
												Downloader.start();
												return;
											}
											if (GameScreen.menuMode == 6)
											{
												GameScreen.showDialog(mainMenu2);
												return;
											}
											GameScreen.showDialog(mainMenu);
											return;
										}
										if (code == 1)
										{
											if (GameScreen.menuMode == 6)
											{
												GameScreen.showDialog(mainMenu2);
												return;
											}
											GameScreen.showDialog(mainMenu);
											return;
										}
									}
									else if (dlg == null)
									{
										if (code == 0)
										{
											MenuHost.current.select(dlg.selected);
											return;
										}
									}
									else if (dlg == null)
									{
										if (code == 0)
										{
											GameScreen.playerId = selectedValue;
											if (selectedIndex == 0)
											{
												DeviceCanvas.dispatchKey(1);
												GameScreen.selection = null;
												closeSession();
												return;
											}
											GameScreen.selection = GameScreen.parseSelection(selectedValue);
											closeSession();
											return;
										}
									}
									else if (dlg != mainMenu && dlg != this.pauseMenu)
									{
										if (dlg == mainMenu2)
										{
											if (code == 1)
											{
												GameScreen.showDialog(mainMenu);
												return;
											}
											if (code == 0)
											{
												// action and forward decide the fallback: labels not
												// matched below keep forward at 1 and are passed to
												// showMessage with action -1. Matched labels clear
												// forward and handle themselves.
												int action = -1;
												int forward = 1;
												if (Tutorial.isActive())
												{
													blockInTutorial(dlg);
													return;
												}
												if (selectedValue == GameScreen.texts[171])
												{
													action = 0;
													forward = 0;
													GameHost.load(GameHost.currentIndex);
												}
												else if (selectedValue == GameScreen.texts[172])
												{
													action = 1;
													forward = 0;
													// The texts[172] entry first checks for a full
													// roster (notice texts[223]) and then for credit
													// (notice with the player's cost in GameHost.costs).
													// Only when both pass does it go online with
													// startOnline(4).
													if (GameHost.isFull())
													{
														Dialog notice = new Dialog(Main.instance.canvas);
														notice.attach(dlg, MenuHost.current);
														notice.setMessage(GameScreen.texts[172], GameScreen.getText(223), this);
														GameScreen.showDialog(notice);
														return;
													}
													if (!GameScreen.hasCredit())
													{
														Dialog notice = new Dialog(Main.instance.canvas);
														notice.attach(dlg, MenuHost.current);
														notice.setMessage(GameScreen.texts[172],
																GameScreen.formatText(206, new String[]{"" + GameHost.costs[GameHost.currentIndex]}), this);
														GameScreen.showDialog(notice);
													}
													else
													{
														GameScreen.nextState = 11;
														DeviceCanvas.dispatchKey(1);
														startOnline(4);
													}
												}
												else if (selectedValue == GameScreen.texts[173])
												{
													action = 2;
													forward = 0;
													GameScreen.nextState = 11;
													DeviceCanvas.dispatchKey(1);
													startOnline(5);
												}
												else if (selectedValue == GameScreen.texts[174])
												{
													action = 4;
													forward = 0;
													deletePlayerDialog = new Dialog(Main.instance.canvas);
													deletePlayerDialog.attach(dlg, MenuHost.current);
													deletePlayerDialog.header = new GameMenuItem(null, GameHost.names[GameHost.currentIndex], 0, 38, 0, (byte) 0, 0, this);
													deletePlayerDialog.setList(GameScreen.texts[175], null, new String[]{GameScreen.texts[132], GameScreen.texts[133]}, true,
															0, this);
													GameScreen.showDialog(deletePlayerDialog);
												}
												else if (selectedValue == GameScreen.texts[209])
												{
													forward = 0;
													// The statistics view is a compact message dialog
													// holding an embedded three-row list as its
													// subDialog, whose owner points back to it. It opens
													// on category 0, page 0, and updateCategory fills
													// its rows before it is shown.
													this.statsDialog = new Dialog(Main.instance.canvas);
													this.statsTitle = " ";
													this.statsLines = new String[3];
													this.statsValues = new int[3];
													this.category = 0;
													this.statsLines = new String[3];
													this.statsDialog.compact = true;
													this.statsDialog.lineHeight = 30;
													this.statsDialog.setContent(GameScreen.texts[209], " ", this, true);
													this.statsDialog.subDialog = new Dialog(Main.instance.canvas);
													this.statsDialog.subDialog.compact = true;
													this.statsDialog.subDialog.setList(GameScreen.texts[209], new String[]{"", "", ""},
															new String[]{"", "", ""}, false, 0, this);
													this.statsDialog.subDialog.owner = this.statsDialog;
													this.statsDialog.subDialog.embedded = true;
													this.statsDialog.flags[0] = false;
													this.statsDialog.flags[1] = true;
													this.statsDialog.attach(this.mainMenu2, MenuHost.current);
													this.statsPage = 0;
													this.updateCategory();
													GameScreen.showDialog(this.statsDialog);
												}
												if (forward != 0)
												{
													GameScreen.showMessage(action, dlg, selectedValue);
												}
												return;
											}
										}
										else if (dlg == GameScreen.connectDialog)
										{
											// Confirming the connect prompt sets return state 6
											// before Service.connect, and cancelling disconnects
											// and returns to mainMenu2.
											if (code == 0)
											{
												GameScreen.nextState = 11;
												DeviceCanvas.dispatchKey(1);
												GameScreen.returnState = 6;
												Service.connect();
												return;
											}
											if (code == 1)
											{
												Service.disconnect();
												GameScreen.showDialog(mainMenu2);
												return;
											}
										}
										else
										{
											if (dlg == null)
											{
												try
												{
													if (code == 0)
													{
														GameScreen.nextState = 11;
														GameScreen.packName = selectedValue;
														GameScreen.returnState = 1;
														long size = GameScreen.packSize(GameScreen.packName);
														if (GameScreen.hasPack(GameScreen.packName))
														{
															Downloader.send((byte) 4, "PACK", size);
															Downloader.start();
														}
														return;
													}
													if (code == 1)
													{
														GameScreen.showDialog(mainMenu);
													}
													return;
												}
												catch (IOException e)
												{
													return;
												}
											}
											if (dlg == null)
											{
												if (code != 0)
												{
													rankSubmitted = false;
													rankPending = false;
													showRanking((byte) 0, null, false);
													rankDialog = null;
													return;
												}
											}
											else
											{
												if (dlg == null)
												{
													return;
												}
												if (dlg == endGameDialog)
												{
													if (code == 0)
													{
														endGameDialog = null;
														this.pauseMenu = null;
														// Ending the game shows the round label and score on
														// the landmark sprites and makes them the active
														// set. It then disables input and enters phase 10
														// with a 40-tick wait, marking the round over,
														// results shown and the match finished.
														this.landmarksSprite[0].setText(null, roundLabels[roundIndex], 0);
														this.landmarksSprite[1].setText(null, "" + this.score, 0);
														this.enableInput(false);
														this.activeLozenges = this.landmarksSprite;
														this.layout((byte) 0);
														phase = 10;
														this.waitTicks = 40;
														this.inputEnabled = false;
														this.roundOver = true;
														this.resultsVisible = true;
														this.overlayVisible = true;
														this.matchFinished = true;
														GameScreen.setScreen(this);
														DeviceCanvas.dispatchCommand(3, 8);
														if (!this.practiceMode)
														{
															// Stats are recorded only outside practice mode:
															// best score, games played, rounds and total score
															// are updated, and roundQuestions[roundIndex] is
															// kept in lastRoundValue.
															if (this.score > GameHost.bestScores[GameHost.currentIndex])
															{
																GameHost.bestScores[GameHost.currentIndex] = this.score;
															}
															GameHost.gamesPlayed[GameHost.currentIndex]++;
															GameHost.totalRounds[GameHost.currentIndex] += roundQuestions[roundIndex];
															GameHost.totalScore[GameHost.currentIndex] += this.score;
															this.lastRoundValue = roundQuestions[roundIndex];
															// Play time is stored in milliseconds and divided
															// per round: 90000 ms over roundIndex 3 gives 30
															// seconds.
															int average = GameHost.playTime[GameHost.currentIndex] / 1000 / roundIndex;
															// A best time of 0 means none is recorded yet, so
															// the first average is stored. After that only a
															// lower average replaces it.
															if (GameHost.bestTime[GameHost.currentIndex] == 0)
															{
																GameHost.bestTime[GameHost.currentIndex] = average;
															}
															else if (average < GameHost.bestTime[GameHost.currentIndex])
															{
																GameHost.bestTime[GameHost.currentIndex] = average;
															}
															// The current streak is folded into the best streak
															// and then reset to 0 before saving.
															if (GameHost.streak[GameHost.currentIndex] > GameHost.bestStreak[GameHost.currentIndex])
															{
																GameHost.bestStreak[GameHost.currentIndex] = GameHost.streak[GameHost.currentIndex];
															}
															GameHost.streak[GameHost.currentIndex] = 0;
															GameHost.save();
														}
														// Service.sync runs after every ended game, practice
														// included.
														Service.sync();
														return;
													}
													if (code == 1)
													{
														endGameDialog = null;
														// Declining to end the game returns to the pause
														// menu, which is still held because only code 0
														// clears it.
														pausedByDialog = true;
														GameScreen.showDialog(this.pauseMenu);
														keyLock = 4;
														return;
													}
												}
												else
												{
													if (this.statsDialog != null && (dlg == this.statsDialog
															|| this.statsDialog.subDialog != null && dlg == this.statsDialog.subDialog))
													{
														// Left and right cycle the eight categories with
														// wrap-around (0 goes to 7, and 7 goes to 0) and
														// restart at page 0. Any other code closes both
														// stats dialogs and returns to mainMenu2.
														if (code == 2)
														{
															if (--category < 0)
															{
																category = 7;
															}
															statsPage = 0;
															updateCategory();
															return;
														}
														if (code == 3)
														{
															if (++category >= 8)
															{
																category = 0;
															}
															statsPage = 0;
															updateCategory();
															return;
														}
														this.statsDialog.subDialog = null;
														this.statsDialog = null;
														GameScreen.showDialog(mainMenu2);
														return;
													}
													if (continueDialog != null && (dlg == continueDialog || continueDialog.subDialog != null && dlg == continueDialog.subDialog))
													{
														if (code == 0)
														{
															continueDialog = null;
															// Both texts[132] and any unlisted entry continue
															// the saved game with exiting set. Only texts[133]
															// goes back to the main menu, dispatching command
															// (3, 0) when flag 0 is on.
															if (selectedValue == GameScreen.texts[132])
															{
																exiting = true;
																startGame(dlg);
																return;
															}
															if (selectedValue == GameScreen.texts[133])
															{
																if (DeviceCanvas.featureFlags[0])
																{
																	DeviceCanvas.dispatchCommand(3, 0);
																}
																GameScreen.showDialog(mainMenu);
																return;
															}
															exiting = true;
															startGame(dlg);
															return;
														}
														if (code == 1)
														{
															continueDialog = null;
															if (DeviceCanvas.featureFlags[0])
															{
																DeviceCanvas.dispatchCommand(3, 0);
															}
															GameScreen.showDialog(mainMenu);
															return;
														}
													}
													else if (newGameDialog != null
															&& (dlg == newGameDialog || newGameDialog.subDialog != null && dlg == newGameDialog.subDialog))
													{
														if (code == 0)
														{
															newGameDialog = null;
															// Mirrors the continue prompt, but starting fresh
															// clears exiting, dispatches key 1 and closes the
															// session instead of calling startGame.
															if (selectedValue == GameScreen.texts[132])
															{
																exiting = false;
																DeviceCanvas.dispatchKey(1);
																closeSession();
																return;
															}
															if (selectedValue == GameScreen.texts[133])
															{
																GameScreen.showDialog(mainMenu);
																DeviceCanvas.dispatchCommand(3, 0);
																return;
															}
															exiting = false;
															DeviceCanvas.dispatchKey(1);
															closeSession();
															return;
														}
														if (code == 1)
														{
															GameScreen.showDialog(mainMenu);
															DeviceCanvas.dispatchCommand(3, 0);
															return;
														}
													}
													else if (dlg == this.onlineMenu)
													{
														if (code == 1)
														{
															this.onlineMenu = null;
															GameScreen.showDialog(mainMenu);
															return;
														}
														// The value checks do not look at the code, so any
														// action other than back on these two entries acts;
														// during the tutorial both are blocked.
														if (selectedValue == GameScreen.texts[210])
														{
															if (Tutorial.isActive())
															{
																blockInTutorial(dlg);
																return;
															}
															showScores((byte) 0, mainMenu, true, true, false);
															scoreDialog.flags[1] = true;
															return;
														}
														if (selectedValue == GameScreen.texts[16])
														{
															if (Tutorial.isActive())
															{
																blockInTutorial(dlg);
																return;
															}
															DeviceCanvas.dispatchKey(1);
															GameScreen.nextState = 11;
															startOnline(8);
															return;
														}
													}
													else if (dlg == styleDialog)
													{
														if (code == 0)
														{
															// Confirming takes two presses: the first sets
															// styleStep to 1, borderSprite to state 0 and
															// stylePhase to 1. The second shows texts[47] for 30
															// ticks in phase 6 and resumes the game.
															if (styleStep == 0)
															{
																styleStep = 1;
																borderSprite.setState((byte) 0);
																stylePhase = 1;
																return;
															}
															this.startMessage.setText(null, GameScreen.texts[47], 0);
															messageTicks = 0;
															messageDuration = 30;
															phase = 6;
															stopAnimations();
															resetSprites();
															GameScreen.restartClock();
															GameScreen.setScreen(this);
															return;
														}
														if (code == 1)
														{
															stopAnimations();
															styleChanged = false;
															resetSprites();
															GameScreen.restartClock();
															GameScreen.setScreen(this);
															return;
														}
														if (code == 2)
														{
															// Left and right act only while styleIndex equals
															// styleFrom, and they wrap. With 5 styles, left from
															// 0 gives styleIndex 4 with styleFrom 0, and right
															// from 4 gives 0 with styleFrom 4. A step that does
															// not wrap leaves styleFrom at the old index.
															if (styleIndex == styleFrom)
															{
																styleIndex--;
																if (styleIndex < 0)
																{
																	styleIndex = Styles.list.length - 1;
																	styleFrom = 0;
																	return;
																}
															}
														}
														else if (code == 3 && styleIndex == styleFrom)
														{
															styleIndex++;
															if (styleIndex >= Styles.list.length)
															{
																styleIndex = 0;
																styleFrom = Styles.list.length - 1;
																return;
															}
														}
													}
													else if (dlg == GameHost.progressDialog)
													{
														if (code == 1)
														{
															GameHost.progressDialog = null;
															Service.disconnect();
															GameScreen.showDialog(mainMenu2);
															return;
														}
													}
													else if (dlg == noticeDialog)
													{
														if (code == 0)
														{
															noticeDialog = null;
															GameScreen.showDialog(mainMenu);
															DeviceCanvas.dispatchCommand(3, 0);
															return;
														}
													}
													else if (dlg == savedDialog && code == 0)
													{
														savedDialog = null;
														GameScreen.showMessage(-1, mainMenu, GameScreen.texts[168]);
													}
												}
											}
										}
									}
									else if (code == 1)
									{
										// Backing out of the pause menu drops it, clears
										// pausedByDialog and resumes play with fresh sprites and a
										// restarted clock.
										if (dlg == this.pauseMenu)
										{
											this.pauseMenu = null;
											pausedByDialog = false;
											resetSprites();
											GameScreen.restartClock();
											restart();
											return;
										}
									}
									else if (code == 0)
									{
										// During the tutorial, the tutorial's own label opens the
										// confirm menu at step 1 or advances the tutorial. There
										// is no return here, so the label checks below still run.
										if (Tutorial.isActive() && selectedValue == (String) Tutorial.getLabel(0))
										{
											if (Tutorial.step == 1)
											{
												confirmMenu.attach(dlg, MenuHost.current);
												GameScreen.showDialog(confirmMenu);
											}
											else
											{
												Tutorial.advance(0);
											}
										}
										if (selectedValue == GameScreen.texts[25])
										{
											exiting = false;
											try
											{
												// The play entry checks the licence first, and state
												// 3 starts at once. Otherwise a "billing" value
												// containing "1" goes online with startOnline(7),
												// any other billing value starts the game, and a
												// missing value shows texts[168]. Any exception
												// starts the game.
												GameScreen.checkLicense(0);
												if (GameScreen.licenseState == 3)
												{
													startGame(dlg);
													return;
												}
												String billing;
												if ((billing = Downloader.getValue("billing")) != null)
												{
													if (billing.indexOf("1") != -1)
													{
														startOnline(7);
														return;
													}
													startGame(dlg);
													return;
												}
												GameScreen.showMessage(-1, mainMenu, GameScreen.texts[168]);
												return;
											}
											catch (Exception e)
											{
												startGame(dlg);
												return;
											}
										}
										if (selectedValue == GameScreen.texts[232] || selectedValue == GameScreen.texts[123])
										{
											if (Tutorial.isActive())
											{
												Tutorial.show(2);
												return;
											}
											startGame(dlg);
											return;
										}
										// texts[24] resumes play only from the pause menu; picked
										// from any other dialog, it does nothing.
										if (selectedValue == GameScreen.texts[24])
										{
											if (dlg == this.pauseMenu)
											{
												resetSprites();
												GameScreen.setScreen(this);
												restart();
												GameScreen.restartClock();
												return;
											}
										}
										else
										{
											if (selectedValue == GameScreen.texts[15])
											{
												// When online and the host application property is
												// set, an online submenu offering scores or ranking
												// opens. Otherwise scores are shown directly, or the
												// tutorial blocks the choice.
												if (GameScreen.online && GameScreen.getProperty("Glu-Host") != null)
												{
													this.onlineMenu = new Dialog(Main.instance.canvas);
													this.onlineMenu.setList(GameScreen.texts[15], null, new String[]{GameScreen.texts[210], GameScreen.texts[16]},
															true, 0, this);
													this.onlineMenu.flags[0] = true;
													this.onlineMenu.flags[1] = true;
													keyLock = 4;
													GameScreen.showDialog(this.onlineMenu);
													return;
												}
												if (Tutorial.isActive())
												{
													blockInTutorial(dlg);
													return;
												}
												showScores((byte) 0, mainMenu, true, true, false);
												scoreDialog.flags[1] = true;
												return;
											}
											if (selectedValue == GameScreen.texts[16])
											{
												showRanking((byte) 1, dlg, true);
												return;
											}
											if (selectedValue == GameScreen.texts[17])
											{
												buildConfirmDialog();
												optionsMenu.attach(dlg, MenuHost.current);
												// Options opened from the main menu clear
												// hintPending, and opened from anywhere else set it.
												// This decides what leaving the options menu does.
												if (dlg == mainMenu)
												{
													hintPending = false;
												}
												else
												{
													hintPending = true;
												}
												GameScreen.showDialog(optionsMenu);
												return;
											}
											if (selectedValue == GameScreen.texts[166])
											{
												// The secondary menu always reopens at its first
												// row, scrolled to the top.
												mainMenu2.attach(dlg, MenuHost.current);
												mainMenu2.selected = 0;
												mainMenu2.scrollTop = 0;
												GameScreen.showDialog(mainMenu2);
												return;
											}
											if (selectedValue == GameScreen.texts[18])
											{
												helpMenu.selected = 0;
												helpMenu.attach(dlg, MenuHost.current);
												GameScreen.showDialog(helpMenu);
												return;
											}
											if (selectedValue == GameScreen.texts[19])
											{
												String version = "";
												try
												{
													// The version comes from the MIDlet-Version
													// application property and is trimmed. Any failure
													// leaves it empty, so the about text is still built.
													version = ((MIDlet) DeviceCanvas.midlet).getAppProperty("MIDlet-Version").trim();
												}
												catch (Exception e)
												{
												}
												Dialog about = new Dialog(Main.instance.canvas);
												about.setMessage(selectedValue, GameScreen.formatText(106, new String[]{version}), this);
												about.attach(dlg, MenuHost.current);
												GameScreen.showDialog(about);
												return;
											}
											if (selectedValue == GameScreen.texts[104])
											{
												// The link opens only once linkState is 2 and a URL
												// is present; otherwise a notice with texts[105] is
												// shown.
												if (linkState == 2 && linkUrl != null && linkUrl != "")
												{
													openLink(linkUrl);
													return;
												}
												Dialog notice = new Dialog(Main.instance.canvas);
												notice.setMessage(selectedValue, GameScreen.texts[105], this);
												notice.attach(dlg, MenuHost.current);
												GameScreen.showDialog(notice);
												return;
											}
											if (selectedValue == GameScreen.texts[20])
											{
												exitDialog = new Dialog(Main.instance.canvas);
												exitDialog.setMessage(GameScreen.texts[20], GameScreen.texts[99], this);
												exitDialog.attach(dlg, MenuHost.current);
												exitDialog.flags[0] = true;
												exitDialog.flags[1] = true;
												GameScreen.showDialog(exitDialog);
												return;
											}
											if (selectedValue == GameScreen.texts[125])
											{
												quitGameDialog = new Dialog(Main.instance.canvas);
												quitGameDialog.setMessage(GameScreen.texts[125], GameScreen.texts[103], this);
												quitGameDialog.attach(dlg, MenuHost.current);
												quitGameDialog.flags[0] = true;
												quitGameDialog.flags[1] = true;
												GameScreen.showDialog(quitGameDialog);
												return;
											}
											if (selectedValue == GameScreen.texts[21])
											{
												DeviceCanvas.dispatchKey(1);
												// The end-game prompt is attached to this game
												// screen rather than to the menu. Key 1 is
												// dispatched first, and pausedByDialog and keyLock
												// are set while it is open.
												endGameDialog = new Dialog(Main.instance.canvas);
												endGameDialog.setMessage(GameScreen.texts[21], GameScreen.texts[208], this);
												endGameDialog.attach(this, MenuHost.current);
												endGameDialog.flags[0] = true;
												endGameDialog.flags[1] = true;
												GameScreen.showDialog(endGameDialog);
												pausedByDialog = true;
												keyLock = 4;
												return;
											}
											if (selectedValue == GameScreen.texts[23])
											{
												// Continuing the saved game is blocked during the
												// tutorial; otherwise it sets exiting and calls
												// startGame.
												if (Tutorial.isActive())
												{
													blockInTutorial(dlg);
													return;
												}
												exiting = true;
												startGame(dlg);
												return;
											}
										}
									}
								}
								else if (code == 0 && dlg == null)
								{
									GameScreen.showDialog(mainMenu);
									DeviceCanvas.dispatchCommand(3, 0);
									return;
								}
							}
						}
					}
				}
			}
		}
	}
}
