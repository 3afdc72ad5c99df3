/*
 * Delayed check posted by DiscoverUserListener when the local user goes offline; it asks the
 * router to reconnect only if the hub exists and the manager reports ready.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

class ReconnectCheckCallback extends CallbackTask {

    final DiscoverUserListener owner;

    ReconnectCheckCallback(DiscoverUserListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        if (ApDiscoverFragment.getHub(owner.fragment) != null && ApDiscoverFragment.getManager(owner.fragment).isReady()) {
            ApDiscoverFragment.getRouter(owner.fragment).reconnect();
        }
    }
}
