/*
 * Runs the whole game as one screen object: a state machine of intro, menu and game, picked by
 * iScreen and iSubscreen, that update advances each tick, paint draws, and pointer and key
 * callbacks drive. Screen changes go through nextScreen, which waits a three-tick countdown so the
 * pressed button shows, or nextScreenNow, which is immediate; both end in setNextScreen, which
 * switches music, runs the init work for the new state and stores it. Play uses a 7x7 board of Box
 * objects: a move relocates one jelly, then checkCompletedLines either clears runs of four or more
 * of one type for points or drops the queued next jellies onto random empty cells. boxesCleared
 * and boxesUpNext record what the last move removed and added, so undo can reverse it in timed
 * stages. Pausing writes the game through SavedGame, and the end of the result screen writes
 * Profile.
 */
package sk.minotra.mania7x7amz.screen;

import android.graphics.Bitmap;

import com.heyzap.sdk.ads.InterstitialAd;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.mania7x7amz.BFS;
import sk.minotra.mania7x7amz.Box;
import sk.minotra.mania7x7amz.BoxCleared;
import sk.minotra.mania7x7amz.BoxUpNext;
import sk.minotra.mania7x7amz.MainCanvas;
import sk.minotra.mania7x7amz.Profile;
import sk.minotra.mania7x7amz.Resources;
import sk.minotra.mania7x7amz.SavedGame;
import sk.minotra.mania7x7amz.Sounds;
import sk.minotra.mania7x7amz.X;
import sk.minotra.mania7x7amz.fx.SoundManager;
import sk.minotra.mania7x7amz.graphics.GFont;
import sk.minotra.mania7x7amz.text.PreparedText;
import sk.minotra.mania7x7amz.util.Particles;
import sk.minotra.mania7x7amz.util.RandomNum;
import sk.minotra.mania7x7amz.util.Rectangle;

public class ScreenMain implements IScreen {

	/**
	 * Intro subscreens. The first two are loading stages that setNextScreen runs at once; the
	 * other two stay on screen for INTRO_DELAY ticks each.
	 */
	public static final byte	INTRO_INIT_GRAPHICS					= 0;
	public static final byte	INTRO_INIT_PARAMETERS				= 1;

	public static final byte	INTRO_LOGO_INLOGIC					= 2;
	public static final byte	INTRO_SPLASH						= 3;
	
	/**
	 * Menu subscreen ids, stored in iSubscreen while iScreen is SCREEN_MENU. The values overlap
	 * the intro and game groups, so they are only meaningful together with iScreen.
	 */
	public static final byte	MENU_MAIN							= 0;
	public static final byte	MENU_SELECT_LEVEL					= 1;
	public static final byte	MENU_SETTINGS						= 2;
	public static final byte	MENU_INSTRUCTIONS					= 3;
	public static final byte	MENU_ABOUT							= 4;
	public static final byte	MENU_QUIT							= 5;
	public static final byte	MENU_RESET							= 6;
	public static final byte	MENU_LOSE_SAVED_GAME				= 7;
	public static final byte	MENU_MORE_GAMES						= 8;
	
	/**
	 * Game subscreens. The three pause values (6 to 8) hide the board and use the menu background.
	 * initGame maps them back to GAME_MAIN when it restores a saved game.
	 */
	public static final byte	GAME_READY							= 0;
	public static final byte	GAME_ADD_BOXES						= 1;
	public static final byte	GAME_MAIN							= 2;
	public static final byte	GAME_CLEAR_LINE						= 3;
	public static final byte	GAME_UNDO							= 4;
	public static final byte	GAME_OVER							= 5;
	public static final byte	GAME_PAUSE							= 6;
	public static final byte	GAME_PAUSE_INSTRUCTIONS				= 7;
	public static final byte	GAME_PAUSE_QUIT_TO_MENU				= 8;
	
	public static final byte	SCREEN_INTRO						= 0;
	public static final byte	SCREEN_MENU							= 1;
	public static final byte	SCREEN_GAME							= 2;
	
	/**
	 * Number of update ticks each intro image stays up, unless a tap shortens it.
	 */
	public static final byte INTRO_DELAY							= 60;
	
	/**
	 * Idle ticks between animation stages for box steps, line clearing and undo. A counter set to
	 * 2 idles two ticks, and the stage runs on the third.
	 */
	public static final byte BASIC_DELAY							= 2;
	
	/**
	 * Idle ticks between dropping each prepared jelly onto the board.
	 */
	public static final byte ADD_NEXT_DELAY						= 2;
	
	/**
	 * Ticks between stages of the result table: revealing lines, starting the score count, and
	 * each medal tier.
	 */
	public static final byte RESULT_DELAY							= 18;
	
	/**
	 * Frame indices into sprIcons for the soft buttons drawn by paintLeftButton and
	 * paintRightButton.
	 */
	public static final byte ICON_YES								= 0;
	public static final byte ICON_NO								= 1;
	public static final byte ICON_MENU								= 2;
	public static final byte ICON_BACK								= 3;
	public static final byte ICON_PAUSE								= 4;
	public static final byte ICON_QUIT								= 5;
	
	/**
	 * Main menu entry counts without and with a saved game. initMenu uses one fewer when the extra
	 * last entry is left out.
	 */
	public static final byte TOTAL_MAIN_MENU						= 5;
	public static final byte TOTAL_MAIN_MENU_2						= 6;
	public static final byte TOTAL_SETTINGS						= 2;
	public static final byte TOTAL_PAUSE							= 3;
	public static final byte TOTAL_LEVELS							= 4;
	
	/**
	 * The _2 ids index the saved-game menu, which starts with Continue, so each shared entry sits
	 * one place later than its plain-menu id.
	 */
	public static final byte ID_MENU_CONTINUE_2					= 0;
	public static final byte ID_MENU_NEW_GAME_2					= 1;
	public static final byte ID_INSTRUCTIONS_2						= 2;
	public static final byte ID_SETTINGS_2							= 3;
	public static final byte ID_ABOUT_2							= 4;
	public static final byte ID_MORE_GAMES_2						= 5;
	public static final byte ID_MENU_NEW_GAME						= 0;
	public static final byte ID_INSTRUCTIONS						= 1;
	public static final byte ID_SETTINGS							= 2;
	public static final byte ID_ABOUT								= 3;
	public static final byte ID_MORE_GAMES							= 4;
	public static final byte ID_SETTINGS_SOUNDS					= 0;
	public static final byte ID_SETTINGS_RESET						= 1;
	public static final byte ID_PAUSE_SOUNDS						= 0;
	public static final byte ID_PAUSE_INSTRUCTIONS					= 1;
	public static final byte ID_PAUSE_QUIT_TO_MENU					= 2;
	
	public static final byte TOTAL_MEDAL_FRAMES					= 6;
	
//	BOX TYPES
	public static final byte TOTAL_BOXES 							= 49;
	/**
	 * Side length of the board. initBoxes numbers the cells row by row, so cell id = y * 7 + x and
	 * the board holds 49 cells.
	 */
	public static final byte TOTAL_BOXES_LINE 						= 7;
	/**
	 * Sprite frame index after the five jelly types. It draws greyed jellies for locked levels and
	 * the neutral selector on a blocked target.
	 */
	public static final byte BOX_EMPTY								= 5;
	public static final byte BOX_TYPE_1 							= 0;
	public static final byte BOX_TYPE_2 							= 1;
	public static final byte BOX_TYPE_3 							= 2;
	public static final byte BOX_TYPE_4 							= 3;
	public static final byte BOX_TYPE_5 							= 4;
	/**
	 * Sentinel for "no type". getBoxIdByCoords and evaluateLine also reuse it as "no index".
	 */
	public static final byte BOX_TYPE_NONE							= -1;
	public static final byte TOTAL_BOX_TYPES						= 5;
	/**
	 * Lines a player clears per level. iLinesToNextLevel counts down from this value and wraps
	 * around on a level-up.
	 */
	public static final byte LINES_TO_NEXT_LEVEL 					= 40;
	/**
	 * Size of the next-jelly queue. Only iLevel + 3 slots are filled, capped at this value.
	 */
	public static final byte TOTAL_UP_NEXT 						= 6;
	
//	UNDO AND CHEATS BUTTONS
	public static final byte BONUS_UNDO							= 0;
	/**
	 * Frame indices into sprBonusIcons for the move-anywhere and undo buttons in their possible
	 * states.
	 */
	public static final byte BONUS_UNDO_INACTIVE					= 1;
	public static final byte BONUS_CHEAT							= 2;
	public static final byte BONUS_CHEAT_INACTIVE					= 3;
	public static final byte BONUS_CHEAT_SELECTED					= 4;
	/**
	 * Starting stocks of undos and move-anywhere charges for a new game. Both stocks are later
	 * capped at 99.
	 */
	public static final byte UNDO_COUNT							= 2;
	public static final byte CHEATS_COUNT							= 2;
	
	/**
	 * Base points for a run of 4, 5, 6 or 7 cells, indexed by run length minus 4; a run of 5 gives
	 * 28. checkCompletedLines multiplies the sum by iCombos.
	 */
	public static final byte[] LINE_CLEARED_SCORE					= {20, 28, 36, 44};
	/**
	 * Best-score thresholds for bronze, silver and gold; updateResultStep checks them from the top
	 * down.
	 */
	public static final int[] MIN_SCORE_FOR_MEDAL					= {1000, 2500, 4000};
	
//	SPECIAL HELP VARIABLES
	static boolean showAD = false;
	/**
	 * Cleared after an interstitial is shown. Painting most menu subscreens, and painting the
	 * game, sets it again.
	 */
	public static boolean shouldShowAd = false;
	/**
	 * Starts 120 seconds in the past, so the first elapsed-time check, which needs more than 120
	 * whole seconds, passes about a second after load.
	 */
	public static long AdTimeMillis = System.currentTimeMillis() - 120000L;
	
	GFont fontMain;
	GFont fontBonusNumbers;
	
	/**
	 * Current top-level screen, subscreen, and highlighted list index. initMenu sets the index to
	 * -1 so no button is selected.
	 */
	int iScreen;
	int iSubscreen;
	int iSelectedItem;
	
	/**
	 * Intro countdown; confirm and back cut it to 1 so the next tick advances.
	 */
	int iIntroDelay = INTRO_DELAY;
	/**
	 * Ticks left before a queued screen change applies. While it is above zero, pointer presses
	 * and the back key are ignored.
	 */
	int iNextScreenStep;
	int iNextScreen;
	int iNextSubscreen;
	int iNextSelectedItem;

	/**
	 * True while a long init runs. update does nothing during it, and paintInstructions skips the
	 * text.
	 */
	boolean bWorking = false;
	/**
	 * True inside setNextScreen, so paint draws only the background and controls while the state
	 * is half switched.
	 */
	boolean bLoading = false;
	/**
	 * Whether a saved game existed when the menu was last built. It picks the menu layout and
	 * makes GAME_READY restore instead of starting fresh.
	 */
	boolean bSavedGame = false;
	boolean bMoreGames = false;
	/**
	 * Requests a sound toggle. When the pending transition fires, changeSound runs instead of
	 * setNextScreen, so the current screen stays.
	 */
	boolean bChangeSound = false;

	int iLevel = 0;
	/**
	 * Lines still needed for the next level. Undo adds back the lines the reversed move cleared.
	 */
	int iLinesToNextLevel = LINES_TO_NEXT_LEVEL;
	int iScore = 0;
	/**
	 * Base points summed over every run found in one checkCompletedLines pass, before the combo
	 * multiplier.
	 */
	int iPomScore = 0;
	/**
	 * Lines cleared in a streak of moves. A pass that clears nothing resets it to 0; it multiplies
	 * the score.
	 */
	int iCombos = 0;
	/**
	 * Running count of empty cells, kept next to the real board state. Game over triggers when
	 * either this count or a direct count of empty boxes reaches zero.
	 */
	int iEmptyBoxes = TOTAL_BOXES;
	/**
	 * Move-anywhere charges left. Multi-line clears add charges, undo can refund them, and both
	 * paths cap the total at 99.
	 */
	int iCheats = CHEATS_COUNT;
	int iUndo = UNDO_COUNT;
	/**
	 * Currently selected jelly and current drag or tap target. Both are -1 when unset.
	 */
	int iSelectedBox = -1;
	int iDestinationBox = -1;
	/**
	 * Lines found by the last checkCompletedLines pass. Undo uses it to roll back level progress.
	 */
	int iCompletedLines = 0;
	int iClearedBoxes = 0;
	/**
	 * Stage of the clear animation, from 0 to 3. paintField draws the squashed sprite only while
	 * it equals 1, so saveGame sets it to -1.
	 */
	int iClearStep = 0;
	/**
	 * Stage of the undo animation, from 0 to 3. saveGame sets it to -1 after applying the whole
	 * undo at once.
	 */
	int iUndoStep = 0;
	/**
	 * Progress of the result screen: the main step (score, best, medal), the reveal step for
	 * dialog lines, and their tick countdowns.
	 */
	int iResultStep = 0;
	int iResultIntroStep = 0;
	int iResultCounter = 0;
	int iResultIntroCounter = 0;
	int iResultMedalCounter = 0;
	int iMedal = 0;
	int iMedalFrame = 0;
	/**
	 * Start and end cells of the last player move. Undo stage 2 moves the jelly back; both are -1
	 * afterwards.
	 */
	int iStartMoveBoxId = -1;
	int iDestMoveBoxId = -1;
	/**
	 * Values currently shown on the result table. They start at the profile's stored best and
	 * animate towards this game's results.
	 */
	int iShowedMedal = 0;
	int iShowedScore = 0;
	int iShowedHighScore = 0;
	/**
	 * Tick countdown between undo stages. Its first value equals UNDO_COUNT only by
	 * initialisation.
	 */
	int iUndoCounter = UNDO_COUNT;
	int iBoxStepCounter = BASIC_DELAY;
	int iAddNextCounter = ADD_NEXT_DELAY;
	/**
	 * Net charges that undo gives back. It is 1 after a move-anywhere and negative when the move
	 * earned charges, so undo removes them.
	 */
	int iCheatsUsed = 0;
	/**
	 * Points the last line clear added, subtracted again by undo. It is zeroed when a pass clears
	 * nothing.
	 */
	int iScoreAdded = 0;
	/**
	 * Lets the refund set by a move-anywhere survive the one extra line check that runs after the
	 * new jellies land. The check after that zeroes iCheatsUsed.
	 */
	int iCheatsInitCounter = 0;
	
	/**
	 * Set by gameOver. It stops further game-over checks and drops, and pause ignores the request
	 * once it is set.
	 */
	boolean bGameOver = false;
	boolean bSelectedBox = false;
	/**
	 * Move-anywhere is armed. Reachability and path checks ignore blocking, and the next line
	 * check consumes one charge.
	 */
	boolean bCheatsActive = false;
	/**
	 * True blocks undo. It starts true, so there is no undo before the first move, and moveBox
	 * clears it after each move.
	 */
	boolean bUndoUsed = true;
	/**
	 * Gates for the score-counting and medal-raising animations, which updateResultStep opens in
	 * turn.
	 */
	boolean bResultScoreCalculate = false;
	boolean bResultMedalCalculate = false;
	/**
	 * True while a press that began inside the instructions dialog is being dragged to scroll the
	 * text.
	 */
	boolean bDragInstructions = false;
	
	/**
	 * Cell state indexed by cell id. moveBox and the drop code change it in place.
	 */
	Box[] boxes = new Box[TOTAL_BOXES];
	/**
	 * Per cell, the type of jelly removed by the last clear, or BOX_TYPE_NONE; undo stage 0 puts
	 * these jellies back.
	 */
	BoxCleared[] boxesCleared = new BoxCleared[TOTAL_BOXES];
	/**
	 * Per queue slot, which cell its jelly was dropped on after the last move. Undo removes them
	 * and returns them to the queue.
	 */
	BoxUpNext[] boxesUpNext = new BoxUpNext[TOTAL_UP_NEXT];
	/**
	 * The queue shown as "next", one jelly type per slot or BOX_TYPE_NONE.
	 */
	byte[] upNext = new byte[TOTAL_UP_NEXT];
	/**
	 * Jellies moved out of the queue and waiting to be dropped one by one in GAME_ADD_BOXES.
	 */
	byte[] upNextPrepared = new byte[TOTAL_UP_NEXT];
	
	Image imgLogo;
	Image imgLogoMini;
	Image imgSplash;
	
	Image imgBg;
	Image imgBgMenu;
	Image imgBgBonusNumber;
	Image imgLock;
	Image imgMedalEmpty;
	Image imgMedalShadow;
	Image imgTile;
	Image imgTileUnavailable;
	Image imgShadow;
	
	Sprite sprIcons;
	Sprite sprBonusIcons;
	Sprite sprMenuBtn;
	Sprite sprMenuBtnSelected;
	Sprite sprMenuBtnInactive;
	Sprite sprDialog;
	Sprite sprLabelDialog;
	Sprite sprArrows;
	Sprite sprJellies;
	Sprite sprJellies2;
	Sprite sprNextJellies;
	Sprite sprSelector;
	Sprite sprLevelProgress;
	Sprite sprMedalBronze;
	Sprite sprMedalSilver;
	Sprite sprMedalGold;
	Sprite sprFirework;
	
	/**
	 * Horizontal padding derived from the icon width in initParameters, at least 2 pixels.
	 */
	int iGeneralShiftX;
	
	String[] sMenuItems;
	String[] sSettingsItems;
	String[] sPauseItems;
	
	String sEnableMusic;
	String sAbout;
	String sInstructions;
	String sSettings;
	String sNewGame;
	String sContinue;
	String sReset;
	String sResetQ;
	String sGameOver;
	String sQuitToMenu;
	String sScore;
	String sScoreShort;
	String sBest;
	String sBestShort;
	String sNext;
	String sMoreGames;
	String sLevel;
	String sSounds;
	String sMoreGamesQ;
	String sExitQ;
	String sQuitToMenuQ;
	String sLoseSavedGameQ;
	String sOn;
	String sOff;
	
	/**
	 * Layout metrics computed by initParameters, initMenu and initGame from the screen size and
	 * sprite sizes.
	 */
	int iControlsBarHeight;
	int iBoxWidth;
	int iBoxHeight;
	int iSpace;
	int iFieldX;
	int iFieldY;
	int iLabelHeight;
	int iStatusBarHeight;
	
	Rectangle[] rectMenu;
	Rectangle[] rectSelectLevel;
	Rectangle[] rectSettings;
	Rectangle[] rectPauseMenu;
	Rectangle rectMenuLabel;
	/**
	 * Soft-button hit areas: [0] is the left (yes / OK) corner, [1] is the right (no / back /
	 * pause) corner.
	 */
	Rectangle[] rectControls = new Rectangle[2];
	Rectangle[] rectBoxes = new Rectangle[TOTAL_BOXES];
	Rectangle[] rectUpNext = new Rectangle[TOTAL_UP_NEXT];
	Rectangle[] rectBonusButtons = new Rectangle[2];
	/**
	 * In-game labels: [0] level with progress bar, [1] next queue, [2] score and best, [3] combo
	 * counter.
	 */
	Rectangle[] rectGameLabel = new Rectangle[4];
	Rectangle rectLevelProgress;
	Rectangle rectDialog;
	
	/**
	 * Top of the menu area, picked by screen height bands in initMenu. Dialogs and button lists
	 * are laid out below it.
	 */
	int iMenuY;
	/**
	 * Shows the pressed look on the selected button until the pointer is released or the pending
	 * transition fires.
	 */
	boolean bPressed;
	/**
	 * Wrapped text shared by menu question labels and instructions. setMenuLabel and
	 * setInstructions overwrite each other's content.
	 */
	PreparedText prepText;
	
	/**
	 * Scroll speed in pixels per tick for the instructions. A drag sets it, and when not dragging
	 * it decays towards zero.
	 */
	private int iTextShiftY = 0;
	/**
	 * Current scroll offset of the instructions, kept between 0 and iInstructionsMaxShiftY.
	 */
	private int iInstructionsShiftY = 0;
	private int iInstructionsMaxShiftY = 0;
	
	MainCanvas mainCanvas;
	
	/**
	 * Keeps the canvas for repaint and interruption checks. Nothing is loaded until beforeShow.
	 */
	public ScreenMain(MainCanvas mainCanvas) {
		this.mainCanvas = mainCanvas;
	}

