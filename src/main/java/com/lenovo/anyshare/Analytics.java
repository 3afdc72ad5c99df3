package com.lenovo.anyshare;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the module's named events. No analytics service is named anywhere in the module, so
 * the events go to the log; enabled switches them off.
 */
public class Analytics {

    /**
     * It is read at each event, so a change applies from the next event on.
     */
    public static boolean enabled = true;

    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void onEvent(Context context, String event) {
        record(event, null);
    }

    public void onEvent(Context context, String event, String value) {
        record(event, value);
    }

    /**
     * The map is logged through its toString.
     */
    public void onEvent(Context context, String event, Map values) {
        record(event, values);
    }

    private void record(String event, Object value) {
        if (enabled) {
            // With no value the line is just the event name; otherwise it reads "event: value",
            // for example "share: photo".
            Logger.info("Analytics", value == null ? event : event + ": " + value);
        }
    }

    /**
     * The app that started this screen for a result, or null when none did.
     */
    public static HashMap getCallerInfo(Context context) {
        // A non-Activity context gives no caller; getCallingPackage is null unless the screen was
        // started for a result.
        String caller = context instanceof Activity ? ((Activity) context).getCallingPackage() : null;
        if (caller == null) {
            return null;
        }
        HashMap info = new HashMap();
        info.put("caller", caller);
        return info;
    }
}
