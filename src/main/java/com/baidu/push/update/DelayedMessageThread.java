/*
 * Waits three seconds off the main thread, then sends an empty message 0 to
 * UpdateActivity.handler, even if the sleep is interrupted.
 */
package com.baidu.push.update;

/**
 * 延迟发消息
 *
 */
final class DelayedMessageThread extends Thread {
	DelayedMessageThread(UpdateActivity uact) {
	}

	@Override
	public final void run() {

		try {
			sleep(3000);
		} catch (InterruptedException e) {
		}
	        
		UpdateActivity.handler.sendEmptyMessage(0);
	}
}
