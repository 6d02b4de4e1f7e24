/*
 * Stand-in for the J2ME Sprite, part of the small J2ME layer on Android that this port runs on
 * (see README): an image cut into equal frames, numbered row by row.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	private final Image image;
	private final int frameWidth;
	private final int frameHeight;
	private int frame;
	private int x;
	private int y;

	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public Sprite(Sprite s)
	{
		this(s.image, s.frameWidth, s.frameHeight);
		frame = s.frame;
		x = s.x;
		y = s.y;
	}

	public void setFrame(int frame)
	{
		// No range check here, while J2ME throws IndexOutOfBoundsException for a bad frame.
		this.frame = frame;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getWidth()
	{
		return frameWidth;
	}

	public int getHeight()
	{
		return frameHeight;
	}

	public void paint(Graphics g)
	{
		int columns = image.getWidth() / frameWidth;
		g.drawRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight, frameWidth, frameHeight, 0, x, y, Graphics.LEFT | Graphics.TOP);
	}
}
