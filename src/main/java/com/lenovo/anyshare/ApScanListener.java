/*
 * Connectivity listener for the discover fragment that turns scan and Wi-Fi client events into UI
 * tasks handed to TaskExecutor. The size of the latest scan result is kept so it can be reported
 * as TargetApNo, alongside PublicApCount, when the client connects.
 */
package com.lenovo.anyshare;

import android.support.v4.app.FragmentActivity;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

import java.util.List;

public class ApScanListener extends ConnectivityListenerAdapter {

    final ApDiscoverFragment fragment;
    /**
     * Count from the most recent onScanResult; it stays 0 if a connection happens before any
     * result.
     */
    private int targetApCount;

    public ApScanListener(ApDiscoverFragment fragment) {
        targetApCount = 0;
        this.fragment = fragment;
    }

    @Override
    public void onScanFinished() {
        // The log tag says onScanFailed; this event posts the scan-failed error UI.
        Logger.warn("UI.ApDiscoverFragment", "onScanFailed");
        TaskExecutor.execute(new ScanFailedCallback(this));
    }

    @Override
    public void onScanResult(List outList) {
        Logger.info("UI.ApDiscoverFragment", (new StringBuilder("onScanResult(): ")).append(outList).toString());
        targetApCount = outList.size();
        TaskExecutor.execute(new ScanResultsCallback(this, outList));
    }

    @Override
    public void onClientStatus(boolean connected) {
        Logger.info("UI.ApDiscoverFragment", (new StringBuilder("onWifiConnected: ")).append(connected).toString());
        if (connected) {
            FragmentActivity activity = fragment.getActivity();
            Analytics.getInstance().onEvent(activity, "TargetApNo", String.valueOf(targetApCount));
            int publicApCount = ApDiscoverFragment.getTaskRunner(fragment).getCount();
            Analytics.getInstance().onEvent(activity, "PublicApCount", String.valueOf(publicApCount));
        } else if (ApDiscoverFragment.isConnected(fragment)) {
            TaskExecutor.execute(new WifiDisconnectedErrorCallback(this));
        }
    }
}
