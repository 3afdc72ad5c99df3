/*
 * Shows a long toast with the third-party contact error string on the discover activity; 1 is
 * Toast.LENGTH_LONG.
 */
package com.lenovo.anyshare;

import android.widget.Toast;

import com.lenovo.anyshare.apexpress.ApDiscoverActivity;

public class ThirdContactErrorCallback extends CallbackTask {

    final ApDiscoverActivity activity;

    public ThirdContactErrorCallback(ApDiscoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        int tipId = ResourceUtils.getResourceId(activity, "string", "anyshare_third_contact_error");
        Toast.makeText(activity, tipId, 1).show();
    }
}
