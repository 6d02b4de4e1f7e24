/*
 * Launches the app and checks the start sequence: a logo intro and a splash, each skipped by a tap
 * at the centre, then the main menu with its items and the colour of its first button. Then, for
 * each device language, it starts the smallest screen and checks the menu texts and that the
 * longest texts fit their buttons and the question dialog. Slovak is not among the texts, so it
 * gets the English ones. Graphics run natively so the frame's pixels can be read.
 */
package sk.minotra.mania7x7amz.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.mania7x7amz.MainCanvas;
import sk.minotra.mania7x7amz.util.Rectangle;

@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	private App app;

	@After
	public void stop()
	{
		app.stop();
	}

	@Test
	public void launcherShowsTheIntroThatATapSkipsThenTheMainMenu()
	{
		app = new App(480, 800);
		app.waitForScreen(ScreenMain.SCREEN_INTRO, ScreenMain.INTRO_LOGO_INLOGIC);
		assertEquals(480, MainCanvas.WIDTH);
		assertEquals(800, MainCanvas.HEIGHT);
		// The centre of the 480x800 screen.
		app.tap(240, 400);
		app.waitForScreen(ScreenMain.SCREEN_INTRO, ScreenMain.INTRO_SPLASH);
		app.tap(240, 400);
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);

		assertArrayEquals(new String[]{"NEW GAME", "INSTRUCTIONS", "SETTINGS", "ABOUT"}, app.screen().sMenuItems);
		Bitmap shot = app.frame();
		Rectangle button = app.screen().rectMenu[0];
		// Samples one eighth into the first button at its vertical centre, a point inside the
		// button's fill.
		assertEquals(Color.rgb(50, 110, 200), shot.getPixel(button.x + button.width / 8, button.getCenterY()));
	}

	@Test
	public void theDeviceLanguagePicksTheTextsAndAnUnsupportedOneGetsEnglish()
	{
		String[][] menus = {
			{"de", "NEUES SPIEL", "ANLEITUNG", "EINSTELLUNGEN", "INFO"},
			{"fr", "NOUVELLE PARTIE", "INSTRUCTIONS", "PARAMÈTRES", "À PROPOS"},
			{"es", "NUEVA PARTIDA", "INSTRUCCIONES", "OPCIONES", "ACERCA DE"},
			{"pt", "NOVO JOGO", "INSTRUÇÕES", "OPÇÕES", "SOBRE"},
			{"sk", "NEW GAME", "INSTRUCTIONS", "SETTINGS", "ABOUT"}};
		for (String[] menu : menus)
		{
			// The 240x320 set is the smallest screen, where texts have the least room.
			app = new App(menu[0], 240, 320).toMenu();
			ScreenMain s = app.screen();
			assertArrayEquals(menu[0], Arrays.copyOfRange(menu, 1, 5), s.sMenuItems);
			// The menu, settings and pause buttons are all as wide as the first
			for (String text : new String[]{s.sSounds + " " + s.sOn, s.sSounds + " " + s.sOff, s.sReset, s.sQuitToMenu, menu[1], menu[2], menu[3], menu[4]})
			{
				// Each label, the sound items with both states, must be strictly narrower than the
				// first menu button.
				assertTrue(menu[0] + " " + text, s.fontMain.stringWidth(text.toCharArray()) < s.rectMenu[0].width);
			}
			// The longest question stays above the yes and no buttons
			s.setMenuLabel(s.sResetQ);
			assertTrue(menu[0], s.rectMenuLabel.getBottom() <= s.rectControls[0].y);
			app.stop();
		}
	}
}
