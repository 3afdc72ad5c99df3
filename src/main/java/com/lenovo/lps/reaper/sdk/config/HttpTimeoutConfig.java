/*
 * Holds HttpTimeout in seconds, default 20, and converts it to milliseconds when it is read.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.ReaperLog;

final class HttpTimeoutConfig implements ConfigItem {
    private static String logTag = "HttpTimeoutConfig";
    
    private int timeoutSeconds = 20;
    
    @Override
    public final void resetToDefault() {
        timeoutSeconds = 20;
    }

    @Override
    public final void applyValue(String key, String value) {
        try {
            // Text that is not a number is logged and keeps the current timeout.
            timeoutSeconds = Integer.parseInt(value);
            ReaperLog.info(logTag, key+":"+timeoutSeconds);
        } catch (NumberFormatException e) {
            ReaperLog.error(logTag, "Wrong Value: "+value, e);
        }
    }

    @Override
    public final boolean handlesKey(String key) {
        return "HttpTimeout".equals(key);
    }

    public final int getHttpTimeoutMillis() {
        // For example, 20 gives 20000. The multiplication is in int, so very large second values
        // wrap around.
        return timeoutSeconds * 1000;
    }
}
