/*
 * Timed follow-up to an accept dialog. If the dialog is still visible, it declines the user's
 * request, removes the pending entry from the progress map and dismisses the dialog. If the dialog
 * is no longer visible, nothing happens.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

class DismissPendingRequestCallback extends CallbackTask {

    final ConnectRequestCallback owner;
    final ConfirmDialog dialog;

    DismissPendingRequestCallback(ConnectRequestCallback owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception e) {
        if (dialog.isVisible()) {
            ReceiveProgressActivity.getTransferQueue(owner.owner.activity).accept(owner.user.id, false);
            ReceiveProgressActivity.getProgressMap(owner.owner.activity).remove(owner.user.id);
            dialog.dismiss();
        }
    }
}
