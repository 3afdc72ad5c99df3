/*
 * Opens the Android package installer on the file a DownloadDialog saved, then reports the
 * download on a background AdReportTask. Any message received triggers this, and its contents are
 * ignored. If any step throws, the dialog's installing flag is cleared.
 */
package com.solsalio.Public;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solsalio.Controller.AdReportTask;
import com.solsalio.model.ListItem;

import java.util.ArrayList;
import java.util.List;

class InstallHandler extends Handler
{
	final DownloadDialog downloader;
	InstallHandler(DownloadDialog download)
	{
		super();
		downloader = download;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// 安装应用程序
		try
		{
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setDataAndType(Uri.parse("file://" + downloader.savePath + "/" + downloader.fileName),"application/vnd.android.package-archive");
			downloader.context.startActivity(myIntent);
			
			List<ListItem> infoList = new ArrayList<ListItem>(1);
			infoList.add(downloader.appInfo);
			Log.i(ExchangeConstants.LOG_TAG, "download : "+downloader.appInfo.title);
			int network = downloader.getNetworkType(downloader.context);
			new AdReportTask(1, downloader.context, infoList, downloader.reportKey, network, downloader.reportExtra).start();
		}
		catch(Exception ex)
		{
			Log.e("can not install", ex.getMessage());
			downloader.installing = false;
		}
	}
}
