/*
 * In onError, it sets the activity title to the localized receive-from text formatted with the
 * session's nickname. It then hands the pending item list to the activity for display.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveFromTitleCallback extends CallbackTask {
	
	final ReceiveProgressActivity activity;

	public ReceiveFromTitleCallback(ReceiveProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Exception exception) {
		ReceiveProgressActivity.setTitleFor(activity, activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_receive_from"), ReceiveProgressActivity.getSession(activity).nickname));
		ReceiveProgressActivity.setItemsFor(activity, ReceiveProgressActivity.getPendingItems(activity));
	}

}
