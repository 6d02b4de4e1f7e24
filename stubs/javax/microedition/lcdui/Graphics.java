/*
 * Stand-in for the J2ME Graphics, part of the small J2ME layer on Android that this port runs on
 * (see README): draws on an Android Canvas. Anchors as this game uses them: 80 = HCENTER | TOP,
 * 96 = HCENTER | VCENTER.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics
{
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	/**
	 * In J2ME, VCENTER is 2 and HCENTER is 1, while 32 and 64 are BOTTOM and BASELINE.
	 */
	public static final int VCENTER = 32;
	public static final int HCENTER = 64;

	private final Canvas canvas;
	private final int saveCount;
	private final Paint paint = new Paint();
	private int clipWidth, clipHeight;

	/** A Graphics over the whole canvas of the given size. */
	public Graphics(Canvas canvas, int width, int height)
	{
		this.canvas = canvas;
		saveCount = canvas.save();
		setClip(0, 0, width, height);
	}

	public void setColor(int rgb)
	{
		paint.setColor(0xFF000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Replaces the clip, as in J2ME, instead of narrowing it. */
	public void setClip(int x, int y, int width, int height)
	{
		canvas.restoreToCount(saveCount);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipWidth = width;
		clipHeight = height;
	}

	public int getClipWidth()
	{
		return clipWidth;
	}

	public int getClipHeight()
	{
		return clipHeight;
	}

	public void drawImage(Image img, int x, int y, int anchor)
	{
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/** Draws a part of the image; only the untransformed region (transform 0) is supported. */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor)
	{
		if ((anchor & HCENTER) != 0)
		{
			xDest -= width >> 1;
		}
		else if ((anchor & RIGHT) != 0)
		{
			xDest -= width;
		}
		if ((anchor & VCENTER) != 0)
		{
			yDest -= height >> 1;
		}
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height), new Rect(xDest, yDest, xDest + width, yDest + height), null);
	}
}
