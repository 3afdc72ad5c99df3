package com.lenovo.anyshare;

/**
 * A user's presence on the channel.
 */
public enum UserStatus {
    /**
     * The declaration order fixes the ordinals: ONLINE is 0, OFFLINE 1.
     */
    ONLINE,
    OFFLINE
}
