/*
 * Static formatters; Locale.US keeps the decimal point a dot.
 */
package com.lenovo.anyshare;

import java.util.Locale;

/**
 * Byte counts and durations as short text: 512 is "512 B", 1536 is "1.5 KB"; 61000 ms is
 * "01:01".
 */
public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " " + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        // Divides by 1024 while the value is at least 1024 and a larger unit exists: 1048576 is
        // still 1024.0 after one step, then 1.0 MB; past TB the number just grows.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }

    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // 3725000 ms is 3725 s, that is 1 h, 2 min and 5 s, giving "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
