/*
 * Runs the game on one background thread that ticks about every TICK_MILLIS and keeps a stack of
 * screens. Every screen is updated and painted from bottom to top, while key and pointer input
 * goes only to the top one. The first paint in the expected orientation sets up graphics for the
 * clip size and pushes the main screen; until then the loop only repaints. Screen swaps pause
 * painting and spin until a running paint ends, so the stack never changes mid-paint. While the
 * display orientation differs from the build-time size, paint shows a rotate prompt and input and
 * updates are skipped.
 */
package sk.minotra.mania7x7amz;

import android.view.Gravity;
import android.view.View;

import com.software.shell.fab.InGameButton;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.mania7.R;
import sk.minotra.mania7x7amz.fx.SoundManager;
import sk.minotra.mania7x7amz.screen.IScreen;
import sk.minotra.mania7x7amz.screen.ScreenMain;
import sk.minotra.mania7x7amz.util.Keys;

public class MainCanvas extends GameCanvas implements Runnable {

	public static BannerAd badd;
	public static InGameButton inGameButton;
	/**
	 * Shared with the run loop as the minimum milliseconds between ticks: 40 gives about 25 ticks
	 * per second, hideNotify drops it to 10 and pointerPressed restores 40.
	 */
	public static int TICK_MILLIS = 40;
	/**
	 * Position of the last tap, stored before the top screen handles it.
	 */
	public static int lastPointerPressedX = 0;
	public static int lastPointerPressedY = 0;
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static int WIDTH_FROM_DC = 0;
	public static int HEIGHT_FROM_DC = 0;

	static {
		// placeholder is replaced by the build with "<width>x<height>"; otherwise the size is detected at runtime
		String fullCanvasSize = "%InlogicFullScreenSize%";
		try {
			// Example: "480x800" splits at the x into width 480 and height 800. When parsing
			// throws before either value is set, both stay 0, so the orientation test in paint
			// never matches and the rotate prompt never shows.
			WIDTH = WIDTH_FROM_DC = Integer.valueOf(fullCanvasSize.substring(0, fullCanvasSize.indexOf("x")));
			HEIGHT = HEIGHT_FROM_DC = Integer.valueOf(fullCanvasSize.substring(fullCanvasSize.indexOf("x") + 1));
		}
		catch (Exception e) {
			System.out.println(Thread.currentThread()
					+ ": WARNING! InlogicFullScreenSize is not set! (screen autodetect)");
		}
	}
	
	public static SoundManager soundManager;

	private boolean bScreenSizeAdjusted, interuptionIn;
	/**
	 * True only while paint draws the screens; the swap methods spin on it.
	 */
	private volatile boolean paintIn;
	private Vector activeScreens;

	public volatile boolean paintPaused;	
	public long lLastRun;
	/**
	 * Time of the last hideNotify, used by showNotify's 1000 ms check.
	 */
	long lHideTime = 0;
	/**
	 * While false, showNotify skips the 1000 ms wait after a hide.
	 */
	public boolean bOk=false;
	
