package sk.minotra.mania7x7amz.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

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
		app.tap(240, 400);
		app.waitForScreen(ScreenMain.SCREEN_INTRO, ScreenMain.INTRO_SPLASH);
		app.tap(240, 400);
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);

		assertArrayEquals(new String[]{"NEW GAME", "INSTRUCTIONS", "SETTINGS", "ABOUT"}, app.screen().sMenuItems);
		Bitmap shot = app.frame();
		Rectangle button = app.screen().rectMenu[0];
		assertEquals(Color.rgb(50, 110, 200), shot.getPixel(button.x + button.width / 8, button.getCenterY()));
	}
}