	@Override
	public void update(long lTick) {
		if (!mainCanvas.isInterrupted() && !bWorking) {
			
			updateNextScreen();
			
			switch (iScreen) {
			
				case SCREEN_INTRO:
					
					switch (iSubscreen) {
					
						case INTRO_LOGO_INLOGIC:

							// When the countdown reaches zero it is reloaded for the next intro
							// image before switching.
							if (iIntroDelay > 0) {
								
								iIntroDelay--;
								
								if (iIntroDelay <= 0) {
									
									iIntroDelay = INTRO_DELAY;
									nextScreenNow(SCREEN_INTRO, INTRO_SPLASH);
								}
							}

							break;
							
						case INTRO_SPLASH:

							if (iIntroDelay > 0) {
								
								iIntroDelay--;
								
								if (iIntroDelay <= 0) {
									
									iIntroDelay = INTRO_DELAY;
									// The menu is built before switching, so its rectangles and
									// item texts exist when the first menu frame is painted.
									initMenu();
									nextScreenNow(SCREEN_MENU, MENU_MAIN, 0, true);
								}
							}

							break;
							
						default:
							break;
					}

					break;
					
				case SCREEN_MENU:
					
					if (showAD) {
						long duration;
						duration = (System.currentTimeMillis() - AdTimeMillis) / 1000;
					}
					
					switch (iSubscreen) {

						case MENU_MAIN:
						case MENU_SELECT_LEVEL:
						case MENU_SETTINGS:

							break;
							
						case MENU_INSTRUCTIONS:
						
							updateInstructions();
						
							break;
							
						case MENU_ABOUT:
								
							break;

						case MENU_QUIT:
						case MENU_RESET:
						case MENU_LOSE_SAVED_GAME:
						case MENU_MORE_GAMES:

							break;
					}

					break;
					
				case SCREEN_GAME:
					
					// Tick counter for blinking the selected jelly (mod 8) and the medal shine
					// (mod 48). It wraps at 100000 so it never grows without bound.
					updateCounter++;
					if (updateCounter > 100000) {
						
						updateCounter = 0;
					}
					
					// Checks for a full board before any animation. Either a direct count of empty
					// boxes or the running iEmptyBoxes counter at zero ends the game.
					if (iSubscreen == GAME_MAIN && !bGameOver) {
						
						int counter = 0;

						for (int j = 0; j < boxes.length; j++) {

							if (boxes[j].bEmpty) {

								counter++;
							}
						}
						
						if (counter == 0 || iEmptyBoxes <= 0) {
							
							gameOver();
							return;
						}
					}

					switch (iSubscreen) {

						case GAME_READY:
							
							break;
							
						case GAME_ADD_BOXES:
							
							updateBoxStep();
							updateAddNextBox();

							break;

						case GAME_MAIN:
							
							updateBoxStep();

							break;
							
						case GAME_CLEAR_LINE:
							
							updateClearLines();

							break;
							
						case GAME_UNDO:
								
							updateBoxStep();
							updateUndo();

							break;

						case GAME_OVER:
							
							if (iShowedMedal > 0) {

								// Shine: during the first five ticks of each 48-tick cycle the
								// frame advances 1 to 5, then returns to 0. Values 48 to 52 give
								// frames 1 to 5, and 53 gives 0.
								if (updateCounter % 48 < 5) {
									
									iMedalFrame++;
								}
								else {
									
									iMedalFrame = 0;
								}
							}

							// The reveal step runs alongside the result step. The result step only
							// starts counting once the reveal reaches its last line and sets
							// iResultCounter.
							updateResultStep();
							updateResultIntroStep();
							updateResultScore();
							updateResultMedal();
							
							Particles.update();

							break;
							
						case GAME_PAUSE_INSTRUCTIONS:
							
							updateInstructions();

							break;
					}

					break;
			}
			
			mainCanvas.repaint();
		}
	}

	/**
	 * Sequences the result table. Step 1 starts score counting, step 2 updates the shown best if
	 * beaten, step 3 raises the medal if earned, and step 4 stores the results. The score and
	 * medal animations reload iResultCounter when they finish, which moves the sequence on.
	 */
	public void updateResultStep() {
		
		if (iResultStep < 4) {
			
			if (iResultCounter > 0) {
				
				iResultCounter--;
				
				if (iResultCounter <= 0) {
					
					iResultStep++;
					
					if (iResultStep == 1) {

						bResultScoreCalculate = true;
					}
					else if (iResultStep == 2) {
						
						// No new best means no medal can improve either, so steps 2 and 3 are
						// skipped by jumping straight to 4.
						if (iShowedScore > iShowedHighScore) {
							
							playSoundResultBestScore();
							
							iShowedHighScore = iShowedScore;
							iResultCounter = RESULT_DELAY;
						}
						else {
							
							iResultStep = 4;
						}
					}
					else if (iResultStep == 3) {
					
						// The medal comes from the shown best, not this game's score. A best of
						// 2700 passes the 2500 threshold and gives silver (2).
						if (iShowedHighScore >= MIN_SCORE_FOR_MEDAL[2]) {
							
							iMedal = 3;
						} 
						else if (iShowedHighScore >= MIN_SCORE_FOR_MEDAL[1]) {
							
							iMedal = 2;
						}
						else if (iShowedHighScore >= MIN_SCORE_FOR_MEDAL[0]) {
							
							iMedal = 1;
						}
						else {
							
							iMedal = 0;
						}
						
						if (iMedal > iShowedMedal) {
							
							iResultMedalCounter = RESULT_DELAY;
							bResultMedalCalculate = true;
						}
						else {
							
							iResultStep = 4;
						}
					}
				}
			}

			// Checked in the same call that reached 4, while the outer guard still holds, so the
			// profile is written exactly once per result screen.
			if (iResultStep >= 4) {
				
				boolean bParticles = false;
				
				// The profile still holds the values from before this game, so the comparison
				// detects a new best or medal for the fireworks.
				if (iShowedHighScore > Profile.iBestScore || iShowedMedal > Profile.iBestMedal) {
					
					bParticles = true;
				}
				
				Profile.iBestScore = iShowedHighScore;
				Profile.iBestMedal = iShowedMedal;
				
				if (iLevel > Profile.iHighestLevel) {
					
					Profile.iHighestLevel = iLevel;
					
					if (Profile.iHighestLevel > TOTAL_LEVELS) {
						
						Profile.iHighestLevel = TOTAL_LEVELS;
					}
				}
				
				// Finishing a game removes any saved game, so the menu no longer offers Continue.
				Profile.save();
				SavedGame.delete();
				
				if (bParticles) {
					
					initResultParticles();
				}
			}
		}
	}
	
	/**
	 * Reveals the result dialog, then the game-over line, score and best, one every RESULT_DELAY
	 * ticks; initGameOver starts it at half that delay. Each text line plays a sound. After the
	 * last line it starts the result-step countdown.
	 */
	public void updateResultIntroStep() {
		
		if (iResultIntroStep < 4) {
			
			if (iResultIntroCounter > 0) {
				
				iResultIntroCounter--;
				
				if (iResultIntroCounter <= 0) {
					
					iResultIntroStep++;
					iResultIntroCounter = RESULT_DELAY;
					
					if (iResultIntroStep > 1) {
						
						playSoundResultShowLine();
					}
					
					if (iResultIntroStep >= 4) {
						
						iResultCounter = RESULT_DELAY;
					}
				}
			}
		}
	}
	
	/**
	 * Counts the shown score up in steps of a tenth of the final score, at least 1. A score of 345
	 * steps by 34 and reaches 345 on the eleventh tick, where it is clamped. A score of zero goes
	 * straight to the else branch.
	 */
	public void updateResultScore() {
		
		if (bResultScoreCalculate) {
			
			if (iShowedScore < iScore) {
				
				int iStep = iScore / 10;
				
				if (iStep < 1) {
					
					iStep = 1;
				}
				playSoundResultScoreCounting();
				iShowedScore += iStep;
				
				if (iShowedScore >= iScore) {
					
					iShowedScore = iScore;
					bResultScoreCalculate = false;
					iResultCounter = RESULT_DELAY;
				}
			}
			else {
				
				iShowedScore = iScore;
				bResultScoreCalculate = false;
				iResultCounter = RESULT_DELAY;
			}
		}
	}
	
	/**
	 * Raises the shown medal one tier each RESULT_DELAY ticks until it equals iMedal. Going from 0
	 * to 2 shows bronze after 18 ticks and silver after 36, and the next call ends the animation
	 * and starts the result-step countdown.
	 */
	public void updateResultMedal() {
		
		if (bResultMedalCalculate) {
			
			if (iShowedMedal < iMedal) {
				
				if (iResultMedalCounter > 0) {
					
					iResultMedalCounter--;
					
					if (iResultMedalCounter <= 0) {
						
						iShowedMedal++;
						// Resets the frame and the tick counter so the shine of the new medal
						// starts from its first cycle.
						iMedalFrame = 0;
						updateCounter = 0;
						iResultMedalCounter = RESULT_DELAY;
						playSoundResultMedal();
					}
				}
			}
			else {
				
				iShowedMedal = iMedal;
				bResultMedalCalculate = false;
				iResultCounter = RESULT_DELAY;
			}
		}
	}
	
	/**
	 * Reverses the last move in four timed stages. Stage 0 restores cleared jellies and level
	 * progress, stage 1 takes back the jellies dropped after the move, stage 2 moves the player's
	 * jelly back, and stage 3 returns to play. undo() sets the counter and stage before switching
	 * here.
	 */
	public void updateUndo() {
		
		if (iUndoCounter > 0) {
			
			iUndoCounter--;
		}
		else {
			
			int counter;
			
			switch (iUndoStep) {
			
				case 0:
					
					counter = 0;
					
					for (int i = 0; i < TOTAL_BOXES; i++) {
						
						// Puts every jelly recorded as cleared back in its cell and empties the
						// record, so a second pass restores nothing.
						if (boxesCleared[i].iType != BOX_TYPE_NONE) {
							
							boxes[i].setType(boxesCleared[i].iType);
							boxesCleared[i].init();
							counter++;
						}
					}
					
					// Example: with 3 lines left, a move clearing 5 went to -2 and wrapped to 38
					// at the next level. Adding the 5 back gives 43, which is over 40, so the
					// level, the bonus undo and 40 lines are taken back, leaving 3.
					iLinesToNextLevel += iCompletedLines;
					iCompletedLines = 0;
					
					// Above a whole level the move had levelled up, so that level and its undo go.
					if (iLinesToNextLevel > LINES_TO_NEXT_LEVEL) {
						
						iLevel--;
						iLinesToNextLevel -= LINES_TO_NEXT_LEVEL;
						iUndo--;
					}
					
					if (counter > 0) {
						
						 iEmptyBoxes -= counter;
						 iUndoCounter = BASIC_DELAY;
						playSoundGameAppearsJelly();
					}
					
					iUndoStep = 1;
					
					break;
					
				case 1:
					
					counter = 0;
					
					for (int i = 0; i < TOTAL_UP_NEXT; i++) {

						// Each recorded drop goes back to its own queue slot and its cell is
						// emptied. Drops were numbered from slot 0 upward, so the returned jellies
						// fill the first counter slots.
						if (boxesUpNext[i].iType != BOX_TYPE_NONE) {
							
							upNext[i] = (byte)boxesUpNext[i].iType;
							
							boxes[boxesUpNext[i].id].init();
							boxesUpNext[i].init();
							counter++;
						}
					}
					
					if (counter > 0) {

						iEmptyBoxes += counter;
						
						// Blanks the slots after the returned jellies, so the queue shows exactly
						// what will drop again.
						for (int i = counter; i < TOTAL_UP_NEXT; i++) {
							
							upNext[i] = BOX_TYPE_NONE;
						}
						 iUndoCounter = BASIC_DELAY;
						playSoundGameMoveCursorFree();
					}
					
					iUndoStep = 2;
					
					break;
					
				case 2:
					
					// Moves the jelly from the move's destination back to its start cell. This
					// needs the ids that moveBox stored.
					boxes[iStartMoveBoxId].setType(boxes[iDestMoveBoxId].iType);
					boxes[iDestMoveBoxId].init();
					
					iStartMoveBoxId = -1;
					iDestMoveBoxId = -1;
					
					 iUndoCounter = BASIC_DELAY;
					iUndoStep = 3;
					playSoundGameDeselectJelly();
					
					break;
					
				case 3:
					
					nextScreenNow(SCREEN_GAME, GAME_MAIN);
					
					break;
			}
		}
	}
	
	/**
	 * Runs the clear animation. Stages 0 and 1 each last three ticks, with stage 1 drawing the
	 * squashed sprite, stage 2 empties the cells recorded in boxesCleared, and stage 3 returns to
	 * play. setNextScreen marks the cleared cells and resets iClearStep before this starts.
	 */
	public void updateClearLines() {
		
		if (iBoxStepCounter > 0) {
			
			iBoxStepCounter--;
		}
		else {
			
			switch (iClearStep) {
			
				case 0:
					
					 iBoxStepCounter = BASIC_DELAY;
					iClearStep = 1;
					
					break;
					
				case 1:
					
					 iBoxStepCounter = BASIC_DELAY;
					iClearStep = 2;
					
					break;
					
				case 2:
					
					// Ends any per-box animation left over, so the remaining jellies draw at rest
					// once the cleared cells are emptied.
					for (int i = 0; i < TOTAL_BOXES; i++) {
						
						if (!boxes[i].bEmpty && boxes[i].iStep > 0) {
							
							boxes[i].iStep = 0;
						}
					}
					
					clearCompletedLines();
					
					 iBoxStepCounter = BASIC_DELAY;
					iClearStep = 3;
					
					break;
					
				case 3:
					
					nextScreenNow(SCREEN_GAME, GAME_MAIN);
					
					break;
			}
		}
	}
	
	/**
	 * When the counter is idle, steps every animating jelly down by one. The counter reloads only
	 * if some jelly was still animating, so the next animation starts at once.
	 */
	public void updateBoxStep() {
		
		if (iBoxStepCounter > 0) {
			
			iBoxStepCounter--;
		}
		else {
			
			for (int i = 0; i < TOTAL_BOXES; i++) {
			
				if (!boxes[i].bEmpty && boxes[i].iStep > 0) {
					
					boxes[i].iStep--;
					
					 iBoxStepCounter = BASIC_DELAY;
				}
			}
		}
	}
	
	/**
	 * Drops the first prepared jelly each time the counter runs out and returns, so the jellies
	 * appear one by one. When none remain, it refills the queue and checks the board for lines the
	 * drops completed. That check goes to GAME_CLEAR_LINE or GAME_MAIN without another drop round.
	 */
	public void updateAddNextBox() {
		
		if (iAddNextCounter <= 0) {
			
			for (int i = 0; i < TOTAL_UP_NEXT; i++) {
				
				if (upNextPrepared[i] != BOX_TYPE_NONE && !bGameOver) {
					
					int counter = 0;

					for (int j = 0; j < boxes.length; j++) {

						if (boxes[j].bEmpty) {

							counter++;
						}
					}
					
					// addNextBox keeps searching until it finds an empty cell, so it must never be
					// called on a full board; a full board ends the game here instead.
					if (counter == 0 || iEmptyBoxes <= 0) {
						
						gameOver();
						return;
					}

					playSoundGameAppearsJelly();
					addNextBox(i, upNextPrepared[i]);
					upNextPrepared[i] = BOX_TYPE_NONE;
					 iAddNextCounter = ADD_NEXT_DELAY;
					return;
				}
			}
			
			generateUpNext();
			checkCompletedLines(false, true);
		}
		else {
			
			iAddNextCounter--;
		}
	}
	
	@Override
	public void paint(Graphics g) {
		
		paintBg(g);
		
		if (!bLoading) {
		
			switch (iScreen) {
			
				case SCREEN_INTRO:
					
					switch (iSubscreen) {
					
						case INTRO_LOGO_INLOGIC:
							
							paintLogoInlogic(g);
							
							break;
							
						case INTRO_SPLASH:
							
							paintSplash(g);

							break;
					}

					break;
					
				case SCREEN_MENU:
					
					MainCanvas.inGameButton.showButton();
					System.out.println("som v menu deved :D");

					switch (iSubscreen) {

						case MENU_MAIN:

							paintMenu(g, rectMenu, sMenuItems);
							
							MainCanvas.badd.forceShowAd(InlogicMidletActivity.DEFAULT_ACTIVITY);
							// An interstitial appears only when both flags are set and more than
							// 120 whole seconds have passed since the last one. It then restarts
							// the timer and clears shouldShowAd until another menu subscreen or
							// the game is painted.
							if (showAD && shouldShowAd) {
								long duration;
								duration = (System.currentTimeMillis() - AdTimeMillis) / 1000;

								System.out.println("som v menu a cas je: " + duration);
								if (duration > 120) {

									InterstitialAd.display(InlogicMidletActivity.DEFAULT_ACTIVITY);
									AdTimeMillis = System.currentTimeMillis();

									
									System.out.println("som v menu interestiali");
									shouldShowAd = false;
								}
							}

							break;
							
						case MENU_SELECT_LEVEL:
							
							paintSelectLevel(g);
							
							shouldShowAd = true;
							break;
							
						case MENU_SETTINGS:
							
							paintMenu(g, rectSettings, sSettingsItems);
							shouldShowAd = true;
							break;
							
						case MENU_INSTRUCTIONS:
							
							paintInstructions(g);
							shouldShowAd = true;
							break;
							
						case MENU_ABOUT:
							
							paintAbout(g);
							shouldShowAd = true;
							break;
							
						case MENU_QUIT:
						case MENU_RESET:
						case MENU_LOSE_SAVED_GAME:
						case MENU_MORE_GAMES:
							
							paintMenuLabel(g);

							break;
					}

					break;
					
				case SCREEN_GAME:
					
					MainCanvas.inGameButton.hideButton();
					MainCanvas.badd.hideAd();
					
					// Reaching the game arms both flags, so the main menu or result screen can
					// offer an interstitial later.
					showAD = true;
					shouldShowAd = true;
					
					// The board and labels are hidden on the three pause subscreens, which draw
					// over the menu background instead.
					if (iSubscreen != GAME_PAUSE && iSubscreen != GAME_PAUSE_INSTRUCTIONS && iSubscreen != GAME_PAUSE_QUIT_TO_MENU) {
						
						paintGameLabels(g);
						paintField(g);
					}

					switch (iSubscreen) {

						case GAME_READY:

							break;
							
						case GAME_ADD_BOXES:
							
							break;
							
						case GAME_MAIN:

							break;
							
						case GAME_CLEAR_LINE:
							
							break;
							
						case GAME_UNDO:
							
							break;

						case GAME_OVER:
							
							paintShadow(g);
							paintResultTable(g);
							Particles.paint(g);
						
						// Same timed gate as in the main menu. shouldShowAd is set again right
						// after, so on the result screen only the 120-second timer spaces them
						// out.
						if (showAD && shouldShowAd) {
							long duration;
							duration = (System.currentTimeMillis() - AdTimeMillis) / 1000;

							System.out.println("som v menu a cas je: " + duration);
							if (duration > 120) {

							    InterstitialAd.display(InlogicMidletActivity.DEFAULT_ACTIVITY);
								AdTimeMillis = System.currentTimeMillis();


								System.out.println("som v menu interestiali");
								shouldShowAd = false;
							}
						}

						shouldShowAd = true;
						
						break;
							
						case GAME_PAUSE:
							
							paintMenu(g, rectPauseMenu, sPauseItems);

							break;
							
						case GAME_PAUSE_INSTRUCTIONS:
							
							paintInstructions(g);

							break;
							
						case GAME_PAUSE_QUIT_TO_MENU:
							
							paintMenuLabel(g);

							break;
					}

					break;
			}
		}
		
		paintControls(g);
	}
	
	/**
	 * Chooses the backdrop. The logo screen gets a solid fill, the menu and pause subscreens get
	 * the menu image raised by a sixteenth of the height, and everything else gets the game image.
	 */
	public void paintBg(Graphics g) {
		
		if (iScreen == SCREEN_INTRO && iSubscreen == INTRO_LOGO_INLOGIC) {
			
			g.setColor(0x4491);
			g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		}
		else if (iScreen != SCREEN_MENU && (iScreen != SCREEN_GAME || iSubscreen != GAME_PAUSE && iSubscreen != GAME_PAUSE_INSTRUCTIONS && iSubscreen != GAME_PAUSE_QUIT_TO_MENU)) {
			
			if (imgBg != null) {
				
				g.drawImage(imgBg, MainCanvas.WIDTH >> 1, 0, Graphics.HCENTER | Graphics.TOP);
			}
		}
		else {
			
			if (imgBgMenu != null) {
				
				g.drawImage(imgBgMenu, MainCanvas.WIDTH >> 1, -(MainCanvas.HEIGHT >> 4), Graphics.HCENTER | Graphics.TOP);
			}
		}
	}
	
