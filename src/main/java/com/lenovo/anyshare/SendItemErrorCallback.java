/*
 * Carries a send activity and a progress item. Its onError hook passes that item to the activity's
 * dispatchItemUpdate.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

public class SendItemErrorCallback extends CallbackTask {

	final SendProgressActivity activity;
	
	final ProgressItem item;
	
	public SendItemErrorCallback(SendProgressActivity activity, ProgressItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onError(Exception exception) {
		SendProgressActivity.dispatchItemUpdate(activity, item);
	}
}
