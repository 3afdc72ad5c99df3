/*
 * Handles a remote user event on the receive screen. For an online user who is requesting, it
 * either auto-accepts, or, unless a prompt is already pending for that id, records the user in the
 * progress map, shows an accept dialog and schedules its timed dismissal.
 */
package com.lenovo.anyshare;

import android.os.Bundle;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

class ConnectRequestCallback extends CallbackTask {

    final ReceiveUserEventListener owner;
    final UserStatus eventType;
    final DeviceInfo user;

    ConnectRequestCallback(ReceiveUserEventListener owner, UserStatus eventType, DeviceInfo user) {
        this.owner = owner;
        this.eventType = eventType;
        this.user = user;
    }

    @Override
    public void onError(Exception e) {
        // Any other event skips straight to setSession.
        if (eventType == UserStatus.ONLINE && user.requesting) {
            if (AvatarProvider.isAutoAccept(owner.activity)) {
                ReceiveProgressActivity.getTransferService(owner.activity).accept(user.id, true);
                // Auto-accept and duplicate requests return early, so setSession is not reached
                // for them.
                return;
            }
            // An entry here marks a pending prompt; AcceptConnectionDialog and
            // DismissPendingRequestCallback remove it.
            if (ReceiveProgressActivity.getProgressMap(owner.activity).get(user.id) != null) {
                return;
            }
            ReceiveProgressActivity.getProgressMap(owner.activity).put(user.id, user);
            Bundle args = new Bundle();
            // The message is the nickname followed directly by the request string, with no
            // separator added.
            args.putString("msg", (new StringBuilder(String.valueOf(user.nickname))).append(owner.activity.getString(ResourceUtils.getResourceId(owner.activity, "string", "anyshare_connect_request"))).toString());
            ConfirmDialog dialog = new AcceptConnectionDialog(this);
            dialog.setArguments(args);
            dialog.show(owner.activity.getSupportFragmentManager(), "accept connection");
            // DismissPendingRequestCallback is scheduled with 20000L, and it declines the request
            // if the dialog is still showing when it runs.
            TaskExecutor.schedule(new DismissPendingRequestCallback(this, dialog), 0L, 20000L);
        }
        ReceiveProgressActivity.setSession(owner.activity, user);
    }
}
