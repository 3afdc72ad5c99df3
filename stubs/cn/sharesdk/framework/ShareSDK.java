/*
 * Stand-in for the share SDK's cn.sharesdk.framework.ShareSDK (the SDK is not served by any
 * registry): holds one Platform per name once initialised; before that getPlatform throws
 * NullPointerException, as callers expect.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.LinkedHashMap;

public class ShareSDK {
	static final String[] NAMES = { "SinaWeibo", "TencentWeibo", "QZone", "Renren", "Wechat" };
	static final String[] TITLES = { "新浪微博", "腾讯微博", "QQ空间", "人人网", "微信" };
	private static LinkedHashMap<String, Platform> platforms;

	public static synchronized void initSDK(Context context) {
		if (platforms == null) {
			platforms = new LinkedHashMap<String, Platform>();
			for (int i = 0; i < NAMES.length; i++) {
				platforms.put(NAMES[i], new Platform(context.getApplicationContext(), NAMES[i], i + 1));
			}
		}
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		return platforms.get(name);
	}

	/** The platforms' names and titles, for the share menu. */
	public static String[] getNames() {
		return NAMES.clone();
	}

	public static String[] getTitles() {
		return TITLES.clone();
	}
}
