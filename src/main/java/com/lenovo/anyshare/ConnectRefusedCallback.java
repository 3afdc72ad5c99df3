/*
 * Shows the connect-refused error on the discover fragment; DiscoverUserListener posts this when
 * the local user goes offline.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

class ConnectRefusedCallback extends CallbackTask {

    final DiscoverUserListener owner;

    ConnectRefusedCallback(DiscoverUserListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        ApDiscoverFragment.showErrorMessage(owner.fragment, ResourceUtils.getResourceId(owner.fragment.getActivity(), "string", "anyshare_connect_refused"));
    }
}
