/*
 * On click, starts an AdReportTask with first argument 3 and builds a DownloadDialog. Both use the
 * ad fixed at construction, not the data service's current ad, and the container's maxItems stands
 * in the style position.
 */
package com.solsalio.View;

import android.view.View;

import com.solsalio.Controller.AdReportTask;
import com.solsalio.Public.DownloadDialog;
import com.solsalio.model.ListItem;

/**
 * 下载按钮点击监听器
 * 
 */
class DownloadButtonClickListener implements View.OnClickListener {

	/** 广告 */
	private final ListItem ad;
	final AdContainer adManager;
	DownloadButtonClickListener(AdContainer adManager, ListItem ad) {
		this.adManager = adManager;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		AdReportTask adReportTask = new AdReportTask(3,
				adManager.context, this.ad, adManager.maxItems, 2, 0);
		adReportTask.start();
		final DownloadDialog dialog = new DownloadDialog(adManager.context, this.ad.message, "正在下载应用",
				"正在下载应用" + this.ad.title, "", this.ad, adManager.maxItems, 0);
	}

}
