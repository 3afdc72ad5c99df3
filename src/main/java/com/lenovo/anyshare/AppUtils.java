/*
 * Static helpers for common chores: little-endian int/byte conversion, null-tolerant string tests,
 * stream reading and copying, closing resources while ignoring errors, and Android queries for
 * screen size, build channel meta-data and home-screen shortcuts. The methods keep no state and
 * can be called in any order.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public final class AppUtils {

    /**
     * Produces little-endian bytes, lowest first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    public static byte[] intToBytes(int v) {
        byte[] ret = new byte[4];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) (v & 0xff);
            // Only the low eight bits are kept per byte, so negative values survive a round trip
            // through bytesToInt; -1 gives four 0xff bytes and back.
            v >>= 8;
        }

        return ret;
    }

    /**
     * Reads four little-endian bytes starting at offset, the inverse of intToBytes.
     */
    public static int bytesToInt(byte[] data, int offset) {
        int ret = 0;
        // Near the end of the array fewer than four bytes are read and the missing high bytes stay
        // zero, e.g. a lone 0xff at the last index yields 255.
        int totalBytes = Math.min(data.length, offset + 4);
        for (int i = offset, sbits = 0; i < totalBytes; i++, sbits += 8) {
            ret |= ((int) (data[i] & 0xff)) << sbits;
        }

        return ret;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isEmpty(String s) {
        // Only null and the zero-length string count as empty; a string of spaces does not.
        return s == null || "".equals(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // Also true for whitespace-only strings, since trim strips leading and trailing characters
        // up to the space code.
        return s == null || "".equals(s) || "".equals(s.trim());
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Returns false for null, out-of-range or non-numeric text, because Integer.valueOf throws and
     * the exception is caught.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.valueOf(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 从输入流读取指定长度
     */
    public static int readFully(InputStream in, final byte[] buffer, int offset, int length)
            throws IOException {
        int totalReceived = 0;
        int received = 0;

        // A single read may return fewer bytes than asked, so the loop keeps reading and advancing
        // offset until length bytes have arrived.
        while (length > 0) {
            received = in.read(buffer, offset, length);

            // At end of stream the loop stops early and the count is below the request, e.g. 6
            // when 10 were asked and only 6 remained.
            if (received == -1) {
                break;
            }

            length -= received;
            totalReceived += received;
            offset += received;
        }

        return totalReceived;
    }

    /**
     * 从输入流读取指定长度
     */
    public static int readFully(InputStream in, final byte[] buffer) throws IOException {
        return readFully(in, buffer, 0, buffer.length);
    }

    /**
     * Does nothing for null and swallows any exception from close, so it can be called from a
     * finally block.
     */
    public static void closeQuietly(Writer w) {
        if (w != null) {
            try {
                w.close();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    public static void closeQuietly(Reader r) {
        if (r != null) {
            try {
                r.close();
            } catch (Exception e) {
                // Ignore
            }
        }

    }

    public static void closeQuietly(RandomAccessFile f) {
        if (f != null) {
            try {
                f.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Copies until end of stream in 16 KB chunks; neither stream is closed or flushed here, so the
     * caller owns both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    public static void closeQuietly(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    public static boolean objectsEqual(Object a, Object b) {
        boolean aNull = a == null;
        boolean bNull = b == null;

        // Two nulls are equal and exactly one null is unequal; the XOR test handles the one-null
        // case first, so equals never runs on null.
        return (aNull ^ bNull) ? false : ((aNull || bNull) ? true : a.equals(b));
    }

    /**
     * Prefixes padChar until the total reaches length: ("7", 3, '0') gives "007"; a value already
     * that long is returned unchanged and null counts as empty.
     */
    public static String padLeft(String value, int length, char padChar) {
        StringBuilder builder = new StringBuilder();

        int i = value == null ? 0 : value.length();
        for (; i < length; i++) {
            builder.append(padChar);
        }

        if (value != null) {
            builder.append(value);
        }

        return builder.toString();
    }

    public static String readStreamToString(InputStream iStream, boolean asUTF8)
            throws IOException {
        InputStreamReader isr;

        if (asUTF8) {
            isr = new InputStreamReader(iStream, Charset.forName("UTF-8"));
        } else {
            isr = new InputStreamReader(iStream);
        }

        BufferedReader rd = new BufferedReader(isr);

        StringBuffer response = new StringBuffer();
        String line;
        // readLine drops line terminators, so lines are joined with no separator: "a\nb" comes
        // back as "ab".
        while ((line = rd.readLine()) != null) {
            response.append(line);
        }
        rd.close();
        // Closing the reader also closes the given stream; outer whitespace is trimmed from the
        // result.
        return response.toString().trim();
    }

    /**
     * Classifies the screen by its physical diagonal in inches, pixel size divided by dots per
     * inch on each axis.
     */
    public static DeviceType getDeviceType(final Context c) {
        try {
            DisplayMetrics dma = c.getApplicationContext().getResources().getDisplayMetrics();

            boolean isLenovo = false;
            if (android.os.Build.MANUFACTURER != null) {
                isLenovo = android.os.Build.MANUFACTURER.equalsIgnoreCase("lenovo");
            }

            float dpi;
            float xWidthInches = (float) dma.widthPixels;
            float yHeightInches = (float) dma.heightPixels;
            // For one manufacturer the generalized densityDpi is used on both axes instead of the
            // measured xdpi and ydpi.
            if (isLenovo) {
                dpi = dma.densityDpi;
            } else {
                dpi = dma.xdpi;
            }
            xWidthInches /= dpi;
            if (isLenovo) {
                dpi = dma.densityDpi;
            } else {
                dpi = dma.ydpi;
            }
            yHeightInches /= dpi;

            double x = Math.pow(xWidthInches, 2);
            double y = Math.pow(yHeightInches, 2);

            // Example: 1080 by 1920 pixels at 480 dpi gives 2.25 by 4 inches and a diagonal of
            // about 4.59, so a phone.
            double diagonal = Math.sqrt(x + y);

            if (diagonal >= 6.5) {
                return DeviceType.DEVICE_PAD;
            } else {
                return DeviceType.DEVICE_PHONE;
            }

        } catch (Exception e) {

            // Any failure while reading display metrics falls back to the phone class.
            return DeviceType.DEVICE_PHONE;

        }
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static String getChannel(Context context) {

        try {
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String channel = appInfo.metaData.getString("lenovo:channel");
                // getString yields null for a numeric meta-data value, so a non-zero int is turned
                // into its decimal text; a zero int still leaves null.
                if (channel == null && appInfo.metaData.getInt("lenovo:channel") != 0) {
                    channel = appInfo.metaData.getInt("lenovo:channel") + "";
                }
                return channel;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached when the application has no meta-data or its package cannot be looked up.
        return null;

    }

    public static void addShortcut(Context context, Intent shortcutIntent, int shortcutNameRes,
                                   int shortcutIconRes) {
        // Asks the launcher by broadcast to place a shortcut that fires shortcutIntent, with label
        // and icon taken from the given resources.
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String shortcutName = context.getString(shortcutNameRes);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context,
                shortcutIconRes);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        // Asks the launcher not to add another copy when a matching shortcut already exists.
        addShortcutIntent.putExtra("duplicate", false);
        context.sendBroadcast(addShortcutIntent);
    }

}
