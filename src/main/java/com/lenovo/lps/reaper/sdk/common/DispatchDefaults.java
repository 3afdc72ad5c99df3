/*
 * Fallback dispatch settings for each network class, each array holding one entry per DispatchType
 * ordinal (HIGH, NORMAL, LOW).
 */
package com.lenovo.lps.reaper.sdk.common;

/** Dispatch settings before the server sends any, by DispatchType ordinal. */
public final class DispatchDefaults {
    public static final boolean[] enabled2G = {true, true, true};
    public static final boolean[] enabled3G4G = {true, true, true};
    public static final boolean[] enabledWifi = {true, true, true};

    /**
     * Every priority gets the same count; only the network class changes it, from 10 on 2G up to
     * 50 on wifi.
     */
    public static final int[] dispatchNum2G = {10, 10, 10};
    public static final int[] dispatchNum3G4G = {20, 20, 20};
    public static final int[] dispatchNumWifi = {50, 50, 50};

    private DispatchDefaults() {
    }
}
