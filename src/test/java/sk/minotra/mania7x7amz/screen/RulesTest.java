/*
 * Tests the board rules by calling ScreenMain directly: line detection, scoring, combos, levels,
 * undo and game over. start opens a new game at level 0 and then stops the app, so only the test's
 * own update calls move the game on. check lays out a board, clears the marks of the previous
 * check, runs the line check and returns the ids of the boxes marked cleared, which ids builds
 * from x, y pairs for comparison. runUntilPlay steps the game until play can go on after a move or
 * an undo.
 */
package sk.minotra.mania7x7amz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.minotra.mania7x7amz.screen.GameTest.id;
import static sk.minotra.mania7x7amz.screen.GameTest.setBoard;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules under the board game, on the game's own screen with its game thread stopped.
 */
@RunWith(J2meTestRunner.class)
public class RulesTest
{
	private App app;
	private ScreenMain s;

	@Before
	public void start()
	{
		app = new App(480, 800).toMenu().newGame(0);
		// Stopped so that nothing else advances the game while the test calls into it.
		app.stop();
		s = app.screen();
	}

	@After
	public void stop()
	{
		app.stop();
	}

	private TreeSet<Integer> check(String... rows)
	{
		setBoard(s, rows);
		// Resets the cleared marks so a previous check cannot leak into this one.
		s.initBoxesCleared();
		s.checkCompletedLines(false, false);
		TreeSet<Integer> cleared = new TreeSet<Integer>();
		for (int i = 0; i < ScreenMain.TOTAL_BOXES; i++)
		{
			if (s.boxesCleared[i].iType != ScreenMain.BOX_TYPE_NONE)
			{
				cleared.add(i);
			}
		}
		return cleared;
	}

	private static TreeSet<Integer> ids(int... xy)
	{
		TreeSet<Integer> set = new TreeSet<Integer>();
		for (int i = 0; i < xy.length; i += 2)
		{
			set.add(id(xy[i], xy[i + 1]));
		}
		return set;
	}

	private void runUntilPlay()
	{
		// At most 50 steps of 40 ms, two seconds of game time, until the subscreen is the play and
		// no transition is running.
		for (int i = 0; i < 50 && (s.iSubscreen != ScreenMain.GAME_MAIN || s.iNextScreenStep > 0); i++)
		{
			s.update(40);
		}
		assertEquals(ScreenMain.GAME_MAIN, s.iSubscreen);
	}

	@Test
	public void runsOfFourOrMoreClearInRowsColumnsAndBothDiagonalsAndScoreByLength()
	{
		assertEquals(ids(1, 2, 2, 2, 3, 2, 4, 2), check(".......", ".......", ".1111..", ".......", ".......", ".......", "......."));
		// The score index is the run length minus four: four scores index 0, five index 1 and
		// seven index 3.
		assertEquals(ScreenMain.LINE_CLEARED_SCORE[0], s.iPomScore);
		assertEquals(ids(5, 1, 5, 2, 5, 3, 5, 4, 5, 5), check(".......", ".....3.", ".....3.", ".....3.", ".....3.", ".....3.", "......."));
		assertEquals(ScreenMain.LINE_CLEARED_SCORE[1], s.iPomScore);
		// A diagonal of four is the shortest counted; these touch the board edge.
		assertEquals("the shortest down-right diagonal", ids(3, 0, 4, 1, 5, 2, 6, 3), check("...2...", "....2..", ".....2.", "......2", ".......", ".......", "......."));
		assertEquals("the shortest up-right diagonal", ids(3, 6, 4, 5, 5, 4, 6, 3), check(".......", ".......", ".......", "......4", ".....4.", "....4..", "...4..."));
		assertEquals(ids(0, 6, 1, 5, 2, 4, 3, 3, 4, 2, 5, 1, 6, 0), check("......0", ".....0.", "....0..", "...0...", "..0....", ".0.....", "0......"));
		assertEquals(ScreenMain.LINE_CLEARED_SCORE[3], s.iPomScore);
		// One check counts the lines it clears; here the long diagonal alone.
		assertEquals(1, s.iCompletedLines);

		assertEquals("three are no line", ids(), check("111....", ".......", ".......", ".......", ".......", ".......", "......."));
		assertEquals("another type breaks the run", ids(), check("1112111", ".......", ".......", ".......", ".......", ".......", "......."));
		assertEquals(0, s.iCompletedLines);
	}

