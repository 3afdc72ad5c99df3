/*
 * Checks a received app package and then starts its install. execute stores in granted whether the
 * install status is 0. onError dispatches the item as done, then installs with that flag.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveStorageCheckTask extends AsyncCallback {
	
	/**
	 * Stays false if execute did not run or threw, so the install then starts with false.
	 */
	boolean granted = false;
	final ReceiveProgressActivity activity;
	final AppContent task;
	final ProgressItem item;
	
	public ReceiveStorageCheckTask(ReceiveProgressActivity activity, AppContent task, ProgressItem item) {
		super();
		this.activity = activity;
		this.task = task;
		this.item = item;
	}

	@Override
	public void execute() {
		// status 0 means the package check passed
		this.granted = PackageUtils.getInstallStatus(activity, task.getFilePath()) == 0;
	}

	@Override
	public void onError(Exception error) {
		ReceiveProgressActivity.dispatchItemDone(activity, item);
		// The granted flag is the result of execute.
		ContentUtils.installPackage(activity, task.getFilePath(), task.getPackageName(), false, granted);
	}

}
