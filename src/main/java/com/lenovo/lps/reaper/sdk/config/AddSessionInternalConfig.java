/*
 * ConfigItem for the AddSessionInterval key; ServerConfigStorage sends each value here and reads
 * the result through getSessionIntervalMillis.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.ReaperLog;

/**
 * AddSessionInterval 配置，值以秒为单位，保存为毫秒
 */
final class AddSessionInternalConfig implements ConfigItem {
    private static String logTag = "AddSessionInternalConfig";
    
    private int intervalMillis = 30000;
    
    @Override
    public final void resetToDefault() {
        intervalMillis = 30000;
    }

    @Override
    public final void applyValue(String key, String value) {
        try {
            // For example, "45" becomes 45000. The product is an int, so inputs above 2147483
            // seconds wrap around, and a value that is not a number is logged and leaves the
            // previous one in place.
            intervalMillis = Integer.parseInt(value) * 1000;
            ReaperLog.info(logTag, key + ":" + intervalMillis);
        } catch (NumberFormatException e) {
            ReaperLog.error(logTag, "Wrong Value: " + value, e);
        }
    }

    @Override
    public final boolean handlesKey(String key) {
        return "AddSessionInterval".equals(key);
    }
    
    public final int getSessionIntervalMillis() {
        return intervalMillis;
    }
}
