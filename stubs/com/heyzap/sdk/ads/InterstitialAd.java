/*
 * Stand-in for the ad network's interstitial (the ad service is not rebuilt; see README): showing
 * one is only logged.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd
{
	public static void display(Activity activity)
	{
		Log.i("InterstitialAd", "display");
	}
}
