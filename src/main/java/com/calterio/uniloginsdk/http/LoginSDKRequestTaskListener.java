/*
 * Callbacks a request task makes as it is added, sends or receives data, completes, is canceled or
 * fails. Each receives the task, so its state, response and exception can be read from it.
 */
package com.calterio.uniloginsdk.http;

public interface LoginSDKRequestTaskListener {
	//开始请求事件
    public void onRequestAdded(LoginSDKRequestTask task);
	//请求读事件
    public void onRequestProgress(LoginSDKRequestTask task,int progress,int max);

	//开始响应读事件
    public void onResponseProgress(LoginSDKRequestTask task,int progress,int max);
    //请求成功事件
    public void onRequestComplete(LoginSDKRequestTask task);
    //请求中止事件
    public void onRequestCanceled(LoginSDKRequestTask task);
    //请求错误事件
    public void onRequestException(LoginSDKRequestTask task);
}
