package com.lenovo.anyshare;

/**
 * Switches of the module's behaviour.
 */
public final class Features {

    private Features() {
    }

    /**
     * Whether a server tells the devices it lets in about each other, so that several can share
     * with it at once.
     */
    public static boolean isUserSyncEnabled() {
        // Always on; callers still test it.
        return true;
    }
}