	@Test
	public void linesOfOneMoveMultiplyByTheComboAndEachExtraLineGivesAMoveAnywhere()
	{
		s.iCombos = 1;
		s.iScore = 0;
		s.iCheats = 2;
		// Row 0 and column 6 both hold a run of four, two lines at once.
		check("0000..4", "......4", "......4", "......4", ".......", ".......", ".......");
		assertEquals(2, s.iCompletedLines);
		assertEquals(3, s.iCombos);
		// Each four-run scores index 0; two of them times the combo, which rose from 1 to 3, give
		// the total.
		assertEquals((ScreenMain.LINE_CLEARED_SCORE[0] * 2) * 3, s.iScore);
		// The second line of the move earns one move anywhere: 2 becomes 3.
		assertEquals(3, s.iCheats);
		assertEquals(-1, s.iCheatsUsed);

		check("0......", ".......", ".......", ".......", ".......", ".......", ".......");
		assertEquals("a move without a line ends the combo", 0, s.iCombos);
	}

	@Test
	public void everyFortyLinesTheLevelRisesWithTheExcessCarriedOver()
	{
		s.iLevel = 0;
		s.iLinesToNextLevel = 2;
		s.iUndo = 2;
		Arrays.fill(s.upNext, ScreenMain.BOX_TYPE_NONE);
		// Three lines of four against 2 still needed: the level rises to 1 and the excess line
		// leaves 40 - 1 = 39.
		check("1111...", ".....2.", ".....2.", ".....2.", ".....2.", "3333...", ".......");
		assertEquals(1, s.iLevel);
		assertEquals(39, s.iLinesToNextLevel);
		assertEquals(3, s.iUndo);
		for (int i = 0; i < ScreenMain.TOTAL_UP_NEXT; i++)
		{
			// At level 1 the first 1 + 3 = 4 preview entries are filled, the rest stay empty.
			assertEquals("a preview of level + 3", i < 4, s.upNext[i] != ScreenMain.BOX_TYPE_NONE);
		}
	}

	@Test
	public void undoRefundsTheScoreAndTheMoveAnywhereOfTheMoveAndRestoresTheBoard()
	{
		setBoard(s, "111....", "...1...", ".......", ".......", ".......", ".......", ".......");
		s.iScore = 100;
		s.iCheats = 2;
		s.iUndo = 2;
		s.bCheatsActive = true;
		// Moving (3,1) to (3,0) completes the four in row 0, and with move anywhere active it
		// spends one.
		s.selectBox(id(3, 1));
		s.selectBox(id(3, 0));
		assertEquals(1, s.iCheats);
		assertEquals(100 + ScreenMain.LINE_CLEARED_SCORE[0], s.iScore);
		runUntilPlay();
		// The completed row is cleared once the animations end.
		assertTrue(s.boxes[id(0, 0)].bEmpty);

		s.undo();
		assertEquals(100, s.iScore);
		assertEquals(2, s.iCheats);
		assertEquals(1, s.iUndo);
		assertEquals(0, s.iCombos);
		runUntilPlay();
		for (int x = 0; x < 3; x++)
		{
			assertEquals(1, s.boxes[id(x, 0)].iType);
		}
		assertTrue(s.boxes[id(3, 0)].bEmpty);
		assertEquals(1, s.boxes[id(3, 1)].iType);
		// Undo also gives back the line counted toward the next level.
		assertEquals(40, s.iLinesToNextLevel);

		// This move completes row 0 and column 4 at once, so the extra line adds a move anywhere.
		setBoard(s, "000.4..", "...04..", "....4..", "....4..", ".......", ".......", ".......");
		s.iCheats = 2;
		s.selectBox(id(3, 1));
		s.selectBox(id(3, 0));
		assertEquals(3, s.iCheats);
		runUntilPlay();
		s.undo();
		assertEquals("the move anywhere earned by the move is taken back", 2, s.iCheats);
	}

	@Test
	public void aFullBoardEndsTheGame()
	{
		// With the board full a single update ends the game.
		setBoard(s, GameTest.fullBoard());
		s.update(40);
		assertTrue(s.bGameOver);
		assertEquals(ScreenMain.GAME_OVER, s.iSubscreen);
	}
}
