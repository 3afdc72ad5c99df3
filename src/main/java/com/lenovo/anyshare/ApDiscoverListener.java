/*
 * Async callback that, on execute, tells the discover activity that discovery has finished; errors
 * passed to onError are ignored.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverActivity;

public class ApDiscoverListener extends AsyncCallback {

    final ApDiscoverActivity activity;

    public ApDiscoverListener(ApDiscoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void execute() {
        ApDiscoverActivity.onDiscoverFinished(activity);
    }
}
