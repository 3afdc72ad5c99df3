package com.solsalio.View;

import android.content.Context;

/**
 * What DownloadClickListener acts for: the context it opens screens in and the report source
 * (the style of the control the ad was picked in).
 */
class AdActionHandler {
	/**
	 * ListTouchListener fills both fields just before each DownloadClickListener call.
	 */
	Context context;
	int reportSource;
}
