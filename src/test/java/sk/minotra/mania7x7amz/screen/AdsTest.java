/*
 * Runs the whole app under Robolectric through App and checks the banner and floating button
 * between menu and play, the pacing of the interstitial, link opening, and the ads library banner
 * on a bare activity. Private fields are read by reflection, and log lines are counted to see what
 * the ad code did. Each test builds its own App, and stop ends that App's game thread afterwards.
 */
package sk.minotra.mania7x7amz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.software.shell.fab.InGameButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import sk.minotra.ads.BannerAd;
import sk.minotra.ads.BannerAdMain;
import sk.minotra.mania7x7amz.MainCanvas;
import sk.minotra.mania7x7amz.X;

/**
 * Ads, the floating button and links, through the app as it joins them, and the ads library.
 */
@RunWith(J2meTestRunner.class)
public class AdsTest
{
	private App app;

	@After
	public void stop()
	{
		// The library banner test builds no App, so app is still null after it.
		if (app != null)
		{
			app.stop();
		}
	}

	/**
	 * Counts ShadowLog entries with exactly this tag and message; the tests use it as a count of
	 * ad displays and requests.
	 */
	private static int logged(String tag, String message)
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			count += item.tag.equals(tag) && item.msg.equals(message) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Back pauses the game, quit is chosen from the pause menu, and the first control confirms,
	 * ending on the main menu.
	 */
	private void pauseAndQuitToMenu(ScreenMain s)
	{
		app.backKey();
		app.waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE);
		app.tap(s.rectPauseMenu[ScreenMain.ID_PAUSE_QUIT_TO_MENU]);
		app.waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_PAUSE_QUIT_TO_MENU);
		app.tap(s.rectControls[0]);
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
	}

	@Test
	public void theBannerAndTheFloatingButtonShowInTheMenuAndHideInPlayAndTheCloseKeepsTheBannerAway()
	{
		app = new App(480, 800).toMenu();
		ScreenMain s = app.screen();
		View button = (View) App.field(InGameButton.class, MainCanvas.inGameButton, "view");
		RelativeLayout banner = (RelativeLayout) App.field(sk.minotra.mania7x7amz.BannerAd.class, MainCanvas.badd, "adLayout");
		assertTrue(MainCanvas.badd.isVisible());
		// The layout is its own root view: it is attached as a separate window, not inside the
		// activity's view tree.
		assertTrue("a window of its own over the activity", banner.isAttachedToWindow() && banner.getRootView() == banner);
		assertEquals(View.VISIBLE, button.getVisibility());

		app.newGame(0);
		assertFalse(MainCanvas.badd.isVisible());
		assertEquals(View.GONE, button.getVisibility());

		pauseAndQuitToMenu(s);
		assertTrue(MainCanvas.badd.isVisible());
		// Child 1 of the banner layout is the close button; the banner is hidden from the next
		// frame on.
		banner.getChildAt(1).performClick();
		app.frame();
		assertFalse(MainCanvas.badd.isVisible());
		app.tap(s.rectMenu[ScreenMain.ID_ABOUT_2]);
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_ABOUT);
		app.backKey();
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_MAIN);
		assertFalse("closed for 20 s", MainCanvas.badd.isVisible());
		// Moving the close time back by 20 s makes the close period look over, so the next frame
		// shows the banner again.
		MainCanvas.badd.closeAdTimeMillis -= 20000;
		app.frame();
		assertTrue(MainCanvas.badd.isVisible());
	}

	@Test
	public void theInterstitialShowsAfterAGameAtMostEvery120Seconds()
	{
		// The last interstitial is set 121 s in the past, so the 120 s gap has already passed when
		// the first game ends.
		ScreenMain.showAD = false;
		ScreenMain.AdTimeMillis = System.currentTimeMillis() - 121000;
		app = new App(480, 800).toMenu();
		ScreenMain s = app.screen();
		assertEquals("not before a game", 0, logged("InterstitialAd", "display"));
		app.newGame(0);
		pauseAndQuitToMenu(s);
		assertEquals(1, logged("InterstitialAd", "display"));

		// New game now stops at MENU_LOSE_SAVED_GAME before the level choice, and the first
		// control goes on from there.
		app.tap(s.rectMenu[ScreenMain.ID_MENU_NEW_GAME_2]);
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_LOSE_SAVED_GAME);
		app.tap(s.rectControls[0]);
		app.waitForScreen(ScreenMain.SCREEN_MENU, ScreenMain.MENU_SELECT_LEVEL);
		app.tap(s.rectSelectLevel[0]);
		app.waitForScreen(ScreenMain.SCREEN_GAME, ScreenMain.GAME_MAIN);
		pauseAndQuitToMenu(s);
		assertEquals("not again within 120 s", 1, logged("InterstitialAd", "display"));
	}

	@Test
	public void aLinkOpensInTheBrowser()
	{
		app = new App(480, 800);
		// Robolectric records the started activity instead of opening a browser, so the intent's
		// action and URL can be checked.
		X.singleton.requestLink("https://example.com/games");
		Intent intent = Shadows.shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/games", intent.getDataString());
	}

	@Test
	public void theAdsLibraryBannerFloatsHiddenWithItsCloseButtonAndRetriesOnlyRecoverableFailures()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		final int[] closed = {0};
		// A bottom banner whose close listener counts its clicks in closed.
		BannerAd banner = new BannerAd(activity, "ca-app-pub-0000000000000000/0000000000", Gravity.BOTTOM, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				closed[0]++;
			}
		});
		ShadowLooper.idleMainLooper();
		RelativeLayout layout = (RelativeLayout) App.field(BannerAdMain.class, banner, "adLayout");
		assertTrue(layout.isAttachedToWindow());
		// The layout is attached but GONE.
		assertEquals(View.GONE, layout.getVisibility());
		assertTrue(layout.getChildAt(0) instanceof AdView);
		Button close = (Button) layout.getChildAt(1);
		close.performClick();
		assertEquals(1, closed[0]);
		// The banner made exactly one request when it was built.
		assertEquals(1, logged("ADMOB", "requestAd"));

		// Four failures lead to three more requests, so one of these four codes is not retried;
		// the retries are seen only after the main looper has idled.
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		ShadowLooper.idleMainLooper();
		assertEquals(4, logged("ADMOB", "requestAd"));
	}
}
