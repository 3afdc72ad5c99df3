/*
 * Stand-in for the speech recogniser's com.iflytek.cloud.ui.RecognizerDialogListener (the
 * recogniser is not served by any registry): gets the dialog's results.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
