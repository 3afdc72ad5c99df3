/*
 * Holds the process-wide application singleton, fills MfwCommon's static fields with package,
 * device and screen data at startup, and keeps the user token and secret in the "MfwBasePre"
 * SharedPreferences. getInstance throws until onCreate has run. onCreate then initialises the
 * common data and after that the two analytics agents. The secret is stored DES-encrypted through
 * DesUtils and decrypted back into MfwCommon at startup, while the token is stored as it is.
 * BaseFragment instances add and remove themselves from the fragment list, and release() calls
 * releaseResource on each before clearing the list.
 */
package com.calterio.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.statistics.agent.MfwClickAgent;
import com.calterio.base.thirdparty.openudid.OpenUDID;
import com.calterio.base.utils.DesUtils;
import com.calterio.base.utils.MfwLog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.OpenUDID.OpenUDID_manager;

public abstract class MfwBaseApplication extends Application 
{

	private  static final String TAG	                                      = "MfwBaseApplication";
	/**
	 * Assigned in onCreate; null before that, which is why getInstance throws.
	 */
	private static MfwBaseApplication instance = null;

	/**
	 * Has no duplicates because registerFragments checks contains first.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public static MfwBaseApplication getInstance(){
		if(instance==null){
			throw new RuntimeException("MfwBaseApplication has not initialed but how could you call me!!");
		}
		return instance;
	}
	
	public void registerFragments(BaseFragment fragment){
		if(!fragments.contains(fragment))
			fragments.add(fragment);
	}
	
	public void removeFragments(BaseFragment fragment){
		fragments.remove(fragment);
	}
	
	public abstract void setImageCachePath();

	public abstract String getRootPath();

	@Override
	public void onCreate() {
		super.onCreate();
		if(MfwCommon.DEBUG) MfwLog.d(TAG, "MfwBaseApplication onCreate-->>");
		// Set before initCommonData, so code reached from it, such as a subclass's updateUserInfo,
		// can already call getInstance.
		instance = MfwBaseApplication.this;
		
		initCommonData();


		MfwClickAgent.onStart(this);

		TCAgent.init(this);

	}


	//初始化一些全局的社区通用数据，一般在onCreate中调用该函数
	private void initCommonData(){
		MfwCommon._AppCode = this.getPackageName();

		// If the lookup fails, packageInfo stays null, and the three try blocks below catch the
		// NullPointerException and fall back to "0", 0 and "".
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			MfwCommon._AppVerName = packageInfo.versionName;
		} catch (Exception e3) {
			MfwCommon._AppVerName = "0";
		}
		try {
			MfwCommon._AppVerCode = packageInfo.versionCode;
		} catch (Exception e) {
			MfwCommon._AppVerCode = 0;
		}

		try {
			MfwCommon.appDir =  packageInfo.applicationInfo.sourceDir;
		} catch (Exception e) {
			MfwCommon.appDir ="";
		}

		//获取自定义标识channel
		try {
			// A null metaData bundle throws and gives "UnKnown", but a bundle without the key
			// returns null, so _Channel can still be null.
			MfwCommon._Channel = this.getPackageManager().getApplicationInfo(
					getPackageName(),PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			MfwCommon._Channel = "UnKnown";
		}

		OpenUDID.syncContext(this); //OpenUDID
		OpenUDID_manager.sync(this);
		MfwCommon._OpenUuid = OpenUDID_manager.getOpenUDID();

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pixel sizes are for the orientation at startup; onConfigurationChanged only calls super,
		// so they are not updated on rotation.
		MfwCommon._ScreenWidth  = dm.widthPixels;
		MfwCommon._ScreenHeight = dm.heightPixels;
		MfwCommon._Density      = dm.density;

		MfwCommon._SysVer       = Build.VERSION.RELEASE;



		// The stored token and secret are loaded before updateUserInfo, so the subclass sees them.
		loadTokenSecret();
		updateUserInfo();
	}

	private void loadTokenSecret(){
		try{
			// The token is set even when it is null; the secret is decrypted and set only if one
			// was stored.
			MfwCommon.setOauthToken(getSharedPreferences("MfwBasePre", 0).getString("user_token", null));
			String tempSecret  = getSharedPreferences("MfwBasePre", 0).getString("token_secret", null);
			if(tempSecret!=null){
				MfwCommon.setTokenSecret(DesUtils.desCryptos(tempSecret, "DES_KEY_PLACEHOLDER"));
			}
		}catch(Exception e){
			//do nothing
		}
	}
	
	public void saveTokenSecret(String userToken , String tokenSecret){
		// A null secret skips everything, including the token. The in-memory values are set before
		// encryption, so if encryption throws, memory holds the new values while preferences keep
		// the old ones.
		if(tokenSecret!=null){
			try{
				MfwCommon.setOauthToken(userToken);
				MfwCommon.setTokenSecret(tokenSecret);
				String desStr  = DesUtils.crypto(tokenSecret, "DES_KEY_PLACEHOLDER");
				SharedPreferences.Editor editor = getSharedPreferences("MfwBasePre", 0).edit();
				editor.putString("token_secret", desStr);
				editor.putString("user_token", userToken);
				editor.commit();
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Clears only the stored copies; the values in MfwCommon stay in memory until they are set
	 * again.
	 */
	public void clearTokenSecret(){
		try{
			SharedPreferences.Editor editor = getSharedPreferences("MfwBasePre", 0).edit();
			editor.remove("token_secret");
			editor.remove("user_token");
			editor.commit();
		}catch(Exception e){
		}
	}
	
	public abstract void updateUserInfo();
	
	public void release(){
		for(BaseFragment f : fragments){
			f.releaseResource();
		}
		fragments.clear();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public String getLocalMacAddress() {
	    // Looks up the Wi-Fi service through the singleton's application context and returns the
	    // adapter address that the platform reports.
	    WifiManager wifi = (WifiManager) MfwBaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();
	    return info.getMacAddress();
	}
}
