/*
 * Confirmation handler for leaving the receive screen. On confirm, it stops the transfer service
 * if an agent is present and then finishes the activity. Declining does nothing.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveCancelListener extends ConfirmDialog {
	
	final ReceiveProgressActivity activity;

	public ReceiveCancelListener(ReceiveProgressActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		if (ReceiveProgressActivity.getTransferAgent(activity) != null) {
			((TransferManager) ReceiveProgressActivity.getTransferHost(activity).getService(0)).stop();
		}
		activity.finish();
	}

	@Override
	public void onDecline() {
	}

}
