/*
 * Holds the UpdateInterval setting in minutes, default 360, which shouldUpdateConfig compares with
 * the minutes since the last server-config update.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.ReaperLog;

final class UpdateIntervalConfig implements ConfigItem {
	private static String logTag = "UpdateIntervalConfig";
	
	private int intervalMinutes = 360;

    @Override
    public final void resetToDefault() {
        intervalMinutes = 360;
    }

    @Override
    public final void applyValue(String key, String value) {
        try {
            // Text that is not a number is logged and keeps the value; 0 or a negative value makes
            // shouldUpdateConfig return true on every call.
            intervalMinutes = Integer.parseInt(value);
            ReaperLog.info(logTag, key+":"+intervalMinutes);
        } catch (NumberFormatException e) {
            ReaperLog.error(logTag, "Wrong Value: "+value, e);
        }
    }

	@Override
	public final boolean handlesKey(String key) {
		return "UpdateInterval".equals(key);
	}

    public final int getUpdateInterval() {
        return intervalMinutes;
    }
}
