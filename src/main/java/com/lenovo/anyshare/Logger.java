/*
 * Each public method is an alias that passes a fixed priority (VERBOSE, DEBUG, INFO, WARN or
 * ERROR) to print, which builds one text and writes it with Log.println; the single-letter and
 * full-word names at one level behave alike.
 */
package com.lenovo.anyshare;

import android.util.Log;

/**
 * Static facade over android.util.Log. A message with arguments is a String.format pattern; one
 * without is logged as it is.
 */
public final class Logger {

    private Logger() {
    }

    public static void v(String tag, String msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args, null);
    }

    public static void verbose(String tag, String msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args, null);
    }

    public static void d(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args, null);
    }

    public static void debug(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args, null);
    }

    public static void log(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args, null);
    }

    public static void i(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args, null);
    }

    public static void info(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args, null);
    }

    public static void warn(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args, null);
    }

    public static void warn(String tag, Throwable t) {
        // With only a throwable, its toString becomes the message, and null args mean a % in that
        // text is never read as a format.
        print(Log.WARN, tag, String.valueOf(t), null, t);
    }

    public static void e(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args, null);
    }

    public static void e(String tag, Throwable t) {
        print(Log.ERROR, tag, String.valueOf(t), null, t);
    }

    public static void error(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args, null);
    }

    public static void error(String tag, Throwable t) {
        print(Log.ERROR, tag, String.valueOf(t), null, t);
    }

    /**
     * No arguments are passed, so the message is not formatted; the stack trace follows it on a
     * new line.
     */
    public static void error(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, null, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, null, t);
    }

    private static void print(int level, String tag, String msg, Object[] args, Throwable t) {
        // A message with no arguments is kept raw, so a lone % cannot make String.format throw;
        // with arguments, a bad pattern throws from the caller's log call.
        String text = (args == null || args.length == 0) ? msg : String.format(msg, args);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        // String.valueOf turns a null message that has no arguments and no throwable into the text
        // null.
        Log.println(level, tag, String.valueOf(text));
    }
}
