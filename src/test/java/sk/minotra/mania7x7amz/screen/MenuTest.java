/*
 * Drives the running app through taps and the back key, then checks the menus, settings, the saved
 * game, pause, interruption by the system, music and quit. Each test first calls start, which
 * builds a 480x800 App, brings it to the main menu and keeps its ScreenMain in s; stop tears the
 * app down after every test. After each input the tests wait until both the screen and the
 * subscreen reach the expected values before reading any state. Profile and SavedGame are read and
 * written as static state, so a test sets the values it relies on itself.
 */
package sk.minotra.mania7x7amz.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowProcess;

import sk.minotra.mania7x7amz.Profile;
import sk.minotra.mania7x7amz.Resources;
import sk.minotra.mania7x7amz.SavedGame;
import sk.minotra.mania7x7amz.Sounds;
import sk.minotra.mania7x7amz.X;

/**
 * Menus, settings, the saved game, pause, interruption, sound, the back key and quit, used on the
 * running app.
 */
@RunWith(J2meTestRunner.class)
public class MenuTest
{
	/**
	 * Built by start in each test; every test must call start first, since stop uses it unguarded.
	 */
	private App app;
	/**
	 * The app's single ScreenMain, taken once in start; its rectangles are the tap targets and its
	 * fields the state under test.
	 */
	private ScreenMain s;

	@After
	public void stop()
	{
		app.stop();
	}

	private void start()
	{
		app = new App(480, 800).toMenu();
		s = app.screen();
	}

	/**
	 * Waits until both the screen and the subscreen match, so a check never reads state from the
	 * middle of a transition.
	 */
	private void waitFor(int iScreen, int iSubscreen)
	{
		app.waitForScreen(iScreen, iSubscreen);
	}

	/**
	 * Counts the boxes that are not empty, which is the number of jellies on the board.
	 */
	private int jellies()
	{
		int count = 0;
		for (int i = 0; i < ScreenMain.TOTAL_BOXES; i++)
		{
			count += s.boxes[i].bEmpty ? 0 : 1;
		}
		return count;
	}

	@Test
	public void newGameOffersTheLevelsReachedAndRefusesTheOthersWithTheCancelSound()
	{
		start();
		// Level indices 0 and 1 are reached, so index 2 is locked and index 1 is the highest that
		// may start.
		Profile.iHighestLevel = 1;
		app.tap(s.rectMenu[ScreenMain.ID_MENU_NEW_GAME]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SELECT_LEVEL);
		// Effects are counted before the locked tap, so exactly one more afterwards means the
		// cancel sound played.
		int effects = App.effectsPlayed();
		app.tap(s.rectSelectLevel[2]);
		assertEquals(effects + 1, App.effectsPlayed());
		// No transition started: the step counter stays 0 and the subscreen is still level
		// selection.
		assertEquals(0, s.iNextScreenStep);
		assertEquals(ScreenMain.MENU_SELECT_LEVEL, s.iSubscreen);
		app.tap(s.rectSelectLevel[1]);
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		assertEquals(1, s.iLevel);
		// Index 1 is the second level, which the message says starts with four jellies.
		assertEquals("level 2 drops four jellies", 4, jellies());
	}

