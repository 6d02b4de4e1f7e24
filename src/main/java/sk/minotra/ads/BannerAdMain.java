package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * What every banner of this library shares: the activity it floats over, its ad view and layout,
 * the close button and logging.
 */
public class BannerAdMain extends AdListener
{
	/**
	 * Mutable and static: changing it retags the logs of every banner.
	 */
	protected static String TAG = "BannerAd";

	protected Context c;
	protected Activity act;
	protected View.OnClickListener closeViewListener;
	protected boolean show;
	protected AdView adView;
	protected RelativeLayout adLayout;
	private RelativeLayout rootLayout;

	public void setRootLayout(RelativeLayout rootLayout)
	{
		this.rootLayout = rootLayout;
	}

	protected void logInfo(String message)
	{
		Log.i(TAG, message);
	}

	/**
	 * The close button: the image of res as its background, no larger than that image, in the
	 * given button style; a click goes to closeViewListener.
	 */
	protected class CloseViewTest extends Button
	{
		public CloseViewTest(Context context, int res, int defStyleAttr)
		{
			// Attributes are null, so the look comes only from defStyleAttr and the background set
			// next.
			super(context, null, defStyleAttr);
			setBackgroundResource(res);
			setMaxHeight(getBackground().getIntrinsicHeight());
			setMaxWidth(getBackground().getIntrinsicWidth());
			// The listener is read once, here, so closeViewListener must be set before the button
			// is built.
			setOnClickListener(closeViewListener);
		}
	}
}
