/*
 * Stand-in for the ad network's banner view (the ad service is not rebuilt; see README): a plain
 * box with the word AD.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

public class BannerAdView extends View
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(Color.rgb(255, 200, 40));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(getHeight() / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("AD", getWidth() / 2f, getHeight() * 0.7f, paint);
	}
}
