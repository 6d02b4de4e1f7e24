/*
 * Stand-in for the ad network's banner view (the ad service is not rebuilt; see README): the same
 * plain box with the word AD as the other banner stand-in.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdView;

public class BannerAdView extends AdView
{
	public BannerAdView(Activity activity)
	{
		super(activity);
	}

	public void load()
	{
		Log.i("BannerAdView", "load");
		invalidate();
	}

	public void destroy()
	{
		Log.i("BannerAdView", "destroy");
	}
}
