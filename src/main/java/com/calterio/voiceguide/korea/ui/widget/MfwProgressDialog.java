package com.calterio.voiceguide.korea.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog shown with its message; hiding it closes it.
 */
public class MfwProgressDialog extends ProgressDialog {

	public MfwProgressDialog(Context context) {
		super(context);
		// Back and outside touches cannot close it; only dismiss or hide can.
		setCancelable(false);
	}

	public void show(String message) {
		setMessage(message);
		show();
	}

	@Override
	public void hide() {
		// Hiding dismisses it, so it must be shown again to reappear.
		dismiss();
	}
}
