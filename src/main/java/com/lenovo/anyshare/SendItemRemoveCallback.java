/*
 * Removes one item from the send screen. It finds the item's position in the activity's list,
 * removes that row, drops its task id from the pending collection and refreshes the status.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

public class SendItemRemoveCallback extends CallbackTask {
	
	final SendProgressActivity activity;
	
	final ProgressItem item;
	
	public SendItemRemoveCallback(SendProgressActivity activity, ProgressItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onError(Exception exception) {
		int index = SendProgressActivity.getItems(activity).indexOf(item);
		SendProgressActivity.removeItemAt(activity, index);
		SendProgressActivity.getPendingItems(activity).remove(item.task.getId());
		SendProgressActivity.updateStatus(activity);
	}

}
