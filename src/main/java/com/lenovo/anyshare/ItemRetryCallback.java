/*
 * Keeps a receive activity and a progress item. Its onError hook hands that item to the activity's
 * remove dispatch, so the callback only carries that pair.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ItemRetryCallback extends CallbackTask {

	final ReceiveProgressActivity activity;
	
	final ProgressItem item;
	
	public ItemRetryCallback(ReceiveProgressActivity activity, ProgressItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onError(Exception exception) {
		ReceiveProgressActivity.dispatchItemRemove(activity, item);
	}

}
