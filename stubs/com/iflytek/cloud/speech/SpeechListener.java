/*
 * Stand-in for the speech recogniser's com.iflytek.cloud.speech.SpeechListener (the recogniser is
 * not served by any registry): told when a login has completed, with null on success.
 */
package com.iflytek.cloud.speech;

public interface SpeechListener {
	void onCompleted(SpeechError error);
}
