/*
 * Handles the confirm button of the download dialog. It starts a report task for the ad, using the
 * style derived from the static dialog type that the last createDownloadDialog call stored. It
 * then starts the download through the public DownloadDialog and cancels the confirm dialog.
 */
package com.solsalio.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.solsalio.Controller.AdReportTask;
import com.solsalio.model.ListItem;

class DownloadConfirmClickListener implements View.OnClickListener {
	private final ListItem ad;
	private final int mode;
	private final Context context;
	private final AlertDialog dialog;
	private final int clickSource;

	DownloadConfirmClickListener(Context context, ListItem ad, int clickSource,
			int mode, AlertDialog dialog) {
		this.context = context;
		this.ad = ad;
		this.clickSource = clickSource;
		this.mode = mode;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		int dialogStyle = DownloadDialog.getDialogStyle(context);
		// The report task gets 3 as its first argument, the same value the ad-mode download branch
		// of PanelOpenTask passes.
		new AdReportTask(3, context, ad, DownloadDialog.dialogType,
				dialogStyle, clickSource).start();
		new com.solsalio.Public.DownloadDialog(context, ad.message, "正在下载应用",
				"正在下载应用" + ad.title, "", ad, this.mode, clickSource);
		dialog.cancel();
	}
}