	@Test
	public void pauseSavesTheGameThatContinueRestoresAndNewGameAsksBeforeDroppingIt()
	{
		start();
		// With no saved game the menu has no CONTINUE item.
		assertArrayEquals(new String[]{"NEW GAME", "INSTRUCTIONS", "SETTINGS", "ABOUT"}, s.sMenuItems);
		app.newGame(0);
		// One jelly per row, seven in all; row index is y and column index is x, so (2,1) holds
		// type 2, as checked after the restore.
		GameTest.setBoard(s, ".1.....", "..2....", "...3...", "....4..", ".....0.", "......1", "0......");
		s.iScore = 123;
		s.iCheats = 5;
		// A copy, so the comparison after the restore cannot see later changes to the live array.
		byte[] preview = s.upNext.clone();
		app.backKey();
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE);
		assertTrue(SavedGame.isSaved());
		assertArrayEquals(new String[]{"SOUND ON", "INSTRUCTIONS", "QUIT TO MENU"}, s.sPauseItems);
		app.tap(s.rectPauseMenu[ScreenMain.ID_PAUSE_QUIT_TO_MENU]);
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE_QUIT_TO_MENU);
		app.tap(s.rectControls[0]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		// With a saved game CONTINUE comes first and every other item moves down one, hence the _2
		// ids from here on.
		assertArrayEquals(new String[]{"CONTINUE", "NEW GAME", "INSTRUCTIONS", "SETTINGS", "ABOUT"}, s.sMenuItems);
		app.tap(s.rectMenu[ScreenMain.ID_SETTINGS_2]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SETTINGS);
		app.backKey();
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		assertEquals("back returns to the item left", ScreenMain.ID_SETTINGS_2, s.iSelectedItem);

		// Zeroed so that the 123 seen after CONTINUE can only have come from the saved game.
		s.iScore = 0;
		app.tap(s.rectMenu[ScreenMain.ID_MENU_CONTINUE_2]);
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		assertEquals(123, s.iScore);
		assertEquals(5, s.iCheats);
		assertArrayEquals(preview, s.upNext);
		assertEquals(2, s.boxes[GameTest.id(2, 1)].iType);
		assertEquals(7, jellies());

		// The back key toggles between the game and pause.
		app.backKey();
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE);
		app.backKey();
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		app.backKey();
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE);
		app.tap(s.rectPauseMenu[ScreenMain.ID_PAUSE_QUIT_TO_MENU]);
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE_QUIT_TO_MENU);
		app.tap(s.rectControls[0]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		app.tap(s.rectMenu[ScreenMain.ID_MENU_NEW_GAME_2]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_LOSE_SAVED_GAME);
		// The second control is "no": the saved game is kept and the menu returns.
		app.tap(s.rectControls[1]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		assertTrue("no keeps it", SavedGame.isSaved());
		app.tap(s.rectMenu[ScreenMain.ID_MENU_NEW_GAME_2]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_LOSE_SAVED_GAME);
		// "Yes" drops the saved game and goes on to level selection.
		app.tap(s.rectControls[0]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SELECT_LEVEL);
		assertFalse(SavedGame.isSaved());
		app.backKey();
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		// Without the saved game the menu is back to four items.
		assertEquals(4, s.sMenuItems.length);
	}

	@Test
	public void settingsKeepTheSoundInTheProfileAndResetClearsTheProgress()
	{
		start();
		assertTrue(App.music(Sounds.MUSIC_MENU).isPlaying());
		Profile.iBestScore = 500;
		Profile.iBestMedal = 1;
		Profile.iHighestLevel = 2;
		// Profile is written to storage, and SavedGame.load then save leaves a saved game, so the
		// reset below has both to clear.
		Profile.save();
		SavedGame.load();
		SavedGame.save();
		app.tap(s.rectMenu[ScreenMain.ID_SETTINGS]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SETTINGS);
		app.tap(s.rectSettings[ScreenMain.ID_SETTINGS_SOUNDS]);
		// Waits for the new label and for the transition to finish, as the subscreen itself does
		// not change.
		app.waitFor("sound off", () -> "SOUND OFF".equals(s.sSettingsItems[ScreenMain.ID_SETTINGS_SOUNDS]) && s.iNextScreenStep == 0);
		assertFalse(Profile.bMusic);
		assertFalse(App.music(Sounds.MUSIC_MENU).isPlaying());

		app.stop();
		// Set in memory only; start must load the stored false over it.
		Profile.bMusic = true;
		start();
		assertFalse("kept across starts", Profile.bMusic);
		assertFalse(App.music(Sounds.MUSIC_MENU).isPlaying());
		int effects = App.effectsPlayed();
		// The saved game written above adds CONTINUE, so settings is at its _2 id.
		app.tap(s.rectMenu[ScreenMain.ID_SETTINGS_2]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SETTINGS);
		assertEquals("no effect plays with the sound off", effects, App.effectsPlayed());
		assertEquals("SOUND OFF", s.sSettingsItems[ScreenMain.ID_SETTINGS_SOUNDS]);

		app.tap(s.rectSettings[ScreenMain.ID_SETTINGS_RESET]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_RESET);
		app.tap(s.rectControls[0]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SETTINGS);
		// Reloaded from storage so the asserts see what the reset persisted, not what stayed in
		// memory.
		Profile.load();
		assertEquals(0, Profile.iBestScore);
		assertEquals(0, Profile.iBestMedal);
		assertEquals(0, Profile.iHighestLevel);
		assertFalse(SavedGame.isSaved());
	}

	private int instructionsShift()
	{
		// The shift field is private, so it is read through the App.field reflection helper.
		return (Integer) App.field(ScreenMain.class, s, "iInstructionsShiftY");
	}

	/**
	 * Presses at the dialog centre, moves in ten equal steps with a frame after each, then
	 * releases at the full offset; for dy = -200 the steps are -20, -40 up to -200. A negative dy
	 * drags up and increases the shift.
	 */
	private void dragInstructions(int dy)
	{
		int x = s.rectDialog.getCenterX();
		int y = s.rectDialog.getCenterY();
		app.press(x, y);
		for (int i = 1; i <= 10; i++)
		{
			app.drag(x, y + dy * i / 10);
			app.frame();
		}
		app.release(x, y + dy);
		app.frame();
	}

	@Test
	public void instructionsFromTheMenuAndFromPauseScrollByDraggingAndStopAtBothEnds()
	{
		start();
		app.tap(s.rectMenu[ScreenMain.ID_INSTRUCTIONS]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_INSTRUCTIONS);
		int max = (Integer) App.field(ScreenMain.class, s, "iInstructionsMaxShiftY");
		// A positive maximum means the text is taller than the dialog, so there is something to
		// scroll.
		assertTrue(max > 0);
		dragInstructions(-s.rectDialog.height / 4);
		assertTrue(instructionsShift() > 0);
		// At most ten drags, so a scroll that stops short fails the assert below instead of
		// looping.
		for (int i = 0; i < 10 && instructionsShift() < max; i++)
		{
			dragInstructions(-s.rectDialog.height / 3);
		}
		// Further drags stop at the maximum rather than passing it.
		assertEquals(max, instructionsShift());
		dragInstructions(s.rectDialog.height / 3);
		assertTrue(instructionsShift() < max);
		for (int i = 0; i < 10 && instructionsShift() > 0; i++)
		{
			dragInstructions(s.rectDialog.height / 3);
		}
		assertEquals(0, instructionsShift());
		app.backKey();
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		assertEquals(ScreenMain.ID_INSTRUCTIONS, s.iSelectedItem);

		app.newGame(0);
		// In the game the second control opens the pause menu.
		app.tap(s.rectControls[1]);
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE);
		app.tap(s.rectPauseMenu[ScreenMain.ID_PAUSE_INSTRUCTIONS]);
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE_INSTRUCTIONS);
		dragInstructions(-s.rectDialog.height / 4);
		assertTrue(instructionsShift() > 0);
		app.backKey();
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE);
	}

	@Test
	public void anInterruptionPausesAndSavesThePlayAndTheMusicFollowsThePhase()
	{
		start();
		assertTrue(App.music(Sounds.MUSIC_MENU).isPlaying());
		app.newGame(0);
		assertTrue(App.music(Sounds.MUSIC_GAME).isPlaying());
		assertFalse(App.music(Sounds.MUSIC_MENU).isPlaying());
		int effects = App.effectsPlayed();
		app.tap(s.rectBoxes[0]);
		assertEquals("an effect for the action", effects + 1, App.effectsPlayed());

		// Simulates the activity going to the background; the play pauses and is saved at once.
		app.controller.pause();
		assertEquals(ScreenMain.GAME_PAUSE, s.iSubscreen);
		assertTrue(SavedGame.isSaved());
		assertFalse(App.music(Sounds.MUSIC_GAME).isPlaying());
		ShadowKeyguardManager keyguard = Shadows.shadowOf((KeyguardManager) app.activity.getSystemService(Context.KEYGUARD_SERVICE));
		keyguard.setKeyguardLocked(true);
		// Resuming with the keyguard locked marks the screen as locked and keeps the music silent.
		app.controller.resume();
		app.frame();
		assertTrue(app.activity.bScreenLocked);
		assertFalse("silent while the screen is locked", App.music(Sounds.MUSIC_MENU).isPlaying());
		app.controller.pause();
		keyguard.setKeyguardLocked(false);
		app.controller.resume();
		app.frame();
		// Once the screen is unlocked the paused game plays the menu music, and leaving pause
		// switches back to the game music.
		assertTrue(App.music(Sounds.MUSIC_MENU).isPlaying());
		app.backKey();
		waitFor(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		assertTrue(App.music(Sounds.MUSIC_GAME).isPlaying());
	}

	@Test
	public void aboutShowsTheNameAndVersionAndQuitAsksThenClosesTheApp()
	{
		start();
		app.tap(s.rectMenu[ScreenMain.ID_ABOUT]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_ABOUT);
		// The name and version come from the app properties.
		assertEquals("7x7 Jellies", X.singleton.getAppProperty("MIDlet-Name"));
		assertEquals("1.0.0", X.singleton.getAppProperty("MIDlet-Version"));
		assertEquals("VERSION", Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_VERSION));
		app.backKey();
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		// On the main menu the second control asks to quit; back cancels it, and back on the main
		// menu asks again.
		app.tap(s.rectControls[1]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_QUIT);
		app.backKey();
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		assertFalse(app.activity.isFinishing());
		app.backKey();
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_QUIT);
		app.tap(s.rectControls[0]);
		assertTrue(app.activity.isFinishing());
		// Runs the rest of the lifecycle so the destroy step can end the process.
		app.controller.pause().stop().destroy();
		assertTrue("the process ends with the MIDlet", ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void moreGamesIsOnlyOfferedToNookAndKindleAndAsksBeforeShowingAbout()
	{
		start();
		// The test package is not one that offers more games.
		assertFalse(app.activity.getPackageName() + " has no more games", s.bMoreGames);
		// what confirm does for the more games item where the package offers it
		s.setMenuLabel(s.sMoreGamesQ);
		// Opens the more games question directly, as confirming that item would.
		s.nextScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MORE_GAMES);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MORE_GAMES);
		// Yes on the question leads to the about screen.
		app.tap(s.rectControls[0]);
		waitFor(ScreenMain.SCREEN_MENU, ScreenMain.MENU_ABOUT);
	}
}
