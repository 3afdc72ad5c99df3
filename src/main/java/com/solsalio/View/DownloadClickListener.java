/*
 * Handles a tap on an ad's action. It reads the current ad from ExchangeDataService and chooses
 * the action from its quantity field. Each branch starts an AdReportTask. Depending on the branch,
 * it then builds a download dialog, opens the landing web page activity, hands the address to the
 * system, or opens PearlCurtainActivity at the current index.
 */
package com.solsalio.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DownloadDialog;
import com.solsalio.model.ListItem;

class DownloadClickListener implements View.OnClickListener{
	private final ListItem ad;
	final AdActionHandler owner;
	DownloadClickListener(AdActionHandler controller, ListItem ad){	
		this.owner = controller;
		this.ad = ad;
	}
	@Override
	public void onClick(View v) {
		// The ad passed to the constructor is used only in the last branch; every other branch
		// acts on getCurAd().
		ListItem chosenAd = ExchangeDataService.getCurAd();
		// For quantity 1, the report's first argument is 3, and a download dialog is built for the
		// ad's message.
		if(chosenAd.quantity==1){
			AdReportTask task = new AdReportTask(3, 
					owner.context, chosenAd, 
					owner.reportSource, 1, 0);
			task.start();
			new DownloadDialog(owner.context, chosenAd.message, "下载应用", "正在下载"+chosenAd.title, "",
					chosenAd,owner.reportSource,0);
		}else if(chosenAd.quantity==2||
				chosenAd.quantity==4){//landing page and webpage
			try {
				//report action
				AdReportTask task = new AdReportTask(2, 
						owner.context, chosenAd, 
						owner.reportSource, 1, 0);
				task.start();
				// The activity is looked up by class name. If the lookup fails, the error is
				// printed and nothing opens, but the report has already been started.
				Intent item = new Intent(owner.context,Class.forName("com.solsalio.View.LandingWebViewActivity"));// intent
				item.putExtra("url", chosenAd.message);
				owner.context.startActivity(item);// start new activity
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		
		}else if(chosenAd.quantity==3){

			new DownloadDialog(owner.context, chosenAd.message, "下载应用",
					"正在下载"+chosenAd.title, "",chosenAd,owner.reportSource,0);
			AdReportTask task = new AdReportTask(2, 
					owner.context, chosenAd, 
					owner.reportSource, 1, 0);
			task.start();
			
			// Uri.parse does not validate the string. If no activity handles the VIEW intent,
			// startActivity throws ActivityNotFoundException.
			Uri uri = Uri.parse(chosenAd.message);  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			owner.context.startActivity(it); 
		}else{
			AdReportTask task = new AdReportTask(2, 
					owner.context, ad, 
					owner.reportSource, 1, 0);
			task.start();
			try {
				Intent item = new Intent(owner.context,Class.forName("com.solsalio.View.PearlCurtainActivity"));// intent
				Bundle bundle = new Bundle();
				// PearlCurtainActivity reads this as its position extra and falls back to 0 when
				// it is missing.
				bundle.putInt("position",ExchangeDataService.curIndex);
				item.putExtras(bundle);
				owner.context.startActivity(item);// start new activity
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

	}
	
}
