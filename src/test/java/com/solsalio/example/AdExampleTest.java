/*
 * Drives the ad example's screens in Robolectric against a local AdServer and checks both what
 * they show and what they report back. One server runs for the whole class. Before each test,
 * setUp points MfwCommon's adServerUrl at it, empties it and resets the static ad list and refresh
 * interval. Each test then calls serve to load ads and start to launch AdExampleActivity, which
 * tearDown destroys. The helpers send real touch events and drain the main looper after each one,
 * and reported and reportedTitles search the JSON bodies the server has received.
 */
package com.solsalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calterio.base.common.MfwCommon;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.solsalio.Controller.AdDataLoader;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.CurtainAdView;
import com.solsalio.View.LandingWebViewActivity;
import com.solsalio.View.ListCurtainActivity;
import com.solsalio.View.PearlCurtainActivity;
import com.solsalio.model.ListItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.adserver.AdServer;

/**
 * The ad module through its example host, against the ad server's stand-in (also the example's
 * run: mvn -q test -Dtest=AdExampleTest). Every test serves six ads, named "App 0" to "App 5".
 * Native graphics: with the legacy ones a list's scroll bars never end fading, and it redraws for ever.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdExampleTest {
	/**
	 * Shared by every test and started once per class, so setUp must empty both its ads and its
	 * received reports before each test.
	 */
	static AdServer server;
	ActivityController<AdExampleActivity> controller;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new AdServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Blanks the URL so MfwCommon's properties do not keep pointing at the server that was
		// just stopped.
		MfwCommon.getProperties().setProperty("adServerUrl", "");
	}

	@Before
	public void setUp() {
		// Set again before each test because withoutAdsOrServerTheControlsStayHidden points the
		// property at another URL.
		MfwCommon.getProperties().setProperty("adServerUrl", server.url());
		server.clear();
		server.reports.clear();
		// a new process: the ads are loaded anew
		ExchangeDataService.mAdvertisers = new ArrayList<ListItem>();
		// Some tests lower the interval to 1500 ms to see ads rotate; 10000 ms keeps the others
		// from rotating while they run.
		ExchangeConstants.REFRESH_INTERVAL = 10000;
	}

	@After
	public void tearDown() {
		// Acts on the activity from the last start() call, so every test must call start().
		controller.pause().stop().destroy();
	}

	/** Serves six ads with these actions (the first ones given, the rest 0). */
	static void serve(int... actions) {
		// Example: serve(2) gives App 0 action 2 and Apps 1 to 5 action 0; actions past the sixth
		// are ignored.
		for (int n = 0; n < 6; n++)
			server.add("App " + n, "what app " + n + " does", n < actions.length ? actions[n] : 0);
	}

	/**
	 * setup() runs the activity through create, start and resume before the window is told it is
	 * visible.
	 */
	AdExampleActivity start() {
		controller = Robolectric.buildActivity(AdExampleActivity.class).setup();
		// as the system does, tell the window that the app is visible (Robolectric's window manager does not)
		ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", ClassParameter.from(boolean.class, true));
		// Runs the work the activity posted while starting, so the views are laid out before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * True as soon as any received report lists an ad with this title and rank; a body that is not
	 * JSON throws.
	 */
	static boolean reported(String title, int rank) throws Exception {
		for (String report : server.reports) {
			JSONArray ads = new JSONObject(report).getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++)
				if (ads.getJSONObject(i).getString("title").equals(title) && ads.getJSONObject(i).getInt("rank") == rank)
					return true;
		}
		return false;
	}

	/** The titles of the ads that controls of this style reported with this rank. */
	static List<String> reportedTitles(int style, int rank) throws Exception {
		List<String> titles = new ArrayList<String>();
		for (String report : server.reports) {
			JSONObject sent = new JSONObject(report);
			JSONArray ads = sent.getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++)
				if (sent.getInt("count") == style && ads.getJSONObject(i).getInt("rank") == rank)
					titles.add(ads.getJSONObject(i).getString("title"));
		}
		return titles;
	}

	/** A finger's tap on the view, at y in it (its middle if -1). */
	static void tap(View view, int y) {
		// The x coordinate is always the middle of the width; y is relative to the view's own top.
		touch(view, view.getWidth() / 2f, y < 0 ? view.getHeight() / 2f : y);
	}

	/** A finger down and up at (x, y) of the target. */
	static void touch(View target, float x, float y) {
		// Both events share one down time and the up comes 50 ms later, so the pair reads as a
		// short tap. Idling afterwards runs any click handler that the view posted.
		long now = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the view shows inside the window, with a height of its own. */
	static boolean onScreen(Activity activity, View view) {
		// Only the vertical extent is checked: a view whose top is at 1800 with height 200 fails
		// in a 1920-high window. A height of 0 also fails.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return view.isShown() && view.getHeight() > 0 && at[1] >= 0
				&& at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight();
	}

	/** A finger's tap on the window at the middle of the view: it reaches what is on top there. */
	static void tapOnScreen(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	static void tapRow(ListView list, int row) throws Exception {
		// Waits until the row is laid out. The tap lands at the row's vertical middle in list
		// coordinates and at the list's horizontal middle.
		TestHost.waitFor(() -> list.getChildCount() > row);
		View child = list.getChildAt(row);
		tap(list, child.getTop() + child.getHeight() / 2);
	}

	static Intent started(Activity activity) throws Exception {
		// Waits until the activity has recorded a start and returns that intent.
		// getNextStartedActivity removes it from the queue, so a later call returns the next one.
		return TestHost.waitFor(() -> shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void curtainShowsTheFirstAdRotatesOpensAndClosesOnItsHandleAndReportsTheDisplay() throws Exception {
		serve();
		// Short enough for the flipper to rotate within the test's waits.
		ExchangeConstants.REFRESH_INTERVAL = 1500;
		AdExampleActivity example = start();
		View handle = example.curtain.anchorView;
		TestHost.waitFor(() -> handle.getVisibility() == View.VISIBLE);
		ViewFlipper flipper = (ViewFlipper) handle.findViewById(R.id.flipper);
		View shown = flipper.getCurrentView();
		assertEquals("App 0", text(shown, R.id.appName));
		// App n is served with (n + 1) * 100 KB, so App 0 shows the description for 102400 bytes.
		assertEquals(ExchangeConstants.getFileSizeDescription(100 * 1024), text(shown, R.id.appSize));
		assertEquals("what app 0 does", text(shown, R.id.appDescription));
		TestHost.waitFor(() -> ((ImageView) handle.findViewById(R.id.appIcon)).getDrawable() != null);
		// Rank 0 is the report sent once an ad has been displayed.
		TestHost.waitFor(() -> reported("App 0", 0));

		// The name is read just before the click because the flipper may already have rotated past
		// App 0.
		String opened = text(flipper.getCurrentView(), R.id.appName);
		handle.performClick();
		View content = example.curtain.contentView;
		TestHost.waitFor(() -> content.getVisibility() == View.VISIBLE && example.curtain.curtain.hintView.isShown());
		assertEquals("名称：" + opened, text(content, R.id.nameText));
		// Opening this curtain reports the opened ad with rank 2.
		TestHost.waitFor(() -> reported(opened, 2));
		handle.performClick();
		TestHost.waitFor(() -> content.getVisibility() == View.GONE && !example.curtain.curtain.hintView.isShown());

		// Rotation has to continue after the curtain closes.
		TestHost.waitFor(() -> !opened.equals(text(flipper.getCurrentView(), R.id.appName)));
	}

	@Test
	public void fixedAndInterstitialCurtainsShowAnAdOpenAndCloseOnTheirHandleReportAndRotate() throws Exception {
		serve();
		ExchangeConstants.REFRESH_INTERVAL = 1500;
		AdExampleActivity example = start();
		// The first child of the content frame is the root that the extra curtains attach to.
		ViewGroup root = (ViewGroup) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
		for (int style : new int[] { 2, 3 }) {
			// Each style gets its own curtain on the same root, and both run the same checks.
			CurtainAdView curtain = new CurtainAdView(example, root, style);
			View handle = curtain.anchorView, content = curtain.contentView;
			ImageView arrow = (ImageView) content.findViewById(R.id.arrow);
			TestHost.waitFor(() -> handle.getVisibility() == View.VISIBLE);
			// The shown ad is parsed from its name because rotation may have moved past App 0. For
			// example, "App 3" must show 400 KB.
			int shown = Integer.parseInt(text(content, R.id.appName).substring("App ".length()));
			assertEquals("what app " + shown + " does", text(content, R.id.appDescription));
			assertEquals(ExchangeConstants.getFileSizeDescription((shown + 1) * 100 * 1024), text(content, R.id.appSize));
			TestHost.waitFor(() -> ((ImageView) content.findViewById(R.id.appIcon)).getDrawable() != null);

			tap(handle, -1);
			// Waits until the animation has ended and the arrow shows the expanded drawable, not
			// just until the content is visible.
			TestHost.waitFor(() -> content.isShown() && curtain.curtain.hintView.isShown() && !curtain.curtain.inMotion
					&& arrow.getDrawable() != null && shadowOf(arrow.getDrawable()).getCreatedFromResId() == R.drawable.exchange_arrow_expanded);
			String opened = text(content, R.id.appName);
			assertEquals("名称：" + opened, text(content, R.id.nameText));
			// For these styles, opening reports rank 0 under the style's own count, unlike the top
			// curtain, which reports rank 2.
			TestHost.waitFor(() -> reportedTitles(style, 0).contains(opened));
			tap(handle, -1);
			TestHost.waitFor(() -> content.getVisibility() == View.GONE && !curtain.curtain.hintView.isShown());

			TestHost.waitFor(() -> !opened.equals(text(content, R.id.appName)));
		}
	}

	@Test
	public void listsShowTheirNumberOfAdsMoreListsAllAndARowOpensItsDetail() throws Exception {
		serve();
		AdExampleActivity example = start();
		// The drawer, the strip's curtain and the list adapter are all created only after their
		// ads load.
		TestHost.waitFor(() -> example.drawer.drawer != null && example.strip.curtain != null && example.list.getAdapter() != null);
		assertEquals(ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL,
				((ListView) example.drawer.listContainer.findViewById(R.id.list)).getAdapter().getCount());
		// The strip holds all six served ads, while the drawer and list are capped by their
		// ExchangeConstants counts.
		assertEquals(6, ((ViewGroup) example.strip.contentView.findViewById(R.id.horizontalScrolView_list_id)).getChildCount());
		assertEquals(ExchangeConstants.CONTAINER_LIST_COUNT, example.list.getAdapter().getCount());
		// each control has its place on the screen
		TestHost.waitFor(() -> onScreen(example, example.curtain.anchorView) && onScreen(example, example.list)
				&& example.list.getChildCount() == ExchangeConstants.CONTAINER_LIST_COUNT
				&& onScreen(example, example.strip.toggleButton) && onScreen(example, example.drawer.toggleButton));
		TestHost.screenshot(example.getWindow().getDecorView(), "ad-example");

		// Tapping through the window makes the test fail if another view covers the toggle button.
		tapOnScreen(example, example.strip.toggleButton);
		TestHost.waitFor(() -> example.strip.contentView.isShown() && !example.strip.curtain.inMotion
				&& reportedTitles(10, 0).size() == 6);
		tapOnScreen(example, example.strip.toggleButton);
		TestHost.waitFor(() -> !example.strip.contentView.isShown());

		tapOnScreen(example, example.drawer.toggleButton);
		TestHost.waitFor(() -> example.drawer.listContainer.isShown() && example.drawer.drawer.hintView.isShown());
		example.drawer.listContainer.findViewById(R.id.moreButton).performClick();
		// Robolectric records a started activity but does not launch it, so the list screen is
		// built from the recorded intent.
		ListCurtainActivity listScreen = Robolectric.buildActivity(ListCurtainActivity.class, started(example)).setup().get();
		ListView all = (ListView) listScreen.findViewById(R.id.list);
		TestHost.waitFor(() -> all.getAdapter() != null);
		assertEquals(6, all.getAdapter().getCount());

		// Row 2 holds App 2, which the detail screen below must show.
		tapRow(all, 2);
		PearlCurtainActivity detail = Robolectric.buildActivity(PearlCurtainActivity.class, started(listScreen)).setup().get();
		assertEquals("App 2", text(detail.getWindow().getDecorView(), R.id.appName));
		assertEquals("what app 2 does", text(detail.getWindow().getDecorView(), R.id.appDescription));
	}

	@Test
	public void detailScreenShowsTheAdPickedInItsListButNotItsHeader() throws Exception {
		serve();
		AdExampleActivity example = start();
		TestHost.waitFor(() -> example.list.getAdapter() != null);
		// Starts the detail screen at position 0. Tapping a row in its list then changes the
		// header's name: row 0 gives App 0 and row 1 gives App 1.
		PearlCurtainActivity detail = Robolectric.buildActivity(PearlCurtainActivity.class,
				new Intent(example, PearlCurtainActivity.class).putExtra("position", 0)).setup().get();
		View screen = detail.getWindow().getDecorView();
		ListView others = (ListView) screen.findViewById(R.id.list);
		tapRow(others, 0);
		assertEquals("App 0", text(screen, R.id.appName));
		tapRow(others, 1);
		assertEquals("App 1", text(screen, R.id.appName));
	}

	@Test
	public void landingPageAdOpensItsPageOnTheCurtainHandle() throws Exception {
		// Only App 0 gets action 2, and its handle click is expected to start
		// LandingWebViewActivity.
		serve(2);
		AdExampleActivity example = start();
		TestHost.waitFor(() -> example.curtain.anchorView.getVisibility() == View.VISIBLE);
		example.curtain.anchorView.performClick();
		Intent landing = started(example);
		assertEquals(LandingWebViewActivity.class.getName(), landing.getComponent().getClassName());
		LandingWebViewActivity page = Robolectric.buildActivity(LandingWebViewActivity.class, landing).setup().get();
		// The page's URL is the server's "/landing/" path followed by the ad's index.
		assertEquals(server.url() + "/landing/0", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		TestHost.waitFor(() -> reported("App 0", 2));
	}

	AlertDialog openDownloadDialog(AdExampleActivity example) throws Exception {
		TestHost.waitFor(() -> example.strip.curtain != null);
		// The strip stays open after the first dialog, so a second call skips the toggle rather
		// than closing the strip.
		if (example.strip.contentView.getVisibility() != View.VISIBLE)
			tap(example.strip.toggleButton, -1);
		TestHost.waitFor(() -> example.strip.contentView.isShown());
		// The first child of the strip is App 0.
		tap(((ViewGroup) example.strip.contentView.findViewById(R.id.horizontalScrolView_list_id)).getChildAt(0), -1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("名称：App 0", text(dialog.getWindow().getDecorView(), R.id.nameText));
		return dialog;
	}

	@Test
	public void downloadDialogDownloadsReportsAndAsksToInstallAndCancelDoesNothing() throws Exception {
		serve();
		AdExampleActivity example = start();
		AlertDialog dialog = openDownloadDialog(example);
		dialog.findViewById(R.id.cancelButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Cancelling must neither start an activity nor send the rank 3 report that confirming
		// sends.
		assertNull(shadowOf(example).getNextStartedActivity());
		assertFalse(reported("App 0", 3));

		openDownloadDialog(example).findViewById(R.id.confirmButton).performClick();
		Intent install = started(example);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Saved under the ad's index and expected to be 100 KB, the size served for App 0.
		File saved = new File(Environment.getExternalStorageDirectory(), "download/0.apk");
		assertEquals(saved.getPath(), install.getData().getPath());
		assertEquals(100 * 1024, saved.length());
		// A successful download sends both rank 3 and rank 1.
		TestHost.waitFor(() -> reported("App 0", 3) && reported("App 0", 1));
	}

	@Test
	public void failedDownloadNeitherInstallsNorReportsAnInstall() throws Exception {
		serve();
		AdExampleActivity example = start();
		AlertDialog dialog = openDownloadDialog(example);
		// Clearing the server before confirming makes the download fail, as the toast check below
		// expects.
		server.clear();
		dialog.findViewById(R.id.confirmButton).performClick();
		TestHost.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(example).getNextStartedActivity());
		TestHost.waitFor(() -> reported("App 0", 3));
		// After a failure, rank 3 is still sent but rank 1 is not.
		assertFalse(reported("App 0", 1));
	}

	@Test
	public void withoutAdsOrServerTheControlsStayHidden() throws Exception {
		// A stopped server gives a URL with nothing answering. The loop runs once against the
		// running server with no ads served, then once against that dead URL.
		AdServer down = new AdServer();
		down.stop();
		for (String url : new String[] { server.url(), down.url() }) {
			MfwCommon.getProperties().setProperty("adServerUrl", url);
			AdExampleActivity example = start();
			TestHost.waitFor(() -> example.list.getAdapter() != null);
			// every control's load has ended and posted its answer
			TestHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof AdDataLoader));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, example.curtain.anchorView.getVisibility());
			assertNull(example.strip.curtain);
			assertNull(example.drawer.drawer);
			assertEquals(0, example.list.getAdapter().getCount());
			// With no ads, the list must take no space on screen as well as hold no rows.
			assertEquals(0, example.list.getHeight());
		}
	}
}
