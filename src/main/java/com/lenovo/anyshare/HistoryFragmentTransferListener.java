/*
 * Relays transfer progress, results and newly added items to static handlers on the given
 * HistoryFragment. The buddy flag from onResult is passed through unchanged, where
 * HistoryFragmentSendListener fixes it at false.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.history.HistoryFragment;

import java.util.Collection;

public class HistoryFragmentTransferListener implements
        TransferListenerApi {
    
    final HistoryFragment fragment;

    public HistoryFragmentTransferListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(TransferItem transferItem, long completed, long total) {
        HistoryFragment.updateProgress(fragment, transferItem, completed, total);
    }

    @Override
    public void onResult(TransferItem transferItem, boolean result, MessageException error,
            boolean buddy) {
        HistoryFragment.onTransferResult(fragment, transferItem, result, error, buddy);
    }

    @Override
    public void onItemsAdded(Collection addedItems) {
        HistoryFragment.refreshHistory(fragment, addedItems);
    }

}
