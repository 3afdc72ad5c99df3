/*
 * Stand-in for com.baidu.android.common.logging.Log of Baidu's push SDK (not served by any
 * registry): hands on to Android's log.
 */
package com.baidu.android.common.logging;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
