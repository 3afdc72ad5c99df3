/*
 * Fills the history adapter, then updates the fragment. execute calls loadAll when info can be
 * shown, otherwise loadRecent, and keeps the int it returns. onError attaches the service if that
 * value is positive and, when info is hidden, uses it as the list selection. It then refreshes
 * using the store's send and receive counts and hides the loading bar.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.history.HistoryFragment;

public class HistorySelectionRestorer extends AsyncCallback {
    
    final HistoryFragment fragment;
    int selection = 0;

    public HistorySelectionRestorer(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        if (HistoryFragment.isCanShowInfo(fragment)) {
            selection = HistoryFragment.getAdapter(fragment).loadAll();
        } else { // restore position
            selection = HistoryFragment.getAdapter(fragment).loadRecent();
        }
    }

    @Override
    public void onError(Exception error) {
        if (selection > 0) {
            fragment.attachService();
        }
        if (!HistoryFragment.isCanShowInfo(fragment)) {
            HistoryFragment.getHistoryList(fragment).setSelection(selection);
        }
        long send = HistoryStore.getInstance().getCount(
                TransferDirection.SEND);
        long receive = HistoryStore.getInstance().getCount(
                TransferDirection.RECEIVE);
        fragment.refresh((send + receive) > 0);

        HistoryFragment.getLoadingBar(fragment).setVisibility(View.GONE);
    }

}
