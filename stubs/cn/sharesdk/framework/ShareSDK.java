/*
 * Stand-in for the share SDK's cn.sharesdk.framework.ShareSDK (the SDK is not served by any
 * registry): gives a Platform per name, on the caller's application, once initialised; before that
 * getPlatform throws NullPointerException, as callers expect.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;

public class ShareSDK {
	static final String[] NAMES = { "SinaWeibo", "TencentWeibo", "QZone", "Renren", "Wechat" };
	static final String[] TITLES = { "新浪微博", "腾讯微博", "QQ空间", "人人网", "微信" };
	private static boolean initialised;

	public static synchronized void initSDK(Context context) {
		initialised = true;
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		if (!initialised) {
			throw new NullPointerException("ShareSDK.initSDK was not called");
		}
		return new Platform(context.getApplicationContext(), name, Arrays.asList(NAMES).indexOf(name) + 1);
	}

	/** The platforms' names and titles, for the share menu. */
	public static String[] getNames() {
		return NAMES.clone();
	}

	public static String[] getTitles() {
		return TITLES.clone();
	}
}
