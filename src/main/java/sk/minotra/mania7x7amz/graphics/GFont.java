package sk.minotra.mania7x7amz.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: the glyphs stand side by side in one image strip, glyph i is widths[i] pixels
 * wide and follows the glyphs before it. A space, or a character the font lacks, advances by the
 * space width; every character is followed by the spacing.
 */
public class GFont
{
	private final Image image;
	private final char[] chars;
	private final short[] widths;
	private final int[] offsets;
	private final short spacing;
	private final short spaceWidth;

	public GFont(Image image, char[] chars, short[] widths, short spacing, short spaceWidth)
	{
		this.image = image;
		this.chars = chars;
		this.widths = widths;
		this.spacing = spacing;
		this.spaceWidth = spaceWidth;
		// offsets[0] stays 0. Widths {5, 7, 4} give offsets {0, 5, 12}.
		offsets = new int[chars.length];
		for (int i = 1; i < chars.length; i++)
		{
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}
	}

	public int getHeight()
	{
		return image.getHeight();
	}

	private int indexOf(char c)
	{
		// A linear search: with a character listed twice, the first glyph is used.
		for (int i = 0; i < chars.length; i++)
		{
			if (chars[i] == c)
			{
				return i;
			}
		}
		return -1;
	}

	/** The advance of the glyph at index, or of a space for -1. */
	private int advance(int index)
	{
		// With spaceWidth 4 and spacing 1, a space advances 5 pixels.
		return (index < 0 ? spaceWidth : widths[index]) + spacing;
	}

	public int stringWidth(char[] text)
	{
		int width = 0;
		for (int i = 0; i < text.length; i++)
		{
			width += advance(indexOf(text[i]));
		}
		return width;
	}

	/** The anchor's HCENTER or RIGHT place the text around x; the text always hangs from y. */
	public void drawString(Graphics g, char[] text, int x, int y, int anchor)
	{
		// HCENTER wins over RIGHT. The shift rounds down, so a 15-pixel text moves left by 7.
		if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= stringWidth(text) >> 1;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= stringWidth(text);
		}
		for (int i = 0; i < text.length; i++)
		{
			int index = indexOf(text[i]);
			if (index >= 0)
			{
				// Every glyph is the full strip height and is drawn from y downward; vertical
				// anchor bits are ignored.
				g.drawRegion(image, offsets[index], 0, widths[index], image.getHeight(), 0, x, y, Graphics.LEFT | Graphics.TOP);
			}
			// A missing glyph draws nothing but still advances by the space width, so widths match
			// stringWidth.
			x += advance(index);
		}
	}
}
