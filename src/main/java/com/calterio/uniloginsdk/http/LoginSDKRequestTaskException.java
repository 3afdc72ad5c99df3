package com.calterio.uniloginsdk.http;

import com.calterio.base.engine.DataRequestTask.DataRequestTaskException;

/**
 * The login library's name for the base library's request task failure.
 */
public class LoginSDKRequestTaskException extends DataRequestTaskException {

	public LoginSDKRequestTaskException(String message) {
		super(message);
	}

	public LoginSDKRequestTaskException(int code, String message, String url, String response) {
		// Code, message and response keep their base meaning, and the url is dropped there as
		// well.
		super(code, message, url, response);
	}
}
