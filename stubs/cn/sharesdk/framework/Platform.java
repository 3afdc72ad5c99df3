/*
 * Stand-in for the share SDK's cn.sharesdk.framework.Platform (the SDK is not served by any
 * registry). There is no account service behind it: authorize() links the platform on this device
 * only (kept in the preferences) and reports the linked user: an id made on this device once per
 * platform, a new token, its lifetime in ms and a nickname; removeAccount() unlinks it, and
 * following someone needs a link.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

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

	/**
	 * The listener is called at once, on the caller's thread; the real SDK reports only after its
	 * login flow ends.
	 */
	public void authorize() {
		String userId = prefs.getString(name + ".userId", String.valueOf(100000000L + new Random().nextInt(900000000)));
		prefs.edit().putBoolean(name, true).putString(name + ".userId", userId).commit();
		if (listener != null) {
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("userId", userId);
			user.put("token", UUID.randomUUID().toString());
			user.put("expiresIn", 30L * 24 * 3600 * 1000);
			user.put("nickname", name + "_" + userId.substring(userId.length() - 4));
			listener.onComplete(this, ACTION_AUTHORIZING, user);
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
