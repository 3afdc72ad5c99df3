package com.lenovo.anyshare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the screen it is registered for once a send has started (SENDSTART): the send screen
 * takes over.
 */
public class ApActivityHost extends BroadcastReceiver {

    final Activity activity;

    public ApActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, so any broadcast this receives closes the screen; it must be
        // registered for SENDSTART only.
        TaskExecutor.execute(new FinishHostOnErrorCallback(this));
    }
}
