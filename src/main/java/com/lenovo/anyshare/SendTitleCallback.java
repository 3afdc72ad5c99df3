/*
 * In onError, it hands the activity's current item list back to the activity through setItemsFor
 * and does nothing else.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

public class SendTitleCallback extends CallbackTask {
	
	final SendProgressActivity activity;

	public SendTitleCallback(SendProgressActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception exception) {
		SendProgressActivity.setItemsFor(activity, SendProgressActivity.getItems(activity));
	}

}
