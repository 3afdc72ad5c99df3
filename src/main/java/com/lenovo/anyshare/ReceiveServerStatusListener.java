/*
 * Reacts to the receive server's status: it logs the status, passes it to the activity's sound
 * handling and records ReceivePrepare as Success or Failure.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveServerStatusListener extends ScanResultListenerAdapter {

    final ReceiveProgressActivity activity;

    public ReceiveServerStatusListener(ReceiveProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServerStatus(boolean status) {
        Logger.info("UI.Progress.Receive", "onServerStatusChanged(%b)", Boolean.valueOf(status));
        ReceiveProgressActivity.setSoundFor(activity, status);
        Analytics.getInstance().onEvent(activity, "ReceivePrepare", status ? "Success" : "Failure");
        // On failure the transfer agent is told to stop receiving; success leaves it unchanged.
        if (!status) {
            ReceiveProgressActivity.getTransferAgentTwo(activity).setReceiving(false);
        }
    }
}