	public void paintLogoInlogic(Graphics g) {
		
		g.drawImage(imgLogo, MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public void paintSplash(Graphics g) {
		
		g.drawImage(imgSplash, MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	/**
	 * Chooses soft-button icons per state, matching the corners that pointerPressed accepts in
	 * each state.
	 */
	public void paintControls(Graphics g) {
		
		switch (iScreen) {
		
			case SCREEN_MENU:
				
				switch (iSubscreen) {

					case MENU_MAIN:

						paintRightButton(g, ICON_QUIT);

						break;
						
					case MENU_SELECT_LEVEL:
					case MENU_SETTINGS:

						paintRightButton(g, ICON_BACK);

						break;
						
					case MENU_INSTRUCTIONS:
					case MENU_ABOUT:

						paintRightButton(g, ICON_BACK);

						break;

					case MENU_QUIT:
					case MENU_RESET:
					case MENU_LOSE_SAVED_GAME:
					case MENU_MORE_GAMES:

						paintLeftButton(g, ICON_YES);
						paintRightButton(g, ICON_NO);

						break;
				}

				break;
				
			case SCREEN_GAME:
				
				switch (iSubscreen) {

					case GAME_OVER:
						
						// The OK button only appears once the result sequence has finished, the
						// same condition pointerPressed and back check.
						if (iResultStep >= 4) {
							
							paintLeftButton(g, ICON_YES);
						}

						break;
						
					case GAME_PAUSE:
						
						paintRightButton(g, ICON_BACK);

						break;
						
					case GAME_PAUSE_INSTRUCTIONS:
						
						paintRightButton(g, ICON_BACK);

						break;
						
					case GAME_PAUSE_QUIT_TO_MENU:
						
						paintLeftButton(g, ICON_YES);
						paintRightButton(g, ICON_NO);

						break;

					default:
						
						paintRightButton(g, ICON_PAUSE);

						break;
				}

				break;
		}
	}
	
	/**
	 * Centres the icon in the left control area. Screens 160 pixels tall or less raise it one
	 * pixel.
	 */
	public void paintLeftButton(Graphics g, int iFrame) {
		
		int x = rectControls[0].getCenterX() - (sprIcons.getWidth() >> 1);
		int y = rectControls[0].getCenterY() - (sprIcons.getHeight() >> 1);
		
		if (MainCanvas.HEIGHT <= 160) {
			
			y--;
		}
		
		sprIcons.setFrame(iFrame);
		sprIcons.setPosition(x, y);
		sprIcons.paint(g);
	}
	
	/**
	 * The x position comes from the right area, and the y position from the left area, since both
	 * share the same bar.
	 */
	public void paintRightButton(Graphics g, int iFrame) {
		
		int x = rectControls[1].getCenterX() - (sprIcons.getWidth() >> 1);
		int y = rectControls[0].getCenterY() - (sprIcons.getHeight() >> 1);
		
		if (MainCanvas.HEIGHT <= 160) {
			
			y--;
		}
		
		sprIcons.setFrame(iFrame);
		sprIcons.setPosition(x, y);
		sprIcons.paint(g);
	}
	
	/**
	 * Draws one button per rectangle with its label centred. Only the selected item gets the
	 * pressed look, and only while bPressed is set.
	 */
	public void paintMenu(Graphics g, Rectangle[] rect, String[] str) {
		
		for (int i = 0; i < rect.length; i++) {
			
			if (i == iSelectedItem && bPressed) {
				
				paintButton(g, rect[i], 1);
			}
			else {
				
				paintButton(g, rect[i], 0);
		}
			
			int iStringWidth = fontMain.stringWidth(str[i].toCharArray());
			fontMain.drawString(g, str[i].toCharArray(), rect[i].getCenterX() - (iStringWidth >> 1), rect[i].getCenterY() - (fontMain.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * The text is skipped while setInstructions is rebuilding it, since bWorking is set then.
	 */
	public void paintInstructions(Graphics g) {
		
		paintDialog(g, rectDialog);
		
		if (!bWorking) {
			
			paintInstructionsText(g);
		}
	}
	
	/**
	 * Draws the scroll arrows and the visible part of the wrapped instructions. Each line sits at
	 * iTextYUp + line * fontHeight - scroll, with the clip restricted to the band between the
	 * arrows.
	 */
	public void paintInstructionsText(Graphics g) {
		
		int iTextYUp = rectDialog.y + (sprArrows.getHeight() << 1);
		int iTextYDown = rectDialog.getBottom() - (sprArrows.getHeight() << 1);
		
		// The up arrow shows when scrolled away from the top, and the down arrow shows while text
		// remains below; with a negative maximum (text fits) neither shows.
		if (iInstructionsShiftY > 0) {
			
			sprArrows.setFrame(0);
			sprArrows.setPosition((MainCanvas.WIDTH >> 1) - (sprArrows.getWidth() >> 1), iTextYUp - sprArrows.getHeight() - (sprArrows.getHeight() >> 1));
			sprArrows.paint(g);
		}
		
		if (iInstructionsShiftY < iInstructionsMaxShiftY) {
			
			sprArrows.setFrame(1);
			sprArrows.setPosition((MainCanvas.WIDTH >> 1) - (sprArrows.getWidth() >> 1), iTextYDown + (sprArrows.getHeight() >> 1));
			sprArrows.paint(g);
		}
		
		g.setClip(0, iTextYUp, MainCanvas.WIDTH, iTextYDown - iTextYUp);
		
		int iTextSpaceHeight = rectDialog.height - (sprArrows.getHeight() << 1);
		int iLines = prepText.getTextHeight() / fontMain.getHeight();
		
		for (int i = 0; i < iLines; i++) {
			
			int iY = (fontMain.getHeight() * i) + iTextYUp - iInstructionsShiftY;

			// Strict bounds drop any line that does not fit wholly inside the band, rather than
			// drawing it cut.
			if (iY > rectDialog.getCenterY() - (iTextSpaceHeight >> 1) && fontMain.getHeight() + iY < rectDialog.getCenterY() + (iTextSpaceHeight >> 1)) {
				
				fontMain.drawString(g, prepText.getText(i).toCharArray(), MainCanvas.WIDTH >> 1, iY, Graphics.HCENTER | Graphics.TOP);
			}
		}
		
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}
	
	/**
	 * Stacks the small logo, the app name and the version, centred in the dialog. The block is
	 * capped at 31/32 of the dialog height, so a tall logo may overlap the text rather than spill
	 * out.
	 */
	public void paintAbout(Graphics g) {
		
		paintDialog(g, rectDialog);
		
		int iHeight = imgLogoMini.getHeight() + (fontMain.getHeight() << 1) + (fontMain.getHeight() >> 1);
		
		if (iHeight > rectDialog.height - (rectDialog.height >> 5)) {
			
			iHeight = rectDialog.height - (rectDialog.height >> 5);
		}
		
		int pomY = rectDialog.getCenterY() - (iHeight >> 1);
		g.drawImage(imgLogoMini, (MainCanvas.WIDTH >> 1) - (imgLogoMini.getWidth() >> 1), pomY, Graphics.LEFT | Graphics.TOP);
		
		pomY = rectDialog.getCenterY() + (iHeight >> 1) - (fontMain.getHeight() << 1);
		String s = X.singleton.getAppProperty("MIDlet-Name").toUpperCase();
		int iStringWidth = fontMain.stringWidth(s.toCharArray());
		fontMain.drawString(g, s.toCharArray(), (MainCanvas.WIDTH >> 1) - (iStringWidth >> 1), pomY, Graphics.LEFT | Graphics.TOP);
		
		pomY += fontMain.getHeight();
		s = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_VERSION) + " " + X.singleton.getAppProperty("MIDlet-Version").toUpperCase();
		
		iStringWidth = fontMain.stringWidth(s.toCharArray());
		fontMain.drawString(g, s.toCharArray(), (MainCanvas.WIDTH >> 1) - (iStringWidth >> 1), pomY, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Draws one button per level with its label and a preview of 3 + level jellies, matching the
	 * queue size that level uses. Levels above the profile's highest reached level are drawn
	 * inactive, with grey jellies and a lock.
	 */
	public void paintSelectLevel(Graphics g) {
		
		// "Level 5" serves as the widest label, so every row's jellies start at the same column.
		String str = sLevel + " " + 5;
		int iStringWidth = fontMain.stringWidth(str.toCharArray());
		int iJelliesWidth = (sprNextJellies.getWidth() * TOTAL_UP_NEXT) + (iSpace * (TOTAL_UP_NEXT - 1));
		int iTotalWidth = iStringWidth + iJelliesWidth + (iGeneralShiftX << 1);
		int iX1 = (MainCanvas.WIDTH >> 1) - (iTotalWidth >> 1);
		int iX2 = (MainCanvas.WIDTH >> 1) + (iTotalWidth >> 1) - iJelliesWidth;
		
		// Fixed preview colours per slot; slot 1 keeps the default 0.
		byte[] iJelliesColors = new byte[TOTAL_UP_NEXT];
		
		iJelliesColors[0] = 1;
		iJelliesColors[2] = 4;
		iJelliesColors[3] = 3;
		iJelliesColors[4] = 2;
		iJelliesColors[5] = 1;
		
		int iMinJelliesCount = 3;
		int iLockShiftX = 0;
		
		if (MainCanvas.WIDTH == 128) {
			
			iLockShiftX = 1;
		}
		
		for (int i = 0; i < rectSelectLevel.length; i++) {
			
			// A highest level of 1 unlocks rows 0 and 1 (levels 1 and 2).
			if (i > Profile.iHighestLevel) {
				
				paintButton(g, rectSelectLevel[i], 2);
			}
			else {
				
				if (i == iSelectedItem && bPressed) {
					
					paintButton(g, rectSelectLevel[i], 1);
				}
				else {
					
					paintButton(g, rectSelectLevel[i], 0);
				}
			}

			str = sLevel + " " + (i + 1);
			fontMain.drawString(g, str.toCharArray(), iX1, rectSelectLevel[i].getCenterY() - (fontMain.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
			
			
			for (int j = 0; j < iMinJelliesCount + i; j++) {
				
				if (i > Profile.iHighestLevel) {
				
					sprNextJellies.setFrame(BOX_EMPTY);
				}
				else {
					
					sprNextJellies.setFrame(iJelliesColors[j]);
				}
				
				sprNextJellies.setPosition((sprNextJellies.getWidth() + iSpace) * j + iX2, rectSelectLevel[i].getCenterY() - (sprNextJellies.getHeight() >> 1));
				sprNextJellies.paint(g);
			}
			
			if (i > Profile.iHighestLevel) {
			
				g.drawImage(imgLock, rectSelectLevel[i].getRight() - (imgLock.getWidth() >> 2) - iLockShiftX, rectSelectLevel[i].getCenterY() - (imgLock.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
			}
		}
	}
	
	/**
	 * Draws a three-slice button: frame 0 as the left cap, frame 1 tiled, frame 2 as the right
	 * cap. Frames and positions are set on a new Sprite built from the shared one, leaving the
	 * shared sprite's state untouched.
	 */
	public void paintButton(Graphics g, Rectangle rect, int iType) {
		
		Sprite sprNewButton = null;
		
		switch (iType) {
		
			case 0:

				sprNewButton = new Sprite(sprMenuBtn);

				break;
				
			case 1:
				
				sprNewButton = new Sprite(sprMenuBtnSelected);
				
				break;
				
			case 2:
				
				sprNewButton = new Sprite(sprMenuBtnInactive);
				
				break;
		}
		
		if (sprNewButton != null) {
			
			// Whole middle tiles that fit between the caps. The remainder is covered by one more
			// middle tile placed against the right cap, which may overlap. Width 100 with 16-pixel
			// tiles gives 4 tiles ending at 80, an extra at 68, and the right cap at 84.
			int iCount = (rect.width - (sprNewButton.getWidth() << 1)) / sprNewButton.getWidth();
			int iX = rect.x;
			sprNewButton.setFrame(0);
			sprNewButton.setPosition(iX, rect.y);
			sprNewButton.paint(g);
			sprNewButton.setFrame(1);
			
			for (int i = 0; i < iCount; i++) {
				
				iX += sprNewButton.getWidth();
				sprNewButton.setPosition(iX, rect.y);
				sprNewButton.paint(g);
			}
			
			iX = rect.getRight() - (sprNewButton.getWidth() << 1);
			
			if (iX > rect.x) {
				
				sprNewButton.setPosition(iX, rect.y);
				sprNewButton.paint(g);
			}
			
			iX += sprNewButton.getWidth();
			sprNewButton.setFrame(2);
			sprNewButton.setPosition(iX, rect.y);
			sprNewButton.paint(g);
		}
	}
	
	/**
	 * Centres the wrapped question lines vertically around the label's centre, one font height
	 * apart.
	 */
	public void paintMenuLabel(Graphics g) {
		
		paintDialog(g, rectMenuLabel);
		
		int iTextHeight = prepText.getTextHeight();
		int iLines = iTextHeight / fontMain.getHeight();
		String[] sNew = new String[iLines];
				
		for (int i = 0; i < sNew.length; i++) {
			
			sNew[i] = prepText.getText(i);
			int iStringWidth = fontMain.stringWidth(sNew[i].toCharArray());
			fontMain.drawString(g, sNew[i].toCharArray(), rectMenuLabel.getCenterX() - (iStringWidth >> 1), rectMenuLabel.getCenterY() - (iTextHeight >> 1) + (fontMain.getHeight() * i), Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * Draws the level, next, score and combo labels plus the bonus buttons. initMenu sets bShort,
	 * so the abbreviated score and best texts are used. On landscape screens the score and best
	 * are pushed inward by an eighth of the label width.
	 */
	public void paintGameLabels(Graphics g) {
		
		paintLabelDialog(g, rectGameLabel[0]);
		String s = sLevel + " " + (iLevel + 1);
		fontMain.drawString(g, s.toCharArray(), rectGameLabel[0].x + iGeneralShiftX, rectGameLabel[0].getCenterY() - (fontMain.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
		paintLevelProgress(g);
		
		paintLabelDialog(g, rectGameLabel[1]);
		s = sNext + ":";
		fontMain.drawString(g, s.toCharArray(), rectGameLabel[1].x + iGeneralShiftX, rectGameLabel[1].getCenterY() - (fontMain.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
		paintUpNext(g);
		
		paintLabelDialog(g, rectGameLabel[2]);
		
		if (bShort) {
			
			s = sScoreShort + ": " + iScore;
		}
		else {
			
			s = sScore + ": " + iScore;
		}
		
		int iPomX = rectGameLabel[2].x + (iGeneralShiftX << 1);
		
		if (MainCanvas.WIDTH > MainCanvas.HEIGHT) {
			
			iPomX += rectGameLabel[2].width >> 3;
		}
		
		fontMain.drawString(g, s.toCharArray(), iPomX, rectGameLabel[2].getCenterY() - (fontMain.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);

		if (bShort) {
			
			s = sBestShort + ": " + Profile.iBestScore;
		}
		else {
			
			s = sBest + ": " + Profile.iBestScore;
		}
		
		iPomX = rectGameLabel[2].getRight() - (iGeneralShiftX << 1);
		if (MainCanvas.WIDTH > MainCanvas.HEIGHT) {
			
			iPomX -= rectGameLabel[2].width >> 3;
		}
		
		fontMain.drawString(g, s.toCharArray(), iPomX, rectGameLabel[2].getCenterY() - (fontMain.getHeight() >> 1), Graphics.RIGHT | Graphics.TOP);
	
		// The combo label is hidden on the result screen.
		if (iSubscreen != GAME_OVER) {
			
			paintLabelDialog(g, rectGameLabel[3]);
			s = iCombos + "X";
			int iStringWidth = fontMain.stringWidth(s.toCharArray());
			fontMain.drawString(g, s.toCharArray(), rectGameLabel[3].getCenterX() + (iGeneralShiftX >> 1) - (iStringWidth >> 1) + 1, rectGameLabel[3].getCenterY() - (fontMain.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
		}
		
		paintBonusButtons(g);
	}
	
	/**
	 * The move-anywhere icon shows armed, available (charges left) or inactive. The undo icon is
	 * active only when this move has not been undone and stock remains. Each count is drawn on a
	 * badge centred on the button's bottom-right corner.
	 */
	public void paintBonusButtons(Graphics g) {
		
		if (bCheatsActive) {
			
			sprBonusIcons.setFrame(BONUS_CHEAT_SELECTED);
		}
		else {
			
			if (!bCheatsActive && iCheats > 0) {
				
				sprBonusIcons.setFrame(BONUS_CHEAT);
			}
			else {

				sprBonusIcons.setFrame(BONUS_CHEAT_INACTIVE);
			}
		}
		
		sprBonusIcons.setPosition(rectBonusButtons[0].x, rectBonusButtons[0].y);
		sprBonusIcons.paint(g);
		g.drawImage(imgBgBonusNumber, rectBonusButtons[0].getRight() - (imgBgBonusNumber.getWidth() >> 1), rectBonusButtons[0].getBottom() - (imgBgBonusNumber.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
		
		String s = iCheats + "";
		int iStringWidth = fontBonusNumbers.stringWidth(s.toCharArray());
		fontBonusNumbers.drawString(g, s.toCharArray(), rectBonusButtons[0].getRight() - (iStringWidth >> 1) + 1, rectBonusButtons[0].getBottom() - (fontBonusNumbers.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);

		if (!bUndoUsed && iUndo > 0) {
			
			sprBonusIcons.setFrame(BONUS_UNDO);
		}
		else {
			
			sprBonusIcons.setFrame(BONUS_UNDO_INACTIVE);
		}
		
		sprBonusIcons.setPosition(rectBonusButtons[1].x, rectBonusButtons[1].y);
		sprBonusIcons.paint(g);
		g.drawImage(imgBgBonusNumber, rectBonusButtons[1].getRight() - (imgBgBonusNumber.getWidth() >> 1), rectBonusButtons[1].getBottom() - (imgBgBonusNumber.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
		s = iUndo + "";
		iStringWidth = fontBonusNumbers.stringWidth(s.toCharArray());
		fontBonusNumbers.drawString(g, s.toCharArray(), rectBonusButtons[1].getRight() - (iStringWidth >> 1) + 1, rectBonusButtons[1].getBottom() - (fontBonusNumbers.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
	}
	
	public void paintLabelDialog(Graphics g, Rectangle rect) {
		
		int iCount = (rect.width - (sprLabelDialog.getWidth() << 1)) / sprLabelDialog.getWidth();
		int iX = rect.x;
		sprLabelDialog.setFrame(0);
		sprLabelDialog.setPosition(iX, rect.y);
		sprLabelDialog.paint(g);
		sprLabelDialog.setFrame(1);
		
		for (int i = 0; i < iCount; i++) {
			
			iX += sprLabelDialog.getWidth();
			sprLabelDialog.setPosition(iX, rect.y);
			sprLabelDialog.paint(g);
		}
		
		iX = rect.getRight() - (sprLabelDialog.getWidth() << 1);
		
		if (iX > rect.x) {
			
			sprLabelDialog.setPosition(iX, rect.y);
			sprLabelDialog.paint(g);
		}
		
		iX += sprLabelDialog.getWidth();
		sprLabelDialog.setFrame(2);
		sprLabelDialog.setPosition(iX, rect.y);
		sprLabelDialog.paint(g);
	}
	
	/**
	 * Hidden while jellies are dropping and on the result screen. Each slot shows its queued
	 * jelly, or else the prepared one waiting to drop.
	 */
	public void paintUpNext(Graphics g) {
		
		if (iScreen != SCREEN_GAME || iSubscreen == GAME_ADD_BOXES || iSubscreen == GAME_OVER) {
			
			return;
		}
		
		for (int i = 0; i < TOTAL_UP_NEXT; i++) {
			
			if (upNext[i] != BOX_TYPE_NONE || upNextPrepared[i] != BOX_TYPE_NONE) {
				
				int type;
				
				if (upNext[i] != BOX_TYPE_NONE) {
					
					type = upNext[i];
				}
				else {
					
					type = upNextPrepared[i];
				}

				sprNextJellies.setFrame(type);
				sprNextJellies.setPosition(rectUpNext[i].x, rectUpNext[i].y);
				sprNextJellies.paint(g);
			}
		}
	}
	
	/**
	 * The bar is two caps wide plus a fixed width per cleared line. With a 200-pixel area and
	 * 10-pixel tiles, each line adds (200 - 20) / 40 = 4, so 15 lines done gives 80 pixels. The
	 * clip keeps tiles inside that width.
	 */
	public void paintLevelProgress(Graphics g) {
		
		int iMinWidth = (sprLevelProgress.getWidth() << 1);
		int iWidth = (rectLevelProgress.width - iMinWidth) / LINES_TO_NEXT_LEVEL;
		int iLevelProgressWidth = iMinWidth + (LINES_TO_NEXT_LEVEL - iLinesToNextLevel) * iWidth;
		int iCount = (iLevelProgressWidth - (sprLevelProgress.getWidth() << 1)) / sprLevelProgress.getWidth();
		
		g.setClip(rectLevelProgress.x, 0, iLevelProgressWidth, MainCanvas.HEIGHT);
		
		int iX = rectLevelProgress.x;
		sprLevelProgress.setFrame(0);
		sprLevelProgress.setPosition(iX, rectLevelProgress.y);
		sprLevelProgress.paint(g);
		sprLevelProgress.setFrame(1);
		
		for (int i = 0; i < iCount; i++) {
			
			iX += sprLevelProgress.getWidth();
			sprLevelProgress.setPosition(iX, rectLevelProgress.y);
			sprLevelProgress.paint(g);
		}
		
		iX = rectLevelProgress.x + iLevelProgressWidth - (sprLevelProgress.getWidth() << 1);
		
		if (iX > rectLevelProgress.x) {
			
			sprLevelProgress.setPosition(iX, rectLevelProgress.y);
			sprLevelProgress.paint(g);
		}
		
		iX += sprLevelProgress.getWidth();
		sprLevelProgress.setFrame(2);
		sprLevelProgress.setPosition(iX, rectLevelProgress.y);
		sprLevelProgress.paint(g);
		
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}
	
	/**
	 * Draws the board in layers: tiles (a dimmed tile for empty cells not reachable from the
	 * selection), resting and animating jellies, the path trace, the blinking selected jelly, then
	 * the selector markers.
	 */
	public void paintField(Graphics g) {
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (boxes[i].bEmpty && !boxes[i].bAvailable) {
				
				g.drawImage(imgTileUnavailable, rectBoxes[i].getCenterX() - (imgTileUnavailable.getWidth() >> 1), rectBoxes[i].getCenterY() - (imgTileUnavailable.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
			}
			else {
				
				g.drawImage(imgTile, rectBoxes[i].getCenterX() - (imgTile.getWidth() >> 1), rectBoxes[i].getCenterY() - (imgTile.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
			}
		}
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (!boxes[i].bEmpty && boxes[i].iStep > 0) {
				
				// During clear stage 1 the jellies about to vanish use the squashed sprite,
				// aligned to the cell bottom.
				if (iClearStep != 1) {
				
					sprJellies.setFrame(boxes[i].iType);
					sprJellies.setPosition(rectBoxes[i].getCenterX() - (sprJellies.getWidth() >> 1), rectBoxes[i].getCenterY() - (sprJellies.getHeight() >> 1));
					sprJellies.paint(g);
				}
				else {
					
					sprJellies2.setFrame(boxes[i].iType);
					sprJellies2.setPosition(rectBoxes[i].getCenterX() - (sprJellies2.getWidth() >> 1), rectBoxes[i].getBottom() - sprJellies2.getHeight());
					sprJellies2.paint(g);
				}
			}
			else if (!boxes[i].bEmpty && !boxes[i].bSelected) {
				
				sprJellies.setFrame(boxes[i].iType);
				sprJellies.setPosition(rectBoxes[i].getCenterX() - (sprJellies.getWidth() >> 1), rectBoxes[i].getCenterY() - (sprJellies.getHeight() >> 1));
				sprJellies.paint(g);
			}
		}
		
		if (iSelectedBox != -1) {
			
			for (int i = 0; i < TOTAL_BOXES; i++) {
				
				if (boxes[i].bTrace) {
					
					sprNextJellies.setFrame(boxes[iSelectedBox].iType);
					sprNextJellies.setPosition(rectBoxes[i].getCenterX() - (sprNextJellies.getWidth() >> 1), rectBoxes[i].getCenterY() - (sprNextJellies.getHeight() >> 1));
					sprNextJellies.paint(g);
				}
			}
		}
		
		// The selected jelly alternates sprites every four ticks.
		int pom = updateCounter % 8;
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (!boxes[i].bEmpty && boxes[i].bSelected) {
				
				if (pom < 4) {
					
					sprJellies2.setFrame(boxes[i].iType);
					sprJellies2.setPosition(rectBoxes[i].getCenterX() - (sprJellies2.getWidth() >> 1), rectBoxes[i].getBottom() - sprJellies2.getHeight());
					sprJellies2.paint(g);
				}
				else {
					
					sprJellies.setFrame(boxes[i].iType);
					sprJellies.setPosition(rectBoxes[i].getCenterX() - (sprJellies.getWidth() >> 1), rectBoxes[i].getCenterY() - (sprJellies.getHeight() >> 1));
					sprJellies.paint(g);
				}
			}
		}
		
		// A reachable empty target gets a selector in the selected jelly's colour, and a blocked
		// target gets the neutral frame. Animating jellies get a marker, except in clear stage 1
		// and while jellies are dropping.
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (boxes[i].bEmpty && boxes[i].bDestination) {
				
				if (iSelectedBox != -1) {
					
					sprSelector.setFrame(boxes[iSelectedBox].iType);
					sprSelector.setPosition(rectBoxes[i].getCenterX() - (sprSelector.getWidth() >> 1), rectBoxes[i].getCenterY() - (sprSelector.getHeight() >> 1));
					sprSelector.paint(g);
				}
			}
			else if (boxes[i].bDestination2) {
				
				if (iSelectedBox != -1) {
					
					sprSelector.setFrame(BOX_EMPTY);
					sprSelector.setPosition(rectBoxes[i].getCenterX() - (sprSelector.getWidth() >> 1), rectBoxes[i].getCenterY() - (sprSelector.getHeight() >> 1));
					sprSelector.paint(g);
				}
			}
			else if (!boxes[i].bEmpty && boxes[i].iStep > 0 && iClearStep != 1 && iSubscreen != GAME_ADD_BOXES) {
				
				sprSelector.setFrame(boxes[i].iType);
				sprSelector.setPosition(rectBoxes[i].getCenterX() - (sprSelector.getWidth() >> 1), rectBoxes[i].getCenterY() - (sprSelector.getHeight() >> 1));
				sprSelector.paint(g);
			}
		}
	}
	
	/**
	 * Tiles the shadow image over the screen. The extra column and row cover any remainder when
	 * the screen size is not a multiple of the image size.
	 */
	public void paintShadow(Graphics g) {
		
		if (imgShadow != null) {
			
			int iCountX = MainCanvas.WIDTH / imgShadow.getWidth() + 1;
			int iCountY = MainCanvas.HEIGHT / imgShadow.getHeight() + 1;
			
			for (int i = 0; i < iCountX; i++) {
				
				for (int j = 0; j < iCountY; j++) {
					
					g.drawImage(imgShadow, imgShadow.getWidth() * i, imgShadow.getHeight() * j, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}
	
	/**
	 * Draws the result dialog part by part as iResultIntroStep rises: medal first, then the
	 * game-over line, score and best. The medal shadow shows only once a medal is on display.
	 */
	public void paintResultTable(Graphics g) {
		
		if (iResultIntroStep >= 1) {
			
			paintDialog(g, rectDialog);
			
			int iHeight = imgMedalEmpty.getHeight() + imgMedalShadow.getHeight() + (fontMain.getHeight() * 3) + (fontMain.getHeight() >> 1);
			int iY = rectDialog.getCenterY() - (iHeight >> 1);
			
			if (iShowedMedal > 0) {
				
				g.drawImage(imgMedalShadow, (MainCanvas.WIDTH >> 1) - (imgMedalShadow.getWidth() >> 1), imgMedalEmpty.getHeight() + iY - (imgMedalShadow.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
			}

			switch (iShowedMedal) {
			
				case 0:
					
					g.drawImage(imgMedalEmpty, (MainCanvas.WIDTH >> 1) - (imgMedalEmpty.getWidth() >> 1), iY, Graphics.LEFT | Graphics.TOP);
					
					break;
					
				case 1:
					
					sprMedalBronze.setFrame(iMedalFrame);
					sprMedalBronze.setPosition((MainCanvas.WIDTH >> 1) - (sprMedalBronze.getWidth() >> 1), iY);
					sprMedalBronze.paint(g);
					
					break;
					
				case 2:
					
					sprMedalSilver.setFrame(iMedalFrame);
					sprMedalSilver.setPosition((MainCanvas.WIDTH >> 1) - (sprMedalSilver.getWidth() >> 1), iY);
					sprMedalSilver.paint(g);
					
					break;
					
				case 3:
					
					sprMedalGold.setFrame(iMedalFrame);
					sprMedalGold.setPosition((MainCanvas.WIDTH >> 1) - (sprMedalGold.getWidth() >> 1), iY);
					sprMedalGold.paint(g);
					
					break;
			}
			
			if (iResultIntroStep >= 2) {
				
				iY = rectDialog.getCenterY() + (iHeight >> 1) - (fontMain.getHeight() * 3);
				int iStringWidth = fontMain.stringWidth(sGameOver.toCharArray());
				fontMain.drawString(g, sGameOver.toCharArray(), (MainCanvas.WIDTH >> 1) - (iStringWidth >> 1), iY, Graphics.LEFT | Graphics.TOP);
			
				if (iResultIntroStep >= 3) {
					
					iY += fontMain.getHeight();
					String s = sScore + ": " + iShowedScore;
					iStringWidth = fontMain.stringWidth(s.toCharArray());
					fontMain.drawString(g, s.toCharArray(), (MainCanvas.WIDTH >> 1) - (iStringWidth >> 1), iY, Graphics.LEFT | Graphics.TOP);
				
					if (iResultIntroStep >= 4) {
						
						iY += fontMain.getHeight();
						s = sBest + ": " + iShowedHighScore;
						iStringWidth = fontMain.stringWidth(s.toCharArray());
						fontMain.drawString(g, s.toCharArray(), (MainCanvas.WIDTH >> 1) - (iStringWidth >> 1), iY, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}
	}
	
	/**
	 * Nine-slice dialog: frames 0 to 2 form the top row, 3 to 5 the middle rows, and 6 to 8 the
	 * bottom row. As with buttons, whole tiles are laid out and one more column and row are placed
	 * against the far edges to cover the remainder.
	 */
	public void paintDialog(Graphics g, Rectangle rect) {
		
		int iCountX = (rect.width - (sprDialog.getWidth() << 1)) / sprDialog.getWidth();
		int iCountY = (rect.height - (sprDialog.getHeight() << 1)) / sprDialog.getHeight();
		int iX = rect.x;
		int iY = rect.y;
		sprDialog.setFrame(0);
		sprDialog.setPosition(iX, iY);
		sprDialog.paint(g);
		sprDialog.setFrame(1);
		
		for (int i = 0; i < iCountX; i++) {
			
			iX += sprDialog.getWidth();
			sprDialog.setPosition(iX, iY);
			sprDialog.paint(g);
		}
		
		iX = rect.getRight() - (sprDialog.getWidth() << 1);
		
		if (iX > rect.x) {
			
			sprDialog.setPosition(iX, iY);
			sprDialog.paint(g);
		}
		
		iX += sprDialog.getWidth();
		sprDialog.setFrame(2);
		sprDialog.setPosition(iX, iY);
		sprDialog.paint(g);
		
		for (int j = 0; j < iCountY; j++) {
			
			iX = rect.x;
			iY += sprDialog.getHeight();
			sprDialog.setFrame(3);
			sprDialog.setPosition(iX, iY);
			sprDialog.paint(g);
			sprDialog.setFrame(4);
			
			for (int i = 0; i < iCountX; i++) {
				
				iX += sprDialog.getWidth();
				sprDialog.setPosition(iX, iY);
				sprDialog.paint(g);
			}
			
			iX = rect.getRight() - (sprDialog.getWidth() << 1);
			
			if (iX > rect.x) {
				
				sprDialog.setPosition(iX, iY);
				sprDialog.paint(g);
			}
			
			iX += sprDialog.getWidth();
			sprDialog.setFrame(5);
			sprDialog.setPosition(iX, iY);
			sprDialog.paint(g);
		}
		
		iX = rect.x;
		iY = rect.getBottom() - (sprDialog.getHeight() << 1);
		sprDialog.setFrame(3);
		sprDialog.setPosition(iX, iY);
		sprDialog.paint(g);
		sprDialog.setFrame(4);
		
		for (int i = 0; i < iCountX; i++) {
			
			iX += sprDialog.getWidth();
			sprDialog.setPosition(iX, iY);
			sprDialog.paint(g);
		}
		
		iX = rect.getRight() - (sprDialog.getWidth() << 1);
		
		if (iX > rect.x) {
			
			sprDialog.setPosition(iX, iY);
			sprDialog.paint(g);
		}
		
		iX += sprDialog.getWidth();
		sprDialog.setFrame(5);
		sprDialog.setPosition(iX, iY);
		sprDialog.paint(g);
		
		iX = rect.x;
		iY += sprDialog.getHeight();
		sprDialog.setFrame(6);
		sprDialog.setPosition(iX, iY);
		sprDialog.paint(g);
		sprDialog.setFrame(7);
		
		for (int i = 0; i < iCountX; i++) {
			
			iX += sprDialog.getWidth();
			sprDialog.setPosition(iX, iY);
			sprDialog.paint(g);
		}
		
		iX = rect.getRight() - (sprDialog.getWidth() << 1);
		
		if (iX > rect.x) {
			
			sprDialog.setPosition(iX, iY);
			sprDialog.paint(g);
		}
		
		iX += sprDialog.getWidth();
		sprDialog.setFrame(8);
		sprDialog.setPosition(iX, iY);
		sprDialog.paint(g);
	}

	@Override
	public void keyPressed(int keyCode) {
		
		
	}

	@Override
	public void keyReleased(int keyCode) {
		
		// Releasing this key acts as back, except while a transition is pending.
		if (keyCode == -7 && iNextScreenStep <= 0) {
			
			back();
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		
		if (iNextScreenStep > 0) {
			
			return;
		}
		
		switch (iScreen) {
		
			case SCREEN_INTRO:
				
				switch (iSubscreen) {
				
					case INTRO_LOGO_INLOGIC:
					case INTRO_SPLASH:
						
						confirm();
						
						break;
				}
				
				break;
			
			case SCREEN_MENU:
				
				switch (iSubscreen) {
				
					case MENU_MAIN:
						
						for (int i = 0; i < rectMenu.length; i++) {
							
							if (rectMenu[i].contains(x, y)) {
							
								iSelectedItem = i;
								bPressed = true;
								confirm();
								
								return;
							}
						}
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}

						break;
						
					case MENU_SELECT_LEVEL:
						
						for (int i = 0; i < rectSelectLevel.length; i++) {
							
							if (rectSelectLevel[i].contains(x, y)) {
								
								// Tapping a locked level only plays the cancel sound.
								if (i > Profile.iHighestLevel) {
									
									playSoundMenuCancel();
									return;
								}
								
								iSelectedItem = i;
								bPressed = true;
								confirm();
								
								return;
							}
						}
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}

						break;
						
					case MENU_SETTINGS:
						
						for (int i = 0; i < rectSettings.length; i++) {
							
							if (rectSettings[i].contains(x, y)) {
							
								iSelectedItem = i;
								bPressed = true;
								confirm();
								
								return;
							}
						}
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}

						break;
						
					case MENU_INSTRUCTIONS:
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}
						
						if (isPressedInstructionsText(x, y)) {
							
							bDragInstructions = true;
						}
						
						break;
						
					case MENU_ABOUT:
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}
						
						break;

					case MENU_QUIT:
					case MENU_RESET:
					case MENU_LOSE_SAVED_GAME:
					case MENU_MORE_GAMES:
						
						if (rectControls[0].contains(x, y)) {
							
							confirm();
						}
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}
						
						break;
				}
				
				break;
				
			case SCREEN_GAME:
				
				// The first switch handles the corner buttons. The second handles board and
				// pause-list taps, so a tap in GAME_MAIN can reach both.
				switch (iSubscreen) {
				
					case GAME_READY:
					case GAME_ADD_BOXES:
					case GAME_MAIN:
					case GAME_CLEAR_LINE:
					case GAME_UNDO:
					case GAME_PAUSE:
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}
					
						break;
						
					case GAME_OVER:
						
						if (iResultStep >= 4) {
							
							if (rectControls[0].contains(x, y)) {
								
								// The menu is rebuilt first: the result screen deleted the saved
								// game, and level select needs fresh rectangles.
								initMenu();
								confirm();
							}
						}
						
						break;
						
					case GAME_PAUSE_INSTRUCTIONS:
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}
						
						if (isPressedInstructionsText(x, y)) {
							
							bDragInstructions = true;
						}
						
						break;
						
					case GAME_PAUSE_QUIT_TO_MENU:
						
						if (rectControls[0].contains(x, y)) {
							
							confirm();
						}
						
						if (rectControls[1].contains(x, y)) {
							
							back();
						}
						
						break;
				}
				
				switch (iSubscreen) {
				
					case GAME_MAIN:
						
						for (int i = 0; i < TOTAL_BOXES; i++) {
							
							if (rectBoxes[i].contains(x, y)) {
								
								selectBox(i);
								
								return;
							}
						}
						
						for (int i = 0; i < 2; i++) {
							
							if (rectBonusButtons[i].contains(x, y)) {
								
								selectIcon(i);
								break;
							}
						}
						
						break;
						
					case GAME_PAUSE:
						
						for (int i = 0; i < rectPauseMenu.length; i++) {
							
							if (rectPauseMenu[i].contains(x, y)) {
							
								iSelectedItem = i;
								bPressed = true;
								confirm();
								
								break;
							}
						}

						break;
				}
				
				break;
		}
	}
	
	/**
	 * Acts on iSelectedItem for the current state. The main menu reads the saved-game id set when
	 * a saved game exists.
	 */
	public void confirm() {
		
		switch (iScreen) {
			
			case SCREEN_INTRO:
				
				switch (iSubscreen) {
				
					case INTRO_LOGO_INLOGIC:
					case INTRO_SPLASH:
						
						if (iIntroDelay > 1) {
							
							iIntroDelay = 1;
						}
						
						break;
				}
				
				break;
			
			case SCREEN_MENU:
				
				playSoundMenuOk();
					
				switch (iSubscreen) {
				
					case MENU_MAIN:
						
						if (bSavedGame) {
							
							switch (iSelectedItem) {
							
								case ID_MENU_CONTINUE_2:
								
									nextScreen(SCREEN_GAME, GAME_READY, 0);
									
									break;
									
								case ID_MENU_NEW_GAME_2:
									
									setMenuLabel(sLoseSavedGameQ);
									nextScreen(SCREEN_MENU, MENU_LOSE_SAVED_GAME);
									
									break;
									
								case ID_INSTRUCTIONS_2:
									
									nextScreen(SCREEN_MENU, MENU_INSTRUCTIONS);
									
									break;
									
								case ID_SETTINGS_2:
									
									nextScreen(SCREEN_MENU, MENU_SETTINGS, 0);
									
									break;
									
								case ID_ABOUT_2:
									
									nextScreen(SCREEN_MENU, MENU_ABOUT);
									
									break;
									
								case ID_MORE_GAMES_2:
									
									setMenuLabel(sMoreGamesQ);
									nextScreen(SCREEN_MENU, MENU_MORE_GAMES);

									break;
							}
						}
						else {
						
							switch (iSelectedItem) {
							
								case ID_MENU_NEW_GAME:
									
									nextScreen(SCREEN_MENU, MENU_SELECT_LEVEL, 0);
									
									break;
									
								case ID_INSTRUCTIONS:
									
									nextScreen(SCREEN_MENU, MENU_INSTRUCTIONS);
									
									break;
									
								case ID_SETTINGS:
									
									nextScreen(SCREEN_MENU, MENU_SETTINGS, 0);
									
									break;
									
								case ID_ABOUT:
									
									nextScreen(SCREEN_MENU, MENU_ABOUT);
									
									break;
									
								case ID_MORE_GAMES:
									
									setMenuLabel(sMoreGamesQ);
									nextScreen(SCREEN_MENU, MENU_MORE_GAMES);

									break;
							}
						}
						
						break;
						
					case MENU_SELECT_LEVEL:
						
						// The row index becomes the 0-based starting level; initGame starts a new
						// game there unless a saved game is restored.
						iLevel = iSelectedItem;
						nextScreen(SCREEN_GAME, GAME_READY, 0);
						
						break;
						
					case MENU_SETTINGS:
				
						switch (iSelectedItem) {
						
							case ID_SETTINGS_SOUNDS:
								
								bChangeSound = true;
								nextScreen(SCREEN_MENU, MENU_SETTINGS);

								break;
								
							case ID_SETTINGS_RESET:
								
								setMenuLabel(sResetQ);
								nextScreen(SCREEN_MENU, MENU_RESET);
								
								break;
						}
						
						break;
					
					case MENU_QUIT:
						
						quit();
						
						break;
						
					case MENU_RESET:
						
						reset();
						// After wiping progress, returns to settings with the reset entry
						// highlighted.
						nextScreen(SCREEN_MENU, MENU_SETTINGS, ID_SETTINGS_RESET);
						
						break;
						
					case MENU_LOSE_SAVED_GAME:
						
						// Drops the saved game and rebuilds the menu without Continue before going
						// to level select.
						SavedGame.delete();
						bSavedGame = false;
						initMenu();
						nextScreen(SCREEN_MENU, MENU_SELECT_LEVEL, 0);
						
						break;
						
					case MENU_MORE_GAMES:
						moreGames();
						
						break;
				}
			
				break;
				
			case SCREEN_GAME:
				
				playSoundMenuOk();
				
				switch (iSubscreen) {
				
					case GAME_OVER:
						// Goes to level select with the level that was just played highlighted.
						nextScreen(SCREEN_MENU, MENU_SELECT_LEVEL, iLevel);
						
						break;
						
					case GAME_PAUSE:
						
						switch (iSelectedItem) {
						
							case ID_PAUSE_SOUNDS:
								
								bChangeSound = true;
								nextScreen(SCREEN_GAME, GAME_PAUSE, ID_PAUSE_SOUNDS);
								
								break;
								
							case ID_PAUSE_INSTRUCTIONS:
								
								nextScreen(SCREEN_GAME, GAME_PAUSE_INSTRUCTIONS);
								
								break;
								
							case ID_PAUSE_QUIT_TO_MENU:

								setMenuLabel(sQuitToMenuQ);
								nextScreen(SCREEN_GAME, GAME_PAUSE_QUIT_TO_MENU);

								break;
						}

						break;
						
					case GAME_PAUSE_QUIT_TO_MENU:
						
						initMenu();
						nextScreen(SCREEN_MENU, MENU_MAIN, 0);

						break;
				}
				
				break;
		}
	}

	/**
	 * Steps back one level of the menu tree, returning the highlight to the entry that led here.
	 * During play it pauses; during pause it resumes.
	 */
	public void back() {
	
		switch (iScreen) {
		
			case SCREEN_INTRO:
				
				switch (iSubscreen) {
				
					case INTRO_LOGO_INLOGIC:
					case INTRO_SPLASH:
						
						if (iIntroDelay > 1) {
							
							iIntroDelay = 1;
						}
						
						break;
				}
				
				break;
			
			case SCREEN_MENU:
				
				playSoundMenuCancel();
					
				switch (iSubscreen) {
				
					case MENU_MAIN:

						setMenuLabel(sExitQ);
						nextScreen(SCREEN_MENU, MENU_QUIT);

						break;
						
					case MENU_SELECT_LEVEL:
						
						nextScreen(SCREEN_MENU, MENU_MAIN, 0);
							
						break;
						
					case MENU_SETTINGS:
						
						if (bSavedGame) {
						
							nextScreen(SCREEN_MENU, MENU_MAIN, ID_SETTINGS_2);
						}
						else {
							
							nextScreen(SCREEN_MENU, MENU_MAIN, ID_SETTINGS);
						}
							
						break;
						
					case MENU_INSTRUCTIONS:
						
						if (bSavedGame) {
						
							nextScreen(SCREEN_MENU, MENU_MAIN, ID_INSTRUCTIONS_2);
						}
						else {
							
							nextScreen(SCREEN_MENU, MENU_MAIN, ID_INSTRUCTIONS);
						}
							
						break;
						
					case MENU_ABOUT:
						
						if (bSavedGame) {
						
							nextScreen(SCREEN_MENU, MENU_MAIN, ID_ABOUT_2);
						}
						else {
							
							nextScreen(SCREEN_MENU, MENU_MAIN, ID_ABOUT);
						}
							
						break;
						
					case MENU_QUIT:
						
						nextScreen(SCREEN_MENU, MENU_MAIN);
							
						break;
						
					case MENU_RESET:
						
						nextScreen(SCREEN_MENU, MENU_SETTINGS, ID_SETTINGS_RESET);
							
						break;
						
					case MENU_LOSE_SAVED_GAME:
						
						nextScreen(SCREEN_MENU, MENU_MAIN, ID_MENU_NEW_GAME_2);
							
						break;
						
					case MENU_MORE_GAMES:
						
						if (bSavedGame) {
						
							nextScreen(SCREEN_MENU, MENU_MAIN, ID_MORE_GAMES_2);
						}
						else {
							
							nextScreen(SCREEN_MENU, MENU_MAIN, ID_MORE_GAMES);
						}
							
						break;
				}
			
				break;
				
			case SCREEN_GAME:
				
				playSoundMenuCancel();
					
				switch (iSubscreen) {

					case GAME_READY:
					case GAME_MAIN:
					case GAME_CLEAR_LINE:
					case GAME_UNDO:
					case GAME_ADD_BOXES:
						
						// Passing true lets setNextScreen switch to the menu music for the pause
						// screen.
						pause(true);
						
						break;
						
					case GAME_OVER:
						
						if (iResultStep >= 4) {
						
							initMenu();
							confirm();
						}

						break;
						
					case GAME_PAUSE:
						
						unpause();

						break;
						
					case GAME_PAUSE_INSTRUCTIONS:
						
						nextScreen(SCREEN_GAME, GAME_PAUSE, ID_PAUSE_INSTRUCTIONS);

						break;
						
					case GAME_PAUSE_QUIT_TO_MENU:
						
						nextScreen(SCREEN_GAME, GAME_PAUSE, ID_PAUSE_QUIT_TO_MENU);

						break;
				}
					
				break;
		}
	}
	
	/**
	 * Wraps the question to 15/16 of the label width and sizes the label one line taller than the
	 * text. Two lines with a 20-pixel font give a 60-pixel label, half a line of margin above and
	 * below.
	 */
	public void setMenuLabel(String str) {
		
		if (prepText == null) {
			
			prepText = new PreparedText(fontMain);
		}
		
		int iWidth = rectMenuLabel.width - (rectMenuLabel.width >> 4);
		prepText.prepareText(str, iWidth);
		int iHeight = prepText.getTextHeight();
		int iLines = iHeight / fontMain.getHeight();
		
		if (iLines < 1) {
			
			iLines = 1;
		}
		
		rectMenuLabel.height = (iLines + 1) * fontMain.getHeight();
	}
	
	/**
	 * Builds the instructions text, adding the abbreviations key when short labels are used, wraps
	 * it to the dialog, and resets scrolling. The maximum scroll is the text height minus the band
	 * height. It is negative when the text fits, so neither arrow shows and no scrolling starts.
	 */
	public void setInstructions() {
		
		bWorking = true;
		
		String s = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS_TEXT) + "\n\n" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_CONTROLS_TEXT_TOUCH);
		
		if (bShort) {
			
			s += "\n\n" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ABBREVIATION_DESCRIPTION);
		}
		
		if (prepText == null) {
			
			prepText = new PreparedText(fontMain);
		}
		
		int iWidth = rectDialog.width - (rectDialog.width >> 4);
		prepText.prepareText(s, iWidth);
		
		int iTextYUp = rectDialog.y + (sprArrows.getHeight() << 1);
		int iTextYDown = rectDialog.getBottom() - (sprArrows.getHeight() << 1);
		int iTextHeight = iTextYDown - iTextYUp;

		iTextShiftY = 0;
		iInstructionsShiftY = 0;
		iInstructionsMaxShiftY = prepText.getTextHeight() - iTextHeight;
		
		bDragInstructions = false;
		
		bWorking = false;
	}
	
	/**
	 * Applies iTextShiftY as a per-tick speed. While dragging it is zeroed after one use.
	 * Otherwise it decays by HEIGHT / 64 per tick, giving a fling. At height 640 a speed of -35
	 * moves 35, 25, 15 and 5 pixels, then stops. Either end of the range stops it.
	 */
	public void updateInstructions() {
		
		if (iTextShiftY < 0) {
			
			if (iInstructionsShiftY > 0) {
			
				iInstructionsShiftY += iTextShiftY;
				
				if (iInstructionsShiftY <= 0) {
					
					iInstructionsShiftY = 0;
					iTextShiftY = 0;
				}
				else {
					
					if (bDragInstructions) {
						
						iTextShiftY = 0;
					}
					else {
						
						iTextShiftY += MainCanvas.HEIGHT >> 6;
						
						if (iTextShiftY > 0) {
							
							iTextShiftY = 0;
						}
					}
				}
			}
			else {
				
				iTextShiftY = 0;
			}
		}
		
		if (iTextShiftY > 0) {
			
			if (iInstructionsShiftY < iInstructionsMaxShiftY) {
			
				iInstructionsShiftY += iTextShiftY;
				
				if (iInstructionsShiftY >= iInstructionsMaxShiftY) {
					
					iInstructionsShiftY = iInstructionsMaxShiftY;
					iTextShiftY = 0;
				}
				else {
					
					if (bDragInstructions) {
						
						iTextShiftY = 0;
					}
					else {
						
						iTextShiftY -= MainCanvas.HEIGHT >> 6;
						
						if (iTextShiftY < 0) {
							
							iTextShiftY = 0;
						}
					}
				}
			}
			else {
				
				iTextShiftY = 0;
			}
		}
	}
	
	/**
	 * Strict bounds, so a press on the dialog border does not start a drag.
	 */
	public boolean isPressedInstructionsText(int x, int y) {
		
		return (x > rectDialog.x && x < rectDialog.getRight() && y > rectDialog.y && y < rectDialog.getBottom());
	}
	
	/**
	 * Goes straight to the About screen.
	 */
	public void moreGames() {
		
		nextScreenNow(SCREEN_MENU, MENU_ABOUT);
	}
	
	public void quit() {
		
		X.quitApp();
	}
	
	public void soundOn() {
		
		Profile.bMusic = true;
		MainCanvas.soundManager.SetSoundOn(true);
	}
	
	public void soundOff() {
		
		Profile.bMusic = false;
		MainCanvas.soundManager.SetSoundOn(false);
	}
	
	/**
	 * Toggles and stores the sound setting, restarts the menu music when turning sound on, and
	 * rewrites the sound entry in the settings or pause list, depending on the screen.
	 */
	public void changeSound() {
		
		Profile.bMusic = !Profile.bMusic;
		Profile.save();
		
		if (Profile.bMusic) {
			
			soundOn();
			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			playSoundMenuOk();
			
		}
		else {
			
			soundOff();
			MainCanvas.soundManager.Stop();
		}
		
		if (iScreen == SCREEN_MENU) {
			
			sSettingsItems[ID_SETTINGS_SOUNDS] = sSounds + " " + (Profile.bMusic ? sOn : sOff);
		}
		else {
			
			sPauseItems[ID_PAUSE_SOUNDS] = sSounds + " " + (Profile.bMusic ? sOn : sOff);
		}
	}
	
	/**
	 * True while paused. It silences line and level sounds from the checks that saveGame runs, and
	 * initGame clears it.
	 */
	boolean bPause = false;
	
	/**
	 * Saves the game, records a newly reached level for level select, then shows the pause list
	 * with the sound entry selected. It does nothing after game over.
	 */
	public void pause(boolean bMusic) {
		
		if (!bGameOver) {

			bPause = true;

			saveGame();

			// The pending jellies may have filled the board, and then the result screen shows.
			if (bGameOver) {

				bPause = false;
				return;
			}

			if (iLevel > Profile.iHighestLevel) {

				Profile.iHighestLevel = iLevel;

				if (Profile.iHighestLevel > TOTAL_LEVELS) {

					Profile.iHighestLevel = TOTAL_LEVELS;
				}

				Profile.save();
			}

			// bMusic is false when an interruption triggers the pause, so no track is started
			// then.
			nextScreenNow(SCREEN_GAME, GAME_PAUSE, ID_PAUSE_SOUNDS, bMusic);
		}
	}
	
	public void unpause() {
		
		bPause = false;
		
		nextScreenNow(SCREEN_GAME, GAME_MAIN);
	}
	
	/**
	 * Button 0 toggles move-anywhere when charges remain, and rechecks reachability for any
	 * current selection. Button 1 asks for an undo.
	 */
	public void selectIcon(int id) {
	
		switch (id) {
		
			case 0:
				
				if (iCheats > 0) {
				
					bCheatsActive = !bCheatsActive;
					playSoundGameClickMoveAnywhere();
					
					if (iSelectedBox != -1) {
						
						checkUnavailableBoxes();
					}
				}
				
				break;
				
			case 1:
				
				undo();
				
				break;
		}
	}
	
	/**
	 * Undoes score, charges and combo at once, then hands the board reversal to the GAME_UNDO
	 * stages. It needs stock left and a move not yet undone; moveBox clears bUndoUsed after each
	 * move.
	 */
	public void undo() {
		
		if (iUndo > 0 && !bUndoUsed) {
			
			playSoundGameUseUndo();
			
			if (iCombos > 0) {
				
				iCombos--;
			}
			
			if (iCheatsUsed != 0) {
				
				// A negative iCheatsUsed removes charges the move had earned; a positive one
				// refunds a spent charge, capped at 99.
				iCheats += iCheatsUsed;
				
				if (iCheats > 99) {
					
					iCheats = 99;
				}
				
				iCheatsUsed = 0;
			}
			
			if (bCheatsActive) {
				
				bCheatsActive = false;
			}
			
			if (iScoreAdded != 0) {
				
				iScore -= iScoreAdded;
				iScoreAdded = 0;
			}
			
			iUndo--;
			bUndoUsed = true;
			
			 iUndoCounter = BASIC_DELAY;
			iUndoStep = 0;
			
			if (iSelectedBox != -1) {
				
				boxes[iSelectedBox].bSelected = false;
				iSelectedBox = -1;
				
				setAllBoxesAvailable();
			}
			
			if (iDestinationBox != -1) {
				
				boxes[iDestinationBox].bDestination = false;
				boxes[iDestinationBox].bDestination2 = false;
				iDestinationBox = -1;
			}
			
			setNoTrace();
			nextScreenNow(SCREEN_GAME, GAME_UNDO);
		}
	}
	
	/**
	 * A tap on a jelly selects it, deselects it when tapped again, or moves the selection to it. A
	 * tap on an empty cell with a selection moves there if reachable, or else marks the cell
	 * blocked; pointerReleased then drops the selection.
	 */
	public void selectBox(int id) {
	
		if (!boxes[id].bEmpty) {
			
			if (iSelectedBox == -1) {
				
				playSoundGameSelectJelly();
				iSelectedBox = id;
				boxes[id].bSelected = true;
				
				checkUnavailableBoxes();
			}
			else if (iSelectedBox == id) {
				
				playSoundGameDeselectJelly();
				boxes[iSelectedBox].bSelected = false;
				iSelectedBox = -1;

				setAllBoxesAvailable();
			}
			else {
				
				playSoundGameSelectJelly();
				boxes[iSelectedBox].bSelected = false;
				iSelectedBox = id;
				boxes[id].bSelected = true;
				
				checkUnavailableBoxes();
			}
		}
		else {
		
			if (iSelectedBox != -1) {
				
				if (boxes[id].bAvailable) {
					
					// Fresh records before the move, so undo reverses only this move's clears and
					// drops.
					initBoxesCleared();
					initBoxesUpNext();
					iDestinationBox = id;
					moveBox();
					
					setAllBoxesAvailable();
				}
				else {
					
					playSoundGameMoveCursorBlocked();
					iDestinationBox = id;
					boxes[iDestinationBox].bDestination2 = true;
				}
			}
			else {
				
				playSoundGameMoveCursorBlocked();
			}
		}
	}
	
	/**
	 * With move-anywhere armed, or nothing selected, every empty cell counts as reachable.
	 * Otherwise BFS marks which empty cells the selected jelly can reach, and only empty cells are
	 * updated.
	 */
	public void checkUnavailableBoxes() {
		
		if (bCheatsActive || iSelectedBox == -1) {
			
			setAllBoxesAvailable();
			
			return;
		}
		
		boolean[] bAvailablePom = BFS.getAvailableBoxes(iSelectedBox, boxes);
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (boxes[i].bEmpty) {
				
				if (bAvailablePom[i]) {
					
					boxes[i].bAvailable = true;
				}
				else {
					
					boxes[i].bAvailable = false;
				}
			}
		}
	}
	
	public void setAllBoxesAvailable() {
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (boxes[i].bEmpty && !boxes[i].bAvailable) {
				
				boxes[i].bAvailable = true;
			}
		}
	}
	
	/**
	 * Stores the move for undo, moves the jelly's type to the target, clears selection and trace,
	 * and checks for lines, allowing a drop round. Undo becomes possible again after every move.
	 */
	public void moveBox() {
		
		 iBoxStepCounter = BASIC_DELAY;
		iStartMoveBoxId = iSelectedBox;
		iDestMoveBoxId = iDestinationBox;
		
		boxes[iDestinationBox].setType(boxes[iSelectedBox].iType);
		boxes[iSelectedBox].init();
		
		setNoTrace();
		
		iSelectedBox = -1;
		iDestinationBox = -1;
		
		checkCompletedLines(true, true);

		if (bUndoUsed) {
			
			bUndoUsed = false;
		}
	}
	
	/**
	 * Scans 7 rows, 7 columns and the 7 diagonals of length 4 or more in each direction for runs.
	 * It then charges or keeps the move-anywhere refund, scores any lines and updates level and
	 * charges, and picks the next state. bGenerateUpNext allows a drop round; bNextScreen chooses
	 * a full transition over setting the subscreen directly.
	 */
	public void checkCompletedLines(boolean bGenerateUpNext, boolean bNextScreen) {
		
		iCompletedLines = 0;
		iPomScore = 0;
		
		int[] iLine = new int[TOTAL_BOXES_LINE];
		
		for (int i = 0; i < TOTAL_BOXES_LINE; i++) {
			
			for (int j = 0; j < TOTAL_BOXES_LINE; j++) {
				
				iLine[j] = BOX_TYPE_NONE;
				int pomId = getBoxIdByCoords(j, i);
				
				if (pomId != BOX_TYPE_NONE) {
					
					iLine[j] = pomId;
				}
				else {
					
					System.out.println("ERROR");
				}
			}
			
			evaluateLine(iLine);
		}
		
		for (int i = 0; i < TOTAL_BOXES_LINE; i++) {
			
			for (int j = 0; j < TOTAL_BOXES_LINE; j++) {
				
				iLine[j] = BOX_TYPE_NONE;
				int pomId = getBoxIdByCoords(i, j);
				
				if (pomId != BOX_TYPE_NONE) {
					
					iLine[j] = pomId;
				}
				else {
					
					System.out.println("ERROR");
				}
			}
			
			evaluateLine(iLine);
		}
		
		// Down-right diagonals start at (0,3) and move up the left edge to (0,0), then along the
		// top to (3,0). That gives lengths 4, 5, 6, 7, 6, 5, 4. The loop stops at the right or
		// bottom edge, and unused slots stay BOX_TYPE_NONE, which evaluateLine treats as a gap.
		int pomStartX = 0;
		int pomStartY = 3;
		
		for (int i = 0; i < TOTAL_BOXES_LINE; i++) {
			
			for (int j = 0; j < TOTAL_BOXES_LINE; j++) {
				
				iLine[j] = BOX_TYPE_NONE;
			}
			
			int pomX = pomStartX;
			int pomY = pomStartY;
			
			for (int j = 0; j < TOTAL_BOXES_LINE; j++) {
				
				int pomId = getBoxIdByCoords(pomX, pomY);
				
				if (pomId != BOX_TYPE_NONE) {
					
					iLine[j] = pomId;
				}
				else {
					
					System.out.println("ERROR");
				}
				
				if (pomX == TOTAL_BOXES_LINE - 1 || pomY == TOTAL_BOXES_LINE - 1) {
					
					break;
				}
				
				pomX++;
				pomY++;
			}
			
			evaluateLine(iLine);
			
			if (pomStartY > 0) {
				
				pomStartY--;
			}
			else {
				
				pomStartX++;
			}
		}
		
		// Up-right diagonals start at (0,3) and move down the left edge to (0,6), then along the
		// bottom to (3,6). Each stops on the top or right edge: (0,3) ends at (3,0) and (1,6) ends
		// at (6,1).
		pomStartX = 0;
		pomStartY = (TOTAL_BOXES_LINE / 2);
		
		for (int i = 0; i < TOTAL_BOXES_LINE; i++) {
			
			for (int j = 0; j < TOTAL_BOXES_LINE; j++) {
				
				iLine[j] = BOX_TYPE_NONE;
			}
			
			int pomX = pomStartX;
			int pomY = pomStartY;
			
			for (int j = 0; j < TOTAL_BOXES_LINE; j++) {
				
				int pomId = getBoxIdByCoords(pomX, pomY);
				
				if (pomId != BOX_TYPE_NONE) {
					
					iLine[j] = pomId;
				}
				else {
					
					System.out.println("ERROR");
				}
				
				if (pomX == pomStartY || pomY == pomStartX) {
					
					break;
				}
				
				pomX++;
				pomY--;
			}
			
			evaluateLine(iLine);
			
			if (pomStartY < TOTAL_BOXES_LINE - 1) {
				
				pomStartY++;
			}
			else {
				
				pomStartX++;
			}
		}
		
		// An armed move-anywhere is consumed by the first check after the move, and the spent
		// charge becomes the undo refund.
		if (bCheatsActive) {
			
			bCheatsActive = false;
			iCheats--;
			iCheatsUsed = 1;
			iCheatsInitCounter = 0;
		}
		else {
			
			if (iCheatsInitCounter == 0) {
				
				iCheatsInitCounter++;
			}
			else {
			
				iCheatsUsed = 0;
			}
		}
		
		if (iCompletedLines > 0) {
			
			if (iCheatsInitCounter > 0) {
				
				iCheatsUsed = 0;
			}
			
			// Score is base points times the streak including these lines. With a streak of 1, two
			// runs of four give iCombos 3 and 20 + 20 = 40 base, adding 120.
			iScoreAdded = iPomScore * iCombos;
			iScore += iPomScore * iCombos;
			iLinesToNextLevel -= iCompletedLines;
			
			// A level-up wraps the counter, grants an undo capped at 99, and fills empty queue
			// slots, since the higher level uses more of them.
			if (iLinesToNextLevel <= 0) {
				
				if (!bPause) {
					
					playSoundGameLevelUp();
				}
				
				iLevel++;
				iLinesToNextLevel += LINES_TO_NEXT_LEVEL;
				
				iUndo++;
				if (iUndo > 99) {
					
					iUndo = 99;
				}
				
				generateUpNextPlus();
			}
			
			if (iCompletedLines >= 2) {
				
				if (!bPause) {
					
					playSoundGameMoreLinesSingleMove();
				}
				
				// Each line beyond the first earns a charge and lowers the refund so undo takes it
				// back. Charges over 99 are dropped and left out of the refund: at 98 charges with
				// three lines, the total is capped at 99 and iCheatsUsed falls from 0 to -1.
				iCheats += iCompletedLines - 1;
				iCheatsUsed -= iCompletedLines - 1;
				
				if (iCheats > 99) {
					
					int pom = iCheats - 99;
					iCheats -= pom;
					iCheatsUsed += pom;
				}
			}
			else {
				
				if (!bPause) {
					
					playSoundGameLineDisappears();
				}
			}
			
			if (bNextScreen) {
				
				nextScreenNow(SCREEN_GAME, GAME_CLEAR_LINE);
			}
			else {
				
				// Sets the subscreen without setNextScreen, so the clear animation setup is
				// skipped. saveGame calls with false and then performs the clear itself.
				iSubscreen = GAME_CLEAR_LINE;
			}
		}
		else {
			
			if (!bPause) {
				
				playSoundGameDeselectJelly();
			}
			
			// A move that clears nothing ends the streak and leaves undo no points to take back.
			iCombos = 0;
			iScoreAdded = 0;
		
			// After a player move the queue moves into the prepared slots and the drop phase
			// begins. After drops, play simply resumes.
			if (bGenerateUpNext) {
				
				initBoxesCleared();
				addUpNextToPrepared();
				
				 iBoxStepCounter = BASIC_DELAY;
				 iAddNextCounter = ADD_NEXT_DELAY;
				nextScreenNow(SCREEN_GAME, GAME_ADD_BOXES);
			}
			else if (bNextScreen) {
				
				nextScreenNow(SCREEN_GAME, GAME_MAIN);
			}
			else {
				
				iSubscreen = GAME_MAIN;
			}
		}
	}
	
	/**
	 * Empties every cell recorded as cleared. The record stays, so undo can restore it.
	 */
	public void clearCompletedLines() {
		
		iClearedBoxes = 0;
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (boxesCleared[i].iType != BOX_TYPE_NONE) {
				
				iClearedBoxes++;
				boxes[i].init();
			}
		}
	}
	
	/**
	 * Finds the run of four or more same-type jellies in one line of cell ids, extending across
	 * non-empty cells. It adds the run's points and empties to the totals and records its cells in
	 * boxesCleared. In a line A A B B B B B the run is 5 cells ending at index 6, scoring 28.
	 */
	public void evaluateLine(int[] iLine) {
		
		int iCompletedLastId = BOX_TYPE_NONE;
		int iCompletedCounter = 0;
		
		int iActualCounter = 0;
		int iActualType = BOX_TYPE_NONE;
		
		for (int i = 0; i < iLine.length; i++) {
			
			if (iLine[i] != BOX_TYPE_NONE && !boxes[iLine[i]].bEmpty) {
				
				if (boxes[iLine[i]].iType != iActualType) {
					
					iActualCounter = 1;
					iActualType = boxes[iLine[i]].iType;
				}
				else {
					
					iActualCounter++;
					
					// The length keeps updating as the run grows, so the final values describe the
					// whole run up to its last cell.
					if (iActualCounter >= 4) {
						
						iCompletedCounter = iActualCounter;
						iCompletedLastId = i;
					}
				}
			}
			else {
				
				iActualCounter = 0;
				iActualType = BOX_TYPE_NONE;
			}
		}
		
		if (iCompletedCounter >= 4 && iCompletedLastId != BOX_TYPE_NONE) {
			
			iEmptyBoxes += iCompletedCounter;
			iCompletedLines++;
			iCombos++;
			
			iPomScore += LINE_CLEARED_SCORE[iCompletedCounter - 4];
			
			for (int i = 0; i < iCompletedCounter; i++) {
				
				int id = iLine[iCompletedLastId - i];
				boxesCleared[id].iType = boxes[id].iType;
			}
		}
	}

	/**
	 * Linear search by coordinates; returns BOX_TYPE_NONE when no cell matches.
	 */
	public int getBoxIdByCoords(int iCoordX, int iCoordY) {
		
		for (int i = 0; i < boxes.length; i++) {
			
			if (boxes[i].iCoordX == iCoordX && boxes[i].iCoordY == iCoordY) {
				
				return i;
			}
		}
		
		return BOX_TYPE_NONE;
	}
	
	/**
	 * Replaces every cleared-record with a new object, discarding the previous move's clears.
	 */
	public void initBoxesCleared() {
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			boxesCleared[i] = new BoxCleared();
		}
		
		iClearedBoxes = 0;
	}
	
	public void initBoxesUpNext() {
		
		for (int i = 0; i < TOTAL_UP_NEXT; i++) {
			
			boxesUpNext[i] = new BoxUpNext();
		}
	}
	
	/**
	 * Creates the cells row by row, so id = y * 7 + x, each with its board coordinates.
	 */
	public void initBoxes() {
		
		int id = 0;
		
		for (int i = 0; i < TOTAL_BOXES_LINE; i++) {
			
			for (int j = 0; j < TOTAL_BOXES_LINE; j++) {
				
				boxes[id] = new Box(j, i);
				id++;
			}
		}
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		
		switch (iScreen) {
		
			case SCREEN_MENU:
				
				switch (iSubscreen) {
				
					case MENU_INSTRUCTIONS:
						
						if (bDragInstructions) {
							
							if (!isPressedInstructionsText(x, y)) {
								
								bDragInstructions = false;
							}
							
							iTextShiftY += MainCanvas.lastPointerPressedY - y;
							MainCanvas.lastPointerPressedY = y;
						}
						
						break;
				}
				break;
				
			case SCREEN_GAME:
				
				if (iSubscreen != GAME_OVER && iSubscreen != GAME_PAUSE && iSubscreen != GAME_PAUSE_INSTRUCTIONS && iSubscreen != GAME_PAUSE_QUIT_TO_MENU) {
					
					if (iSelectedBox != -1) {
				
						for (int i = 0; i < TOTAL_BOXES; i++) {
							
							if (rectBoxes[i].contains(x, y)) {
								
								if (i != iDestinationBox) {
								
									if (iDestinationBox != -1) {
										
										boxes[iDestinationBox].bDestination = false;
										boxes[iDestinationBox].bDestination2 = false;
									}
									
									// Dragging over the start cell before any target exists
									// changes nothing.
									if (iDestinationBox == -1 && iSelectedBox == i) {
										
										return;
									}
								
									iDestinationBox = i;
									
									if (i != iSelectedBox && boxes[i].bEmpty && boxes[i].bAvailable) {
										
										playSoundGameMoveCursorFree();
										boxes[iDestinationBox].bDestination = true;
										checkTrace();
									}
									else {
										
										playSoundGameMoveCursorBlocked();
										boxes[iDestinationBox].bDestination2 = true;
										setNoTrace();
									}
								}
								
								return;
							}
						}
					}
				}
				
				switch (iSubscreen) {
				
					case GAME_PAUSE_INSTRUCTIONS:
						
						if (bDragInstructions) {
							
							if (!isPressedInstructionsText(x, y)) {
								
								bDragInstructions = false;
							}
							
							iTextShiftY += MainCanvas.lastPointerPressedY - y;
							MainCanvas.lastPointerPressedY = y;
						}
						
						break;
				}
				
				break;
		}
	}
	
	public void setNoTrace() {
		
		if (iDestinationBox != -1) {
			
			boxes[iDestinationBox].bDestination = false;
		}
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (boxes[i].bTrace) {
				
				boxes[i].bTrace = false;
			}
		}
	}
	
	public void checkTrace() {
		
		boolean[] bTracePom = BFS.getTrace(iSelectedBox, iDestinationBox, boxes, bCheatsActive);
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (bTracePom[i]) {
				
				boxes[i].bTrace = true;
			}
			else {
				
				boxes[i].bTrace = false;
			}
		}
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		
		switch (iScreen) {
		
			case SCREEN_MENU:
				
				switch (iSubscreen) {
				
					case MENU_INSTRUCTIONS:
						
						if (bDragInstructions) {
							
							bDragInstructions = false;
						}
						
						break;
				}
				break;
				
			case SCREEN_GAME:
				
				if (iSubscreen != GAME_OVER && iSubscreen != GAME_PAUSE && iSubscreen != GAME_PAUSE_INSTRUCTIONS && iSubscreen != GAME_PAUSE_QUIT_TO_MENU) {
					
					if (iSelectedBox != -1 && iDestinationBox != -1) {
						
						if (boxes[iDestinationBox].bAvailable) {

							initBoxesCleared();
							initBoxesUpNext();
							moveBox();
							setAllBoxesAvailable();
						}
						else {
							
							playSoundGameDeselectJelly();
							setAllBoxesAvailable();
						}
						
						if (iDestinationBox != -1) {
							
							boxes[iDestinationBox].bDestination = false;
							boxes[iDestinationBox].bDestination2 = false;
							iDestinationBox = -1;
						}
						
						if (iSelectedBox != -1) {
						
							boxes[iSelectedBox].bSelected = false;
							iSelectedBox = -1;
						}
					}
				}
				
				switch (iSubscreen) {
				
					case GAME_PAUSE_INSTRUCTIONS:
						
						if (bDragInstructions) {
							
							bDragInstructions = false;
						}
						
						break;
				}
				
				break;
		}
		
		// The pressed look ends when the finger lifts.
		if (bPressed) {

			bPressed = false;
		}
	}

	@Override
	public void afterHide() {
		
		
	}

	@Override
	public void beforeShow() {
		
		Profile.load();
		nextScreenNow(SCREEN_INTRO, INTRO_INIT_GRAPHICS);
	}
	
	@Override
	public void beforeInteruption() {
	
		if (iScreen != SCREEN_INTRO) {
			
			MainCanvas.soundManager.Stop();
			
			if (iScreen == SCREEN_GAME && iSubscreen != GAME_PAUSE && iSubscreen != GAME_PAUSE_INSTRUCTIONS && iSubscreen != GAME_PAUSE_QUIT_TO_MENU) {
			
				pause(false);
			}
		}
	}

	@Override
	public void afterInteruption() {
		
		if (iScreen != SCREEN_INTRO) {
			
			MainCanvas.soundManager.Stop();
			
			if (iScreen == SCREEN_GAME && (iSubscreen == GAME_READY || iSubscreen == GAME_MAIN || iSubscreen == GAME_ADD_BOXES || iSubscreen == GAME_CLEAR_LINE || iSubscreen == GAME_UNDO)) {
				
				MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
			}
			else if (iScreen == SCREEN_GAME && iSubscreen == GAME_OVER) {
				
				MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT, -1);
			}
			else {
				
				MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			}
		}
	}

	/**
	 * Loads the main text set for the chosen language and caches every UI string.
	 */
	public void initTexts() {
		
		Resources.initLangDirs(getLangCode());
		Resources.loadText(Resources.TEXT_MAIN);
		sEnableMusic = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ENABLE_MUSIC_QUESTION);
		sLevel = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_LEVEL);
		sScore = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SCORE);
		sScoreShort = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SCORE_SHORT);
		sBest = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST);
		sBestShort = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST_SHORT);
		sNext = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_NEXT);
		sGameOver = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_GAME_OVER);
		
		sContinue = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_CONTINUE);
		sNewGame = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_NEW_GAME);
		sInstructions = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
		sSettings = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SETTINGS);
		sAbout = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ABOUT);
		sMoreGames = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MORE_GAMES);
		sMoreGamesQ = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MORE_GAMES_QUESTION);
		sExitQ = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_EXIT_QUESTION);
		sSounds = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SOUND);
		sReset = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_RESET);
		sResetQ = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_RESET_QUESTION);
		sQuitToMenu = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_TO_MENU);
		sQuitToMenuQ = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_TO_MENU_QUESTION);
		sLoseSavedGameQ = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_LOSE_SAVED_GAME_QUESTION);
		sOn = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
		sOff = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);
	}

	/**
	 * Uses the first two letters of the locale property when it starts with one of the five listed
	 * codes, otherwise English; "de_AT" gives "de" and "it_IT" gives "en".
	 */
	private String getLangCode() {
		String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");
		boolean bSupported = false;
		bSupported |= strDefaultLanguage.startsWith("en");
		bSupported |= strDefaultLanguage.startsWith("de");
		bSupported |= strDefaultLanguage.startsWith("fr");
		bSupported |= strDefaultLanguage.startsWith("es");
		bSupported |= strDefaultLanguage.startsWith("pt");
		return bSupported ? strDefaultLanguage.substring(0,2) : "en";
	}

	/**
	 * Counts down a delayed transition. When it expires, it clears the pressed look and then
	 * either toggles sound (staying on this screen) or applies the stored screen.
	 */
	public void updateNextScreen() {
		
		if (iNextScreenStep > 0) {
			
			iNextScreenStep--;
			
			if (iNextScreenStep <= 0) {
			
				iNextScreenStep = 0;

				if (bPressed) {
				
					bPressed = false;
				}
				
				if (bChangeSound) {
				
					bChangeSound = false;
					
					changeSound();
				}
				else {
				
					setNextScreen(true);
				}
			}
		}
	}
	
	public void nextScreenNow(int iNextScreen, int iNextSubscreen) {
		
		nextScreenNow(iNextScreen, iNextSubscreen, iSelectedItem, true);
	}
	
	/**
	 * Applies a transition at once. A pending sound toggle takes its place, leaving the stored
	 * screen unapplied.
	 */
	public void nextScreenNow(int iNextScreen, int iNextSubscreen, int iNextSelectedItem, boolean bMusic) {
		
		this.iNextScreen = iNextScreen;
		this.iNextSubscreen = iNextSubscreen;
		this.iNextSelectedItem = iNextSelectedItem;
		
		if (bChangeSound) {
			
			bChangeSound = false;
			changeSound();
		}
		else {
			
			setNextScreen(bMusic);
		}
	}
	
	public void nextScreen(int iNextScreen, int iNextSubscreen) {
		
		nextScreen(iNextScreen, iNextSubscreen, iSelectedItem);
	}
	
	/**
	 * Stores the target and starts a three-tick delay, so the pressed button shows before the
	 * switch.
	 */
	public void nextScreen(int iNextScreen, int iNextSubscreen, int iNextSelectedItem) {
		
		this.iNextScreen = iNextScreen;
		this.iNextSubscreen = iNextSubscreen;
		this.iNextSelectedItem = iNextSelectedItem;
		
		iNextScreenStep = 3;
	}
	
	/**
	 * Switches to the stored next state. The dialog for About or instructions is built first,
	 * since setRectDialog reads the next state. Music is chosen while iScreen still holds the old
	 * state, then the state is assigned and its init work runs.
	 */
	public void setNextScreen(boolean bMusic) {
		
		bLoading = true;
		
		if ((iNextScreen == SCREEN_MENU && iNextSubscreen == MENU_ABOUT) || (iNextScreen == SCREEN_MENU && iNextSubscreen == MENU_INSTRUCTIONS) || (iNextScreen == SCREEN_GAME && iNextSubscreen == GAME_PAUSE_INSTRUCTIONS)) {
			
			setRectDialog();
		}

		if (bMusic) {
		
			if (iScreen == SCREEN_INTRO && iNextScreen == SCREEN_MENU) {
				
				MainCanvas.soundManager.Stop();
				MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			}
			else if (iScreen == SCREEN_MENU && iNextScreen == SCREEN_GAME) {
				
				MainCanvas.soundManager.Stop();
				MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
			}
			else if (iScreen == SCREEN_GAME) {
				
				// Entering pause from play, or leaving the result screen for the menu, plays menu
				// music. Leaving pause for play restores game music. Entering the result screen
				// plays result music.
				if ((iSubscreen != GAME_PAUSE_INSTRUCTIONS && iSubscreen != GAME_PAUSE_QUIT_TO_MENU && iNextSubscreen == GAME_PAUSE) || (iSubscreen == GAME_OVER && iNextScreen == SCREEN_MENU)) {
					
					MainCanvas.soundManager.Stop();
					MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
				}
				else if (iSubscreen == GAME_PAUSE && iNextSubscreen != GAME_PAUSE_INSTRUCTIONS && iNextSubscreen != GAME_PAUSE_QUIT_TO_MENU) {
					
					MainCanvas.soundManager.Stop();
					MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
				}
				else if (iNextSubscreen == GAME_OVER) {
					
					MainCanvas.soundManager.Stop();
					MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT, -1);
				}
			}
		}
		
		iScreen = iNextScreen;
		iSubscreen = iNextSubscreen;
		iSelectedItem = iNextSelectedItem;
		
		switch (iScreen) {
		
			case SCREEN_INTRO:
				
				switch (iSubscreen) {
				
					case INTRO_INIT_GRAPHICS:
						
						initGraphics();
						
						break;
						
					case INTRO_INIT_PARAMETERS:
						
						initParameters();

						break;
				}
				
				break;
				
			case SCREEN_GAME:
				
				switch (iSubscreen) {
					
					case GAME_READY:
						
						initGame();
						
						break;
						
					case GAME_CLEAR_LINE:
						
						// Marks every cell about to be cleared as animating and restarts the clear
						// stages, so the animation shows them before they vanish.
						for (int i = 0; i < TOTAL_BOXES; i++) {
							
							if (boxesCleared[i].iType != BOX_TYPE_NONE) {
								
								boxes[i].iStep = 1;
							}
						}
						
						iClearStep = 0;
						
						break;
				}
				
				break;
		}
		
		bLoading = false;
	}
	
