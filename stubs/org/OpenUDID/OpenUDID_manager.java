// Stand-in for the open-source OpenUDID library (org.OpenUDID.OpenUDID_manager), which no registry
// serves: one device id per install, the system's ANDROID_ID or else a random one, kept in
// SharedPreferences and ready as soon as sync() returns.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String sOpenUDID;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sOpenUDID = prefs.getString(PREF_KEY, null);
        if (sOpenUDID == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            sOpenUDID = androidId != null && androidId.length() >= 15
                    ? androidId : UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, sOpenUDID).commit();
        }
    }

    public static synchronized String getOpenUDID() {
        return sOpenUDID;
    }
}
