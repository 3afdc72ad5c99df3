/*
 * Marks a discovery timeout: it shows the timeout view, clears the timer-started flag and sets
 * connect-started. Clearing the timer flag lets ScanResultsCallback schedule a fresh timer on the
 * next empty scan.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

public class DiscoverTaskFinishedCallback extends CallbackTask {

    final ApDiscoverFragment fragment;

    public DiscoverTaskFinishedCallback(ApDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        ApDiscoverFragment.showTimeoutFor(fragment);
        ApDiscoverFragment.getTimerStarted(fragment).set(false);
        ApDiscoverFragment.getConnectStarted(fragment).set(true);
        Logger.info("UI.ApDiscoverFragment", "Task finished.");
    }
}