	/**
	 * Loads fonts, images and sprites and caches them in fields. The listed images and sprites are
	 * decoded with 8-bit channels, and the setting returns to the 16-bit 4444 format afterwards.
	 * It then chains to parameter setup.
	 */
	public void initGraphics() {
		
		bWorking = true;
		
		Resources.loadGFonts(new int[]{Resources.GFONT_MAIN, Resources.GFONT_BONUS_NUMBERS});

		Image.setImageConfig(Bitmap.Config.ARGB_8888);
		Resources.loadImages(new int[]{Resources.IMG_LOGO_INLOGIC, Resources.IMG_LOGO_INLOGIC_2, Resources.IMG_SPLASH, Resources.IMG_BG, Resources.IMG_BG_MENU, Resources.IMG_BG_BONUS_NUMBER, Resources.IMG_LOCK, Resources.IMG_MEDAL_EMPTY, Resources.IMG_MEDAL_SHADOW, Resources.IMG_TILE, Resources.IMG_TILE_UNAVAILABLE, Resources.IMG_BG_SHADOW});

		Resources.loadSprites(new int[]{Resources.SPR_ICONS, Resources.SPR_BONUS_ICONS, Resources.SPR_MENU_BTN, Resources.SPR_MENU_BTN_SELECTED, Resources.SPR_MENU_BTN_INACTIVE, Resources.SPR_DIALOG, Resources.SPR_LABEL_DIALOG, Resources.SPR_ARROWS, Resources.SPR_JELLIES, Resources.SPR_JELLIES_2, Resources.SPR_NEXT_JELLIES, Resources.SPR_SELECTOR, Resources.SPR_LEVEL_PROGRESS, Resources.SPR_MEDAL_BRONZE, Resources.SPR_MEDAL_SILVER, Resources.SPR_MEDAL_GOLD, Resources.SPR_FIREWORK});
		Image.setImageConfig(Bitmap.Config.ARGB_4444);

		fontMain = Resources.resGFonts[Resources.GFONT_MAIN];
		fontBonusNumbers = Resources.resGFonts[Resources.GFONT_BONUS_NUMBERS];
		
		imgLogo = Resources.resImgs[Resources.IMG_LOGO_INLOGIC];
		imgLogoMini = Resources.resImgs[Resources.IMG_LOGO_INLOGIC_2];
		imgSplash = Resources.resImgs[Resources.IMG_SPLASH];
		imgBg = Resources.resImgs[Resources.IMG_BG];
		imgBgMenu = Resources.resImgs[Resources.IMG_BG_MENU];
		imgBgBonusNumber = Resources.resImgs[Resources.IMG_BG_BONUS_NUMBER];
		imgLock = Resources.resImgs[Resources.IMG_LOCK];
		imgMedalEmpty = Resources.resImgs[Resources.IMG_MEDAL_EMPTY];
		imgMedalShadow = Resources.resImgs[Resources.IMG_MEDAL_SHADOW];
		imgTile = Resources.resImgs[Resources.IMG_TILE];
		imgTileUnavailable = Resources.resImgs[Resources.IMG_TILE_UNAVAILABLE];
		imgShadow = Resources.resImgs[Resources.IMG_BG_SHADOW];
		
		sprIcons = Resources.resSprs[Resources.SPR_ICONS];
		sprBonusIcons = Resources.resSprs[Resources.SPR_BONUS_ICONS];
		sprMenuBtn = Resources.resSprs[Resources.SPR_MENU_BTN];
		sprMenuBtnSelected = Resources.resSprs[Resources.SPR_MENU_BTN_SELECTED];
		sprMenuBtnInactive = Resources.resSprs[Resources.SPR_MENU_BTN_INACTIVE];
		sprDialog = Resources.resSprs[Resources.SPR_DIALOG];
		sprLabelDialog = Resources.resSprs[Resources.SPR_LABEL_DIALOG];
		sprArrows = Resources.resSprs[Resources.SPR_ARROWS];
		sprJellies = Resources.resSprs[Resources.SPR_JELLIES];
		sprJellies2 = Resources.resSprs[Resources.SPR_JELLIES_2];
		sprNextJellies = Resources.resSprs[Resources.SPR_NEXT_JELLIES];
		sprSelector = Resources.resSprs[Resources.SPR_SELECTOR];
		sprLevelProgress = Resources.resSprs[Resources.SPR_LEVEL_PROGRESS];
		sprMedalBronze = Resources.resSprs[Resources.SPR_MEDAL_BRONZE];
		sprMedalSilver = Resources.resSprs[Resources.SPR_MEDAL_SILVER];
		sprMedalGold = Resources.resSprs[Resources.SPR_MEDAL_GOLD];
		sprFirework = Resources.resSprs[Resources.SPR_FIREWORK];

		nextScreenNow(SCREEN_INTRO, INTRO_INIT_PARAMETERS);
		
		bWorking = false;
	}
	
