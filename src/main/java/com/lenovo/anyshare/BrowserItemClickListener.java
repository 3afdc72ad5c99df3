/*
 * Routes a tap on a browser row by the kind of item held in the row view's tag: a group item
 * navigates to its parent, a container navigates into itself, and any other item is opened as a
 * media item.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AdapterView;

import com.lenovo.anyshare.content.browser.BrowserView;

public class BrowserItemClickListener implements AdapterView.OnItemClickListener {
	
	final BrowserView browserView;
	
	public BrowserItemClickListener(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ItemViewHolder holder = (ItemViewHolder)view.getTag();
		ContentItem item = holder.item;
		// Rows whose holder carries no item are ignored.
		if(item != null) {
			if(item instanceof ContentGroupItem) {
				browserView.onNavigate(((ContentGroupItem)item).getParent());
			}
			else if(item instanceof ContentContainer) {
				browserView.onNavigate((ContentContainer) item);
			}
			else {
				ContentUtils.openItem(browserView.getContext(), (MediaItem)item, null);
			}
		}
	}

}
