/*
 * Shows a Heyzap BannerAdView in its own translucent window above the activity, with a close
 * button, and tracks whether the banner is visible and whether it was closed. The constructor
 * builds and attaches the window on the UI thread, starts it hidden, and begins loading. showAd
 * and hideAd change the visible flag on the caller's thread and post the view change to the UI
 * thread. closeAd records the close time and hides the banner, and forceShowAd lets it show again
 * only after more than 19 whole seconds.
 */
package sk.minotra.mania7x7amz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.heyzap.sdk.ads.BannerAdView;

public class BannerAd extends AdListener
{

	private BannerAdView adView;

	private Activity act;
	private Context c;
	private RelativeLayout adLayout;
	/**
	 * Requested state, set before the view change is posted, so it can run ahead of the view
	 * visibility that isVisible reads.
	 */
	private boolean visible = false;
	/**
	 * Epoch milliseconds of the last closeAd; at 0 the first forceShowAd always passes the delay
	 * check.
	 */
	public long closeAdTimeMillis = 0;
	/**
	 * Set by destroyAd; it only stops onAdLoaded from showing the banner.
	 */
	boolean destroyed = false;
	/**
	 * Makes showAd do nothing after a close until forceShowAd clears it.
	 */
	private boolean closed;
	/**
	 * Starts false, and onAdLoaded shows the banner only while it is true.
	 */
	private boolean show;
	private View.OnClickListener closeViewListener;
	private RelativeLayout rootLayout;

	/**
	 * closeViewIcon is a drawable resource id used both as the close button's background and to
	 * limit its size.
	 */
	public BannerAd(final Activity act, final Context c, String publisherId, final int gravity, int closeViewIcon, final View.OnClickListener closeViewListener)
	{
		this.act = act;
		this.c = c;
		this.closeViewListener = closeViewListener;
		show = false;
		act.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					adView = new BannerAdView(act);
					adView.setId(150679);
					setRootLayout((RelativeLayout) act.findViewById(790615));
					adLayout = new RelativeLayout(c);
					adLayout.setBackgroundColor(Color.TRANSPARENT);
					adLayout.addView(adView);
					adLayout.addView(new CloseView(c, closeViewIcon));
					WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
					windowParams.y = 0;
					windowParams.x = 0;
					windowParams.gravity = gravity;
					windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					windowParams.flags = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN |
						android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
						android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
						android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
						android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					windowParams.format = PixelFormat.TRANSLUCENT;
					windowParams.windowAnimations = 0;
					WindowManager wm = act.getWindowManager();
					wm.addView(adLayout, windowParams); 
					// Loading starts while the banner is hidden, so an ad can be ready by the
					// first showAd.
					adLayout.setVisibility(View.GONE);
					adView.load();
				}
			});
	}

	private void startCache()
	{
		act.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					new AdRequest.Builder()
						.addTestDevice("1901B34B31C3E8965AB30B4330A8C1DB")
						.addTestDevice("C57C0799624363021685C865834372AE")
						.build();
				}
			});
	}

	public void pause()
	{
	}

	/**
	 * The null checks cover a call made before the UI-thread setup has created the views.
	 */
	public void destroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}
		if (adLayout != null)
		{
			act.getWindowManager().removeView(adLayout);
		}
	}

	private BannerAd getBannerAd()
	{
		return BannerAd.this;
	}

	public void forceShowAd(Context c)
	{
		// Example: after a close at t, a call at t+20 s gives 20 > 19 and reopens the banner,
		// while at t+19.9 s integer division gives 19 and nothing happens.
		if (((System.currentTimeMillis() - closeAdTimeMillis) / 1000) > 19)
		{
			closed = false;
			// closed is cleared even when c is null, so a later showAd can still display the
			// banner.
			if (c != null)
			{
				showAd(c);
			}
		}
	}

	public void showAd(Context c)
	{
		// Setting visible before posting means repeated calls post only one show until hideAd
		// runs.
		if (!visible && !closed)
		{
			visible = true;
			if (act != null)
			{

				act.runOnUiThread(new Runnable() 
					{
						@Override
						public void run()
						{
							if (adLayout != null)
							{
								adLayout.setVisibility(View.VISIBLE);
								adLayout.bringToFront();
								// Each time the banner is shown, a new ad load starts.
								adView.load();
							}
						}
					});	
			}
		}
	}

	/**
	 * Throws NullPointerException if called before the constructor's UI work has created adLayout.
	 */
	public boolean isVisible()
	{
		return adLayout.getVisibility() == View.VISIBLE;
	}

	public void closeAd()
	{
		// Setting closed keeps showAd from reopening the banner until forceShowAd's delay has
		// passed.
		closed = true;
		closeAdTimeMillis = System.currentTimeMillis();
		hideAd();
	}

	public void hideAd()
	{
		if (visible)
		{
			visible = false;
			if (act != null)
			{
				act.runOnUiThread(new Runnable() 
					{

						@Override
						public void run()
						{
							if (adLayout != null)
							{
								adLayout.setVisibility(View.GONE);
							}
						}
					});
			}
		}
	}

	public void destroyAd()
	{
		destroyed = true;
	}

	@Override
	public void onAdLoaded()
	{
		// destroyed blocks only this path; direct calls to showAd still work.
		if (!destroyed)
		{
			if (show)
			{
				showAd(c);
			}
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
		{
			startCache();
		}
	}

	/**
	 * A button drawn with the given image, limited to that bitmap's pixel size, that sends clicks
	 * to the listener passed to the outer constructor.
	 */
	private class CloseView extends Button
	{
		Bitmap closeBtn;

		public CloseView(Context context, int res)
		{
			super(context);
			// The bitmap is decoded only to read its dimensions for the size limits.
			closeBtn = BitmapFactory.decodeResource(getResources(), res);
			setBackgroundResource(res);
			setMaxHeight(closeBtn.getHeight());
			setMaxWidth(closeBtn.getWidth());
			setOnClickListener(closeViewListener);
		}
	}

	public void setRootLayout(RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}
}
