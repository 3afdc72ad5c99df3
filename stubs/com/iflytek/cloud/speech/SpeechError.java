/*
 * Stand-in for the speech recogniser's com.iflytek.cloud.speech.SpeechError (the recogniser is
 * not served by any registry): why recognition failed.
 */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}
