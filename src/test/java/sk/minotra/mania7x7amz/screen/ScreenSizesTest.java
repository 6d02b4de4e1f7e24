/*
 * Checks for eight screen sizes that the activity picks the expected canvas size, that the menu
 * and a new game open with their images, sprites and fonts loaded, and that the tested controls
 * stay on the canvas without overlapping. Each size gets its own App, stopped before the next, and
 * screenshots of the menu and board go to target. A second test checks that the window keeps the
 * screen on by default and not once the wake lock is disabled. Graphics run in native mode so the
 * frames are real bitmaps.
 */
package sk.minotra.mania7x7amz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.WindowManager;

import inlogic.android.app.InlogicMidletActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.mania7x7amz.MainCanvas;
import sk.minotra.mania7x7amz.Resources;
import sk.minotra.mania7x7amz.util.Rectangle;

@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenSizesTest
{
	private App app;

	@After
	public void stop()
	{
		app.stop();
	}

	/** {screen width, height, canvas width, height}: one screen per graphics set, the replaced 1600x2560 and one the game does not list. */
	private static final int[][] SCREENS = {
		{240, 320, 240, 320}, {360, 640, 360, 640}, {480, 800, 480, 800}, {600, 1024, 600, 1024},
		{720, 1232, 720, 1232}, {1080, 1848, 1080, 1848}, {1600, 2560, 1200, 1920}, {500, 900, 480, 854}};

	@Test
	public void everyGraphicsSetOpensTheMenuAndTheBoardWithAllControlsOnScreen() throws Exception
	{
		for (int[] s : SCREENS)
		{
			app = new App(s[0], s[1]);
			// The activity decides the canvas size; 1600x2560 gives 1200x1920 and 500x900 gives
			// 480x854.
			assertEquals(s[2], app.activity.getScreenWidth());
			assertEquals(s[3], app.activity.getScreenHeight());
			app.toMenu();
			assertEquals(s[2], MainCanvas.WIDTH);
			assertEquals(s[3], MainCanvas.HEIGHT);
			ScreenMain screen = app.screen();
			// The menu items plus the two controls under them.
			List<Rectangle> controls = new ArrayList<Rectangle>();
			for (Rectangle r : screen.rectMenu)
			{
				controls.add(r);
			}
			controls.add(screen.rectControls[0]);
			controls.add(screen.rectControls[1]);
			assertInsideAndApart(s, controls);
			save(app.frame(), "menu", s);

			app.newGame(0);
			save(app.frame(), "board", s);
			for (int i = 1; i < Resources.resImgs.length; i++)
			{
				assertNotNull(s[0] + "x" + s[1] + " image " + i, Resources.resImgs[i]);
			}
			for (int i = 1; i <= Resources.SPR_FIREWORK; i++)
			{
				// Every sprite up to SPR_FIREWORK must be loaded, except index 11.
				assertTrue(s[0] + "x" + s[1] + " sprite " + i, i == 11 || Resources.resSprs[i] != null);
			}
			assertNotNull(Resources.resGFonts[Resources.GFONT_MAIN]);
			assertNotNull(Resources.resGFonts[Resources.GFONT_BONUS_NUMBERS]);
			controls.clear();
			for (Rectangle r : screen.rectBoxes)
			{
				controls.add(r);
			}
			for (int i = 0; i < 3; i++)
			{
				controls.add(screen.rectGameLabel[i]);
			}
			controls.add(screen.rectBonusButtons[0]);
			controls.add(screen.rectBonusButtons[1]);
			controls.add(screen.rectControls[1]);
			assertInsideAndApart(s, controls);
			app.stop();
		}
	}

	@Test
	public void theScreenIsKeptOnUnlessTheWakeLockIsTurnedOff()
	{
		app = new App(480, 800);
		assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// what X does first on a ".nook" package
		InlogicMidletActivity.bDisableWakeLock = true;
		// An activity built after the flag is set has no keep-screen-on flag.
		InlogicMidletActivity nook = Robolectric.buildActivity(InlogicMidletActivity.class).create().get();
		assertEquals(0, nook.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Each control must lie within the canvas, and no pair may overlap; the comparisons are
	 * strict, so a control ending at x = 100 and one starting at x = 100 count as apart.
	 */
	private static void assertInsideAndApart(int[] s, List<Rectangle> controls)
	{
		for (int i = 0; i < controls.size(); i++)
		{
			Rectangle a = controls.get(i);
			String where = s[0] + "x" + s[1] + " control " + i;
			assertTrue(where + " inside", a.x >= 0 && a.y >= 0 && a.getRight() <= s[2] && a.getBottom() <= s[3]);
			for (int j = i + 1; j < controls.size(); j++)
			{
				Rectangle b = controls.get(j);
				assertFalse(where + " overlaps " + j, a.x < b.getRight() && b.x < a.getRight() && a.y < b.getBottom() && b.y < a.getBottom());
			}
		}
	}

	private static void save(Bitmap shot, String name, int[] s) throws Exception
	{
		// Writes, for example, target/menu-480x800.png; the target directory must already exist.
		FileOutputStream out = new FileOutputStream("target/" + name + "-" + s[0] + "x" + s[1] + ".png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
