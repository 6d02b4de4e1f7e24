/*
 * Breaks a text into lines no wider than a width as the font measures it, then gives the lines and
 * their total height. prepareText must run before the getters, and each call replaces the lines of
 * the one before.
 */
package sk.minotra.mania7x7amz.text;

import java.util.Vector;

import sk.minotra.mania7x7amz.graphics.GFont;

/**
 * A text broken into lines that fit a width: lines break at '\n' and between words.
 */
public class PreparedText
{
	private final GFont font;
	private Vector<String> lines = new Vector<String>();

	public PreparedText(GFont font)
	{
		this.font = font;
	}

	public void prepareText(String text, int width)
	{
		lines = new Vector<String>();
		// The -1 limit keeps empty paragraphs, so "a\n\nb" gives three lines, the middle one
		// empty.
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++)
		{
			String line = "";
			String[] words = paragraphs[p].split(" ");
			for (int w = 0; w < words.length; w++)
			{
				String longer = line.length() == 0 ? words[w] : line + " " + words[w];
				// A word is never split: a lone word wider than width still becomes a line of its
				// own.
				if (line.length() > 0 && font.stringWidth(longer.toCharArray()) > width)
				{
					lines.addElement(line);
					longer = words[w];
				}
				line = longer;
			}
			lines.addElement(line);
		}
	}

	public int getTextHeight()
	{
		return lines.size() * font.getHeight();
	}

	public String getText(int line)
	{
		return lines.elementAt(line);
	}
}
