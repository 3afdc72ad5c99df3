/*
 * Does the work for a fragment that got the clear-history broadcast. execute drops the store's
 * has-history flag and clears the transfer manager. onError then empties the adapter and refreshes
 * the fragment.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.history.HistoryFragment;

class ClearReceiverTask extends AsyncCallback {
    final HistoryClearReceiver receiver;

    ClearReceiverTask(HistoryClearReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute() {
        TransferManager tm = (TransferManager) HistoryFragment
                .getPresenter(receiver.fragment).get(0);
        HistoryStore.getInstance().setHasHistory(false);
        tm.clear();
    }

    @Override
    public void onError(Exception error) {
        HistoryFragment.getAdapter(receiver.fragment).clear();
        long send = HistoryStore.getInstance().getCount(
                TransferDirection.SEND);
        long receive = HistoryStore.getInstance().getCount(
                TransferDirection.RECEIVE);
        // The counts are re-read from the store rather than assumed to be zero, so refresh gets
        // true if any send or receive records remain.
        receiver.fragment.refresh((send + receive) > 0);
    }
}
