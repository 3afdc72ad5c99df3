/*
 * Exercises the web tab of the main screen and WebViewActivity, which is reached from More through
 * About, with each screen opened from the intent the previous one started. Robolectric's web view
 * loads nothing, so load checks the requested address and then replays history and client
 * callbacks as an engine would. shared picks the first entry of the share menu and digs the shared
 * text out of the chooser intent. Every test begins with TestHost.reset and ends by closing the
 * screens it opened.
 */
package com.calterio.voiceguide.korea.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.morepage.MoreActivity;
import com.calterio.voiceguide.korea.morepage.about.AboutActivity;
import com.calterio.voiceguide.korea.ui.MainTab;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web tab and WebViewActivity, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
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

	@After
	public void closeScreens() {
		TestHost.closeScreens();
	}

	/** The page the web view was asked for, loaded as the engine would: started, then finished. */
	private static void load(WebView web, String url) {
		// Asserts that the view was asked for exactly this address, so each call also checks the
		// app's last request.
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());
		// Adds the page to the shadow's history before the callbacks, so after two loads there is
		// a page to go back to.
		shadow.pushEntryToHistory(url);
		// Started is called before finished, the order the screen's client receives from a real
		// engine.
		shadow.getWebViewClient().onPageStarted(web, url, null);
		shadow.getWebViewClient().onPageFinished(web, url);
	}

	/** Picks the first platform of the share menu; returns the text handed to the system's share sheet. */
	private static String shared(Activity screen) {
		// Clicks item 0 of the latest alert dialog, then idles the main looper so work the click
		// posts, such as starting the chooser, runs before the intent is read.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The started intent is a chooser; the send intent sits in its EXTRA_INTENT extra and the
		// text to share in that intent's EXTRA_TEXT.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void theWebTabFollowsLinksGoesBackRefreshesAndSharesWhatItsPageAsks() {
		MainTab main = TestHost.open(MainTab.class, null);
		main.findViewById(R.id.main_tab_button_home).performClick();
		WebView web = (WebView) main.findViewById(R.id.topicHtmlView);
		// Opening the home tab must already have requested this start page.
		load(web, "http://m.travelguide.example/mdd/10184");
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An ordinary link followed from the page; the load that follows asserts the tab asked to
		// open it.
		client.shouldOverrideUrlLoading(web, "http://m.travelguide.example/mdd/10184/food");
		load(web, "http://m.travelguide.example/mdd/10184/food");

		// With a second page in history the back button is shown; one press calls goBack once and
		// the refresh button calls reload once.
		assertTrue(main.findViewById(R.id.btn_browser_back).isShown());
		main.findViewById(R.id.btn_browser_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		main.findViewById(R.id.btn_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// A link in the app's own scheme with share path asks for a share; the url parameter is
		// percent-encoded, and the expected text is the text parameter, a space, and the decoded
		// url, with the title left out.
		client.shouldOverrideUrlLoading(web, "voiceguidekorea://page/share?title=Seoul&text=Myeongdong&url="
				+ "http%3A%2F%2Fm.travelguide.example%2Fmdd%2F10184");
		assertEquals("Myeongdong http://m.travelguide.example/mdd/10184", shared(main));
	}

	@Test
	public void aboutsSiteOpensThroughUrlJumpWithThePagesTitleAndItsShareButton() {
		MainTab main = TestHost.open(MainTab.class, null);
		main.findViewById(R.id.setting).performClick();
		MoreActivity more = TestHost.open(MoreActivity.class, shadowOf(main).getNextStartedActivity());
		more.findViewById(R.id.more_about_layout).performClick();
		AboutActivity about = TestHost.open(AboutActivity.class, shadowOf(more).getNextStartedActivity());
		about.findViewById(R.id.about_mfw_layout).performClick();
		// Each screen on the way is built from the intent its predecessor started, so a wrong
		// target or missing extra shows up here.
		WebViewActivity page = TestHost.open(WebViewActivity.class, shadowOf(about).getNextStartedActivity());

		WebView web = (WebView) page.findViewById(R.id.topicHtmlView);
		load(web, "http://m.yuntu.example/");
		// A title reported by the chrome client replaces the page's title text.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "云途");
		assertEquals("云途", ((TextView) page.findViewById(R.id.topicTitleText)).getText().toString());

		page.findViewById(R.id.topicShareButtonLayout).performClick();
		// The page's share button gives the loaded address twice, separated by a space.
		assertEquals("http://m.yuntu.example/ http://m.yuntu.example/", shared(page));
	}
}
