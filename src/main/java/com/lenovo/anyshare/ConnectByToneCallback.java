/*
 * Handles a connection started by tone. It marks the discover fragment as connecting for that user
 * and forwards the fragment's current user id to its discover callback when both exist. It then
 * shows a long toast naming the tone user id.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.widget.Toast;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

class ConnectByToneCallback extends CallbackTask {

    final ConnectingListener owner;
    final String userId;

    ConnectByToneCallback(ConnectingListener owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onError(Exception e) {
        ApDiscoverFragment.showConnectingFor(owner.fragment, userId);
        // This sets the connecting flag that DiscoverUserListener clears once the remote user
        // comes online.
        ApDiscoverFragment.setConnected(owner.fragment, true);
        Logger.info("UI.ApDiscoverFragment", (new StringBuilder("onConnecting: user id:")).append(ApDiscoverFragment.getUserId(owner.fragment)).append(" / callback: ").append(ApDiscoverFragment.getDiscoverCallback(owner.fragment)).toString());
        // The id forwarded is the fragment's stored user id, which need not equal the userId
        // passed in.
        if (ApDiscoverFragment.getUserId(owner.fragment) != null && ApDiscoverFragment.getDiscoverCallback(owner.fragment) != null) {
            ApDiscoverFragment.getDiscoverCallback(owner.fragment).onUserIdSelected(ApDiscoverFragment.getUserId(owner.fragment));
        }
        // The toast string takes userId as its format argument; 1 is Toast.LENGTH_LONG.
        Context context = owner.fragment.getActivity();
        (Toast.makeText(context, context.getString(ResourceUtils.getResourceId(owner.fragment.getActivity(), "string", "anyshare_discover_connect_by_tone"), new Object[]{
            userId
        }), 1)).show();
    }
}
