/*
 * Holds the AppUpdateInterval setting in minutes, default 360, which ServerConfigStorage compares
 * with the minutes since the last app-config update.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.ReaperLog;

final class AppUpdateIntervalConfig implements ConfigItem {
	private static String logTag = "AppUpdateIntervalConfig";
	
	private int appIntervalMinutes = 360;
	
	@Override
	public final void resetToDefault() {
	    appIntervalMinutes = 360;
	}

	@Override
	public final void applyValue(String key, String value) {
	    try {
	        // No range check is made: 0 or a negative value makes shouldUpdateAppConfig return
	        // true on every call, and text that is not a number keeps the old value.
	        appIntervalMinutes = Integer.parseInt(value);
	        ReaperLog.info(logTag, key+":"+appIntervalMinutes);
	    } catch (NumberFormatException e) {
	        ReaperLog.error(logTag, "Wrong Value: "+value, e);
	    }
	}

	@Override
	public final boolean handlesKey(String key) {
		return "AppUpdateInterval".equals(key);
	}

	public final int getAppUpdateInterval() {
	    return appIntervalMinutes;
	}
}
