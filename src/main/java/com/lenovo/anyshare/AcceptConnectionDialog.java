/*
 * Confirmation dialog for an incoming connect request: confirm accepts the user's id and decline
 * refuses it, and both then drop that user from the activity's progress map.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

class AcceptConnectionDialog extends ConfirmDialog {

    final ConnectRequestCallback owner;

    AcceptConnectionDialog(ConnectRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        ReceiveProgressActivity.getTransferRouter(owner.owner.activity).accept(owner.user.id, true);
        // Removing the entry clears the pending mark that ConnectRequestCallback checks, so a
        // later request from this user can prompt again.
        ReceiveProgressActivity.getProgressMap(owner.owner.activity).remove(owner.user.id);
    }

    @Override
    public void onDecline() {
        ReceiveProgressActivity.getTransferBridge(owner.owner.activity).accept(owner.user.id, false);
        ReceiveProgressActivity.getProgressMap(owner.owner.activity).remove(owner.user.id);
    }
}
