package com.lenovo.anyshare;

import java.util.Collection;

/**
 * Follows what the device sends: records announced, and for each the start, progress and result
 * of its transfer to the receiver.
 */
public interface StateListenerApi {

    void onItemsAdded(Collection items);

    void onStarted(TransferItem item, long total);

    void onProgress(TransferItem item, long completed, long total);

    void onResult(TransferItem item, boolean result, MessageException error);
}
