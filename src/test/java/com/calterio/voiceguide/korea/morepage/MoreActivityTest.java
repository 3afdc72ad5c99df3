/*
 * Drives MoreActivity the way a user reaches it, by tapping MainTab's setting button, then clicks
 * each row and checks the Intent that row starts. Robolectric records started activities instead
 * of launching them, so click() reads the next recorded Intent after each tap. The two sister-app
 * packages are registered as installed launcher activities before MoreActivity is built. Their
 * rows therefore resolve to those packages, while the unregistered apps open a WebViewActivity
 * page instead. TestHost is started once for the class and reset at the start of the test.
 */
package com.calterio.voiceguide.korea.morepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.appwall.AppWallActivity;
import com.calterio.voiceguide.korea.feedback.FeedBackActivity;
import com.calterio.voiceguide.korea.morepage.about.AboutActivity;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareAuthActivity;
import com.calterio.voiceguide.korea.web.WebViewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	/**
	 * Clicks the row and returns the Intent it started. getNextStartedActivity takes that Intent
	 * off Robolectric's queue, so each call sees only what its own click started, or null if the
	 * click started nothing.
	 */
	private static Intent click(MoreActivity more, int row) {
		more.findViewById(row).performClick();
		return shadowOf(more).getNextStartedActivity();
	}

	@Test
	public void theRowsOpenTheirScreensAndTheSisterAppsLaunchWhenInstalledElseTheirPage() {
		TestHost.reset();
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registers a MAIN/LAUNCHER activity named package + ".Main" for each of the two packages,
		// so a launch lookup for them finds an entry; the fanyi and wengweng apps are left
		// unregistered.
		for (String installed : new String[] { "com.calterio.roadbook", "com.calterio.travellog" }) {
			ComponentName launcher = new ComponentName(installed, installed + ".Main");
			packages.addActivityIfNotPresent(launcher);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			packages.addIntentFilterForActivity(launcher, filter);
		}
		// MoreActivity is built from the Intent that MainTab's setting button recorded, so it
		// starts with the same extras a real tap would give it.
		ActivityController<MainTab> main = Robolectric.buildActivity(MainTab.class).setup();
		main.get().findViewById(R.id.setting).performClick();
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		MoreActivity more = controller.get();

		assertEquals(FeedBackActivity.class.getName(), click(more, R.id.more_feedback_layout).getComponent().getClassName());
		assertEquals(ShareAuthActivity.class.getName(), click(more, R.id.more_share_layout).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(more, R.id.more_about_layout).getComponent().getClassName());
		// This Intent is built into a real AppWallActivity so the URL its WebView loads can be
		// checked.
		Intent wall = click(more, R.id.more_moreapp_layout);
		ActivityController<AppWallActivity> wallController = Robolectric.buildActivity(AppWallActivity.class, wall).setup();
		WebView apps = (WebView) wallController.get().findViewById(R.id.app_wall_webview);
		assertEquals("http://m.yuntu.example/app/", shadowOf(apps).getLastLoadedUrl());

		assertEquals("com.calterio.roadbook", click(more, R.id.more_app_gonglue).getComponent().getPackageName());
		assertEquals("com.calterio.travellog", click(more, R.id.more_app_tejia).getComponent().getPackageName());
		// An unregistered sister app yields a WebViewActivity Intent carrying url and title
		// extras; between the apps, the url differs only in its type parameter.
		Intent page = click(more, R.id.more_app_fanyi);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.yuntu.example/app/?type=fanyi", page.getStringExtra("url"));
		assertEquals("旅行翻译官", page.getStringExtra("title"));
		assertEquals("http://m.yuntu.example/app/?type=wengweng", click(more, R.id.more_app_wengweng).getStringExtra("url"));

		wallController.pause().stop().destroy();
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
