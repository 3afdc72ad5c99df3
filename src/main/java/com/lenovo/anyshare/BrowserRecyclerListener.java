/*
 * Frees a list row's drawing cache each time the list moves that row to its scrap heap for reuse.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AbsListView;

import com.lenovo.anyshare.content.browser.BrowserView;

public class BrowserRecyclerListener implements AbsListView.RecyclerListener {
	
	final BrowserView browserView;
	
	public BrowserRecyclerListener(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		view.destroyDrawingCache();
	}

}
