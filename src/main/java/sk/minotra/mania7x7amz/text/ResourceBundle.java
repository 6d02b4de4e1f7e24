package sk.minotra.mania7x7amz.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The texts of one language: a UTF-8 file in the assets with one text a line, where line N
 * (counted from 0) holds the text of key N.
 */
public class ResourceBundle
{
	private Vector<String> texts = new Vector<String>();

	public ResourceBundle(MIDlet midlet, String path)
	{
		try
		{
			// Asset paths take no leading slash, so "/lang/en.txt" opens "lang/en.txt".
			BufferedReader reader = new BufferedReader(new InputStreamReader(midlet.getActivity().getAssets().open(path.startsWith("/") ? path.substring(1) : path), "UTF-8"));
			try
			{
				for (String line = reader.readLine(); line != null; line = reader.readLine())
				{
					texts.addElement(line);
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			// A missing file leaves no texts, and every getHashedString then throws
			// ArrayIndexOutOfBoundsException.
			e.printStackTrace();
		}
	}

	public String getHashedString(int key)
	{
		return texts.elementAt(key);
	}
}
