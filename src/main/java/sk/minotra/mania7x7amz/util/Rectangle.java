/*
 * An integer rectangle given by its top-left corner and size, with hit-testing, centre and far
 * edges.
 */
package sk.minotra.mania7x7amz.util;

public class Rectangle
{
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** The right and bottom edges are outside. */
	public boolean contains(int px, int py)
	{
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public int getCenterX()
	{
		// The centre rounds down: x 10, width 5 gives 12.
		return x + (width >> 1);
	}

	public int getCenterY()
	{
		return y + (height >> 1);
	}

	public int getRight()
	{
		return x + width;
	}

	public int getBottom()
	{
		return y + height;
	}
}
