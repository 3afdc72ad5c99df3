/*
 * Broadcast receiver bound to one HistoryFragment. Each broadcast it receives queues a
 * ClearReceiverTask, which clears history and then empties and refreshes that fragment's list.
 */
package com.lenovo.anyshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.anyshare.history.HistoryFragment;

public class HistoryClearReceiver extends BroadcastReceiver {

    final HistoryFragment fragment;

    public HistoryClearReceiver(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TaskExecutor.execute(new ClearReceiverTask(this));
    }
}
