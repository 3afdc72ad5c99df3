/*
 * Task whose onError shows the discover fragment's count for the request id and timestamp fixed at
 * construction.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverActivity;

public class ApDiscoverRetryCallback extends CallbackTask {

    final ApDiscoverActivity activity;
    final int requestId;
    final long timeStamp;

    public ApDiscoverRetryCallback(ApDiscoverActivity activity, int requestId, long timeStamp) {
        this.activity = activity;
        this.requestId = requestId;
        this.timeStamp = timeStamp;
    }

    @Override
    public void onError(Exception e) {
        activity.discoverFragment.showCount(requestId, timeStamp);
    }
}