	/**
	 * Loads texts and sizes the control bar and padding from the icon sprite; a 48-pixel icon
	 * gives a 54-pixel bar, 60-pixel control areas and 10 pixels of padding. It applies the stored
	 * sound setting, then shows the logo.
	 */
	public void initParameters() {
		
		bWorking = true;
		
		initTexts();
		
		iControlsBarHeight = sprIcons.getHeight() + (sprIcons.getHeight() >> 3);
		iGeneralShiftX = (sprIcons.getWidth() >> 2) - 2;
		
		if (iGeneralShiftX < 2) {
			
			iGeneralShiftX = 2;
		}
		
		int iControlWidth = sprIcons.getWidth() + (sprIcons.getWidth() >> 2);
		
		rectControls[0] = new Rectangle(0, MainCanvas.HEIGHT - iControlsBarHeight, iControlWidth, iControlsBarHeight);
		rectControls[1] = new Rectangle(MainCanvas.WIDTH - iControlWidth, MainCanvas.HEIGHT - iControlsBarHeight, iControlWidth, iControlsBarHeight);
		
		if (Profile.bMusic) {
			
			MainCanvas.soundManager.SetSoundOn(true);
		}
		else {
			
			MainCanvas.soundManager.SetSoundOn(false);
		}
		
		iIntroDelay = INTRO_DELAY;
		
		nextScreenNow(SCREEN_INTRO, INTRO_LOGO_INLOGIC);

		bWorking = false;
	}
	
