/*
 * Receive-side user listener: local changes are ignored, and each remote change for an online user
 * is posted to TaskExecutor as a ConnectRequestCallback.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveUserEventListener implements UserEventListener {

    final ReceiveProgressActivity activity;

    public ReceiveUserEventListener(ReceiveProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocalUserChanged(UserStatus userstatus, DeviceInfo deviceinfo) {
    }

    @Override
    public void onRemoteUserChanged(UserStatus type, DeviceInfo user) {
        Logger.info("UI.Progress.Receive", (new StringBuilder("onChange -> ")).append(user).toString());
        // Offline users never reach ConnectRequestCallback, so setSession is not called for them.
        if (user.online) {
            TaskExecutor.execute(new ConnectRequestCallback(this, type, user));
        }
    }
}
