/*
 * A thin wrapper over one SharedPreferences file: each getter returns the stored value or the
 * given default, and each put writes one key at once.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's settings, kept in the shared preferences file "Settings" that the host app's
 * MoreActivity writes as well.
 */
public class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit() writes before it returns, so it blocks the calling thread; its result is
        // ignored.
        prefs.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /**
     * The overload follows the argument's static type: put(k, 5) stores an int and put(k, 5L) a
     * long, and SharedPreferences throws ClassCastException when a key is read with a getter of
     * another type.
     */
    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