	/**
	 * About gets a dialog fitting the logo and four text lines, at 3/4 of the narrower screen
	 * side. Instructions get 7/8 of the width and the full menu area height, and their text is
	 * prepared. Both are centred in the menu area.
	 */
	public void setRectDialog() {
		
		int iWidth;
		int iHeight;
		int iY;
		// Menu area height: from iMenuY down to above the control icons, less half a line.
		int iPomHeight = MainCanvas.HEIGHT - iMenuY - sprIcons.getHeight() - (fontMain.getHeight() >> 1);
		
		if (iNextScreen == SCREEN_MENU && iNextSubscreen == MENU_ABOUT) {

			iWidth = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);
			
			if (MainCanvas.WIDTH > MainCanvas.HEIGHT) {
				
				iWidth = MainCanvas.HEIGHT - (MainCanvas.HEIGHT >> 2);
			}
			
			iHeight = imgLogoMini.getHeight() + (fontMain.getHeight() << 2);
			
			if (iHeight > iPomHeight) {
				
				iHeight = iPomHeight;
			}
			
			iY = iMenuY + (iPomHeight >> 1) - (iHeight >> 1);
			rectDialog = new Rectangle((MainCanvas.WIDTH >> 1) - (iWidth >> 1), iY, iWidth, iHeight);
		}
		else {
			
			iWidth = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 3);
			iHeight = iPomHeight;
			iY = iMenuY + (iPomHeight >> 1) - (iHeight >> 1);
			rectDialog = new Rectangle((MainCanvas.WIDTH >> 1) - (iWidth >> 1), iY, iWidth, iHeight);
			
