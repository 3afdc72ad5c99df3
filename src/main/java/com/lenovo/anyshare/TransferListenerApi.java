package com.lenovo.anyshare;

import java.util.Collection;

/**
 * Follows what the device receives: records announced to it, download progress, and each result
 * (of an item, or of its thumbnail).
 */
public interface TransferListenerApi {

    void onItemsAdded(Collection items);

    void onProgress(TransferItem item, long completed, long total);

    /**
     * thumbnail tells whether the result is for the item's thumbnail rather than the item itself.
     */
    void onResult(TransferItem item, boolean result, MessageException error, boolean thumbnail);
}
