package com.calterio.base.thirdparty.openudid;

import android.content.Context;

import org.OpenUDID.OpenUDID_manager;

/**
 * Older entry point of OpenUDID: makes sure the device id is ready in the given context.
 */
public class OpenUDID {

	public static void syncContext(Context context) {
		// Passes straight on to OpenUDID_manager.sync with the same context.
		OpenUDID_manager.sync(context);
	}
}
