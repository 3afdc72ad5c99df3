/*
 * Listens for user changes during discovery. When the local user goes offline, it schedules a
 * reconnect check and shows the refused message. Each remote change refreshes the fragment's
 * current user id from the bridge. If that user is online while the fragment is connecting, the id
 * goes to the discover callback.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

public class DiscoverUserListener implements UserEventListener {

    final ApDiscoverFragment fragment;

    public DiscoverUserListener(ApDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocalUserChanged(UserStatus event, DeviceInfo user) {
        Logger.info("UI.ApDiscoverFragment", (new StringBuilder("onLocalUserChanged: ")).append(user).toString());
        // Only OFFLINE is acted on; every other status falls to default and does nothing.
        switch (event) {
            default:
                break;

            case OFFLINE:
                // Going offline schedules a reconnect check in 100 ms and also shows the
                // connect-refused message.
                TaskExecutor.schedule(new ReconnectCheckCallback(this), 0L, 100L);
                TaskExecutor.execute(new ConnectRefusedCallback(this));
                break;
        }
    }

    @Override
    public void onRemoteUserChanged(UserStatus event, DeviceInfo user) {
        Logger.debug("UI.ApDiscoverFragment", (new StringBuilder("User Event: ")).append(user.toString()).append(" / online=").append(user.online).append(" / isConnecting=").append(ApDiscoverFragment.isConnected(fragment)).toString());
        // The stored user id is refreshed on every remote event, even when nothing is dispatched.
        ApDiscoverFragment.setUserId(fragment, ApDiscoverFragment.getBridge(fragment).getCurrentUserId());
        Logger.info("UI.ApDiscoverFragment", (new StringBuilder("onRemoteUserChanged: user id: ")).append(ApDiscoverFragment.getUserId(fragment)).toString());
        if (user.online && ApDiscoverFragment.isConnected(fragment)) {
            // The flag is cleared before dispatch, so repeated online events for the same
            // connection do not select the user again; ConnectByToneCallback is one place that
            // sets it true.
            ApDiscoverFragment.setConnected(fragment, false);
            if (ApDiscoverFragment.getDiscoverCallback(fragment) != null) {
                ApDiscoverFragment.getDiscoverCallback(fragment).onUserIdSelected(ApDiscoverFragment.getUserId(fragment));
            }
        }
    }
}
