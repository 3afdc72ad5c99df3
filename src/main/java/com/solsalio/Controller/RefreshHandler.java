/*
 * Calls the task listener's onRefresh for every message, ignoring its contents.
 */
package com.solsalio.Controller;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler{
	
	final AdRefreshTask thread;

	RefreshHandler(AdRefreshTask t){
		thread = t;
	}
	
	public void handleMessage(Message msg){
		thread.listener.onRefresh();
	}
}
