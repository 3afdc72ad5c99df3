package com.calterio.base.engine.DataRequestTask;

/**
 * Why a request task failed: a code (HttpRequestTask.NETWORK_* or -1), a message for the user, and
 * the server response or error text. The url the tasks pass along is not kept: nothing asks for it.
 */
public class DataRequestTaskException extends Exception {

	/**
	 * Stays -1 when only a message is given, and the response then stays null.
	 */
	private int mErrorCode = -1;
	private String mResponse;

	public DataRequestTaskException(String message) {
		super(message);
	}

	public DataRequestTaskException(int code, String message, String url, String response) {
		super(message);
		mErrorCode = code;
		mResponse = response;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getResponse() {
		return mResponse;
	}
}
