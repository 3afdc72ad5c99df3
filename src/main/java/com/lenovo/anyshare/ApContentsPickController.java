package com.lenovo.anyshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.anyshare.apexpress.ApContentsPickActivity;

/**
 * Follows the send the pick screen led to: when it starts the picked items are let go, when it
 * ends the pick screen closes.
 */
public class ApContentsPickController extends BroadcastReceiver {

    /**
     * Both actions must be in the filter this receiver is registered with.
     */
    public static final String SENDSTART = "com.lenovo.anyshare.intent.SENDSTART";

    public static final String SENDFINISH = "com.lenovo.anyshare.intent.SENDFINISH";

    final ApContentsPickActivity activity;

    public ApContentsPickController(ApContentsPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (SENDSTART.equals(intent.getAction())) {
            // The picked items are let go when the send starts; the screen closes only on
            // SENDFINISH.
            TaskExecutor.execute(new ContentsPickErrorCallback(this));
        } else if (SENDFINISH.equals(intent.getAction())) {
            TaskExecutor.execute(new FinishParentOnErrorCallback(this));
        }
    }
}
