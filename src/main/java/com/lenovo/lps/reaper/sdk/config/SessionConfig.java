/*
 * Holds the session timeout from the server setting, turning the seconds it receives into
 * milliseconds and falling back to 30 s on reset.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.ReaperLog;

/**
 * Key "SessionTimeout": seconds, kept as milliseconds, default 30 s like AddSessionInterval. A value
 * of 0 or less turns session timing off.
 */
final class SessionConfig implements ConfigItem {
    private static String logTag = "SessionConfig";

    private long timeoutMillis = 30000;

    @Override
    public final void resetToDefault() {
        timeoutMillis = 30000;
    }

    @Override
    public final void applyValue(String key, String value) {
        try {
            // A value of 45 becomes 45000 ms; text that is not a whole number is logged and leaves
            // the previous timeout in place.
            timeoutMillis = Long.parseLong(value) * 1000;
            ReaperLog.info(logTag, key + ":" + timeoutMillis);
        } catch (NumberFormatException e) {
            ReaperLog.error(logTag, "Wrong Value: " + value, e);
        }
    }

    @Override
    public final boolean handlesKey(String key) {
        return "SessionTimeout".equals(key);
    }

    public final long getTimeout() {
        return timeoutMillis;
    }

    public final boolean isEnabled() {
        return timeoutMillis > 0;
    }
}
