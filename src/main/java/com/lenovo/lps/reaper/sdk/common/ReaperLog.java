package com.lenovo.lps.reaper.sdk.common;

import android.util.Log;

/** The SDK's log, written to the Android log; debug detail shows when tag "Reaper" is loggable at DEBUG. */
public final class ReaperLog {
    private ReaperLog() {
    }

    public static boolean isDebugEnabled() {
        // The default level is INFO, so this is false unless the "Reaper" tag is raised to DEBUG.
        // debug() itself writes regardless, so callers must check this first.
        return Log.isLoggable("Reaper", Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
