/*
 * Shows the generic discover error on the fragment. ApScanListener posts it when Wi-Fi disconnects
 * while a connection attempt is in progress, and unlike ScanFailedCallback it does not cancel the
 * timer.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

class WifiDisconnectedErrorCallback extends CallbackTask {

    final ApScanListener owner;

    WifiDisconnectedErrorCallback(ApScanListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        ApDiscoverFragment.showErrorMessage(owner.fragment, ResourceUtils.getResourceId(owner.fragment.getActivity(), "string", "anyshare_discover_error"));
        Logger.info("UI.ApDiscoverFragment", "onWifiDisconnected: show error msg");
    }
}
