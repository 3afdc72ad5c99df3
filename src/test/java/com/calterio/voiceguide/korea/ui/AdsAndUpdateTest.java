/*
 * Checks two jobs MainTab runs against TestHost when it starts: loading the banner ads into its
 * ViewFlipper and checking for a newer version. Each test starts from a reset server. Ads are
 * flipped and opened with raw touch events, so the flipper's own gesture handling is what gets
 * tested, and the next started Intent shows where a tap leads. The update test compares the
 * version name in Config with the one the server names.
 */
package com.calterio.voiceguide.korea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.msgs.MsgListActivity;
import com.calterio.voiceguide.korea.web.WebViewActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** MainTab's server jobs: the banner ads and the update check. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndUpdateTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	@Before
	public void setUp() {
		TestHost.reset();
	}

	/** MainTab once the server's two ads have their images. */
	private static ActivityController<MainTab> startWithAds() throws Exception {
		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
		MainTab main = controller.get();
		ViewFlipper ads = (ViewFlipper) main.findViewById(R.id.ad_flipper);
		// Both drawables must be present, not just both children, because a count alone can pass
		// before the images have loaded.
		TestHost.waitFor(() -> ads.getChildCount() == 2 && ((ImageView) ads.getChildAt(0)).getDrawable() != null
				&& ((ImageView) ads.getChildAt(1)).getDrawable() != null);
		// Robolectric's ViewAnimator does not wrap the shown index past the last child as Android's does
		ads.setDisplayedChild(0);
		return controller;
	}

	/**
	 * Sends down, a move to the midpoint, and up at toX, all at y 40 within 20 ms. From 250 to 50
	 * is a 200 px leftward swipe, which shows the next ad.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 40, 0));
	}

	/**
	 * A down and an up 50 ms apart at the same point (150, 40) reads as a tap rather than a swipe;
	 * the method returns the Intent the tap started.
	 */
	private static Intent tap(MainTab main, View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 40, 0));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theServersAdsFlipFollowTheirLinksAndCloseOneByOne() throws Exception {
		ActivityController<MainTab> controller = startWithAds();
		MainTab main = controller.get();
		ViewFlipper ads = (ViewFlipper) main.findViewById(R.id.ad_flipper);
		View close = main.findViewById(R.id.del_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());

		// From child 0 a left swipe shows child 1, whose link opens the message list. A right
		// swipe returns to child 0, whose link opens a web page.
		swipe(ads, 250, 50);
		assertEquals(1, ads.getDisplayedChild());
		assertEquals(MsgListActivity.class.getName(), tap(main, ads).getComponent().getClassName());

		swipe(ads, 50, 250);
		assertEquals(0, ads.getDisplayedChild());
		Intent web = tap(main, ads);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.yuntu.example/app/?type=fanyi", web.getStringExtra("url"));

		// Each close removes the shown ad. With two ads, the first click leaves one and the
		// flipper stays visible; the second hides both the flipper and the close button.
		close.performClick();
		assertEquals(1, ads.getChildCount());
		assertEquals(View.VISIBLE, ads.getVisibility());
		close.performClick();
		assertEquals(View.GONE, ads.getVisibility());
		assertEquals(View.GONE, close.getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void onlyANewerVersionOnTheServerOffersTheUpdate() throws Exception {
		// the server names 1.1; this app is 1.0
		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
		MainTab main = controller.get();
		// The wait ends with the update dialog once one exists; its message is the server's update
		// notes.
		AlertDialog dialog = TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("新增日语短语，修正翻译问题", shadowOf(dialog).getMessage().toString());
		// Accepting starts an ACTION_VIEW Intent on the download URL once the looper has run the
		// click's work.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://m.voiceguide.example/download/voiceguide_korea.apk", download.getDataString());

		controller.pause().stop().destroy();

		TestHost.reset();
		// ShadowAlertDialog would still hold the first run's dialog as the latest, so it is reset
		// first; otherwise the null check below could not pass.
		ShadowAlertDialog.reset();
		// With the app's version equal to the server's 1.1, no dialog may appear. startWithAds
		// waits for the ads so MainTab's server work has progressed, then another second is idled
		// before the check.
		Config._AppVerName = "1.1";
		controller = startWithAds();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.pause().stop().destroy();
	}
}
