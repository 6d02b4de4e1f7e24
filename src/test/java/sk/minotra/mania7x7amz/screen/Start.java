package sk.minotra.mania7x7amz.screen;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app on the screen given by -Dscreen=WxH, runs it
 * until the main menu shows and writes what the screen shows to target/screen.png.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		// Defaults to 480x800. A value without an x fails on size[1].
		String[] size = System.getProperty("screen", "480x800").split("x");
		App app = new App(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		for (int i = 0; i < 5; i++)
		{
			app.frame();
		}
		// The target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		app.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		app.stop();
	}
}
