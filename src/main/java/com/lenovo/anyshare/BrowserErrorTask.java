/*
 * Shows or hides the browser's file_content view in a callback, choosing VISIBLE or GONE from the
 * flag given at construction; the exception argument is not read.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.browser.BrowserView;

public class BrowserErrorTask extends CallbackTask {
	
	final BrowserView view;
	final boolean visible;

	public BrowserErrorTask(BrowserView view, boolean visible) {
		this.view = view;
		this.visible = visible;
	}

	@Override
	public void onError(Exception exception) {
		view.findViewById(ResourceUtils.getResourceId(view.getContext(), "id", "file_content")).setVisibility(
				visible ? View.VISIBLE : View.GONE);
	}

}
