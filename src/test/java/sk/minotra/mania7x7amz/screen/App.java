package sk.minotra.mania7x7amz.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import sk.minotra.mania7x7amz.MainCanvas;
import sk.minotra.mania7x7amz.Resources;
import sk.minotra.mania7x7amz.X;
import sk.minotra.mania7x7amz.fx.SoundManager;

/**
 * Drives the app as Android would: launches the launcher activity on a screen of the given size,
 * then draws its window and runs the main looper frame after frame while the game thread ticks.
 */
class App
{
	final ActivityController<InlogicMidletActivity> controller;
	final InlogicMidletActivity activity;
	final int width;
	final int height;

	App(int width, int height)
	{
		// "" keeps the device's default language.
		this("", width, height);
	}

	/** Starts the app as in a new process on a device in the given language ("" for the default): the statics of an earlier start are dropped. */
	App(String language, int width, int height)
	{
		this.width = width;
		this.height = height;
		// For example "de-w480dp-h800dp", or "w480dp-h800dp" for the default.
		RuntimeEnvironment.setQualifiers((language.isEmpty() ? "" : language + "-") + "w" + width + "dp-h" + height + "dp");
		// Robolectric runs every test in one JVM, so statics from an earlier start are reset here.
		X.mainCanvas = null;
		Resources.freeAllResources();
		InlogicMidletActivity.bDisableWakeLock = false;
		// Robolectric's media player plays only media it is told about: every file is a 1 s clip
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() runs create, start and resume, so the MIDlet has started once this returns.
		controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		activity = controller.get();
	}

	View canvasView()
	{
		return X.mainCanvas.getView();
	}

	/** A field that the app keeps to itself. */
	static Object field(Class<?> type, Object object, String name)
	{
		try
		{
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The screen on top of MainCanvas's stack, once the first frame has pushed it. */
	ScreenMain screen()
	{
		Vector<?> screens = (Vector<?>) field(MainCanvas.class, X.mainCanvas, "activeScreens");
		// The stack is empty until the first frame pushes a screen.
		return screens.isEmpty() ? null : (ScreenMain) screens.lastElement();
	}

	/** The music player of the given track. */
	static MediaPlayer music(int track)
	{
		return ((MediaPlayer[]) field(SoundManager.class, null, "apPlayers"))[track];
	}

	/** How many effects the effect pool has played. */
	static int effectsPlayed()
	{
		SoundPool pool = (SoundPool) field(SoundManager.class, null, "pSoundPool");
		return ((List<?>) field(ShadowSoundPool.class, Shadows.shadowOf(pool), "playedSounds")).size();
	}

	/** One frame: the window is drawn and the main looper runs, then the game thread gets a tick. */
	Bitmap frame()
	{
		// Idling first runs posted layout, so the decor view has its size before drawing.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// Math.max(1, ...) because createBitmap rejects a zero size, which the view has before its
		// first layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Drawing can post work, such as invalidations, which runs before the game thread's tick.
		ShadowLooper.idleMainLooper();
		try
		{
			// Real sleep: the game thread runs on its own, and this gives it about one tick.
			Thread.sleep(MainCanvas.TICK_MILLIS);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
		return bitmap;
	}

	/** Runs frames until the condition holds, and one more; fails after the timeout. */
	void waitFor(String what, BooleanSupplier condition)
	{
		// Twenty seconds of wall time, since the game thread runs in real time.
		long end = System.currentTimeMillis() + 20000;
		// screen() is null before the first frame, and the condition would dereference it.
		while (!(screen() != null && condition.getAsBoolean()))
		{
			if (System.currentTimeMillis() > end)
			{
				ScreenMain screen = screen();
				throw new AssertionError("timed out waiting for " + what + (screen == null ? "" : ", on screen " + screen.iScreen + "/" + screen.iSubscreen + (screen.bWorking ? " working" : "") + (X.mainCanvas.isInterrupted() ? " interrupted" : "")));
			}
			frame();
		}
		// The extra frame draws and delivers what the final step changed.
		frame();
	}

	void waitForScreen(int iScreen, int iSubscreen)
	{
		// Also waits until the screen has finished changing and is not working, so taps are not
		// lost.
		waitFor("screen " + iScreen + "/" + iSubscreen, () -> screen().iScreen == iScreen && screen().iSubscreen == iSubscreen && screen().iNextScreenStep == 0 && !screen().bWorking);
	}

	private void touch(int action, int x, int y)
	{
		View view = canvasView();
		// Game coordinates are scaled to the view: with a 480-wide game in a 960-wide view, x =
		// 240 lands at 480.
		float viewX = x * view.getWidth() / (float) activity.getScreenWidth();
		float viewY = y * view.getHeight() / (float) activity.getScreenHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, viewX, viewY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void press(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	void drag(int x, int y)
	{
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	void release(int x, int y)
	{
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(int x, int y)
	{
		// A frame between press and release lets the game see the press before the release.
		press(x, y);
		frame();
		release(x, y);
		frame();
	}

	void tap(sk.minotra.mania7x7amz.util.Rectangle rect)
	{
		tap(rect.getCenterX(), rect.getCenterY());
	}

	void backKey()
	{
		// Activity.dispatchKeyEvent sends both a down and an up, as a real back press would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** Skips the intro with taps and waits for the main menu. */
	App toMenu()
	{
		waitForScreen(ScreenMain.SCREEN_INTRO, ScreenMain.INTRO_LOGO_INLOGIC);
		tap(width / 2, height / 2);
		waitForScreen(ScreenMain.SCREEN_INTRO, ScreenMain.INTRO_SPLASH);
		tap(width / 2, height / 2);
		waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		return this;
	}

	/** From the main menu without a saved game: new game, the level, and the board once the first jellies have dropped. */
	App newGame(int level)
	{
		tap(screen().rectMenu[ScreenMain.ID_MENU_NEW_GAME]);
		waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SELECT_LEVEL);
		tap(screen().rectSelectLevel[level]);
		waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		return this;
	}

	/** Stops the game thread, as the end of the process would. */
	void stop()
	{
		try
		{
			Field field = MainCanvas.class.getDeclaredField("mainThread");
			field.setAccessible(true);
			field.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		// Runs what the last tick posted before the next test starts.
		ShadowLooper.idleMainLooper();
	}
}
