/*
 * Handles taps in the fragment's file list: a container held in the row's tag is loaded as a FILE
 * folder scrolled to the top, and any other non-null item is opened as a media item with the
 * fragment's activity.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AdapterView;

class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
	
	final FileBrowserFragment fragment;

	FileBrowserItemClickListener(FileBrowserFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ItemViewHolder holder = (ItemViewHolder)view.getTag();
		ContentObject item = holder.item;
		if(item != null) {
			if(item instanceof ContentContainer) {
				FileBrowserFragment.requestDirectory(fragment, (ContentContainer) item, 0, ContentType.FILE);
			}
			else {
				ContentUtils.openItem(fragment.getActivity(), (MediaItem)item, null);
			}
		}	
	}

}
