package sk.minotra.mania7x7amz.rms;

import android.content.Context;

import inlogic.android.app.InlogicMidletActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One record, kept as a private file of the app; its handler reads and writes the content.
 */
public class RMSConnect
{
	private final String name;
	private final RMSHandler handler;

	public RMSConnect(String name, RMSHandler handler)
	{
		this.name = name;
		this.handler = handler;
	}

	private Context context()
	{
		// Null before the activity's first onCreate, in which case every method here throws.
		return InlogicMidletActivity.DEFAULT_ACTIVITY;
	}

	public boolean isExist()
	{
		return context().getFileStreamPath(name).exists();
	}

	public void create()
	{
		// Overwrites any existing record with the handler's default content.
		write(true);
	}

	public void load()
	{
		try
		{
			DataInputStream dis = new DataInputStream(context().openFileInput(name));
			try
			{
				handler.load(dis, name);
			}
			finally
			{
				dis.close();
			}
		}
		catch (IOException e)
		{
			// A missing file or a read error is only printed, and the handler may have read part
			// of the data by then.
			e.printStackTrace();
		}
	}

	public void save()
	{
		write(false);
	}

	/** Writes the record anew: its default content or the handler's data. */
	private void write(boolean bDefault)
	{
		try
		{
			// MODE_PRIVATE replaces the file's content, so a failing handler leaves a shortened
			// record.
			DataOutputStream dos = new DataOutputStream(context().openFileOutput(name, Context.MODE_PRIVATE));
			try
			{
				if (bDefault)
				{
					handler.setDefault(dos, name);
				}
				else
				{
					handler.save(dos, name);
				}
			}
			finally
			{
				dos.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void delete()
	{
		context().deleteFile(name);
	}
}
