/*
 * When run, it asks the transfer manager to cancel one item's transfer, identified by the item's
 * task id together with the task's device id.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

public class SendProgressRunnable implements Runnable {
	
	final SendProgressActivity activity;
	
	final ProgressItem item;
	
	public SendProgressRunnable(SendProgressActivity activity, ProgressItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void run() {
		((TransferManager) SendProgressActivity.getTransferChannel(activity).getService(0)).cancelItem(item.task.getId(), item.task.getDeviceId());
	}

}
