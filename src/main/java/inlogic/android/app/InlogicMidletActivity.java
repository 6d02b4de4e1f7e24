package inlogic.android.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Hosts the MIDlet named by the manifest's MIDlet-1 attribute: creates it, starts it on every
 * resume and pauses it on every pause. The canvas is drawn at the supported resolution chosen for
 * this screen and scaled to it.
 */
public class InlogicMidletActivity extends Activity
{
	/**
	 * Set on every onCreate and null until the first one. RMSConnect uses it as its Context, so
	 * records cannot be read or written before the activity is created.
	 */
	public static InlogicMidletActivity DEFAULT_ACTIVITY = null;
	/** The screen is kept on unless this is set. */
	public static boolean bDisableWakeLock = false;

	/** {width, height} of each supported resolution. */
	private static Vector<int[]> supportedResolutions = new Vector<int[]>();
	/** {width, height, width used instead, height used instead}. */
	private static Vector<int[]> replacementResolutions = new Vector<int[]>();

	/** True while the keyguard is locked. */
	public boolean bScreenLocked = false;

	private MIDlet midlet;
	private int screenWidth;
	private int screenHeight;

	public static void addSupportedResolution(int width, int height)
	{
		supportedResolutions.addElement(new int[]{width, height});
	}

	public static void addReplacementResolution(int width, int height, int newWidth, int newHeight)
	{
		replacementResolutions.addElement(new int[]{width, height, newWidth, newHeight});
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
		try
		{
			// A missing meta-data bundle or attribute throws here and is rethrown below, so the
			// activity never runs without a MIDlet.
			String midletAttribute = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getString("MIDlet-1");
			// The class name is the text after the last comma, trimmed. For example, "Game,
			// /icon.png, pkg.Main" gives "pkg.Main".
			String midletClass = midletAttribute.substring(midletAttribute.lastIndexOf(',') + 1).trim();
			// The class needs a public no-argument constructor.
			midlet = (MIDlet) Class.forName(midletClass).newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException("cannot create the MIDlet", e);
		}
		if (!bDisableWakeLock)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		// Real metrics include the system bars, so the choice is made from the full panel size.
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		chooseResolution(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * The screen's own size when it is supported, the replacement registered for it, or else the
	 * supported resolution nearest to it.
	 */
	private void chooseResolution(int width, int height)
	{
		// The distance is the width difference plus the height difference, and ties keep the
		// resolution registered first. On a 480x800 screen, 480x854 (54) beats 540x960 (220). With
		// no supported resolutions the size stays 0x0 unless a replacement matches.
		int best = Integer.MAX_VALUE;
		for (int[] resolution : supportedResolutions)
		{
			int distance = Math.abs(resolution[0] - width) + Math.abs(resolution[1] - height);
			if (distance < best)
			{
				best = distance;
				screenWidth = resolution[0];
				screenHeight = resolution[1];
			}
		}
		// A replacement applies only on an exact size match and overrides the nearest one. If
		// several match, the last registered wins.
		for (int[] replacement : replacementResolutions)
		{
			if (replacement[0] == width && replacement[1] == height)
			{
				screenWidth = replacement[2];
				screenHeight = replacement[3];
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Read on every resume, so it reflects the lock state at that moment.
		bScreenLocked = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked();
		try
		{
			midlet.callStartApp();
		}
		catch (Exception e)
		{
			throw new RuntimeException("startApp failed", e);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		midlet.callPauseApp();
	}

	/**
	 * A MIDlet that has ended (notifyDestroyed) ends its process, as its VM would: its statics
	 * must not outlive it into the next launch.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A destroy for a configuration change is not finishing, so the process survives it.
		if (isFinishing())
		{
			Process.killProcess(Process.myPid());
		}
	}
}
