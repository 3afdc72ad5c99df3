/*
 * Holds the boolean SessionTimeEnable setting, default false, which ServerConfigStorage exposes as
 * isPriorityEnabled.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.ReaperLog;

final class PriorityConfig implements ConfigItem {
    private static String logTag = "PriorityConfig";

    private boolean sessionTimeEnabled = false;

    @Override
    public final void resetToDefault() {
        sessionTimeEnabled = false;
    }

    @Override
    public final void applyValue(String key, String value) {
        try {
            // Boolean.parseBoolean does not throw: any text other than a case-insensitive "true"
            // gives false.
            sessionTimeEnabled = Boolean.parseBoolean(value);
            ReaperLog.info(logTag, key+":"+value);
        } catch (Exception e) {
            ReaperLog.error(logTag, e.getMessage(), e);
        }
    }

    @Override
    public final boolean handlesKey(String key) {
        return "SessionTimeEnable".equals(key);
    }

    public final boolean isSessionTimeEnabled() {
        return sessionTimeEnabled;
    }
}