	public MainCanvas() {
		super(false);
		activeScreens = new Vector();
		// initCanvas already starts the loop thread before the sound manager and the other fields
		// are set up; that thread only repaints until the first paint finishes setup.
		initCanvas();
		Keys.canvas = this;
		handsetTiled = false;
		soundManager = new SoundManager();
		soundManager.LoadPlayList(Sounds.GAME_MUSIC_FILES);
		soundManager.LoadSfxList(Sounds.GAME_SOUND_FILES);	
		
		badd = new BannerAd(InlogicMidletActivity.DEFAULT_ACTIVITY, InlogicMidletActivity.DEFAULT_ACTIVITY, 
				"ca-app-pub-0000000000000000/0000000000", Gravity.TOP | Gravity.CENTER_HORIZONTAL, R.drawable.close, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				badd.closeAd();
			}
		});	
		
		inGameButton = new InGameButton(InlogicMidletActivity.DEFAULT_ACTIVITY, R.drawable.fbicon);
	}

	private static Thread	mainThread;

	/**
	 * Replacing mainThread makes any earlier loop, such as the one started in initCanvas, fail its
	 * thread check and exit, so only the newest thread ticks.
	 */
	public void startGame() {
		mainThread = new Thread(this);
		mainThread.start();
	}

	public void pausePaint() {
		paintPaused = true;
	}

	private void initCanvas() {
		super.setFullScreenMode(true);
		mainThread = new Thread(this);
		mainThread.start();
		interuptionIn = false;
		paintIn = false;
		paintPaused = false;
		bScreenSizeAdjusted = false;
		lLastRun = 0;
	}

	/**
	 * afterHide on the old top runs before beforeShow on the new screen. lLastRun is reset so the
	 * next update's elapsed time starts at the swap and does not include it. Does nothing for a
	 * null screen or an empty stack.
	 */
	public void changeLastActiveScreen(IScreen newScreen) {
		if (newScreen == null || activeScreens.size() == 0) return;

		Keys.resetAllPressedKeysAndActions();

		paintPaused = true;
		// Spins until a paint that already passed its paused check has finished drawing; paint
		// clears paintIn on its way out.
		while (paintIn){
			System.out.println("wait");
		}

		((IScreen) activeScreens.lastElement()).afterHide();
		activeScreens.removeElement(activeScreens.lastElement());
		System.gc();

		newScreen.beforeShow();
		activeScreens.addElement(newScreen);

		lLastRun = System.currentTimeMillis();

		paintPaused = false;
	}

	/**
	 * Unlike the other stack changes, this neither pauses painting nor waits on paintIn;
	 * beforeShow runs before the screen is pushed.
	 */
	public void addActiveScreen(IScreen screen) {
		if (screen == null) return;

		Keys.resetAllPressedKeysAndActions();

		screen.beforeShow();
		activeScreens.addElement(screen);
	}

	public void removeLastActiveScreen() {
		if (activeScreens.size() == 0) return;

		Keys.resetAllPressedKeysAndActions();

		paintPaused = true;
		while (paintIn){
			System.out.println("wait");
		}

		((IScreen) activeScreens.lastElement()).afterHide();

		activeScreens.removeElement(activeScreens.lastElement());
		System.gc();

		paintPaused = false;
	}
	
	/**
	 * The interuptionIn guard makes repeated hide calls do the pause work once, while lHideTime is
	 * refreshed on every call. The faster 10 ms tick lasts until the next pointerPressed.
	 */
	public void hideNotify() {
		lHideTime=System.currentTimeMillis();
		if (!interuptionIn) {
			interuptionIn = true;
			TICK_MILLIS = 10;
			
			if (soundManager != null) {					
				soundManager.Stop();
		    }

			if (activeScreens != null && activeScreens.size() > 0) {
				((IScreen) activeScreens.lastElement()).beforeInteruption();
			}
			
			lHideTime=System.currentTimeMillis();
		}
	}

	
	public void showNotify() {
		// With bOk set, a show less than 1000 ms after the last hide is ignored: hidden at 5000
		// and shown at 5400 gives 400, so nothing resumes, and a later tap calls showNotify again
		// through pointerPressed. Resuming also needs the screen unlocked and an interruption
		// pending. afterInteruption goes to the top screen only.
		if(!bOk || System.currentTimeMillis()-lHideTime>=1000)
		{
    		if(!InlogicMidletActivity.DEFAULT_ACTIVITY.bScreenLocked && interuptionIn)
    			{
    			interuptionIn = false;
    			if (activeScreens != null && activeScreens.size() > 0) {
	    			((IScreen) activeScreens.lastElement()).afterInteruption();
	    		}

	    		repaint();
    		}
		}
	}
	
	public boolean isInterrupted() {
		return interuptionIn;
	}

	public void run() {
		lLastRun = System.currentTimeMillis();

		// Busy loop that yields on each pass and acts only once at least TICK_MILLIS has passed
		// since lLastRun.
		while (Thread.currentThread() == mainThread) {
			Thread.yield();
			long currentTime = System.currentTimeMillis();
			if (currentTime - lLastRun >= TICK_MILLIS) {
				if (!bScreenSizeAdjusted) {
					repaint();
					lLastRun = currentTime;
					continue;
				}
				
				// lLastRun is not advanced here, so while the handset is tilted every pass
				// repaints and no screen gets an update.
				if (handsetTiled) {
					repaint();
					continue;
				}
				else
				{
					// currentTime was read before this 10 ms sleep, so the sleep is not counted in
					// the elapsed time passed on.
					try {
						Thread.sleep(10);
					}
					catch (Exception e) {
					}				
				}

				// Every screen in the stack is updated, not just the top, with the time since the
				// last tick: ticks at 1000 and 1040 give update(40).
				for (int i = 0, activeScreensCount = activeScreens.size(); i < activeScreensCount; i++) {
					((IScreen) activeScreens.elementAt(i)).update(currentTime - lLastRun);
				}

				// A clock that went backward leaves lLastRun unchanged.
				if (currentTime > lLastRun) {
					lLastRun = currentTime;
				}
			}
		}
	}

	private boolean handsetTiled;
	public void paint(Graphics g) {

		if (paintPaused) return;
		
		// The clip size is taken as the screen size on every paint.
		HEIGHT = g.getClipHeight();
		WIDTH = g.getClipWidth();
		// Tilted means the clip orientation differs from the build-time size. With 480x800
		// expected and an 800x480 clip, width 800 exceeds height 480, so the prompt is drawn, and
		// the swap then leaves WIDTH 480 and HEIGHT 800. Equal sides never count as tilted.
		if ((WIDTH_FROM_DC < HEIGHT_FROM_DC && WIDTH > HEIGHT) || (WIDTH_FROM_DC > HEIGHT_FROM_DC && WIDTH < HEIGHT)) {
			handsetTiled = true;
			paintResRotation(g);
			int h = HEIGHT;
			HEIGHT = WIDTH;
			WIDTH = h;			
			return;
		}
		else
			handsetTiled = false;
		
		// Setup runs only on the first paint that is not tilted, so graphics are chosen for the
		// size in the expected orientation.
		if (!bScreenSizeAdjusted) {
			Resources.initGraphicsDirs(WIDTH, HEIGHT);
			bScreenSizeAdjusted = true;
			addActiveScreen(new  ScreenMain(this));
		}

		if(activeScreens.size() > 0) {

			paintIn = true;
			// A swap that started after the check at the top did not see paintIn, so this paint
			// gives way to it.
			if (paintPaused) {
				paintIn = false;
				return;
			}

			g.setColor(0x000000);
			g.fillRect(0, 0, WIDTH, HEIGHT);
			g.setColor(0xFFFFFF);
			g.setClip(0, 0, WIDTH, HEIGHT);
			
			// Screens paint in stack order over the black fill, so the top screen draws last.
			for (int i = 0, activeScreensCount = activeScreens.size(); i < activeScreensCount; i++) {
				((IScreen) activeScreens.elementAt(i)).paint(g);
			}

			paintIn = false;
		}
	}
	
	private void paintResRotation(Graphics g) {

		g.setClip(0, 0, WIDTH, HEIGHT);

		g.setColor(0x000000);
		g.fillRect(0, 0, WIDTH, HEIGHT);

		// The first tilted paint only loads the prompt image. The run loop keeps repainting while
		// tilted, so the image shows from the next paint.
		if (Resources.resImgs[Resources.IMG_ROTATE] == null) {
			Resources.loadImage(Resources.IMG_ROTATE);
		} 
		else {
			g.drawImage(Resources.resImgs[Resources.IMG_ROTATE], WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}	

	public void keyPressed(int keyCode) {

		if (handsetTiled) return;

		// Keys records the press before the top screen sees it.
		Keys.keyPressed(keyCode);

		if(activeScreens.size() > 0) {
			((IScreen) activeScreens.lastElement()).keyPressed(keyCode);
		}
	}
	
	/**
	 * This runs in the reverse order of keyPressed: the screen handles the release before Keys
	 * records it.
	 */
	private void onKeyReleased(int keyCode) {
		if (activeScreens.size() > 0) {
			((IScreen) activeScreens.lastElement()).keyReleased(keyCode);
		}
		
		Keys.keyReleased(keyCode);		
	}

	public void keyReleased(int keyCode) {
		if (handsetTiled) return;
		onKeyReleased(keyCode);
	}	

	/**
	 * A tap ends an interruption through showNotify and restores the 40 ms tick that hideNotify
	 * lowered.
	 */
	public void pointerPressed(int x, int y) {

		if (handsetTiled) return;
		
		if (interuptionIn) 
			showNotify();
		
		TICK_MILLIS = 40;
		lastPointerPressedX = x;
		lastPointerPressedY = y;

		if (activeScreens.size() > 0) {
			((IScreen) activeScreens.lastElement()).pointerPressed(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if (handsetTiled) return;
		
		if (activeScreens.size() > 0) {
			((IScreen) activeScreens.lastElement()).pointerDragged(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (handsetTiled) return;
		
		if (activeScreens.size() > 0) {
			((IScreen) activeScreens.lastElement()).pointerReleased(x, y);
		}
	}
}
