/*
 * Runs a task's deal on the calling thread and returns its raw response bytes.
 */
package com.calterio.base.engine.DataRequest;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;

public class SyncDataRequest {

	public static Object request(DataRequestTask task) {
		task.deal();
		return task.getResponse();
	}
}
