/*
 * Forwards send-side transfer events to static hooks on HistoryFragment: progress, results and
 * newly added items. onStarted only logs.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.history.HistoryFragment;

import java.util.Collection;

public class HistoryFragmentSendListener implements StateListenerApi {
    
    final HistoryFragment fragment;

    public HistoryFragmentSendListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStarted(TransferItem transferItem, long total) {
        Logger.d("HistoryFragment", "send listener on started:" + transferItem);
    }

    @Override
    public void onProgress(TransferItem transferItem, long completed, long total) {
        HistoryFragment.updateProgress(fragment, transferItem, completed, total);
    }

    @Override
    public void onResult(TransferItem transferItem, boolean result,
            MessageException error) {
        // This interface's onResult has no buddy argument, so false is passed.
        // HistoryFragmentTransferListener forwards its own flag instead.
        HistoryFragment.onTransferResult(fragment, transferItem, result, error, false);
    }

    @Override
    public void onItemsAdded(Collection addedCollection) {
        HistoryFragment.refreshHistory(fragment, addedCollection);
    }

}
