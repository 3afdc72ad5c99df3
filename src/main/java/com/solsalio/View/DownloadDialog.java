/*
 * Builds the confirmation dialog for downloading a ListItem's app. createDownloadDialog stores the
 * type in the static dialogType, which getDialogStyle and DownloadConfirmClickListener read later,
 * so both reflect the most recently built dialog. It inflates a portrait or landscape layout and
 * fills the text fields from the item. It starts loading the icon, wires the confirm and cancel
 * buttons and sets the layout height for the orientation. The dialog is returned without being
 * shown.
 */
package com.solsalio.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageDownloader;
import com.solsalio.Public.ResourceLookup;
import com.solsalio.View.resource.IdResources;
import com.solsalio.View.resource.LayoutIds;
import com.solsalio.model.ListItem;

public class DownloadDialog {
	static int layoutId = LayoutIds.downloadDialog();
	static int dialogType;

	/**
	 * Maps the stored dialogType to a report style: types 4, 5 and 7 give 3, and any other type
	 * gives 2.
	 */
	static int getDialogStyle(Context context) {
		int style = 2;
		switch (DownloadDialog.dialogType) {
		case 4:
		case 5:
			style = 3;
			break;
		case 7:
			style = 3;
			break;
		}
		return style;
	}

	public static AlertDialog createDownloadDialog(Context context,
			ListItem listItem, int type, int postion) {
		DownloadDialog.dialogType = type;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		AlertDialog dialog = builder.create();
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout id is chosen on each call from the current orientation, which overwrites the
		// static default.
		if (!DimenUtil.isPortrait(context))
			DownloadDialog.layoutId = ResourceLookup
					.getLayoutId("exchange_download_dialog_landscape");
		else
			DownloadDialog.layoutId = ResourceLookup
					.getLayoutId("exchange_download_dialog");
		View v = inflate.inflate(DownloadDialog.layoutId, null);
		dialog.setView(v, 0, 0, 0, 0);
		((TextView) v.findViewById(IdResources.urlText()))
				.setText(listItem.url);
		((TextView) v.findViewById(IdResources.developerText()))
				.setText("开发：" + listItem.defaultText);
		((TextView) v.findViewById(IdResources.nameText()))
				.setText("名称：" + listItem.title);
		TextView text = (TextView) v.findViewById(IdResources.sizeText());
		// With show_size off, the size line is removed from the layout rather than left blank.
		if (ExchangeConstants.show_size)
			text.setText(ExchangeConstants
					.getFileSizeDescription(listItem.timestamp));
		else
			text.setVisibility(View.GONE);
		((TextView) v.findViewById(IdResources.dateText()))
				.setText(listItem.date);
		ImageView logo = (ImageView) v.findViewById(IdResources.iconImage());
		new ImageDownloader(context, logo, listItem.subtitle).start();
		// 设置监听
		Button confirmBtn = (Button) v.findViewById(IdResources.confirmButton());
		// Note the argument order: postion goes in as the click source and type as the mode.
		DownloadConfirmClickListener confirmListener = new DownloadConfirmClickListener(
				context, listItem, postion, type, dialog);
		confirmBtn.setOnClickListener(confirmListener);

		Button cancelBtn = (Button) v.findViewById(IdResources.cancelButton());
		CancelClickListener cancelListener = new CancelClickListener(dialog);
		cancelBtn.setOnClickListener(cancelListener);

		RelativeLayout dialogLayout = (RelativeLayout) v
				.findViewById(IdResources.dialogLayout());
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) dialogLayout
				.getLayoutParams();
		// The height is given in dp for each orientation and converted to pixels for this screen.
		p.height = DimenUtil.dipToPx(
				DimenUtil.isPortrait(context) ? ExchangeConstants.DOWNLOAD_DIALOG_HEIGHT_VERTICAL
						: ExchangeConstants.DOWNLOAD_DIALOG_HEIGHT_HORIZEN,
				context);
		dialogLayout.setLayoutParams(p);
		return dialog;
	}
}
