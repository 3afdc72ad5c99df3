/*
 * Wraps one app-wide SharedPreferences file, "mfw_voiceguide", in static typed get and put
 * helpers, plus a few keyed setters for coordinates, destination info and the first-start flag.
 * The file is opened lazily from the application instance. Each helper catches any exception and
 * falls back: puts return false, and plain gets return a fixed zero, false or empty value. Writes
 * use commit(), so each call writes to storage before it returns.
 */
package com.calterio.voiceguide.korea.utility.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;

public final class ConfigUtility {

	//经纬度
	public static final String LATITUDE = "LATITUDE";
	public static final String LONGITUDE = "LONGITUDE";
	public static final String MDD_NAME = "MDD_NAME";
	public static final String MDD_ID = "MDD_ID";
	//记录是不是第一次打开
	public static final String FIRST_START = "FIRST_START";
	public static final String HAPPEN_CONTENT = "HAPPEN_CONTENT";
	//开启摇一摇
	public static final String ENABLE_SHAKE = "ENABLE_SHAKE";
	private ConfigUtility() {
		super();
	}

	private static Context context;
	private static SharedPreferences sp;

	/**
	 * Opens the preferences on first use and keeps them in sp, so every later call reuses the same
	 * instance. It relies on the application instance being available at that first call.
	 */
	public static SharedPreferences getSharedPreferences() {
		if (sp == null)
			sp = VoiceGuideKoreaApplication.getInstance().getSharedPreferences("mfw_voiceguide", Context.MODE_PRIVATE);
		return sp;
	}

	/**
	 * Returns true when the edit chain throws nothing; the boolean that commit() reports is not
	 * read. The other put methods follow the same pattern.
	 */
	public static boolean putInt(final String key, final int value) {
		boolean rst = false;
		try {
			getSharedPreferences().edit().putInt(key, value).commit();
			rst = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	public static boolean putFloat(final String key, final float value) {
		boolean rst = false;
		try {
			getSharedPreferences().edit().putFloat(key, value).commit();
			rst = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	public static boolean putLong(final String key, final long value) {
		boolean rst = false;
		try {
			getSharedPreferences().edit().putLong(key, value).commit();
			rst = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	public static boolean putBoolean(final String key, final boolean value) {
		boolean rst = false;
		try {
			getSharedPreferences().edit().putBoolean(key, value).commit();
			rst = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	public static boolean putString(final String key, final String value) {
		boolean rst = false;
		try {
			getSharedPreferences().edit().putString(key, value).commit();
			rst = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	public static int getInt(final String key) {
		int r = 0;
		try {
			r = getSharedPreferences().getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * A missing key gives defaultValue, but if the read throws, r keeps 0 whatever defaultValue
	 * is.
	 */
	public static int getInt(final String key, final int defaultValue) {
		int r = 0;
		try {
			r = getSharedPreferences().getInt(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static float getFloat(final String key) {
		float r = 0.0f;
		try {
			r = getSharedPreferences().getFloat(key, 0.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static long getLong(final String key) {
		long r = 0;
		try {
			r = getSharedPreferences().getLong(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * As with getInt, an exception yields 0 rather than defaultValue, and here it is not printed.
	 */
	public static long getLong(final String key, final long defaultValue) {
		long r = 0;
		try {
			r = getSharedPreferences().getLong(key, defaultValue);
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * Same result as getBool(key, b): the default applies only when the key is absent, and an
	 * exception yields false.
	 */
	public static boolean getBoolean(final String key, final boolean b) {
		boolean r = false;
		try {
			r = getSharedPreferences().getBoolean(key, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static boolean getBoolean(final String key) {
		boolean r = false;
		try {
			r = getSharedPreferences().getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static boolean getBool(final String key, final boolean defaultValue) {
		boolean r = false;
		try {
			r = getSharedPreferences().getBoolean(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * A missing key gives an empty string rather than null.
	 */
	public static String getString(final String key) {
		String r = "";
		try {
			r = getSharedPreferences().getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * A missing key yields defaultValue, which may be null; an exception yields the empty string
	 * instead.
	 */
	public static String getString(final String key,
			final String defaultValue) {
		String r = "";
		try {
			r = getSharedPreferences().getString(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static void remove(final String key) {
		try {
			getSharedPreferences().edit().remove(key).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clear() {
		try {
			getSharedPreferences().edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Coordinates are stored as decimal strings, e.g. 37.56 becomes "37.56". If either value is
	 * NaN nothing is written and the previous pair stays.
	 */
	public static void setCoordinate(double latitude, double longitude) {
		if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
			putString(LATITUDE, String.valueOf(latitude));
			putString(LONGITUDE, String.valueOf(longitude));
		}
	}

	/**
	 * Both name and id must be non-null and non-empty; otherwise the stored pair is left as it
	 * was.
	 */
	public static void setMddInfo(String mddname, String mddid) {
		if (!TextUtils.isEmpty(mddname) && !TextUtils.isEmpty(mddid)) {
			putString(MDD_NAME, mddname);
			putString(MDD_ID, mddid);
		}
	}
	
	public static void setFisrtStart(boolean first) {
		putBoolean(FIRST_START, first);
	}
	
	/**
	 * Reads true until a value has been stored under FIRST_START, so a fresh install or a cleared
	 * file counts as a first start.
	 */
	public static boolean isFisrtStart() {
		return getBool(FIRST_START, true);
	}
}
