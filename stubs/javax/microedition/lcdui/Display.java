/*
 * Stand-in for the J2ME Display, part of the small J2ME layer on Android that this port runs on
 * (see README): the current canvas becomes the content view of the host activity.
 */
package javax.microedition.lcdui;

import android.app.Activity;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class Display
{
	private final MIDlet midlet;

	private Display(MIDlet midlet)
	{
		this.midlet = midlet;
	}

	public static Display getDisplay(MIDlet midlet)
	{
		// New each call, unlike J2ME's single Display.
		return new Display(midlet);
	}

	public void setCurrent(final GameCanvas canvas)
	{
		final Activity activity = midlet.getActivity();
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				activity.setContentView(canvas.getView());
				canvas.getView().requestFocus();
			}
		});
	}
}
