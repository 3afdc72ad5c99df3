/*
 * Stand-in for the speech recogniser's com.iflytek.cloud.speech.RecognizerResult (the recogniser
 * is not served by any registry): one result, as the recogniser's JSON.
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
