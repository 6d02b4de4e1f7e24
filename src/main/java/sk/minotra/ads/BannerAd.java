/*
 * Creates a Google Mobile Ads banner in its own translucent window laid over the activity, and
 * keeps requesting ads until one loads. The constructor builds the view hierarchy on the UI
 * thread, attaches it to the window manager hidden, and then queues the first ad request. When a
 * load fails with one of three retryable codes, the same request path runs again. The fields and
 * logging used here are inherited from the parent class.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd extends BannerAdMain
{
    static { TAG = "ADMOB"; }

	public BannerAd(final Context c, final String publisherId, final int gravity, final View.OnClickListener closeViewListener)
	{
	    this.c = c;
	    // The context must be an Activity; any other Context fails this cast with
	    // ClassCastException before anything is built.
	    act = (Activity) c;
        this.closeViewListener = closeViewListener;
        show = false;
        // Views may only be created on the UI thread, so the constructor can return before adView
        // exists.
        act.runOnUiThread(new Runnable()
        {
            public void run()
            {
                adView = new AdView(act.getBaseContext());
		        adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(publisherId);
                adView.setId(150679);
                // findViewById returns null when the activity has no view with this id, and the
                // cast then stores null.
                setRootLayout((RelativeLayout) act.findViewById(790615));
    			adLayout = new RelativeLayout(c);
    			adLayout.setBackgroundColor(Color.TRANSPARENT);
    			adLayout.addView(adView);
    			// The borderless button style exists only from API 11, so older devices use the
    			// plain button style.
    			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                {
                    adLayout.addView(new CloseViewTest(c, R.drawable.closeadbtn, android.R.attr.borderlessButtonStyle));
                } else
                {
                    adLayout.addView(new CloseViewTest(c, R.drawable.closeadbtn, android.R.attr.buttonStyle));
                }
                WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
                windowParams.y = 0;
                windowParams.x = 0;
                windowParams.gravity = gravity;
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // These flags let touches outside the banner reach the activity below and keep the
                // banner window from taking focus.
                windowParams.flags = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                windowParams.format = PixelFormat.TRANSLUCENT;
                windowParams.windowAnimations = 0;
                WindowManager wm = act.getWindowManager();
                // The window is attached immediately but set to GONE, so nothing appears until
                // something makes adLayout visible.
                wm.addView(adLayout, windowParams);
                adLayout.setVisibility(View.GONE);
            }

        });
        // This runs after the constructor's Runnable in the same UI-thread order, whether both are
        // posted or both run inline, so adView already exists when the request is made.
        startCache();
	}

	private void startCache()
	{
        act.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The request registers fixed test-device ids, so those devices receive test ads.
                AdRequest adRequest = new AdRequest.Builder()
			        .addTestDevice("1901B34B31C3E8965AB30B4330A8C1DB")
			        .addTestDevice("8A26E889A0C8D1A8EE9A09B09E977C44")
			        .addTestDevice("C57C0799624363021685C865834372AE")
			        .build();
                logInfo("requestAd");
                // The listener is set again on each request, which replaces it with the same
                // object.
                adView.setAdListener(BannerAd.this);
                adView.loadAd(adRequest);
            }
        });
	}

	/**
	 * Only no-fill, invalid-request and internal errors trigger an immediate new request with no
	 * delay; network and any other errors end the attempts.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode)
	{
        logInfo("on failed to load");
		if(errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
		{
			startCache();
		}
	}
}
