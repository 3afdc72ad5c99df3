/*
 * Opens the media item behind a clicked view with the adapter's context; the preconditions require
 * a holder tag holding a non-null MediaItem before the open is attempted.
 */
package com.lenovo.anyshare;

import android.view.View;

class BrowserOpenClickListener implements View.OnClickListener {

	final FileAdapter adapter;
	
	BrowserOpenClickListener(FileAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		ItemViewHolder holder = (ItemViewHolder)v.getTag();
		Preconditions.checkNotNull(holder);
		ContentItem item = holder.item;
		Preconditions.checkNotNull(item);
		Preconditions.checkArgument(item instanceof MediaItem);
		
		ContentUtils.openItem(adapter.context, (MediaItem)item, null);
	}

}
