/*
 * Tone-connection listener that posts a ConnectByToneCallback to TaskExecutor for each user id it
 * is given.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

public class ConnectingListener implements ToneConnectingListener {

    final ApDiscoverFragment fragment;

    public ConnectingListener(ApDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnectingByTone(String userId) {
        TaskExecutor.execute(new ConnectByToneCallback(this, userId));
    }
}
