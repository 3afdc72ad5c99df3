/*
 * Shows the scan-failed error on the discover fragment and cancels its timer. The log text
 * mentions a Wi-Fi disconnect, but ApScanListener posts this task from onScanFinished.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

class ScanFailedCallback extends CallbackTask {

    final ApScanListener owner;

    ScanFailedCallback(ApScanListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        ApDiscoverFragment.showErrorMessage(owner.fragment, ResourceUtils.getResourceId(owner.fragment.getActivity(), "string", "anyshare_discover_scan_failed"));
        ApDiscoverFragment.cancelTimer(owner.fragment);
        Logger.info("UI.ApDiscoverFragment", "onWifiDisconnected: show error msg");
    }
}
