/*
 * Row holder for the file list, adding name and size text views and the owning adapter.
 */
package com.lenovo.anyshare;

import android.widget.TextView;

class BrowserItemHolder extends ItemViewHolder {

	TextView nameView;
	TextView sizeView;
	final FileAdapter adapter;
	
	BrowserItemHolder(FileAdapter adapter) {
		this.adapter = adapter;
	}

}
