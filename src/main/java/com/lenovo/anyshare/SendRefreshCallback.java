/*
 * In onError, it prepares the activity for a refresh and then marks the activity's full item list
 * as completed; preparation comes first.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

public class SendRefreshCallback extends CallbackTask {
	
	final SendProgressActivity activity;

	public SendRefreshCallback(SendProgressActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
    	SendProgressActivity.prepareRefresh(activity);
    	SendProgressActivity.setCompletedFor(activity, SendProgressActivity.getItems(activity));
	}

}
