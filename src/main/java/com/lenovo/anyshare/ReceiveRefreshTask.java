/*
 * Stops receiving for the receiver's activity. execute disables traffic statistics and stops the
 * transfer manager. onError then clears the pending list and both item maps and hands the emptied
 * list to setRemovedFor.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

class ReceiveRefreshTask extends AsyncCallback {
    
    final ReceiveProgressReceiver receiver;
    
    ReceiveRefreshTask(ReceiveProgressReceiver receiver) {
        this.receiver = receiver;
    }
    
    @Override
    public void execute() {
        TransferManager manager = (TransferManager) ReceiveProgressActivity.getTransferDispatcher(receiver.activity).getService(0);
        TrafficStats.getInstance().setEnabled(false);
        manager.stop();
    }

    @Override
    public void onError(Exception error) {
        // The pending list is cleared before it is passed on, so setRemovedFor receives it empty.
        ReceiveProgressActivity.getPendingItems(receiver.activity).clear();
        ReceiveProgressActivity.getItemsById(receiver.activity).clear();
        ReceiveProgressActivity.getItemsByPath(receiver.activity).clear();
        ReceiveProgressActivity.setRemovedFor(receiver.activity, ReceiveProgressActivity.getPendingItems(receiver.activity));
    }
}
