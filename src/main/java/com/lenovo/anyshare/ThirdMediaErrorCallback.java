/*
 * Shows a long toast with the third-party media error string on the discover activity; 1 is
 * Toast.LENGTH_LONG.
 */
package com.lenovo.anyshare;

import android.widget.Toast;

import com.lenovo.anyshare.apexpress.ApDiscoverActivity;

public class ThirdMediaErrorCallback extends CallbackTask {

    final ApDiscoverActivity activity;

    public ThirdMediaErrorCallback(ApDiscoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        int tipId = ResourceUtils.getResourceId(activity, "string", "anyshare_third_media_error");
        Toast.makeText(activity, tipId, 1).show();
    }
}
