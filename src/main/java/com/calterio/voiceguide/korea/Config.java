package com.calterio.voiceguide.korea;

import com.calterio.base.common.MfwCommon;
import com.calterio.uniloginsdk.LoginCommon;

/**
 * The app's settings. The screen, density, version, channel and system values are MfwCommon's,
 * which the base application fills at start; the rest are the app's own.
 */
public class Config extends MfwCommon {
	/** The app's OAuth consumer key and secret, for its API and its login requests. */
	public static final String OAUTH_CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String OAUTH_CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/** Height of the status bar in pixels; 0 until a screen has measured it. */
	public static int STATUS_BAR_HEIGHT = 0;

	/** Whether a user is logged in; getLoginState() takes it from the login library. */
	public static boolean _isLogin = false;

	/** Whether the "more apps" wall is offered in the settings. */
	public static boolean appWallShow = true;

	public static boolean getLoginState() {
		// Refreshed from the login library on every call. Reading _isLogin directly gives the
		// value from the last call.
		_isLogin = LoginCommon.isLogin();
		return _isLogin;
	}
}
