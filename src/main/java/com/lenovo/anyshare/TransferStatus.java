package com.lenovo.anyshare;

/**
 * Where a transfer record stands.
 */
public enum TransferStatus {
    /**
     * The declaration order fixes each constant's ordinal and compareTo order.
     */
    PROCESSING,
    COMPLETED,
    ERROR
}
