package com.calterio.base.engine.DataRequestTask;

/**
 * Why a request task failed: a code (HttpRequestTask.NETWORK_* or -1), a message for the user, and
 * the url and server response or error text it concerns.
 */
public class DataRequestTaskException extends Exception {

	private int mErrorCode = -1;
	private String mUrl;
	private String mResponse;

	public DataRequestTaskException(String message) {
		super(message);
	}

	public DataRequestTaskException(int code, String message, String url, String response) {
		super(message);
		mErrorCode = code;
		mUrl = url;
		mResponse = response;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getResponse() {
		return mResponse;
	}
}
