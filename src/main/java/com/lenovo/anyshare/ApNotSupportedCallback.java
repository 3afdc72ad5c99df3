/*
 * Replaces the receive screen's wait text with the access-point-not-supported message and hides
 * the progress view.
 */
package com.lenovo.anyshare;

import android.widget.TextView;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ApNotSupportedCallback extends CallbackTask {

    final ReceiveProgressActivity activity;

    public ApNotSupportedCallback(ReceiveProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        ((TextView) activity.findViewById(ResourceUtils.getResourceId(activity, "id", "receive_wait_info"))).setText(activity.getResources().getString(ResourceUtils.getResourceId(activity, "string", "anyshare_receive_ap_not_supported")));
        // 4 is View.INVISIBLE, so the progress view keeps its layout space instead of collapsing.
        activity.findViewById(ResourceUtils.getResourceId(activity, "id", "photo_progress")).setVisibility(4);
    }
}
