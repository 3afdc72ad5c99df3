package com.calterio.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/**
	 * A time given in seconds since the epoch, as "yyyy-MM-dd HH:mm" in the local time zone.
	 */
	public static String getDateTime(long seconds) {
		return getDate(seconds, "yyyy-MM-dd HH:mm");
	}

	public static String getDate(long seconds, String pattern) {
		// Seconds are multiplied by 1000 to get milliseconds. A new format is made on each call
		// because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
	}
}
