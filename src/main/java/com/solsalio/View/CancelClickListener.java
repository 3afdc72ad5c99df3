/*
 * Cancels the AlertDialog given at construction; DownloadDialog attaches it to its cancel button.
 */
package com.solsalio.View;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	private final AlertDialog dialog;

	CancelClickListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
	}
}
