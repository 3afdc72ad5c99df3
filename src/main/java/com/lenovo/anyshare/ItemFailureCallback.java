/*
 * Holds a receive activity and one progress item. When the task framework calls onError, it passes
 * that item to the activity's update dispatch.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ItemFailureCallback extends CallbackTask {
    
    final ReceiveProgressActivity activity;
    final ProgressItem item;
    
    public ItemFailureCallback(ReceiveProgressActivity activity, ProgressItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public void onError(Exception exception) {
        ReceiveProgressActivity.dispatchItemUpdate(activity, item);
    }
}
