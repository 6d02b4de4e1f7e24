/*
 * Plays level 0 on a 480x800 App with taps and drags, after setBoard has overwritten the dealt
 * board with a layout that each test chooses. The tests cover selection, path moves, a cleared
 * line and its score, the drop of the previewed jellies, undo, the move-anywhere bonus, pausing in
 * the middle of an animation, and game over with the profile saved. Results are read straight from
 * ScreenMain's fields. Each test starts from a fresh app in a new game, and the game thread is
 * stopped after it.
 */
package sk.minotra.mania7x7amz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.mania7x7amz.Box;
import sk.minotra.mania7x7amz.BoxCleared;
import sk.minotra.mania7x7amz.MainCanvas;
import sk.minotra.mania7x7amz.Profile;
import sk.minotra.mania7x7amz.SavedGame;

/**
 * The board game played by taps and drags on the running app.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest
{
	private App app;
	private ScreenMain s;

	@Before
	public void start()
	{
		app = new App(480, 800).toMenu().newGame(0);
		s = app.screen();
	}

	@After
	public void stop()
	{
		app.stop();
	}

	static int id(int x, int y)
	{
		// Cells are numbered row by row on the 7x7 board: (3,1) is 10.
		return y * 7 + x;
	}

	/** Lays out the board: one string a row, '.' an empty cell, a digit a jelly of that type. */
	static void setBoard(ScreenMain s, String... rows)
	{
		for (int y = 0; y < 7; y++)
		{
			for (int x = 0; x < 7; x++)
			{
				Box box = s.boxes[id(x, y)];
				// Each cell is reset before it gets its type, so nothing of the dealt board stays.
				box.init();
				if (rows[y].charAt(x) != '.')
				{
					box.setType(rows[y].charAt(x) - '0');
					box.iStep = 0;
				}
			}
		}
		// The game's count of empty cells is worked out again from the new layout.
		int empty = 0;
		for (Box box : s.boxes)
		{
			empty += box.bEmpty ? 1 : 0;
		}
		s.iEmptyBoxes = empty;
	}

	/** A full board with no two equal neighbours in any direction. */
	static String[] fullBoard()
	{
		String[] rows = new String[7];
		for (int y = 0; y < 7; y++)
		{
			rows[y] = "";
			for (int x = 0; x < 7; x++)
			{
				// Horizontal neighbours differ by 1 mod 5, vertical ones by 2 and diagonal ones by
				// 1 or 3, never by 0: row 0 is 0123401 and row 1 is 2340123.
				rows[y] += (x + 2 * y) % 5;
			}
		}
		return rows;
	}

	private void tapCell(int x, int y)
	{
		app.tap(s.rectBoxes[id(x, y)]);
	}

	private int jellies()
	{
		int count = 0;
		for (Box box : s.boxes)
		{
			count += box.bEmpty ? 0 : 1;
		}
		return count;
	}

	@Test
	public void tapsSelectMoveAndClearALineAndAMoveWithoutALineDropsThePreview()
	{
		// Moving the 0 at (3,1) up to (3,0) makes four 0s in row 0, and the 1s at (5,6) and (6,5)
		// wall in (6,6).
		setBoard(s, "000....", "...0...", ".......", ".......", ".......", ".....11", ".....1.");
		// A second tap on the selected jelly clears the selection.
		tapCell(3, 1);
		assertEquals(id(3, 1), s.iSelectedBox);
		assertTrue(s.boxes[id(3, 1)].bSelected);
		tapCell(3, 1);
		assertEquals(-1, s.iSelectedBox);
		assertFalse(s.boxes[id(3, 1)].bSelected);

		tapCell(3, 1);
		// Pressing on an empty cell that no path can reach marks it blocked while the press lasts.
		app.press(s.rectBoxes[id(6, 6)].getCenterX(), s.rectBoxes[id(6, 6)].getCenterY());
		assertTrue("an unreachable cell is marked blocked", s.boxes[id(6, 6)].bDestination2);
		app.release(s.rectBoxes[id(6, 6)].getCenterX(), s.rectBoxes[id(6, 6)].getCenterY());
		assertFalse("releasing there cancels the move", s.boxes[id(6, 6)].bDestination2);
		assertTrue(s.boxes[id(6, 6)].bEmpty);
		assertEquals(-1, s.iSelectedBox);

		tapCell(3, 1);

		// This move completes the row (0..3,0), which is cleared and scored.
		tapCell(3, 0);
		app.waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		assertEquals(ScreenMain.LINE_CLEARED_SCORE[0], s.iScore);
		assertEquals(39, s.iLinesToNextLevel);
		for (int x = 0; x < 4; x++)
		{
			assertTrue(s.boxes[id(x, 0)].bEmpty);
		}

		// The preview is copied before a move that makes no line, so it can be compared with the
		// jellies that drop after that move.
		byte[] preview = s.upNext.clone();
		int before = jellies();
		// Moving (5,5) to (0,0) forms no line, so the preview drops into the cells that
		// boxesUpNext records.
		tapCell(5, 5);
		tapCell(0, 0);
		app.waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		assertEquals("the three previewed jellies dropped", before + 3, jellies());
		int dropped = 0;
		for (int i = 0; i < ScreenMain.TOTAL_UP_NEXT; i++)
		{
			if (s.boxesUpNext[i].iType != ScreenMain.BOX_TYPE_NONE)
			{
				assertEquals(preview[i], s.boxes[s.boxesUpNext[i].id].iType);
				dropped++;
			}
			assertEquals("a new preview of level + 3 jellies", i < 3, s.upNext[i] != ScreenMain.BOX_TYPE_NONE);
		}
		assertEquals(3, dropped);
		assertEquals(0, s.iCombos);
	}

	@Test
	public void dragShowsThePathAndReleaseMovesTheJelly()
	{
		// Row 1 is a wall of 1s from x 0 to 5, so the only path from (0,0) to (0,2) runs along row
		// 0 and down through (6,1).
		setBoard(s, "2......", "111111.", ".......", ".......", ".......", ".......", ".......");
		app.press(s.rectBoxes[id(0, 0)].getCenterX(), s.rectBoxes[id(0, 0)].getCenterY());
		app.frame();
		app.drag(s.rectBoxes[id(0, 2)].getCenterX(), s.rectBoxes[id(0, 2)].getCenterY());
		app.frame();
		assertTrue(s.boxes[id(0, 2)].bDestination);
		for (int x = 1; x < 7; x++)
		{
			assertTrue("the path goes round the wall", s.boxes[id(x, 0)].bTrace);
		}
		assertTrue(s.boxes[id(6, 1)].bTrace);
		app.release(s.rectBoxes[id(0, 2)].getCenterX(), s.rectBoxes[id(0, 2)].getCenterY());
		app.frame();
		assertEquals(2, s.boxes[id(0, 2)].iType);
		assertTrue(s.boxes[id(0, 0)].bEmpty);
		assertEquals(-1, s.iSelectedBox);
	}

	@Test
	public void undoTakesTheLastMoveBackOnceAndMoveAnywhereJumpsOverJellies()
	{
		// The 3 at (0,0) moves to (2,0) without making a line; undo must restore the exact layout,
		// including the jellies dropped after the move.
		setBoard(s, "3......", "11.....", ".......", ".......", ".......", ".......", ".......");
		assertTrue("nothing to undo before a move", s.bUndoUsed);
		String[] before = snapshot();
		tapCell(0, 0);
		tapCell(2, 0);
		app.waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		app.tap(s.rectBonusButtons[1]);
		app.waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		assertEquals(String.join("/", before), String.join("/", snapshot()));
		assertEquals(1, s.iUndo);
		app.tap(s.rectBonusButtons[1]);
		assertEquals("only one undo a move", 1, s.iUndo);

		// (0,0) is walled in by (1,0), (0,1) and (1,1)
		setBoard(s, "31.....", "11.....", ".......", ".......", ".......", ".......", ".......");
		// The jelly is selected again, because releasing on the blocked cell cleared the
		// selection.
		tapCell(0, 0);
		app.press(s.rectBoxes[id(6, 6)].getCenterX(), s.rectBoxes[id(6, 6)].getCenterY());
		assertTrue("walled in", s.boxes[id(6, 6)].bDestination2);
		app.release(s.rectBoxes[id(6, 6)].getCenterX(), s.rectBoxes[id(6, 6)].getCenterY());
		tapCell(0, 0);
		// Bonus button 0 turns on the jump, which uses up one of the CHEATS_COUNT uses and then
		// turns itself off.
		app.tap(s.rectBonusButtons[0]);
		assertTrue(s.bCheatsActive);
		tapCell(6, 6);
		// This waits on the subscreen and the step only, without the bWorking check that
		// waitForScreen makes.
		app.waitFor("the jump", () -> s.iSubscreen == ScreenMain.GAME_MAIN && s.iNextScreenStep == 0);
		assertEquals(3, s.boxes[id(6, 6)].iType);
		assertTrue(s.boxes[id(0, 0)].bEmpty);
		assertEquals(ScreenMain.CHEATS_COUNT - 1, s.iCheats);
		assertFalse(s.bCheatsActive);
	}

	@Test
	public void pausingDuringAnUndoOrWhileTheLastJelliesDropFinishesItAndAFullBoardStillEndsTheGame()
	{
		setBoard(s, "3......", "11.....", ".......", ".......", ".......", ".......", ".......");
		String[] before = snapshot();
		tapCell(0, 0);
		tapCell(2, 0);
		app.waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		// the test ticks the screen itself from here, so it can pause between two steps
		app.stop();
		app.frame();
		app.tap(s.rectBonusButtons[1]);
		// The screen is ticked by hand until the undo reaches step 3, then paused; the board must
		// already match the snapshot, so pausing finishes the undo.
		while (s.iUndoStep != 3)
		{
			s.update(MainCanvas.TICK_MILLIS);
		}
		app.backKey();
		assertEquals(ScreenMain.GAME_PAUSE, s.iSubscreen);
		assertEquals(String.join("/", before), String.join("/", snapshot()));

		app.backKey();
		String[] rows = fullBoard();
		// A full board with only (6,6) empty: moving (6,5), a 1, into it makes no line and leaves
		// one free cell for the next drop.
		rows[6] = rows[6].substring(0, 6) + ".";
		setBoard(s, rows);
		tapCell(6, 5);
		tapCell(6, 6);
		assertEquals(ScreenMain.GAME_ADD_BOXES, s.iSubscreen);
		app.backKey();
		assertEquals("the jellies left to drop fill the board", ScreenMain.GAME_OVER, s.iSubscreen);
	}

	private String[] snapshot()
	{
		String[] rows = new String[7];
		for (int y = 0; y < 7; y++)
		{
			rows[y] = "";
			for (int x = 0; x < 7; x++)
			{
				Box box = s.boxes[id(x, y)];
				rows[y] += box.bEmpty ? "." : String.valueOf(box.iType);
			}
		}
		return rows;
	}

	@Test
	public void aFullBoardEndsTheGameWithTheResultTableAndSavesTheProfile()
	{
		String[] rows = fullBoard();
		rows[6] = rows[6].substring(0, 6) + ".";
		setBoard(s, rows);
		// A score, a level and a save are set first, so the end of the game can be seen to update
		// the profile and remove the save.
		s.iScore = 2600;
		s.iLevel = 2;
		s.saveGame();
		assertTrue(SavedGame.isSaved());
		tapCell(6, 5);
		tapCell(6, 6);
		app.waitFor("the result table", () -> s.iSubscreen == ScreenMain.GAME_OVER && s.iResultStep >= 4);
		app.frame();
		assertEquals(2600, s.iShowedScore);
		assertEquals(2600, Profile.iBestScore);
		assertEquals("silver at 2500", 2, Profile.iBestMedal);
		assertEquals(2, s.iShowedMedal);
		assertEquals(2, Profile.iHighestLevel);
		assertFalse(SavedGame.isSaved());
		// Zeroing the best score and loading it back shows that the profile was written to
		// storage, not only kept in memory.
		Profile.iBestScore = 0;
		Profile.load();
		assertEquals("kept in the profile", 2600, Profile.iBestScore);

		// From the result table, the first control leads to the level choice.
		app.tap(s.rectControls[0]);
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SELECT_LEVEL);
	}
}
