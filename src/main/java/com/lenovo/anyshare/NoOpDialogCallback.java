/*
 * Confirm dialog whose confirm and decline handlers both do nothing.
 */
package com.lenovo.anyshare;

class NoOpDialogCallback extends ConfirmDialog {

    final ConnectionDialogHost owner;

    NoOpDialogCallback(ConnectionDialogHost owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onDecline() {
    }
}
