/*
 * Stand-in for the J2ME Image, part of the small J2ME layer on Android that this port runs on
 * (see README): an Android Bitmap decoded from the app's assets.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image
{
	private static Bitmap.Config imageConfig = Bitmap.Config.ARGB_8888;

	final Bitmap bitmap;

	private Image(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/** The pixel format of the images decoded from now on. */
	public static void setImageConfig(Bitmap.Config config)
	{
		imageConfig = config;
	}

	/** Reads a PNG from the assets; the leading "/" of a J2ME resource path is dropped. */
	public static Image createImage(String name) throws IOException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = imageConfig;
		options.inScaled = false;
		InputStream in = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().open(name.startsWith("/") ? name.substring(1) : name);
		try
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null)
			{
				throw new IOException("not an image: " + name);
			}
			return new Image(bitmap);
		}
		finally
		{
			in.close();
		}
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}
}
