/*
 * Attaches the HomeFragment's click listeners to its views: avatar icon and name, send, receive,
 * history and download. All of this runs in onError, and every lookup goes through getView(), so
 * the fragment's view must already exist.
 */
package com.lenovo.anyshare;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class BindClickListenersTask extends CallbackTask {

    final HomeFragment host;

    BindClickListenersTask(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onError(Exception e) {
        ((ImageView) host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "icon"))).setOnClickListener(host.accountClickListener);
        ((TextView) host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "name"))).setOnClickListener(host.accountClickListener);
        ((Button) host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "btn_send"))).setOnClickListener(host.sendClickListener);
        ((Button) host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "btn_receive"))).setOnClickListener(host.receiveClickListener);
        ((Button) host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "btn_history"))).setOnClickListener(host.historyClickListener);
        // The download view is bound as a plain View, with no cast, to the refresh listener.
        host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "download")).setOnClickListener(host.refreshClickListener);
    }
}
