/*
 * One-shot timer thread: after sleeping REFRESH_INTERVAL milliseconds it posts a message whose
 * handler calls the listener's onRefresh on the creating thread.
 */
package com.solsalio.Controller;

import android.os.Handler;

import com.solsalio.Public.ExchangeConstants;

public class AdRefreshTask extends Thread{

	final Handler handler = new RefreshHandler(this);
	public RefreshListener listener;
	
	public AdRefreshTask(RefreshListener l){
		listener = l;
	}
	
	public void run() {
		try{
			Thread.sleep(ExchangeConstants.REFRESH_INTERVAL);
			handler.sendEmptyMessage(0);
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
	}	
	
}
