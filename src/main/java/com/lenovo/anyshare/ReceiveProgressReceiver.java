/*
 * Broadcast receiver tied to a receive activity. Every broadcast it gets starts a
 * ReceiveRefreshTask on the task executor, which reads the activity back through this receiver's
 * field.
 */
package com.lenovo.anyshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveProgressReceiver extends BroadcastReceiver {

    final ReceiveProgressActivity activity;

    public ReceiveProgressReceiver(ReceiveProgressActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		TaskExecutor.execute(new ReceiveRefreshTask(this));
	}
}
