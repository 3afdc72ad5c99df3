/*
 * Confirmation handler for stopping a send. Confirming calls the activity's stopSending, and
 * declining does nothing.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

public class SendStopListener extends ConfirmDialog {
	
	final SendProgressActivity activity;

	public SendStopListener(SendProgressActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		SendProgressActivity.stopSending(activity);
	}

	@Override
	public void onDecline() {
	}

}
