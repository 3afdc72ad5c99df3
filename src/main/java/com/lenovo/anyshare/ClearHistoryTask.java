/*
 * Handles the clear-all-history confirm dialog. On confirm it logs an analytics event, queues
 * ClearHistoryAfterTask to do the clearing, sends the clear-history broadcast and disables the
 * clear button. Declining does nothing.
 */
package com.lenovo.anyshare;

import android.content.Intent;

import com.lenovo.anyshare.history.HistoryActivity;

public class ClearHistoryTask extends ConfirmDialog {
    final HistoryActivity activity;

    public ClearHistoryTask(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Analytics.getInstance().onEvent(activity, "HistoryClearAll");
        TaskExecutor.execute(new ClearHistoryAfterTask(this));
        Intent intent = new Intent("com.lenovo.anyshare.intent.CLEARHISTORY");
        activity.sendBroadcast(intent);

        // The button's state is read back from the activity's flag, so the view matches the flag
        // just set.
        HistoryActivity.setClearEnabled(activity, false);
        HistoryActivity.getClearButtonView(activity)
                .setEnabled(HistoryActivity.isClearEnabled(activity));
    }

    @Override
    public void onDecline() {
    }
}
