/*
 * Sends clicks on the title bar's right button to the activity's onRightClick.
 */
package com.lenovo.anyshare;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {

	final TitleBarActivity activity;

	RightButtonClickListener(TitleBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onRightClick();
	}

}
