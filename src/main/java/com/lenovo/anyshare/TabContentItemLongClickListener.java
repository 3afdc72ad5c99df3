/*
 * Handles long clicks on tab rows: while the tab is interactive, an item that is not a group item,
 * container or ContentItem is passed to dataItemListener as a click.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AdapterView;

import com.lenovo.anyshare.content.base.BaseTabContentView;

public class TabContentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final BaseTabContentView tabContent;
	
	public TabContentItemLongClickListener(BaseTabContentView tabContent) {
		this.tabContent = tabContent;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		boolean handled = false;
		ItemViewHolder holder = (ItemViewHolder)view.getTag();
		ContentObject item = holder.item;
		if(BaseTabContentView.isInteractive(tabContent) && item != null) {
			if(item instanceof ContentGroupItem 
					|| item instanceof ContentContainer
					|| item instanceof ContentItem) {
				handled = false;
			}
			else {
				if(tabContent.dataItemListener != null) {
					tabContent.dataItemListener.onItemClicked(view, (MediaItem)item, null);
				}
				handled = true;
			}
		}
		// Returns true, consuming the long click, only when that listener branch ran, even if no
		// listener was set.
		return handled;
	}

}
