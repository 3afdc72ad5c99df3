/*
 * Does the background work of clearing history. It marks the history store as having no history,
 * then clears the transfer manager taken from index 0 of the activity's presenter. onError does
 * nothing.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.history.HistoryActivity;

class ClearHistoryAfterTask extends AsyncCallback {
    final ClearHistoryTask parent;

    ClearHistoryAfterTask(ClearHistoryTask task) {
        this.parent = task;
    }

    @Override
    public void execute() {
        TransferManager tm = (TransferManager) HistoryActivity
                .getPresenter(parent.activity).get(0);
        HistoryStore.getInstance().setHasHistory(false);
        tm.clear();
    }

    @Override
    public void onError(Exception error) {
    }
}
