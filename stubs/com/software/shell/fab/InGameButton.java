/*
 * Stand-in for the floating in-game button library (see README): an icon floating in the top
 * left corner of the activity, over its content.
 */
package com.software.shell.fab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class InGameButton
{
	private final Activity activity;
	private final ImageView view;
	private boolean shown = false;

	public InGameButton(Activity activity, int drawableRes)
	{
		this.activity = activity;
		view = new ImageView(activity);
		view.setImageResource(drawableRes);
	}

	public void showButton()
	{
		setShown(true);
	}

	public void hideButton()
	{
		setShown(false);
	}

	/** Changes the view after the current frame, since it is called while the canvas paints. */
	private void setShown(final boolean show)
	{
		if (shown == show)
		{
			return;
		}
		shown = show;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (view.getParent() == null)
				{
					activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
				}
				view.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}
}
