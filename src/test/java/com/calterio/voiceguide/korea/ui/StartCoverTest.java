/*
 * Checks StartCover, the launch screen. With storage mounted, it waits and then opens MainTab; a
 * server launch ad shows only on the start after the ad was fetched. Without storage, it shows a
 * warning and goes no further. startAndWait measures in uptime milliseconds how long StartCover
 * took to start the next screen, and the tests bound that time. Native graphics mode is used so
 * the ad bitmap's pixels can be read. The first test also checks that MainTab's bottom bar selects
 * the matching ViewPager pages and fragments.
 */
package com.calterio.voiceguide.korea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calterio.base.widget.WebImageView;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.ui.official.MyWebViewFragment;
import com.calterio.voiceguide.korea.ui.translate.TransFragment;
import com.calterio.voiceguide.korea.webview.MfwWebView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCoverTest {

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

	/** Starts StartCover and waits for the screen it opens; returns {intent, ms it waited}. */
	private static Object[] startAndWait(StartCover[] started) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final StartCover cover = Robolectric.buildActivity(StartCover.class).setup().get();
		// The cover is handed back through the array so callers can check its views after it has
		// finished.
		started[0] = cover;
		long start = SystemClock.uptimeMillis();
		// The supplier returns null until StartCover has started an activity, so the wait ends
		// with that Intent.
		Intent next = TestHost.waitFor(() -> shadowOf(cover).getNextStartedActivity());
		assertTrue(cover.isFinishing());
		return new Object[] { next, SystemClock.uptimeMillis() - start };
	}

	@Test
	public void startOpensMainTabWhoseBottomBarSwitchesItsThreePages() throws Exception {
		Object[] result = startAndWait(new StartCover[1]);
		Intent next = (Intent) result[0];
		assertEquals(MainTab.class.getName(), next.getComponent().getClassName());
		// Without an ad, at least 1500 ms pass before MainTab is started.
		assertTrue((Long) result[1] >= 1500);

		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class, next).setup();
		MainTab main = controller.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		GridView grid = (GridView) main.findViewById(R.id.official_cat_grid_view_2);
		// the favourites cell and the phrase package's four categories
		assertEquals(5, grid.getAdapter().getCount());
		// Cell 0 is the favourites cell, so cell 1 is the first category.
		assertEquals("问候", ((TextView) grid.getChildAt(1).findViewById(R.id.official_cat_grid_item_text_2)).getText().toString());

		// Tab to page: home is page 1, translate is page 2, my is page 0.
		main.findViewById(R.id.main_tab_button_home).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.main_tab_button_home).isSelected());
		// The pager's adapter returns the fragments' shared instances, so the check compares by
		// identity with getInstance().
		assertSame(MyWebViewFragment.getInstance(), ((FragmentPagerAdapter) pager.getAdapter()).getItem(1));
		MfwWebView web = (MfwWebView) main.findViewById(R.id.topicHtmlView);
		assertEquals("http://m.travelguide.example/mdd/10184", shadowOf(web).getLastLoadedUrl());

		main.findViewById(R.id.main_tab_button_trans).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertSame(TransFragment.getInstance(), ((FragmentPagerAdapter) pager.getAdapter()).getItem(2));
		assertTrue(main.findViewById(R.id.trans_submit).isShown());

		main.findViewById(R.id.main_tab_button_my).performClick();
		assertEquals(0, pager.getCurrentItem());
		main.finish();
		controller.pause().stop().destroy();
	}

	@Test
	public void theServersLaunchAdShowsOnTheNextStartForItsShowTime() throws Exception {
		// the server holds an expired ad of priority 9 (5 s) and an active one of priority 1 (3 s)
		StartCover[] first = new StartCover[1];
		// On the first start the ad is only fetched: none is shown, and the wait stays under the 3
		// s the active ad would add.
		assertTrue((Long) startAndWait(first)[1] < 3000);
		assertEquals(View.GONE, first[0].findViewById(R.id.launchAds).getVisibility());

		StartCover[] second = new StartCover[1];
		Object[] result = startAndWait(second);
		// A wait of at least 3000 but under 5000 ms shows the active ad's 3 s was used, not the
		// expired ad's 5 s.
		assertTrue((Long) result[1] >= 3000 && (Long) result[1] < 5000);
		WebImageView ad = (WebImageView) second[0].findViewById(R.id.launchAds);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The centre pixel of the loaded image, an opaque ARGB value, shows that the ad's image
		// was drawn.
		assertEquals(0xFF1565C0, centre(TestHost.waitFor(() -> ad.getBitmap())));
	}

	/**
	 * Reads the middle pixel; this needs a real bitmap, which the NATIVE graphics mode provides.
	 */
	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void withoutExternalStorageItWarnsAndStopsThere() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StartCover cover = Robolectric.buildActivity(StartCover.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cover.getString(R.string.insert_sdcard), shadowOf(dialog).getMessage().toString());
		// The launch ad view is absent from this screen, since findViewById returns null.
		assertNull(cover.findViewById(R.id.launchAds));

		// Idling five seconds, longer than both waits above, shows that no timed start of MainTab
		// is pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(cover).getNextStartedActivity());
		// The positive button finishes the cover once the looper has run the click's work.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cover.isFinishing());
	}
}
