/*
 * Switches the receive screen between waiting and stopped. While waiting it shows the wait text,
 * the hotspot tip and the progress view; otherwise it shows the stop text and the stop control.
 */
package com.lenovo.anyshare;

import android.widget.TextView;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveStateUpdateCallback extends CallbackTask {

    final ReceiveProgressActivity activity;
    final boolean waiting;

    public ReceiveStateUpdateCallback(ReceiveProgressActivity activity, boolean waiting) {
        this.activity = activity;
        this.waiting = waiting;
    }

    @Override
    public void onError(Exception e) {
        ((TextView) activity.findViewById(ResourceUtils.getResourceId(activity, "id", "receive_wait_info"))).setText(waiting ? ResourceUtils.getResourceId(activity, "string", "anyshare_receive_wait_info") : ResourceUtils.getResourceId(activity, "string", "anyshare_receive_stop_info"));
        ((TextView) activity.findViewById(ResourceUtils.getResourceId(activity, "id", "receive_hotpot_tip"))).setVisibility(waiting ? 0 : 8);
        // 0 is View.VISIBLE and 8 is View.GONE, so hidden views take no layout space.
        activity.findViewById(ResourceUtils.getResourceId(activity, "id", "photo_progress")).setVisibility(waiting ? 0 : 8);
        // The stop view uses the inverse condition, so exactly one of it and the progress view is
        // shown.
        activity.findViewById(ResourceUtils.getResourceId(activity, "id", "receive_hotpot_stop")).setVisibility(!waiting ? 0 : 8);
    }
}
