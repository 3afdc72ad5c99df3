/*
 * When onError runs, it marks the activity's pending item list as completed through
 * setCompletedFor; the callback only carries the activity reference.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveRefreshCallback extends CallbackTask {

	final ReceiveProgressActivity activity;
	
	public ReceiveRefreshCallback(ReceiveProgressActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception exception) {
		ReceiveProgressActivity.setCompletedFor(activity, ReceiveProgressActivity.getPendingItems(activity));
	}
}
