/*
 * Drives login, registration, logout, third-party login and the web login link from the screens a
 * user reaches them on. These are MoreActivity, AccountActivity, MainTab and the login library's
 * own screens, run against the servers TestHost starts once per class. Before each test the app
 * folder is cleared, the library's statics are dropped and the application reloads its user info.
 * Most tests first create a user with UniLogin.Register and then log out, so the user interface
 * starts logged out with a known account on the server.
 */
package com.calterio.voiceguide.korea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.uniloginsdk.BindEmailActivity;
import com.calterio.uniloginsdk.CompletedInfoActivity;
import com.calterio.uniloginsdk.LoginCommon;
import com.calterio.uniloginsdk.UniLogin;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;
import com.calterio.voiceguide.korea.morepage.MoreActivity;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.official.MyWebViewFragment;
import com.calterio.voiceguide.korea.webview.MfwWebView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in, registering and logging out from the screens a user reaches them on, against the
 * sign-in stand-in that TestHost starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The host whose cookie the logout test sets beforehand and expects to be gone afterwards.
	 */
	private static final String LOGIN_HOST = "https://m.travel-login.example";

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	/** The login library keeps its state in statics: set it up again for this test's application. */
	@Before
	public void setUp() {
		TestHost.reset();
		UniLogin.destroyLoginSDK();
		((VoiceGuideKoreaApplication) RuntimeEnvironment.getApplication()).updateUserInfo();
	}

	/**
	 * A null intent, as when nothing was started, fails here with a NullPointerException. An
	 * intent for another screen fails the class-name check before any activity is built.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Clicking the login row while logged out must start AccountActivity, which start() checks.
	 */
	private static AccountActivity openAccount(MoreActivity more) {
		more.findViewById(R.id.myMfwLoginLayout).performClick();
		return start(AccountActivity.class, shadowOf(more).getNextStartedActivity());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills the login (or, with an e-mail, the register) page and submits it. */
	private static void submit(AccountActivity account, String name, String email, String password) {
		// The switch is clicked before the email is typed, which turns the page into the register
		// form.
		if (email != null) {
			account.findViewById(R.id.account_switch_tv).performClick();
			type(account, R.id.account_email_et, email);
		}
		type(account, R.id.account_name_et, name);
		type(account, R.id.account_password_et, password);
		account.findViewById(R.id.account_submit_btn).performClick();
	}

	/**
	 * Returns as soon as any toast exists, so a test must call ShadowToast.reset() first if an
	 * earlier toast would otherwise be returned.
	 */
	private static String toastAfterIdle() throws Exception {
		return TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerFromMoreThenTheAccountShowsOnMore() throws Exception {
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		MoreActivity more = controller.get();
		AccountActivity account = openAccount(more);
		submit(account, "walker", "walker@example.com", "seoul-2024");
		// Registration answers asynchronously, and the account page finishes once it succeeds.
		TestHost.waitFor(account::isFinishing);

		// Pausing and resuming reruns MoreActivity's resume, where it shows the logged-in rows.
		controller.pause().resume();
		assertEquals(View.GONE, more.findViewById(R.id.myMfwLoginLayout).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.myMfwInfoLayout).getVisibility());
		assertEquals("walker", ((TextView) more.findViewById(R.id.userName)).getText().toString());
		assertEquals("Lv 1", ((TextView) more.findViewById(R.id.userLevel)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
		// Creates the user on the server and waits for the login it brings, then logs out so the
		// form has an existing account to log into.
		UniLogin.Register("hiker", "hiker@example.com", "right-one", null);
		TestHost.waitFor(LoginCommon::isLogin);
		UniLogin.Logout();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		AccountActivity account = openAccount(more);

		submit(account, "hiker", null, "");
		// An empty password is refused without a request, so the toast is there at once.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		// Cleared so toastAfterIdle waits for the server's answer instead of returning the
		// empty-fields toast.
		ShadowToast.reset();
		submit(account, "hiker", null, "wrong-one");
		assertEquals("密码错误", toastAfterIdle());
		// A wrong password leaves the page open for another try.
		assertFalse(account.isFinishing());

		// An e-mail in the name field logs in too, and the account then carries the registered
		// name.
		submit(account, "hiker@example.com", null, "right-one");
		TestHost.waitFor(account::isFinishing);
		assertEquals("hiker", LoginCommon.getAccount().getUname());
	}

	@Test
	public void logoutFromMoreShowsTheLoginRowAndClearsTokensAndCookies() throws Exception {
		UniLogin.Register("leaver", "leaver@example.com", "pw-leaver", null);
		TestHost.waitFor(LoginCommon::isLogin);
		// Set so the check after logout shows that logout clears this host's cookies.
		CookieManager.getInstance().setCookie(LOGIN_HOST, "sid=session-of-leaver");
		Context app = RuntimeEnvironment.getApplication();
		// Confirms registration stored a token, so the later assertFalse checks show a removal and
		// not a token that was never there.
		assertTrue(app.getSharedPreferences("MfwUniLoginBasePre", 0).contains("user_token"));

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Clicking the info row while logged in raises a confirm dialog, and its positive button
		// logs out.
		more.findViewById(R.id.myMfwInfoLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the logout posted to the main looper before the rows are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, more.findViewById(R.id.myMfwLoginLayout).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.myMfwInfoLayout).getVisibility());
		assertFalse(app.getSharedPreferences("MfwUniLoginBasePre", 0).contains("user_token"));
		assertFalse(app.getSharedPreferences("MfwUniLoginBasePre", 0).contains("token_secret"));
		assertFalse(app.getSharedPreferences("UniLoginPre", 0).contains("uniUserInfo"));
		assertNull(LoginCommon.getOauthToken());
		assertNull(CookieManager.getInstance().getCookie(LOGIN_HOST));
	}

	@Test
	public void thirdPartyLoginCompletesTheProfileBindsTheEmailThenLogsStraightIn() throws Exception {
		UniLogin.Register("owner", "owner@example.com", "pw-owner", null);
		TestHost.waitFor(LoginCommon::isLogin);
		String uid = LoginCommon.getUid();
		UniLogin.Logout();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		AccountActivity account = openAccount(more);

		// A third-party account not yet linked leads to the profile-completion screen, which is
		// started from the application context, so the application's shadow is read.
		account.findViewById(R.id.account_sina_btn).performClick();
		Intent completeInfo = TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		CompletedInfoActivity complete = start(CompletedInfoActivity.class, completeInfo);
		type(complete, R.id.emailEdit, "owner@example.com");
		// Submitting an e-mail that already has an account leads to the bind screen, which asks
		// for that account's password.
		complete.findViewById(R.id.uniloginRightText).performClick();
		Intent bindEmail = TestHost.waitFor(() -> shadowOf(complete).getNextStartedActivity());
		BindEmailActivity bind = start(BindEmailActivity.class, bindEmail);
		type(bind, R.id.passwordEdit, "pw-owner");
		bind.findViewById(R.id.uniloginRightText).performClick();
		// Binding finishes the bind screen and also the completion and account screens behind it.
		TestHost.waitFor(bind::isFinishing);
		assertTrue(complete.isFinishing());
		assertTrue(account.isFinishing());
		// The login lands on the uid registered above.
		assertEquals(uid, LoginCommon.getUid());

		// With the link made, a second third-party login finishes the page directly, and no
		// profile screen is started.
		UniLogin.Logout();
		AccountActivity again = openAccount(more);
		again.findViewById(R.id.account_sina_btn).performClick();
		TestHost.waitFor(again::isFinishing);
		assertEquals(uid, LoginCommon.getUid());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void webLoginLinkOpensTheLoginAndLoadsItsCallbackOnceLoggedIn() throws Exception {
		UniLogin.Register("reader", "reader@example.com", "pw-reader", null);
		TestHost.waitFor(LoginCommon::isLogin);
		UniLogin.Logout();
		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
		MainTab main = controller.get();
		main.findViewById(R.id.main_tab_button_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The web view sits in a static field of the fragment, set once the web tab has been
		// shown.
		MfwWebView web = MyWebViewFragment.topicHtmlView;
		String callback = "http://m.travelguide.example/mdd/10184?logged=1";

		// Calls the client as the web view would for a tapped link; while logged out, this login
		// link starts AccountActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "voiceguidekorea://page/login?type=1&callback=" + callback);
		AccountActivity account = start(AccountActivity.class, shadowOf(main).getNextStartedActivity());
		submit(account, "reader", null, "pw-reader");
		TestHost.waitFor(account::isFinishing);
		// Resuming MainTab after the login is what loads the callback URL into the web view.
		controller.pause().resume();
		assertEquals(callback, shadowOf(web).getLastLoadedUrl());

		// Once logged in, the same link loads its callback at once; the "2" suffix tells this load
		// apart from the earlier one.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "voiceguidekorea://page/login?type=1&callback=" + callback + "2");
		assertEquals(callback + "2", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(main).getNextStartedActivity());
		controller.pause().stop().destroy();
	}
}
