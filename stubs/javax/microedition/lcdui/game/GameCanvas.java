/*
 * Stand-in for the J2ME GameCanvas, part of the small J2ME layer on Android that this port runs on
 * (see README). Its view draws paint(Graphics) at the canvas size that the host activity chose,
 * scaled to the view, maps touches back to that size and passes keys on, the back key as the
 * right soft key (-7).
 */
package javax.microedition.lcdui.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas
{
	private final View view;

	/**
	 * suppressKeyEvents is ignored here, while in J2ME true keeps game keys from keyPressed.
	 */
	protected GameCanvas(boolean suppressKeyEvents)
	{
		view = new CanvasView(InlogicMidletActivity.DEFAULT_ACTIVITY);
	}

	public View getView()
	{
		return view;
	}

	public void setFullScreenMode(boolean mode)
	{
		if (mode)
		{
			InlogicMidletActivity.DEFAULT_ACTIVITY.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			InlogicMidletActivity.DEFAULT_ACTIVITY.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void repaint()
	{
		view.postInvalidate();
	}

	public abstract void paint(Graphics g);

	public abstract void keyPressed(int keyCode);

	public abstract void keyReleased(int keyCode);

	public abstract void pointerPressed(int x, int y);

	public abstract void pointerDragged(int x, int y);

	public abstract void pointerReleased(int x, int y);

	private class CanvasView extends View
	{
		CanvasView(Context context)
		{
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		private int canvasWidth()
		{
			return InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenWidth();
		}

		private int canvasHeight()
		{
			return InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenHeight();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			canvas.save();
			canvas.scale(getWidth() / (float) canvasWidth(), getHeight() / (float) canvasHeight());
			paint(new Graphics(canvas, canvasWidth(), canvasHeight()));
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			int x = (int) (event.getX() * canvasWidth() / getWidth());
			int y = (int) (event.getY() * canvasHeight() / getHeight());
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					pointerPressed(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					pointerDragged(x, y);
					break;
				case MotionEvent.ACTION_UP:
					pointerReleased(x, y);
					break;
			}
			return true;
		}

		/** The back key is the right soft key (-7); other keys give their character, if any. */
		private boolean key(boolean down, int keyCode, KeyEvent event)
		{
			int code = keyCode == KeyEvent.KEYCODE_BACK ? -7 : event.getUnicodeChar();
			if (code == 0)
			{
				return false;
			}
			if (down)
			{
				keyPressed(code);
			}
			else
			{
				keyReleased(code);
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			return key(true, keyCode, event) || super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			return key(false, keyCode, event) || super.onKeyUp(keyCode, event);
		}
	}
}
