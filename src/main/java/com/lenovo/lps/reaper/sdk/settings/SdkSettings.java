package com.lenovo.lps.reaper.sdk.settings;

/** SDK-wide settings: the most events one dispatch may hold, by DispatchType ordinal. */
public final class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();

    /**
     * Indexed by DispatchType ordinal.
     */
    private final int[] priorityLimits = {100, 100, 100};

    public static SdkSettings getInstance() {
        return instance;
    }

    public int[] getPriorityLimits() {
        // The array itself is returned, so writes through it change the limits for every caller.
        return priorityLimits;
    }
}
