/*
 * Stores the scan results on the discover fragment and refreshes its user list. When the fragment
 * is not connecting, it either shows the discovered users or falls back to the timeout timer.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

import java.util.List;

class ScanResultsCallback extends CallbackTask {

    final ApScanListener owner;
    final List results;

    ScanResultsCallback(ApScanListener owner, List list) {
        this.owner = owner;
        results = list;
    }

    @Override
    public void onError(Exception e) {
        ApDiscoverFragment.setUsers(owner.fragment, results);
        ApDiscoverFragment.updateUserList(owner.fragment);
        if (!ApDiscoverFragment.isConnected(owner.fragment)) {
            // A non-empty list shows the discover view, reveals the list area if the fragment
            // reports it shown, clears connect-started and cancels the timer.
            if (!results.isEmpty()) {
                if (ApDiscoverFragment.isListShown(owner.fragment)) {
                    ApDiscoverFragment.getListArea(owner.fragment).setVisibility(0);
                }
                ApDiscoverFragment.showDiscoverView(owner.fragment);
                ApDiscoverFragment.getConnectStarted(owner.fragment).set(false);
                ApDiscoverFragment.cancelTimer(owner.fragment);
                return;
            }
            // An empty list starts the timer only once; DiscoverTaskFinishedCallback resets the
            // flag when the timer fires.
            if (!ApDiscoverFragment.getTimerStarted(owner.fragment).get()) {
                ApDiscoverFragment.scheduleTimer(owner.fragment);
            }
        }
    }
}
