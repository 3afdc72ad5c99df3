package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

/**
 * Once no pending items remain, the listener is removed and the finish check is scheduled to run
 * once after 1000 ms.
 */
public class SendItemCompleteCallback extends CallbackTask {

	final SendProgressActivity activity;
	
	final ProgressItem item;
	
	public SendItemCompleteCallback(SendProgressActivity activity, ProgressItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onError(Exception exception) {
		SendProgressActivity.dispatchItemDone(activity, item);
		SendProgressActivity.updateStatus(activity);
		if (SendProgressActivity.getPendingItems(activity).isEmpty()) {
			((TransferManager) SendProgressActivity.getTransferHost(activity).getService(0)).removeResponse(activity);
			TaskExecutor.schedule(new SendTickTask(this), 0L, 1000L);
		}
	}

}
