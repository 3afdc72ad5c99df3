/*
 * Sends clicks on the title bar's return button to the activity's onReturnClick.
 */
package com.lenovo.anyshare;

import android.view.View;

class ReturnButtonClickListener implements View.OnClickListener {
	final TitleBarActivity activity;

	ReturnButtonClickListener(TitleBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onReturnClick();
	}

}
