/*
 * Stand-in for the share SDK's cn.sharesdk.framework.Platform (the SDK is not served by any
 * registry). There is no account service behind it: authorize() links the platform on this device
 * only (kept in the preferences), removeAccount() unlinks it, and following someone needs a link.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final int id;
	private final SharedPreferences prefs;
	private PlatformActionListener listener;

	Platform(Context context, String name, int id) {
		this.name = name;
		this.id = id;
		this.prefs = context.getSharedPreferences("sharesdk_stand_in", Context.MODE_PRIVATE);
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return prefs.getBoolean(name, false);
	}

	public void authorize() {
		prefs.edit().putBoolean(name, true).commit();
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	public void removeAccount() {
		prefs.edit().remove(name).commit();
	}

	public void followFriend(String account) {
		if (listener == null) {
			return;
		}
		if (isValid()) {
			listener.onComplete(this, ACTION_FOLLOWING_USER, new HashMap<String, Object>());
		} else {
			listener.onError(this, ACTION_FOLLOWING_USER, new Throwable(name + " is not authorized"));
		}
	}
}
