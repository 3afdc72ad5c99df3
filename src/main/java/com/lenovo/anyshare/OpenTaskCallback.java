/*
 * When onError runs, it asks the install helper to install the app package at the task's file
 * path, passing its package name and two true flags.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class OpenTaskCallback extends CallbackTask {
	
	final ReceiveProgressActivity activity;
	
	final AppContent task;

	public OpenTaskCallback(ReceiveProgressActivity activity, AppContent task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public void onError(Exception exception) {
		ContentUtils.installPackage(activity, task.getFilePath(), task.getPackageName(), true, true);
	}

}
