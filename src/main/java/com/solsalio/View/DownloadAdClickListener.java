/*
 * On click, starts an AdReportTask with first argument 3 for the current ad and the curtain's
 * style. It then builds a DownloadDialog for the current ad from its message and title.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;

import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DownloadDialog;
import com.solsalio.model.ListItem;

/**
 * 下载按钮点击监听器
 * 
 */
class DownloadAdClickListener implements View.OnClickListener {

	final CurtainAdView adUnit;
	/**
	 * Used for the dialog, while the report task is given the curtain's own context.
	 */
	private final Context context;

	DownloadAdClickListener(CurtainAdView adUnit, Context context) {
		this.adUnit = adUnit;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		AdReportTask adDownloadTask = new AdReportTask(3,
				adUnit.context, ExchangeDataService.getCurAd(), adUnit.adStyle,
				2, 0);
		adDownloadTask.start();

		final ListItem ad = ExchangeDataService.getCurAd();

		final DownloadDialog dialog = new DownloadDialog(context, ad.message, "正在下载应用",
				"正在下载应用" + ad.title, "", ad, adUnit.adStyle, 0);

	}

}
