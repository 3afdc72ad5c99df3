/*
 * Scheduled by SendItemCompleteCallback once no items are pending. It calls onFinished on the
 * activity's finish target only when a finish listener is set.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.SendProgressActivity;

class SendTickTask extends CallbackTask {
	
	final SendItemCompleteCallback parent;
	
	SendTickTask(SendItemCompleteCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onError(Exception error) {
		if (SendProgressActivity.getFinishListener(parent.activity) != null) {
			SendProgressActivity.getFinishTarget(parent.activity).onFinished();
		}
	}
	
}
