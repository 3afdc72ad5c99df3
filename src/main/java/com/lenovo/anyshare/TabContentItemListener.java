/*
 * Forwards open, select and action events on a row view to the tab content, each behind the same
 * gate: the tab must be interactive and the view not skipped.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.base.BaseTabContentView;

public class TabContentItemListener implements ItemEventListener {
	
	final BaseTabContentView tabContent;

	public TabContentItemListener(BaseTabContentView tabContent) {
		this.tabContent = tabContent;
	}

	@Override
	public void onItemOpen(View view) {
		if(BaseTabContentView.isInteractive(tabContent) && !tabContent.isSkippedView(view)) {
			tabContent.openItem(view);
		}
	}

	@Override
	public void onItemSelect(View view) {
		if(BaseTabContentView.isInteractive(tabContent) && !tabContent.isSkippedView(view)) {
			BaseTabContentView.selectItem(tabContent, view);
		}
	}

	@Override
	public void onItemAction(View view) {
		if(BaseTabContentView.isInteractive(tabContent) && !tabContent.isSkippedView(view)) {
			ItemViewHolder holder = (ItemViewHolder)view.getTag();
			ContentObject item = holder.item;
			// Null items, group items, containers and ContentItem instances stop here; only other
			// item kinds reach dataItemListener, cast to MediaItem with no container.
			if(item == null || item instanceof ContentGroupItem 
					|| item instanceof ContentContainer
					|| item instanceof ContentItem) {
				return;
			}
			if(tabContent.dataItemListener != null) {
				tabContent.dataItemListener.onItemClicked(view, (MediaItem)item, null);
			}
		}
	}

}
