/*
 * Registers the activity as a response listener on the transfer manager. It then decodes the
 * selected items from the launch intent's extras and sends them with the host id taken from the
 * same extras.
 */
package com.lenovo.anyshare;

import android.os.Bundle;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

import java.util.List;

public class SendBatchTask extends AsyncCallback {

	final SendProgressActivity activity;
	
	public SendBatchTask(SendProgressActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		TransferManager manager = (TransferManager) SendProgressActivity.getTransferDispatcher(activity).getService(0);
		manager.addResponse(activity);
		Bundle extras = activity.intent.getExtras();
		Preconditions.checkNotNull(extras);
		if (extras != null) {
			String host = extras.getString("useid");
			String content = extras.getString("select_items");
			Preconditions.checkNotNull((Object) content);
			List items = (List) ItemEncoder.decode(content);
			if (items != null) {
				final int count = items.size();
				int start = 0;
				// send the selection in batches of five
				for (int index = 5; index < count; index += 5) {
					SendProgressActivity.sendBatch(activity, items.subList(start, index), host, manager);
					start = index;
				}
				SendProgressActivity.sendBatch(activity, items.subList(start, count), host, manager);
			}
		}
	}

	@Override
	public void onError(Exception error) {
	}
}
