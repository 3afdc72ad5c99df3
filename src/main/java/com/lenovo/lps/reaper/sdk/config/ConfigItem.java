package com.lenovo.lps.reaper.sdk.config;

/**
 * One group of server settings. ServerConfigStorage routes each key to the first item that claims
 * it, and resets every item before a new set of values is applied.
 */
interface ConfigItem {
    /**
     * Called before each new set of values, so keys missing from that set fall back to their
     * defaults.
     */
    void resetToDefault();

    void applyValue(String key, String value);

    boolean handlesKey(String key);
}
