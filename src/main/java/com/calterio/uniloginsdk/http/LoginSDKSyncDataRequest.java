/*
 * Runs a task's deal on the calling thread, then returns getResponse.
 */
package com.calterio.uniloginsdk.http;

public class LoginSDKSyncDataRequest {
	public static Object request(LoginSDKRequestTask task){
		Object obj = null;
		task.deal();
		obj = task.getResponse();
		return obj;
	}
}
