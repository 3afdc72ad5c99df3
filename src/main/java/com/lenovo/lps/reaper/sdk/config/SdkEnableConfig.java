/*
 * Holds the SDKEnable switch, default true, which ServerConfigStorage exposes through
 * isSdkEnabled.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.ReaperLog;

final class SdkEnableConfig implements ConfigItem {
	private static String logTag = "SDKEnable";
	
	private boolean sdkEnabled = true;

    @Override
    public final void resetToDefault() {
        sdkEnabled = true;
    }

    @Override
    public final void applyValue(String key, String value) {
        try {
            // Only a case-insensitive "true" keeps the SDK enabled; any other text, including a
            // mistyped one, turns it off.
            sdkEnabled = Boolean.parseBoolean(value);
            ReaperLog.info(logTag, key+":"+sdkEnabled);
        } catch (Exception e) {
            ReaperLog.error(logTag, e.getMessage(), e);
        }
    }

	@Override
	public final boolean handlesKey(String key) {
		return "SDKEnable".equals(key);
	}

    public final boolean isSdkEnabled() {
        return sdkEnabled;
    }
}
