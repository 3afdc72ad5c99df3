/*
 * Wraps android.util.Log in level helpers that do nothing unless MfwCommon.DEBUG is true, while
 * the calls that go to Log.e ignore the flag. Overloads taking a format run String.format and put
 * a timestamp from the shared sd pattern in front; the plain-message w adds the timestamp too. f
 * appends tagged, timestamped entries to a text file on external storage.
 */
package com.calterio.base.utils;

import android.os.Environment;
import android.util.Log;

import com.calterio.base.common.MfwCommon;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MfwLog {

    /**
     * No separator is added between the storage root, PATH_ROOT and the file name.
     */
    private static final String LOG_FILE = Environment.getExternalStorageDirectory()
            .getPath() + MfwCommon.PATH_ROOT + "mfw_log.txt";
    private static SimpleDateFormat sd = new SimpleDateFormat(
            "[yyyy-MM-dd HH:mm:ss.SSS] ", Locale.US);
    private static Date date;
    static FileWriter writer;

    public static void v(String tag, String msg) {
        if (MfwCommon.DEBUG) {
            Log.v(tag, msg);
        }
    }

    /**
     * A null params array skips logging even in debug. Format "%d items" with params {3} logs the
     * bracketed time, then "3 items". A call with only a tag and one string picks the two-argument
     * overload, which adds no timestamp.
     */
    public static void v(String TAG, String format, Object... params) {
        if (MfwCommon.DEBUG && params != null) {
            date = new Date();
            String logInfo = String.format(format, params);
            logInfo = sd.format(date) + logInfo;
            Log.v(TAG, logInfo);
        }
    }

    public static void d(String TAG, String msg) {
        if (MfwCommon.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String TAG, String format, Object... params) {
        if (MfwCommon.DEBUG && params != null) {
            date = new Date();
            String logInfo = String.format(format, params);
            logInfo = sd.format(date) + logInfo;
            Log.d(TAG, logInfo);
        }
    }

    /**
     * Logs at error level with the throwable and is not gated by DEBUG.
     */
    public static void d(String TAG, final String format, Throwable e) {
        Log.e(TAG, format, e);
    }

    public static void i(String tag, String msg) {
        if (MfwCommon.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void i(String TAG, String format, Object... params) {
        if (MfwCommon.DEBUG && params != null) {
            date = new Date();
            String logInfo = String.format(format, params);
            logInfo = sd.format(date) + logInfo;
            Log.i(TAG, logInfo);
        }
    }


    public static void w(String TAG, String format, Object... params) {
        if (MfwCommon.DEBUG && params != null) {
            date = new Date();
            String logInfo = String.format(format, params);
            logInfo = sd.format(date) + logInfo;
            Log.w(TAG, logInfo);
        }
    }

    public static void w(String TAG, String msg) {
        if (MfwCommon.DEBUG) {
            Log.w(TAG, sd.format(new Date()) + msg);
        }
    }

    public static void e(String TAG, final String msg) {
        Log.e(TAG, msg);
    }
    
    public static void e(String TAG, final String format, Throwable e) {
        Log.e(TAG, format, e);
    }

    /**
     * Opens the file in append mode on every call and writes the time and tag, then the message on
     * a tab-indented line. Exceptions are printed and swallowed.
     */
    public static void f(String TAG, final String msg) {
        if (MfwCommon.DEBUG) {
            try {
                FileWriter fw = new FileWriter(LOG_FILE, true);
                fw.write(sd.format(new Date()) + TAG + "\n\t" + msg + "\n");
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns "Thread<id:7>" for a thread whose id is 7, and an empty string for null.
     */
    public static String GET_THREAD_INFO(Thread th) {
        StringBuffer sb = new StringBuffer("");
        if(th != null) {
            sb.append("Thread<id:").append(th.getId()).append(">");
        }
        return sb.toString();
    }
}