			setInstructions();
		}
	}
	
	/**
	 * Rebuilds the menu: saved-game state, entry lists, and button rectangles for the main, pause,
	 * settings and level lists, plus the question label. initGame relies on the tile size and
	 * spacing set here.
	 */
	public void initMenu() {
		
		bPressed = false;
		
		iSelectedItem = -1;
		
		if (SavedGame.isSaved()) {
			
			bSavedGame = true;
		}
		else {
			
			bSavedGame = false;
		}
		
		int iTotalMenuItems;
		
		// When the package name contains neither listed substring, the extra last entry is left
		// out of the main menu.
		if (!InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(".nook") && !InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(".kindle")) {
			
			bMoreGames = false;
			
			if (bSavedGame) {
				
				iTotalMenuItems = TOTAL_MAIN_MENU_2 - 1;
			}
			else {
				
				iTotalMenuItems = TOTAL_MAIN_MENU - 1;
			}
		}
		else {
			
			bMoreGames = true;
			
			if (bSavedGame) {
				
				iTotalMenuItems = TOTAL_MAIN_MENU_2;
			}
			else {
				
				iTotalMenuItems = TOTAL_MAIN_MENU;
			}
		}
		
		int iButtonWidth = (MainCanvas.WIDTH << 1) / 3;
		
		if (MainCanvas.WIDTH > MainCanvas.HEIGHT) {
			
			iButtonWidth = (MainCanvas.HEIGHT << 1) / 3;
		}
		
		// Menu top chosen by screen-height band, usually near mid-screen and raised by up to two
		// lines.
		if (MainCanvas.HEIGHT <= 320) {
			
			iMenuY = (MainCanvas.HEIGHT >> 1) - (fontMain.getHeight() >> 1);
		}
		else if (MainCanvas.HEIGHT <= 400) {
			
			iMenuY = (MainCanvas.HEIGHT >> 1) - (fontMain.getHeight() << 1);
		}
		else if (MainCanvas.HEIGHT <= 480) {
			
			iMenuY = (MainCanvas.HEIGHT >> 1);
		}
		else if (MainCanvas.HEIGHT <= 640) {
			
			if (MainCanvas.WIDTH <= 360) {
				
				iMenuY = (MainCanvas.HEIGHT >> 1) - (fontMain.getHeight());
			}
			else {
				
				iMenuY = (MainCanvas.HEIGHT >> 1);
			}
		}
		else if (MainCanvas.HEIGHT <= 800) {
			
			iMenuY = (MainCanvas.HEIGHT >> 1) - (fontMain.getHeight());
		}
		else if (MainCanvas.HEIGHT <= 960) {
			
			iMenuY = (MainCanvas.HEIGHT >> 1) - (fontMain.getHeight() << 1);
		}
		else if (MainCanvas.HEIGHT <= 1024) {
			
			iMenuY = (MainCanvas.HEIGHT >> 1) - (fontMain.getHeight());
		}
		else if (MainCanvas.HEIGHT <= 1280) {
			
			iMenuY = (MainCanvas.HEIGHT >> 1) - (fontMain.getHeight() >> 1);
		}
		else {
			
			iMenuY = (MainCanvas.HEIGHT >> 1) - (fontMain.getHeight());
		}
		
		int iPomHeight = MainCanvas.HEIGHT - iMenuY - sprIcons.getHeight() - (fontMain.getHeight() >> 1);
		// Free space is split into items + 3 gaps, two of them above the first button. With 400
		// pixels of space and five 50-pixel buttons, each gap is (400 - 250) / 8 = 18 and the
		// first button sits 36 below iMenuY.
		int iSpaceY = (iPomHeight - (iTotalMenuItems * sprMenuBtn.getHeight())) / (iTotalMenuItems + 3);
		
		if (iSpaceY < 1) {
			
			iSpaceY = 1;
		}
		
		int iY = iMenuY + (iSpaceY << 1);
		
		rectMenu = new Rectangle[iTotalMenuItems];
		
		for (int i = 0; i < iTotalMenuItems; i++) {
			
			rectMenu[i] = new Rectangle((MainCanvas.WIDTH >> 1) - (iButtonWidth >> 1), iY, iButtonWidth, sprMenuBtn.getHeight());
			iY += sprMenuBtn.getHeight() + iSpaceY;
		}
		
		iSpaceY = (iPomHeight - (TOTAL_PAUSE * sprMenuBtn.getHeight())) / (TOTAL_PAUSE << 1);
		
		if (iSpaceY < 1) {
			
			iSpaceY = 1;
		}
		
		iY = iMenuY + (iSpaceY << 1);
		
		rectPauseMenu = new Rectangle[TOTAL_PAUSE];
		
		for (int i = 0; i < TOTAL_PAUSE; i++) {
			
			rectPauseMenu[i] = new Rectangle((MainCanvas.WIDTH >> 1) - (iButtonWidth >> 1), iY, iButtonWidth, sprMenuBtn.getHeight());
			iY += sprMenuBtn.getHeight() + iSpaceY;
		}
		
		iSpaceY = (iPomHeight - (TOTAL_SETTINGS * sprMenuBtn.getHeight())) / (TOTAL_SETTINGS + 3);
		
		if (iSpaceY < 1) {
			
			iSpaceY = 1;
		}
		
		iY = iMenuY + (iSpaceY << 1);
		
		rectSettings = new Rectangle[TOTAL_SETTINGS];
		
		for (int i = 0; i < TOTAL_SETTINGS; i++) {
			
			rectSettings[i] = new Rectangle((MainCanvas.WIDTH >> 1) - (iButtonWidth >> 1), iY, iButtonWidth, sprMenuBtn.getHeight());
			iY += sprMenuBtn.getHeight() + iSpaceY;
		}

		String[] MAIN_MENU_ITEMS = new String[]{sNewGame, sInstructions, sSettings, sAbout, sMoreGames};
		
		String[] MAIN_MENU_ITEMS_2 = new String[]{sContinue, sNewGame, sInstructions, sSettings, sAbout, sMoreGames};
		
		String[] PAUSE_ITEMS = new String[]{sSounds + " " + (Profile.bMusic ? sOn : sOff), sInstructions, sQuitToMenu};
		
		String[] SETTINGS_ITEMS = new String[]{sSounds + " " + (Profile.bMusic ? sOn : sOff), sReset};

		// Without the extra entry, each list drops its last item (the more-games entry).
		if (bMoreGames) {
			
			if (bSavedGame) {
				
				sMenuItems = new String[TOTAL_MAIN_MENU_2];
				
				for (int i = 0; i < sMenuItems.length; i++) {
					
					sMenuItems[i] = MAIN_MENU_ITEMS_2[i];
				}
			}
			else {
				
				sMenuItems = new String[TOTAL_MAIN_MENU];
				
				for (int i = 0; i < sMenuItems.length; i++) {
					
					sMenuItems[i] = MAIN_MENU_ITEMS[i];
				}
			}
		}
		else {
			
			if (bSavedGame) {
				
				sMenuItems = new String[TOTAL_MAIN_MENU];
				
				for (int i = 0; i < sMenuItems.length; i++) {
					
					sMenuItems[i] = MAIN_MENU_ITEMS_2[i];
				}
			}
			else {
				
				sMenuItems = new String[TOTAL_MAIN_MENU - 1];
				
				for (int i = 0; i < sMenuItems.length; i++) {
					
					sMenuItems[i] = MAIN_MENU_ITEMS[i];
				}
			}
		}
		
		sPauseItems = new String[TOTAL_PAUSE];
		
		for (int i = 0; i < sPauseItems.length; i++) {
			
			sPauseItems[i] = PAUSE_ITEMS[i];
		}
		
		sSettingsItems = new String[TOTAL_SETTINGS];
		
		for (int i = 0; i < sSettingsItems.length; i++) {
			
			sSettingsItems[i] = SETTINGS_ITEMS[i];
		}
		
		iBoxWidth = imgTile.getWidth();
		iBoxHeight = imgTile.getHeight();
		iSpace = iBoxWidth >> 6;
		
		if (iSpace < 1) {
			
			iSpace = 1;
		}

		// Level buttons are 3/4 of the narrower side, widened if "Level 5", six preview jellies
		// and padding would not fit.
		iButtonWidth = (MainCanvas.WIDTH * 3) >> 2;
		
		if (MainCanvas.WIDTH > MainCanvas.HEIGHT) {
			
			iButtonWidth = (MainCanvas.HEIGHT * 3) >> 2;
		}
		
		String str = sLevel + " " + 5;
		int iStringWidth = fontMain.stringWidth(str.toCharArray());
		int iJelliesWidth = (sprNextJellies.getWidth() * TOTAL_UP_NEXT) + (iSpace * (TOTAL_UP_NEXT - 1));
		int iTotalWidth = iStringWidth + iJelliesWidth + (iGeneralShiftX * 6);
		
		if (iTotalWidth > iButtonWidth) {
			
			iButtonWidth = iTotalWidth;
		}
		
		iSpaceY = (iPomHeight - (TOTAL_LEVELS * sprMenuBtn.getHeight())) / (TOTAL_LEVELS + 3);
		
		if (iSpaceY < 1) {
			
			iSpaceY = 1;
		}
		
		iY = iMenuY + (iSpaceY << 1);
		
		rectSelectLevel = new Rectangle[TOTAL_LEVELS];
		
		for (int i = 0; i < TOTAL_LEVELS; i++) {
			
			rectSelectLevel[i] = new Rectangle((MainCanvas.WIDTH >> 1) - (iButtonWidth >> 1), iY, iButtonWidth, sprMenuBtn.getHeight());
			iY += sprMenuBtn.getHeight() + iSpaceY;
		}
		
		int iLabelWidth = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);
		int iLabelHeight = fontMain.getHeight();

		iY = iMenuY + iLabelHeight;
		rectMenuLabel = new Rectangle((MainCanvas.WIDTH >> 1) - (iLabelWidth >> 1), iY, iLabelWidth, iLabelHeight);

		bShort = true;
	}

	/**
	 * Restores the saved state or resets everything for a new game, then lays out labels, bonus
	 * buttons and the board. A new game starts by moving the first queue into the prepared slots
	 * and dropping it at once.
	 */
	public void initGame() {
		
		bWorking = true;
		
		bPause = false;
		bGameOver = false;
		
		if (bSavedGame) {
			SavedGame.load();

			iSubscreen = SavedGame.iSubscreen;
			iSelectedItem = SavedGame.iSelectedItem;
			iLevel = SavedGame.iLevel;
			iLinesToNextLevel = SavedGame.iLinesToNextLevel;
			iScore = SavedGame.iScore;
			iPomScore = SavedGame.iPomScore;
			iCombos = SavedGame.iCombos;
			iEmptyBoxes = SavedGame.iEmptyBoxes;
			iCheats = SavedGame.iCheats;
			iUndo = SavedGame.iUndo;
			iSelectedBox = SavedGame.iSelectedBox;
			iDestinationBox = SavedGame.iDestinationBox;
			iCompletedLines = SavedGame.iCompletedLines;
			iClearedBoxes = SavedGame.iClearedBoxes;
			iClearStep = SavedGame.iClearStep;
			iUndoStep = SavedGame.iUndoStep;
			iResultStep = SavedGame.iResultStep;
			iResultIntroStep = SavedGame.iResultIntroStep;
			iResultCounter = SavedGame.iResultCounter;
			iResultIntroCounter = SavedGame.iResultIntroCounter;
			iResultMedalCounter = SavedGame.iResultMedalCounter;
			iMedal = SavedGame.iMedal;
			iMedalFrame = SavedGame.iMedalFrame;
			iStartMoveBoxId = SavedGame.iStartMoveBoxId;
			iDestMoveBoxId = SavedGame.iDestMoveBoxId;
			updateCounter = SavedGame.updateCounter;
			iShowedMedal = SavedGame.iShowedMedal;
			iShowedScore = SavedGame.iShowedScore;
			iShowedHighScore = SavedGame.iShowedHighScore;
			iUndoCounter = SavedGame.iUndoCounter;
			iBoxStepCounter = SavedGame.iBoxStepCounter;
			iAddNextCounter = SavedGame.iAddNextCounter;
			iCheatsUsed = SavedGame.iCheatsUsed;
			iScoreAdded = SavedGame.iScoreAdded;
			bSelectedBox = SavedGame.bSelectedBox;
			bCheatsActive = SavedGame.bCheatsActive;
			bUndoUsed = SavedGame.bUndoUsed;
		}
		else {
		
			iLinesToNextLevel = LINES_TO_NEXT_LEVEL;
			iScore = 0;
			iPomScore = 0;
			iCombos = 0;
			iEmptyBoxes = TOTAL_BOXES;
			iCheats = CHEATS_COUNT;
			iUndo = UNDO_COUNT;
			iSelectedBox = -1;
			iDestinationBox = -1;
			iCompletedLines = 0;
			iClearedBoxes = 0;
			iClearStep = 0;
			iUndoStep = 0;
			iResultStep = 0;
			iResultIntroStep = 0;
			iResultCounter = 0;
			iResultIntroCounter = 0;
			iResultMedalCounter = 0;
			iMedal = 0;
			iMedalFrame = 0;
			iStartMoveBoxId = -1;
			iDestMoveBoxId = -1;
			updateCounter = 0;
			iShowedMedal = 0;
			iShowedScore = 0;
			iShowedHighScore = 0;
			iUndoCounter = UNDO_COUNT;
			iBoxStepCounter = BASIC_DELAY;
			iAddNextCounter = ADD_NEXT_DELAY;
			iCheatsUsed = 0;
			iScoreAdded = 0;
			bGameOver = false;
			bSelectedBox = false;
			bCheatsActive = false;
			bUndoUsed = true;
			bResultScoreCalculate = false;
			bResultMedalCalculate = false;
		}
		
		// A saved game never resumes into a pause subscreen.
		if (iSubscreen == GAME_PAUSE || iSubscreen == GAME_PAUSE_INSTRUCTIONS || iSubscreen == GAME_PAUSE_QUIT_TO_MENU) {
			
			iSubscreen = GAME_MAIN;
		}
		
		iLabelHeight = sprLabelDialog.getHeight() + (sprLabelDialog.getHeight() >> 2);
		
		if (MainCanvas.HEIGHT >= 400) {
			
			iLabelHeight += sprLabelDialog.getHeight() >> 2;
		}
		
		iStatusBarHeight = iLabelHeight << 1;
		int iLabelShift = 0;
		
		if (MainCanvas.WIDTH == 128 || MainCanvas.HEIGHT <= 176) {
			
			iLabelShift = 1;
		}

		int iButtonSpaceX = iGeneralShiftX >> 1;
		
		if (iButtonSpaceX < 1) {
			
			iButtonSpaceX = 1;
		}
		
		int iBonusButtonWidth = sprBonusIcons.getWidth() + iButtonSpaceX;
		iBonusButtonWidth += imgBgBonusNumber.getWidth() >> 1;
		
		int iBonusButtonsWidth = (iBonusButtonWidth << 1) + (iButtonSpaceX << 1);
		
		int iLabelWidth = MainCanvas.WIDTH - iBonusButtonsWidth - (iGeneralShiftX << 1);
		rectGameLabel[0] = new Rectangle(iGeneralShiftX - iLabelShift, (iLabelHeight >> 1) - (sprLabelDialog.getHeight() >> 1), iLabelWidth, sprLabelDialog.getHeight());
		iLabelWidth = fontMain.stringWidth((sNext + ":").toCharArray()) + (iGeneralShiftX * 3) + (sprNextJellies.getWidth() * TOTAL_UP_NEXT) + (iSpace * (TOTAL_UP_NEXT - 1));
		if (iLabelWidth < rectGameLabel[0].width) {
			
			iLabelWidth += iSpace;
		}
		rectGameLabel[1] = new Rectangle(iGeneralShiftX - iLabelShift, iLabelHeight + (iLabelHeight >> 1) - (sprLabelDialog.getHeight() >> 1), iLabelWidth, sprLabelDialog.getHeight());
		
		if (MainCanvas.WIDTH == 176 && MainCanvas.HEIGHT == 220) {
			
			rectGameLabel[1].y -= iLabelHeight >> 3;
		}
		
		iLabelWidth = MainCanvas.WIDTH - (rectControls[0].width << 1) - iGeneralShiftX;
		rectGameLabel[2] = new Rectangle((MainCanvas.WIDTH >> 1) - (iLabelWidth >> 1), MainCanvas.HEIGHT - (iControlsBarHeight >> 1) - (sprLabelDialog.getHeight() >> 1) - iLabelShift, iLabelWidth, sprLabelDialog.getHeight());
		// The combo label fits "00X" and starts one dialog-tile width left of the screen edge.
		iLabelWidth = (sprDialog.getWidth() << 1) + fontMain.stringWidth("00X".toCharArray()) + (iGeneralShiftX >> 1) - 2;

		if (MainCanvas.WIDTH >= 720 && MainCanvas.HEIGHT >= 1232) {
			
			iLabelWidth -= 4;
		}
		
		rectGameLabel[3] = new Rectangle(-sprDialog.getWidth(), MainCanvas.HEIGHT - (iControlsBarHeight >> 1) - (sprLabelDialog.getHeight() >> 1) - iLabelShift, iLabelWidth, sprLabelDialog.getHeight());
		
		int iStringWidth = fontMain.stringWidth((sLevel + " " + (iLevel + 1)).toCharArray());
		int iLevelProgressX = rectGameLabel[0].x + (iGeneralShiftX * 3) + iStringWidth;
		int iLevelProgressMaxWidth = rectGameLabel[0].width - (iGeneralShiftX << 2) - iStringWidth;
		rectLevelProgress = new Rectangle(iLevelProgressX, rectGameLabel[0].getCenterY() - (sprLevelProgress.getHeight() >> 1), iLevelProgressMaxWidth, sprLevelProgress.getHeight());
		
		iStringWidth = fontMain.stringWidth((sNext + ":").toCharArray());
		int iUpNextX = rectGameLabel[1].x + (iGeneralShiftX << 1) + iStringWidth;
		
		for (int i = 0; i < TOTAL_UP_NEXT; i++) {
			
			rectUpNext[i] = new Rectangle((sprNextJellies.getWidth() + iSpace) * i + iUpNextX, rectGameLabel[1].getCenterY() - (sprNextJellies.getHeight() >> 1), sprNextJellies.getWidth(), sprNextJellies.getHeight());
		}
		
		int iBonusIconsX = MainCanvas.WIDTH - iBonusButtonsWidth;
		rectBonusButtons[0] = new Rectangle(iBonusIconsX, (iLabelHeight >> 1) - (sprBonusIcons.getHeight() >> 1), sprBonusIcons.getWidth(), sprBonusIcons.getHeight());
		iBonusIconsX = MainCanvas.WIDTH - iBonusButtonWidth - iButtonSpaceX;
		rectBonusButtons[1] = new Rectangle(iBonusIconsX, (iLabelHeight >> 1) - (sprBonusIcons.getHeight() >> 1), sprBonusIcons.getWidth(), sprBonusIcons.getHeight());
		
		for (int i = 0; i < 2; i++) {
			
			if (rectBonusButtons[i].y < 1) {
				
				rectBonusButtons[i].y = 1;
			}
		}
		
		int pom = (iBoxWidth * TOTAL_BOXES_LINE) + (iSpace * (TOTAL_BOXES_LINE - 1));
		// Shift binds looser than minus, so the whole leftover width is halved. A 480-pixel screen
		// with 60-pixel tiles and 1-pixel gaps gives (480 - 426) >> 1 = 27.
		iFieldX = MainCanvas.WIDTH - pom >> 1;
		
		pom = (iBoxHeight * TOTAL_BOXES_LINE) + (iSpace * (TOTAL_BOXES_LINE - 1));
		// Centres the board vertically between the two-label status bar and the control bar.
		int iFieldSpaceY = MainCanvas.HEIGHT - iStatusBarHeight - iControlsBarHeight - pom >> 1;
		iFieldY = iStatusBarHeight + iFieldSpaceY;
		
		boxes = new Box[TOTAL_BOXES];
		boxesCleared = new BoxCleared[TOTAL_BOXES];
		boxesUpNext = new BoxUpNext[TOTAL_UP_NEXT];
		upNext = new byte[TOTAL_UP_NEXT];
		upNextPrepared = new byte[TOTAL_UP_NEXT];
		
		// Takes the saved cell objects by reference and rebuilds each cell's rectangle from its
		// coordinates.
		if (bSavedGame) {
			
			for (int i = 0; i < boxes.length; i++) {
				
				boxes[i] = SavedGame.boxes[i];
			}
			
			for (int i = 0; i < TOTAL_BOXES; i++) {
			
				int pomX = iFieldX + (boxes[i].iCoordX * (iBoxWidth + iSpace));
				int pomY = iFieldY + (boxes[i].iCoordY * (iBoxHeight + iSpace));
				rectBoxes[i] = new Rectangle(pomX, pomY, iBoxWidth, iBoxHeight);
			}
			
			for (int i = 0; i < boxesCleared.length; i++) {
				
				boxesCleared[i] = SavedGame.boxesCleared[i];
			}

			for (int i = 0; i < boxesUpNext.length; i++) {

				boxesUpNext[i] = SavedGame.boxesUpNext[i];
			}
			
			for (int i = 0; i < upNext.length; i++) {

				upNext[i] = SavedGame.upNext[i];
			}
			
			for (int i = 0; i < upNextPrepared.length; i++) {

				upNextPrepared[i] = SavedGame.upNextPrepared[i];
			}
		}
		else {
		
			initBoxes();

			for (int i = 0; i < TOTAL_BOXES; i++) {

				int pomX = iFieldX + (boxes[i].iCoordX * (iBoxWidth + iSpace));
				int pomY = iFieldY + (boxes[i].iCoordY * (iBoxHeight + iSpace));
				rectBoxes[i] = new Rectangle(pomX, pomY, iBoxWidth, iBoxHeight);
			}

			initBoxesCleared();

			for (int i = 0; i < TOTAL_UP_NEXT; i++) {

				upNext[i] = BOX_TYPE_NONE;
				upNextPrepared[i] = BOX_TYPE_NONE;
				boxesUpNext[i] = new BoxUpNext();
			}

			generateUpNext();
			addUpNextToPrepared();

			 iBoxStepCounter = BASIC_DELAY;
			 iAddNextCounter = ADD_NEXT_DELAY;

			nextScreenNow(SCREEN_GAME, GAME_ADD_BOXES);
		}
		
		bWorking = false;
	}
	
	/**
	 * Sizes the result dialog and starts the shown medal and best at the profile's stored values,
	 * so only improvements animate. The reveal starts after half a result delay.
	 */
	public void initGameOver() {
		
		bWorking = true;
		
		iResultStep = 0;
		iResultIntroStep = 0;

		int iWidth = (MainCanvas.WIDTH << 1) / 3;
		
		if (MainCanvas.WIDTH < 240) {
			
			iWidth = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2) + (MainCanvas.WIDTH >> 5);
		}
		
		int iHeight = imgMedalEmpty.getHeight() + imgMedalShadow.getHeight() + (fontMain.getHeight() * 5);
		rectDialog = new Rectangle((MainCanvas.WIDTH >> 1) - (iWidth >> 1), (MainCanvas.HEIGHT >> 1) - (iHeight >> 1), iWidth, iHeight);
		
		iShowedMedal = Profile.iBestMedal;
		iShowedScore = 0;
		iShowedHighScore = Profile.iBestScore;
		
		iResultIntroCounter = RESULT_DELAY >> 1;
		
		Particles.resetParticles();
		
		bWorking = false;
	}
	
	/**
	 * Refills the queue with iLevel + 3 random types, capped at six: level 0 gets 3 and level 3 or
	 * higher gets 6. The other slots are cleared.
	 */
	public void generateUpNext() {
		
		int count = iLevel + 3;
		
		if (count > TOTAL_UP_NEXT) {
			
			count = TOTAL_UP_NEXT;
		}
		
		for (int i = 0; i < TOTAL_UP_NEXT; i++) {
			
			upNext[i] = BOX_TYPE_NONE;
		}

		for (int i = 0; i < count; i++) {
			
			upNext[i] = (byte)RandomNum.getRandomUInt(TOTAL_BOX_TYPES);
		}
	}
	
	/**
	 * After a level-up, fills only empty slots within the new count, keeping the jellies already
	 * shown.
	 */
	public void generateUpNextPlus() {
		
		int count = iLevel + 3;
		
		if (count > TOTAL_UP_NEXT) {
			
			count = TOTAL_UP_NEXT;
		}
		
		for (int i = 0; i < count; i++) {
			
			if (upNext[i] == BOX_TYPE_NONE) {
				
				upNext[i] = (byte)RandomNum.getRandomUInt(TOTAL_BOX_TYPES);
			}
		}
	}
	
	/**
	 * Moves each queued jelly into the prepared slot with the same index and empties the queue
	 * slot.
	 */
	public void addUpNextToPrepared() {
		
		for (int i = 0; i < TOTAL_UP_NEXT; i++) {
			
			if (upNext[i] != BOX_TYPE_NONE) {
				
				upNextPrepared[i] = upNext[i];
				upNext[i] = BOX_TYPE_NONE;
			}
		}
	}
	
	/**
	 * Places one jelly on a random empty cell and records the drop for undo. It tries random cells
	 * for the first 50 draws, then steps cell by cell. It loops until it finds an empty cell, so
	 * callers check the board first.
	 */
	public void addNextBox(int idUpNext, byte upNextType) {
		
		int id = RandomNum.getRandomUInt(TOTAL_BOXES);
		
		int counter = 0;
		
		while (!boxes[id].bEmpty) {
			
			if (counter < TOTAL_BOXES + 1) {
				
				id = RandomNum.getRandomUInt(TOTAL_BOXES);
			}
			else {
				
				id = (id + 1) % TOTAL_BOXES;
			}
			
			counter++;
		}
		
		iEmptyBoxes--;
		boxes[id].setType(upNextType);
		boxesUpNext[idUpNext].set(id, upNextType);
	}
	
	/**
	 * Marks the game over, prepares the result table and switches to it, which also starts the
	 * result music.
	 */
	public void gameOver() {
		
		bGameOver = true;
		
		initGameOver();
		nextScreenNow(SCREEN_GAME, GAME_OVER);
	}
	
	/**
	 * Wipes best score, medal and unlocked levels, deletes any saved game and rebuilds the menu.
	 */
	public void reset() {
		
		Profile.iBestScore = 0;
		Profile.iBestMedal = 0;
		Profile.iHighestLevel = 0;
		Profile.save();
		SavedGame.delete();
		bSavedGame = false;
		initMenu();
	}
	
	/**
	 * Brings the board to a settled state before storing it: finishes pending drops and their line
	 * check, completes a clear, completes an undo, and drops any selection. It then copies the
	 * fields and arrays to SavedGame. The arrays are new, but they hold the same Box objects.
	 */
	public void saveGame() {
		
		for (int i = 0; i < TOTAL_BOXES; i++) {
			
			if (!boxes[i].bEmpty && boxes[i].iStep > 0) {
				
				boxes[i].iStep = 0;
			}
		}
		
		if (iSubscreen == GAME_ADD_BOXES) {
			
			for (int i = 0; i < TOTAL_UP_NEXT; i++) {
				
				if (upNextPrepared[i] != BOX_TYPE_NONE && !bGameOver) {
					
					int counter = 0;
					
					for (int j = 0; j < boxes.length; j++) {

						if (boxes[j].bEmpty) {

							counter++;
						}
					}
					
					if (counter == 0 || iEmptyBoxes <= 0) {
						
						gameOver();
						return;
					}

					addNextBox(i, upNextPrepared[i]);
					upNextPrepared[i] = BOX_TYPE_NONE;
				}
			}
			
			generateUpNext();
			checkCompletedLines(false, false);
		}
		
		if (iSubscreen == GAME_CLEAR_LINE) {
			
			clearCompletedLines();
			// -1 keeps paintField from drawing the squashed sprite once the clear is applied here.
			iClearStep = -1;
			iSubscreen = GAME_MAIN;
		}
		
		if (iSubscreen == GAME_UNDO) {
			
			int counter = 0;

			for (int i = 0; i < TOTAL_BOXES; i++) {
				
				if (boxesCleared[i].iType != BOX_TYPE_NONE) {
					
					boxes[i].setType(boxesCleared[i].iType);
					boxesCleared[i].init();
					counter++;
				}
			}

			iLinesToNextLevel += iCompletedLines;
			iCompletedLines = 0;
			
			if (iLinesToNextLevel > LINES_TO_NEXT_LEVEL) {
				
				iLevel--;
				iLinesToNextLevel -= LINES_TO_NEXT_LEVEL;
				iUndo--;
			}
			
			if (counter > 0) {
				
				iEmptyBoxes -= counter;
			}
			
			counter = 0;
			
			for (int i = 0; i < TOTAL_UP_NEXT; i++) {
				
				if (boxesUpNext[i].iType != BOX_TYPE_NONE) {
					
					upNext[i] = (byte)boxesUpNext[i].iType;
					
					boxes[boxesUpNext[i].id].init();
					boxesUpNext[i].init();
					counter++;
				}
			}
			
			if (counter > 0) {

				iEmptyBoxes += counter;
				
				for (int i = counter; i < TOTAL_UP_NEXT; i++) {
					
					upNext[i] = BOX_TYPE_NONE;
				}
			}
			
			// After stage 2 the piece is already back and both indices are -1.
			if (iUndoStep < 3) {
				
				boxes[iStartMoveBoxId].setType(boxes[iDestMoveBoxId].iType);
				boxes[iDestMoveBoxId].init();
			}
			
			iStartMoveBoxId = -1;
			iDestMoveBoxId = -1;
			
			iUndoStep = -1;
			iSubscreen = GAME_MAIN;
		}
		
		if (iSelectedBox != -1) {
			
			boxes[iSelectedBox].bSelected = false;
			iSelectedBox = -1;
			
			setAllBoxesAvailable();
		}
		
		if (iDestinationBox != -1) {
			
			boxes[iDestinationBox].bDestination = false;
			boxes[iDestinationBox].bDestination2 = false;
			iDestinationBox = -1;
		}
		
		setNoTrace();
		
		SavedGame.iSubscreen = iSubscreen;
		SavedGame.iSelectedItem = iSelectedItem;
		SavedGame.iLevel = iLevel;
		SavedGame.iLinesToNextLevel = iLinesToNextLevel;
		SavedGame.iScore = iScore;
		SavedGame.iPomScore = iPomScore;
		SavedGame.iCombos = iCombos;
		SavedGame.iEmptyBoxes = iEmptyBoxes;
		SavedGame.iCheats = iCheats;
		SavedGame.iUndo = iUndo;
		SavedGame.iSelectedBox = iSelectedBox;
		SavedGame.iDestinationBox = iDestinationBox;
		SavedGame.iCompletedLines = iCompletedLines;
		SavedGame.iClearedBoxes = iClearedBoxes;
		SavedGame.iClearStep = iClearStep;
		SavedGame.iUndoStep = iUndoStep;
		SavedGame.iResultStep = iResultStep;
		SavedGame.iResultIntroStep = iResultIntroStep;
		SavedGame.iResultCounter = iResultCounter;
		SavedGame.iResultIntroCounter = iResultIntroCounter;
		SavedGame.iResultMedalCounter = iResultMedalCounter;
		SavedGame.iMedal = iMedal;
		SavedGame.iMedalFrame = iMedalFrame;
		SavedGame.iStartMoveBoxId = iStartMoveBoxId;
		SavedGame.iDestMoveBoxId = iDestMoveBoxId;
		SavedGame.updateCounter = updateCounter;
		SavedGame.iShowedMedal = iShowedMedal;
		SavedGame.iShowedScore = iShowedScore;
		SavedGame.iShowedHighScore = iShowedHighScore;
		SavedGame.iUndoCounter = iUndoCounter;
		SavedGame.iBoxStepCounter = iBoxStepCounter;
		SavedGame.iAddNextCounter = iAddNextCounter;
		SavedGame.iCheatsUsed = iCheatsUsed;
		SavedGame.iScoreAdded = iScoreAdded;
		SavedGame.bSelectedBox = bSelectedBox;
		SavedGame.bCheatsActive = bCheatsActive;
		SavedGame.bUndoUsed = bUndoUsed;
		
		SavedGame.boxes = new Box[TOTAL_BOXES];

		for (int i = 0; i < boxes.length; i++) {
			
			SavedGame.boxes[i] = boxes[i];
		}
		
		SavedGame.boxesCleared = new BoxCleared[TOTAL_BOXES];

		for (int i = 0; i < boxesCleared.length; i++) {
			
			SavedGame.boxesCleared[i] = boxesCleared[i];
		}

		SavedGame.boxesUpNext = new BoxUpNext[TOTAL_UP_NEXT];

		for (int i = 0; i < boxesUpNext.length; i++) {

			SavedGame.boxesUpNext[i] = boxesUpNext[i];
		}

		SavedGame.upNext = new byte[TOTAL_UP_NEXT];
		
		for (int i = 0; i < upNext.length; i++) {

			SavedGame.upNext[i] = upNext[i];
		}

		SavedGame.upNextPrepared = new byte[TOTAL_UP_NEXT];
		
		for (int i = 0; i < upNextPrepared.length; i++) {

			SavedGame.upNextPrepared[i] = upNextPrepared[i];
		}

		SavedGame.save();
	}
	
	/**
	 * Emits mCount firework particles from one point, one quarter towards each diagonal quadrant,
	 * with speeds up to a sixth of the shorter screen side. For 30 particles the split falls at 7,
	 * 15 and 22.
	 */
	public void createParticles(int mX, int mY, int mBaseLife, int mLife, int mCount) {
		
		int particlesSpeed;
		
		if (MainCanvas.WIDTH <= MainCanvas.HEIGHT) {
			
			particlesSpeed = MainCanvas.WIDTH / 6;
		}
		else {
			
			particlesSpeed = MainCanvas.HEIGHT / 6;
		}
		
		int mVelX = particlesSpeed;
		int mVelY = particlesSpeed;
		
		for (int i = 0; i < mCount; i++) {
			
			int life = mBaseLife + RandomNum.getRandomUInt(mLife);
			int randFrame = RandomNum.getRandomUInt(12);
			
			int velX;
			int velY;
			
			if (i < mCount >> 2) {
				
				velX = RandomNum.getRandomUInt(mVelX);
				velY = RandomNum.getRandomUInt(mVelY);
			}
			else if (i < mCount >> 1) {
				
				velX = -RandomNum.getRandomUInt(mVelX);
				velY = RandomNum.getRandomUInt(mVelY);
			}
			else if (i < (mCount >> 1) + (mCount >> 2)) {
				
				velX = -RandomNum.getRandomUInt(mVelX);
				velY = -RandomNum.getRandomUInt(mVelY);
			}
			else {
				
				velX = RandomNum.getRandomUInt(mVelX);
				velY = -RandomNum.getRandomUInt(mVelY);
			}
			
			Particles.createParticle(mX, mY, velX, velY, 0, 0, sprFirework, randFrame, life);
		}
	}
	
	/**
	 * Thirty particles from the dialog centre, each living 5 ticks plus a random extra below 25.
	 */
	public void initResultParticles() {
		
		playSoundResultParticles();
		createParticles(rectDialog.getCenterX(), rectDialog.getCenterY(), 5, 25, 30);
	}
	
	public void playSoundMenuOk() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
	}
	
	public void playSoundMenuCancel() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CANCEL]);
	}
	
	public void playSoundGameSelectJelly() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_SELECT_JELLY]);
	}
	
	public void playSoundGameDeselectJelly() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DESELECT_JELLY]);
	}
	
	public void playSoundGameAppearsJelly() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_APPEARS_JELLY]);
	}
	
	public void playSoundGameMoveCursorFree() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_MOVE_CURSOR_FREE]);
	}
	
	public void playSoundGameMoveCursorBlocked() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_MOVE_CURSOR_BLOCKED]);
	}
	
	/**
	 * Plays a higher sound for each streak level from 1 to 5; 6 and above share the last sound.
	 */
	public void playSoundGameLineDisappears() {
		
		if (iCombos <= 1) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_LINE_DISAPPEARS_1]);
		}
		else if (iCombos <= 2) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_LINE_DISAPPEARS_2]);
		}
		else if (iCombos <= 3) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_LINE_DISAPPEARS_3]);
		}
		else if (iCombos <= 4) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_LINE_DISAPPEARS_4]);
		}
		else if (iCombos <= 5) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_LINE_DISAPPEARS_5]);
		}
		else {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_LINE_DISAPPEARS_6]);
		}
	}
	
	public void playSoundGameLevelUp() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_LEVEL_UP]);
	}
	
	public void playSoundGameUseUndo() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_USE_UNDO]);
	}

	public void playSoundGameMoreLinesSingleMove() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_MORE_LINES_SINGLE_MOVE]);
	}
	
	/**
	 * The sound depends on whether the toggle just armed or disarmed move-anywhere.
	 */
	public void playSoundGameClickMoveAnywhere() {
		
		if (bCheatsActive) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_SELECT_MOVE_ANYWHERE]);
		}
		else {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DESELECT_MOVE_ANYWHERE]);
		}
	}
	
	public void playSoundResultShowLine() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_SHOW_LINE]);
	}
	
	public void playSoundResultScoreCounting() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_SCORE_COUNTING]);
	}
	
	public void playSoundResultBestScore() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_BEST_SCORE]);
	}
	
	/**
	 * Plays the sound for the tier just shown; 0 plays nothing.
	 */
	public void playSoundResultMedal() {
		
		if (iShowedMedal == 1) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_MEDAL_BRONZE]);
		}
		else if (iShowedMedal == 2) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_MEDAL_SILVER]);
		}
		else if (iShowedMedal == 3) {
			
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_MEDAL_GOLD]);
		}
	}
	
	public void playSoundResultParticles() {
		
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_PARTICLES]);
	}
	 
    /**
     * Game tick counter for blinking and medal shine; it is saved and restored with the game.
     */
    int updateCounter = 0;
	
    /**
     * Set by initMenu; selects abbreviated score and best labels and adds the abbreviations key to
     * the instructions.
     */
    boolean bShort = false;
}
