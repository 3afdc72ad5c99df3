/*
 * Reads three settings through a new PreferenceStore on each call. Local clone defaults to off,
 * the install source to 5 and the content permits to an empty string.
 */
package com.lenovo.anyshare;

import android.content.Context;

public class ShareConfig {

    static private boolean defaultAllowLocalClone = false;

    public static boolean isLocalCloneAllowed(final Context context) {
        final PreferenceStore store = new PreferenceStore(context);
        return store.getBoolean("KEY_ALLOW_LOCAL_CLONE", defaultAllowLocalClone);
    }

    public static int getInstallSource(final Context context) {
        final PreferenceStore store = new PreferenceStore(context);
        return store.getInt("KEY_INSTALL_SOURCE", 5);
    }

    public static String getContentPermits(final Context context) {
        final PreferenceStore store = new PreferenceStore(context);
        return store.getString("KEY_CONTENT_PERMITS", "");
    }
}
