/*
 * Background task that preloads the pages around the current one; its error hook ignores failures.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.ContentPagers;

public class ContentPagersTask extends AsyncCallback {

	final ContentPagers pagers;

	public ContentPagersTask(ContentPagers pagers) {
		this.pagers = pagers;
	}

	@Override
	public void execute() {
		pagers.preloadAround();
	}

	@Override
	public void onError(Exception e) {

	}

}
