/*
 * Stand-in for the J2ME MIDlet, part of the small J2ME layer on Android that this port runs on
 * (see README). The host activity plays the application manager: it creates the MIDlet and drives
 * its life cycle.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Locale;

public abstract class MIDlet
{
	public static MIDlet DEFAULT_MIDLET = null;

	protected MIDlet()
	{
		DEFAULT_MIDLET = this;
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/** Called by the host activity when it resumes. */
	public final void callStartApp() throws MIDletStateChangeException
	{
		startApp();
	}

	/** Called by the host activity when it pauses. */
	public final void callPauseApp()
	{
		pauseApp();
	}

	public Activity getActivity()
	{
		return InlogicMidletActivity.DEFAULT_ACTIVITY;
	}

	/**
	 * "locale" is the device's; every other key is a JAD attribute, kept as meta-data of the host
	 * activity in the manifest.
	 */
	public String getAppProperty(String key)
	{
		if (key.equals("locale"))
		{
			return Locale.getDefault().toString();
		}
		Activity activity = getActivity();
		try
		{
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData.getString(key);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public boolean platformRequest(String url)
	{
		getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	public void notifyDestroyed()
	{
		getActivity().finish();
	}
}
