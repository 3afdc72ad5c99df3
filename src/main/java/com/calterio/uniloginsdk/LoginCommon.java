/*
 * Static holders for the login library's state, which callers fill through the setters and read
 * back through the getters. Nothing is checked on the way in: each value stays null, 0 or false
 * until its setter runs, and a later call simply overwrites it. The login flag and the account are
 * stored independently, so callers must update both together; Config.getLoginState reads only the
 * flag.
 */
package com.calterio.uniloginsdk;

import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

/**
 * The login library's state: the app and device values set at init, the consumer key and secret,
 * the guest and user tokens, and the logged-in account.
 */
public class LoginCommon {

	private static String _UserAgent;
	/**
	 * Consumer key and secret of the app, set once at init and used to sign requests.
	 */
	private static String _OauthConsumerKey;
	private static String _OauthConsumerSecret;
	/**
	 * Token and secret used before a user logs in; they are kept apart from the user's pair below.
	 */
	private static String _GuestToken;
	private static String _GuestTokenSecret;
	/**
	 * The logged-in user's OAuth token, paired with _TokenSecret.
	 */
	private static String _OauthToken;
	private static String _TokenSecret;
	/**
	 * Id of the logged-in user; it is not cleared by setIsLogin(false).
	 */
	private static String _Uid;
	private static String _AppCode;
	private static String _AppVerName;
	/**
	 * Stored as an int, while _AppVerName holds the version as text.
	 */
	private static int _AppVerCode;
	private static String _AppDir;
	private static String _Channel;
	/**
	 * Device id, filled from OpenUDID by callers.
	 */
	private static String _OpenUuid;
	private static int _ScreenWidth;
	private static int _ScreenHeight;
	/**
	 * Screen scale factor set at init.
	 */
	private static float _Density;
	private static String _SysVer;
	/**
	 * Set only through setIsLogin; it does not follow _Account or the tokens.
	 */
	private static boolean _IsLogin;
	/**
	 * May be null while logged in, until setAccountInfo is called.
	 */
	private static UniLoginAccountModelItem _Account;

	public static void setUserAgent(String value) {
		_UserAgent = value;
	}

	public static String getUserAgent() {
		return _UserAgent;
	}

	public static void setOauthConsumerKey(String value) {
		_OauthConsumerKey = value;
	}

	public static String getOauthConsumerKey() {
		return _OauthConsumerKey;
	}

	public static void setOauthConsumerSecret(String value) {
		_OauthConsumerSecret = value;
	}

	public static String getOauthConsumerSecret() {
		return _OauthConsumerSecret;
	}

	public static void setGuestToken(String value) {
		_GuestToken = value;
	}

	public static String getGuestToken() {
		return _GuestToken;
	}

	public static void setGuestTokenSecret(String value) {
		_GuestTokenSecret = value;
	}

	public static String getGuestTokenSecret() {
		return _GuestTokenSecret;
	}

	public static void setOauthToken(String value) {
		_OauthToken = value;
	}

	public static String getOauthToken() {
		return _OauthToken;
	}

	public static void setTokenSecret(String value) {
		_TokenSecret = value;
	}

	public static String getTokenSecret() {
		return _TokenSecret;
	}

	public static void setUid(String value) {
		_Uid = value;
	}

	public static String getUid() {
		return _Uid;
	}

	public static void setAppCode(String value) {
		_AppCode = value;
	}

	public static String getAppCode() {
		return _AppCode;
	}

	public static void setAppVerName(String value) {
		_AppVerName = value;
	}

	public static String getAppVerName() {
		return _AppVerName;
	}

	public static void setAppVerCode(int value) {
		_AppVerCode = value;
	}

	public static void setAppDir(String value) {
		_AppDir = value;
	}

	public static void setChannel(String value) {
		_Channel = value;
	}

	public static String getChannel() {
		return _Channel;
	}

	public static void setOpenUuid(String value) {
		_OpenUuid = value;
	}

	public static String getOpenUuid() {
		return _OpenUuid;
	}

	public static void setScreenWidth(int value) {
		_ScreenWidth = value;
	}

	public static void setScreenHeight(int value) {
		_ScreenHeight = value;
	}

	public static void setDensity(float value) {
		_Density = value;
	}

	public static void setSysVer(String value) {
		_SysVer = value;
	}

	public static String getSysVer() {
		return _SysVer;
	}

	/**
	 * Changes only the flag; the tokens, uid and account stay as they were.
	 */
	public static void setIsLogin(boolean isLogin) {
		_IsLogin = isLogin;
	}

	public static boolean isLogin() {
		return _IsLogin;
	}

	/**
	 * Passing null clears the account without touching _IsLogin.
	 */
	public static void setAccountInfo(UniLoginAccountModelItem account) {
		_Account = account;
	}

	public static UniLoginAccountModelItem getAccount() {
		return _Account;
	}
}
