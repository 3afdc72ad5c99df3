/*
 * Static entry point for an Android login SDK. It records a context and app and device data at
 * start-up, sends login, register, account and third-party requests through
 * LoginSDKHttpController, and turns replies into login state in LoginCommon plus
 * SharedPreferences. Most replies go to mHandler, which parses them, stores account or guest
 * credentials through doLoginSuccess, then passes a copy of the message to the caller's handler.
 * Registering needs a guest token pair, and if that pair is missing an anonymous login fetches it
 * first. After login or logout a WebView loads a session URL so web cookies follow, and login
 * outcomes are sent as a broadcast. initUniLoginSDK must run first, since mContext is used
 * throughout.
 */
package com.calterio.uniloginsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calterio.uniloginsdk.http.LoginSDKHttpController;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.request.UniLoginBy3rdRequestModel;
import com.calterio.uniloginsdk.request.UniLoginCookieRequestModel;
import com.calterio.uniloginsdk.request.UniLoginRegRequestModel;
import com.calterio.uniloginsdk.request.UniLoginRequestModel;
import com.calterio.uniloginsdk.request.UniLoginSDKBaseRequestModel;
import com.calterio.uniloginsdk.request.UniLoginUpdateUserInfoRequestModel;
import com.calterio.uniloginsdk.request.UniLoginUserRequestModel;
import com.calterio.uniloginsdk.util.DesUtils;
import com.calterio.uniloginsdk.util.OpenUDID;
import com.calterio.uniloginsdk.util.OpenUDID_manager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniLogin {
	/**
	 * Action of the broadcast sent by the login cookie page; its "status" extra is 2 when the page
	 * finishes and 3 on a load error.
	 */
	public static final String SAVE_COOKIE_ACTION = "com.calterio.uniloginsdk.savecookie";
	/**
	 * Action handled by MyBroadcastReceive; the intent's "account" extra is treated as a
	 * successful login.
	 */
	public static final String BIND_EMAIL_BACK = "unilogin_bind_email_back";

	/**
	 * Preferences file holding the user and guest token pairs, with each secret stored encrypted
	 * by DesUtils.
	 */
	private static final String PRE_BASE = "MfwUniLoginBasePre";

	/**
	 * Set by the first init and cleared by destroyLoginSDK; preferences, toasts, activity starts,
	 * the WebView and broadcasts all depend on it.
	 */
	private static Context mContext;
	
	static Handler thirdPartLoginCallback;

	/**
	 * Passes null guest credentials, so the pair restored from preferences is used, or a new one
	 * is fetched.
	 */
	public static void initUniLoginSDK(Context con, String oauth_consumer_key, String oauth_consumer_secret, String useragent) {
		initUniLoginSDK(con, oauth_consumer_key, oauth_consumer_secret, null, null, useragent);
	}

	/**
	 * Returns early while mContext is set, so only the first call counts until destroyLoginSDK.
	 * Consumer key, secret and user agent are set before initCommonData, because restoring a saved
	 * login there can already send a cookie session request.
	 */
	public static void initUniLoginSDK(Context con, String oauth_consumer_key,
									   String oauth_consumer_secret, String guestToken, String guestTokenSecret, String useragent) {
		if (mContext != null) {
			return;
		}
		mContext = con;

		LoginCommon.setUserAgent(useragent);
		LoginCommon.setOauthConsumerKey(oauth_consumer_key);
		LoginCommon.setOauthConsumerSecret(oauth_consumer_secret);
		initCommonData();
		// The caller's guest pair is used only when both parts are non-empty; otherwise the
		// restored pair is kept, and if either part is still empty an anonymous login fetches one.
		if(TextUtils.isEmpty(guestToken) || TextUtils.isEmpty(guestTokenSecret)){
			if(TextUtils.isEmpty(LoginCommon.getGuestToken())
					|| TextUtils.isEmpty(LoginCommon.getGuestTokenSecret())){
				getDefultConfig();
			}
		}else{
			LoginCommon.setGuestToken(guestToken);
			LoginCommon.setGuestTokenSecret(guestTokenSecret);
		}
	}
	
	/**
	 * Uses mHandler as its own callback, so nothing is passed on; a returned uid of "0" makes
	 * doLoginSuccess store the token pair as guest credentials, and then any pending onSuccess
	 * runs.
	 */
	private static void getDefultConfig(){
		Login("", "", mHandler);
	}

	/**
	 * Only drops the context; login state in LoginCommon and preferences stays, and
	 * initUniLoginSDK can run again.
	 */
	public static void destroyLoginSDK() {
		mContext = null;
	}

	public static boolean hasInit() {
		return mContext != null;
	}

	public static Context getContext() {
		return mContext;
	}
	
	public static void Login(String username,String password, Handler callback){
		UniLoginRequestModel model = new UniLoginRequestModel(username, password);
		Login(model, callback);
	}
	/**
	 * The caller's handler gets the reply only after mHandler has parsed it and applied
	 * doLoginSuccess.
	 */
	public static void Login(UniLoginRequestModel model, Handler callback) {
		requestData(model, callback);
	}


	public static void Register(String name, String email, String password,
			Handler callback) {
		final UniLoginRegRequestModel model = new UniLoginRegRequestModel(
				name, email, password);
		Register(model, callback);
	}
	/**
	 * The request goes out at once only if both guest parts are present; otherwise it waits on the
	 * guest-token fetch.
	 */
	public static void Register(final UniLoginRegRequestModel model, final Handler callback){
		if(!TextUtils.isEmpty(LoginCommon.getGuestToken())
				&& !TextUtils.isEmpty(LoginCommon.getGuestTokenSecret())){
			requestData(model, callback);
		}else{
			// Fetch the guest token first, then register
			onSuccess = new OnSuccess() {
				public void success() {
					requestData(model, callback);
					// Cleared so later guest fetches don't register again. Only one pending
					// registration is held, so a second Register before the token arrives replaces
					// the first.
					onSuccess = null;
				}
			};
			getDefultConfig();
		}
	}
	
	/**
	 * The reply also goes through doLoginSuccess, so a returned account with a non-"0" uid updates
	 * the stored login.
	 */
	public static void CheckAccountSafe( Handler callback){
		UniLoginUserRequestModel model = new UniLoginUserRequestModel();
		requestData(model, callback);
	}

	public static void ThirdPartyLogin(String type,String appkey, String token,String uid,
			Handler callback,String head,String nickname,long expiresin) {
		UniLoginBy3rdRequestModel model = new UniLoginBy3rdRequestModel(
				type, appkey, token, uid, "vCheck",head,nickname,expiresin);
		ThirdPartyLogin(model, callback);
	}

	/**
	 * Uses its own handler instead of mHandler, so an account not yet bound can be sent to
	 * CompletedInfoActivity rather than reported.
	 */
	public static void ThirdPartyLogin(final UniLoginBy3rdRequestModel model, Handler callback){
		model.setCallBack(callback);
		thirdPartLoginCallback = callback;
		LoginSDKRequestTask task = model.makeRequestTask();
		LoginSDKHttpController.getInstance().requestData(task, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
				UniLoginBy3rdRequestModel work = (UniLoginBy3rdRequestModel)task.getModel();
				Handler callback = work.getCallBack();
				boolean flag = true;
				switch (msg.what) {
					case 2:
						if(BuildConfig.DEBUG){
							Log.d("UniLoginSDK", new String(task.getResponse()));
						}
						work.parseJson(new String(task.getResponse()), task);
						// Only replies whose action is "vCheck" are acted on; the string overload
						// always sets that action.
						if(work.getAction().equals("vCheck")){
							UniLoginAccountModelItem accountModelItem = work.getAccountModelItem();
							if(accountModelItem != null){
								// A bound account logs in directly. Otherwise flag is cleared so
								// the caller isn't notified, and the third-party details go to the
								// completion screen.
								if(accountModelItem.isBang()){
									doLoginSuccess(accountModelItem, true);
								}else{
									flag = false;
									Intent intent = new Intent();
									// Needed because mContext may not be an Activity, and starting
									// an activity from another context requires a new task.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("header", work.getHeader());
									intent.putExtra("nickname", work.getNickname());
									intent.putExtra("type", work.getType());
									intent.putExtra("appkey", work.getAppKey());
									intent.putExtra("token", work.getToken());
									intent.putExtra("uid", work.getUid());
									intent.putExtra("expiresin", work.getExpiresIn());
									intent.setClass(mContext, CompletedInfoActivity.class);
									mContext.startActivity(intent);								
								}
							}else{
								// With no account parsed, the server's error message is shown and
								// the caller still receives the message.
								Toast.makeText(mContext, work.getErrorMsg(), Toast.LENGTH_SHORT).show();

							}

						}


						break;
					// Network failure: a toast is shown and the caller is still notified below.
					case 3:
						Toast.makeText(mContext, "登录失败，请检查网络连接",Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}

				if (callback != null && !callback.equals(mHandler) && flag) {
					// Pass a copy of the message on to the caller's handler
					Message m = new Message();
					// A copy is dispatched because the Looper recycles the original Message once
					// handleMessage returns.
					m.copyFrom(msg);
					callback.dispatchMessage(m);
				}
			}
		});
	}

	public static void changeUserInfo(UniLoginUpdateUserInfoRequestModel model, Handler callback){
		requestData(model, callback);
	}
	
	/**
	 * Clears in-memory state, the stored login flag and profile, the stored user token pair and
	 * all WebView cookies, then loads the logout session page; guest credentials are kept.
	 */
	public static void Logout(){
		LoginCommon.setIsLogin(false);
		LoginCommon.setUid("");
		LoginCommon.setAccountInfo(null);
		LoginCommon.setOauthToken(null);
		LoginCommon.setTokenSecret(null);

		SharedPreferences sp = getContext().getSharedPreferences("UniLoginPre", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isUniLogin", false);
		edit.remove("uniUserInfo");
		edit.commit();
		
		clearTokenSecret();
		clearCookie();
	}

	/**
	 * Every request here replies to mHandler; the caller's handler rides on the model so mHandler
	 * can find it again.
	 */
	private static LoginSDKRequestTask requestData(UniLoginSDKBaseRequestModel model,Handler callBack){
		model.setCallBack(callBack);
		LoginSDKRequestTask task = model.makeRequestTask();
		LoginSDKHttpController.getInstance().requestData(task, mHandler);
		return task;
	}

	private static void cancelTask(LoginSDKRequestTask task){
		LoginSDKHttpController.getInstance().cancelTask(task);
	}

	/**
	 * Built with no Looper argument, so it binds to the thread that first loads UniLogin, and that
	 * thread must have a Looper.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
			// A message without a task or model is dropped and no callback runs.
			if (task == null) {
				return;
			}

			UniLoginSDKBaseRequestModel work = task.getModel();
			if (work == null) {
				return;
			}
			Handler callback = work.getCallBack();
			switch (msg.what) {
			case 2:
				// On success the response is parsed into the model before any state is updated.
				work.parseJson(new String(task.getResponse()), task);
				// 更新用户信息不调用doLoginSuccess
				if(!(work instanceof UniLoginUpdateUserInfoRequestModel)){
					doLoginSuccess(work.getAccountModelItem(), true);
				}else{
					// A profile update replaces only the in-memory account; no preferences,
					// tokens, cookies or toast are touched.
					LoginCommon.setAccountInfo(work.getAccountModelItem());
				}
				// 回调
				if(onSuccess != null){
					// The pending action runs only for replies whose callback is mHandler itself,
					// that is the guest fetch from getDefultConfig, never for caller requests.
					if(callback != null && callback.equals(mHandler)){
						onSuccess.success();
					}
				}
				break;
			case 3:
				// The failure toast is skipped for the silent guest fetch and for profile updates.
				if(callback != null && !callback.equals(mHandler)){
					if(!(work instanceof UniLoginUpdateUserInfoRequestModel)){
						Toast.makeText(mContext, "登录失败，请检查网络连接",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}

			if (callback != null && !callback.equals(mHandler)) {
				// Pass a copy of the message on to the caller's handler
				Message m = new Message();
				m.copyFrom(msg);
				callback.dispatchMessage(m);
			}
		}
	};

	/**
	 * Holds at most one action to run after the guest token arrives; Register sets it and its own
	 * success() clears it.
	 */
	private static OnSuccess onSuccess;
	private interface OnSuccess{
		void success();
	}

	/**
	 * A null item is ignored. A uid other than "0" is a real user: flag, uid, account, preference
	 * JSON, token pair and web cookies are saved, with an optional toast. A uid of "0" only stores
	 * the token pair as guest credentials.
	 */
	synchronized static void doLoginSuccess(UniLoginAccountModelItem item, boolean showToast){
		if(item != null){
			if(!"0".equals(item.getUid())){
				LoginCommon.setIsLogin(true);
				LoginCommon.setUid(item.getUid());
				LoginCommon.setAccountInfo(item);

				SharedPreferences sp = getContext().getSharedPreferences("UniLoginPre", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("isUniLogin", true);

				edit.putString("uniUserInfo", item.getJson());
				edit.commit();
				saveTokenSecret(item.getToken(), item.getTokenSecret());
				saveCookie();
				if(showToast){
					Toast.makeText(mContext, "登录成功。", Toast.LENGTH_SHORT).show();
				}
			}else{
				saveDefaultTokenSecret(item.getToken(), item.getTokenSecret());
			}
		}
	}

	/**
	 * Cookie API exceptions are swallowed so the logout session request is still sent.
	 */
	public static void clearCookie(){
		try {
			CookieSyncManager.createInstance(getContext());
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeAllCookie();
		} catch (Exception e) {
		}
		managerCookies(false);
	}
	/**
	 * Enables cookie acceptance so the session page can set cookies, then loads the login session
	 * URL.
	 */
	public synchronized static void saveCookie(){
		try {
			CookieSyncManager.createInstance(getContext());
			CookieSyncManager.getInstance().startSync();
			final CookieManager cookie_manager = CookieManager.getInstance();
			cookie_manager.setAcceptCookie(true);
		} catch (Exception e) {
		}

		managerCookies(true);
	}

	/**
	 * Builds a query string from the cookie model's parameters, URL-encoding only oauth_signature.
	 * For example {a=1, oauth_signature=x+y} gives "a=1&oauth_signature=x%2By", in HashMap
	 * iteration order, which is unspecified.
	 */
	private synchronized static void managerCookies(final boolean login) {
		UniLoginCookieRequestModel uniLoginCookieRequestModel = new UniLoginCookieRequestModel(login);
		HashMap<String, String> params = uniLoginCookieRequestModel.getParams("");
		String strParams = "";
		boolean first = true;
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			// Adds a separator before every pair except the first.
			if (!first) {
				strParams += "&";
			}
			first = false;

			Map.Entry entry = (Map.Entry) iter.next();
			if (entry.getKey().equals("oauth_signature")) {
				strParams = strParams + entry.getKey() + "="
						+ URLEncoder.encode((String) entry.getValue());
			} else {
				strParams = strParams + entry.getKey() + "="
						+ entry.getValue();
			}
		}
		String url = "https://m.travel-login.example/public/session.php/"+(login ? "login" : "logout")+"?"
				+ strParams;
		try {
			// The WebView is never added to a layout; it exists only to load the URL so the
			// response's cookies reach CookieManager.
			WebView webView = new WebView(mContext);
			webView.setScrollContainer(false);
			// Only login reports its outcome by broadcast; the logout load gives no signal.
			if (login) {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						sendCookieBroadcast(2);
					}
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						sendCookieBroadcast(3);
					}
				});
			}
			webView.loadUrl(url);
		} catch (Exception e) {
			// A failure to create or load the WebView during login is also reported as status 3,
			// so listeners are not left waiting.
			if (login) {
				sendCookieBroadcast(3);
			}
			e.printStackTrace();
		}
	}
	private static void sendCookieBroadcast(int status){
		Intent intent = new Intent(SAVE_COOKIE_ACTION);
		intent.putExtra("status", status);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Fills LoginCommon with package, version, install path, channel, device id, screen size and
	 * OS release, then restores tokens and login state. pi stays null if the lookup fails, and
	 * each field then falls back to "0", 0, "" or "UnKnown".
	 */
	private static void initCommonData(){
		// App选项
		LoginCommon.setAppCode(getContext().getPackageName());// 包名

		PackageManager pm = getContext().getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(LoginCommon.getAppCode(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			LoginCommon.setAppVerName(pi.versionName);// 版本名
		} catch (Exception e) {
			LoginCommon.setAppVerName("0");
		}

		try {
			LoginCommon.setAppVerCode(pi.versionCode);// 版本号
		} catch (Exception e) {
			LoginCommon.setAppVerCode(0);
		}

		try {
			LoginCommon.setAppDir(pi.applicationInfo.sourceDir);
		} catch (Exception e) {
			LoginCommon.setAppDir("");
		}

		try {
			// 128 is PackageManager.GET_META_DATA; a missing meta-data bundle or key throws and is
			// caught.
			LoginCommon.setChannel(pm.getApplicationInfo(LoginCommon.getAppCode(), 128).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			LoginCommon.setChannel("UnKnown");
		}

		// 设备选项
		OpenUDID.syncContext(getContext());
		OpenUDID_manager.sync(getContext());
		LoginCommon.setOpenUuid(OpenUDID_manager.getOpenUDID());// 设备编号
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		LoginCommon.setScreenWidth(dm.widthPixels);// 屏幕宽度
		LoginCommon.setScreenHeight(dm.heightPixels);// 屏幕高度
		LoginCommon.setDensity(dm.density);// 屏幕密度
		LoginCommon.setSysVer(Build.VERSION.RELEASE);// 系统版本
		
		// Both token pairs are loaded before updateUserInfo, which may start a cookie session
		// request.
		loadTokenSecret();
		loadDefaultTokenSecret();
		updateUserInfo();
	}

	/**
	 * Key used by DesUtils both to encrypt secrets when saving and to decrypt them when loading.
	 */
	private static final String SECRET_KEY = "YOUR_DES_KEY";

	/**
	 * The guest token is set even if no secret is stored; any exception leaves whatever was
	 * already set.
	 */
	private static void loadDefaultTokenSecret(){
		try {
			LoginCommon.setGuestToken(getContext().getSharedPreferences(PRE_BASE,
					Context.MODE_PRIVATE).getString("default_user_token", null));
			String desTokenSecret = getContext().getSharedPreferences(PRE_BASE,
					Context.MODE_PRIVATE).getString("default_token_secret", null);
			if(desTokenSecret != null){
				String tokenSecret = DesUtils.desCryptos(desTokenSecret, SECRET_KEY);
				LoginCommon.setGuestTokenSecret(tokenSecret);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same as the guest load but for the user pair; a missing secret leaves the in-memory secret
	 * unchanged.
	 */
	private static void loadTokenSecret() {
		try {
			LoginCommon.setOauthToken(getContext().getSharedPreferences(PRE_BASE,
					Context.MODE_PRIVATE).getString("user_token", null));
			String desTokenSecret = getContext().getSharedPreferences(PRE_BASE,
					Context.MODE_PRIVATE).getString("token_secret", null);
			if(desTokenSecret != null){
				String tokenSecret = DesUtils.desCryptos(desTokenSecret, SECRET_KEY);
				LoginCommon.setTokenSecret(tokenSecret);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Skipped when the secret is null; otherwise memory is updated first, then preferences with
	 * the secret encrypted.
	 */
	private synchronized static void saveDefaultTokenSecret(String userToken, String tokenSecret) {
		try {
			if (tokenSecret != null) {
				LoginCommon.setGuestToken(userToken);
				LoginCommon.setGuestTokenSecret(tokenSecret);
				String desTokenSecret = DesUtils.crypto(tokenSecret, SECRET_KEY);
				SharedPreferences sp = getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("default_token_secret", desTokenSecret);
				edit.putString("default_user_token", userToken);
				edit.commit();
			}
		} catch (Exception e) {
		}
	}
	
	public synchronized static void saveTokenSecret(String userToken, String tokenSecret) {
		try {
			if (tokenSecret != null) {
				LoginCommon.setOauthToken(userToken);
				LoginCommon.setTokenSecret(tokenSecret);
				String desTokenSecret = DesUtils.crypto(tokenSecret, SECRET_KEY);
				SharedPreferences sp = getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("token_secret", desTokenSecret);
				edit.putString("user_token", userToken);
				edit.commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes only the stored user pair; in-memory tokens are cleared by Logout and the guest pair
	 * stays.
	 */
	public synchronized static void clearTokenSecret() {
		try {
			SharedPreferences sp = getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.remove("token_secret");
			edit.remove("user_token");
			edit.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Restores login state from preferences. A missing profile reads as "" and fails JSON parsing,
	 * which clears only the in-memory flag.
	 */
	public static void updateUserInfo() {
		// 从这里取出登陆状态
		SharedPreferences sp = getContext().getSharedPreferences("UniLoginPre", Context.MODE_PRIVATE);
		LoginCommon.setIsLogin(sp.getBoolean("isUniLogin", false));
		if (LoginCommon.isLogin()) {

			String data = sp.getString("uniUserInfo", "");
			UniLoginAccountModelItem item = new UniLoginAccountModelItem();
			try {
				item.parseJson(new JSONObject(data));
				LoginCommon.setAccountInfo(item);
				LoginCommon.setUid(item.getUid());
			} catch (JSONException e) {
				LoginCommon.setIsLogin(false);
			}
			// Runs whenever the stored flag is true, including after a parse failure, renewing the
			// web session on each start-up.
			saveCookie();
		}
	}
	
	/**
	 * Only BIND_EMAIL_BACK is handled; its account goes to doLoginSuccess, which ignores a null
	 * item.
	 */
	public static class MyBroadcastReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BIND_EMAIL_BACK.equals(action)){
				UniLoginAccountModelItem accountModelItem = (UniLoginAccountModelItem) intent.getSerializableExtra("account");
				doLoginSuccess(accountModelItem, true);
			}
			
		}
		
	}
}
