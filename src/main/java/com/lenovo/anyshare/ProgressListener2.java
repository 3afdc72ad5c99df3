package com.lenovo.anyshare;

/**
 * Receives progress for an item as two long counts.
 */
interface ProgressListener2 {
    public abstract void onProgress(TransferItem2 transferitem2, long l, long l1);
}
