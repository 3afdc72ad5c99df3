/*
 * Sends the stored reports to UpdateConfig.clickLogUrl on a background thread and ignores any
 * exception.
 */
package com.baidu.push.update;

import com.baidu.push.update.net.ReportSender;

/**
 * 进入更新界面时在后台执行的线程
 */
final class PreloadThread extends Thread {
	PreloadThread(UpdateActivity uact) {
	}

	@Override
	public final void run() {
		try {
			ReportSender.sendReports(UpdateConfig.clickLogUrl);
		} catch (Exception e) {
		}
	}
}
