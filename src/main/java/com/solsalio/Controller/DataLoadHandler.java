/*
 * Forwards each message's what code to the loader's listener on the handler's thread.
 */
package com.solsalio.Controller;

import android.os.Handler;
import android.os.Message;

class DataLoadHandler extends Handler {

	final AdDataLoader loader;

	DataLoadHandler(AdDataLoader loader) {
		this.loader = loader;
	}

	public void handleMessage(Message msg) {
		loader.listener.dataReceived(msg.what);
	}
}
