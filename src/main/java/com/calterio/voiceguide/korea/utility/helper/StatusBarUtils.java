package com.calterio.voiceguide.korea.utility.helper;

import android.app.Activity;

public final class StatusBarUtils {

	/** The height of the system's status bar in pixels, 0 when the system does not tell. */
	public static int getStatusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when no such dimen exists, which gives 0 here.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
