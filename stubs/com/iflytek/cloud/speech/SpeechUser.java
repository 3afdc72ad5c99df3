/*
 * Stand-in for the speech recogniser's com.iflytek.cloud.speech.SpeechUser (the recogniser is not
 * served by any registry): there is no recognition service to log in to, so a login just
 * completes.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	public void login(Context context, String user, String password, String params, SpeechListener listener) {
		if (listener != null) {
			listener.onCompleted(null);
		}
	}
}
