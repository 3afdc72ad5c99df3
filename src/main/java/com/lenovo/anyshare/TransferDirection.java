package com.lenovo.anyshare;

/**
 * Whether the device sends or receives.
 */
public enum TransferDirection {
    /**
     * The names form the traffic-total settings keys, so renaming a constant loses the totals
     * stored under it.
     */
    SEND,
    RECEIVE
}
