/*
 * Frees a row's drawing cache whenever the list moves it to the scrap heap; the tab content
 * reference is only stored.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AbsListView;

import com.lenovo.anyshare.content.base.BaseTabContentView;

public class TabContentRecyclerListener implements AbsListView.RecyclerListener {
	
	final BaseTabContentView tabContent;
	
	public TabContentRecyclerListener(BaseTabContentView tabContent) {
		this.tabContent = tabContent;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		view.destroyDrawingCache();
	}

}
