/*
 * Background thread that sets one rank on each ad in a list and passes the ads to
 * ExchangeDataService.report with the report type, slot and count. The single-ad constructor wraps
 * its ad in a new list.
 */
package com.solsalio.Controller;

import android.content.Context;

import com.solsalio.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class AdReportTask extends Thread{
	
	Context context;
	int slot;
	List ads;
	int reportType;
	int count;
	int rank;
	
	public AdReportTask(int r, Context ctx, ListItem ad, int c, int s, int type){
		reportType = type;
		slot = s;
		rank = r;
		context = ctx;
		ads = new ArrayList();
		ads.add(ad);
		count = c;
	}
	
	public AdReportTask(int r, Context ctx, List adlist, int c, int s, int type){
		reportType = type;
		slot = s;
		rank = r;
		context = ctx;
		ads = adlist;
		count = c;
	}

	public void run() {
		try{
			for(int i=0;i<ads.size();i++){
				((ListItem) (ads.get(i))).rank = rank;
			}
			ExchangeDataService.report(reportType, slot, count, ads);			
		}catch(Exception e){
			// Any failure, such as an element that is not a ListItem, is only printed.
			e.printStackTrace();
		}
	}
}
