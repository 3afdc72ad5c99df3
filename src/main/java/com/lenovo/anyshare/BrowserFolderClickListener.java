/*
 * Turns a tap on a path-menu row into navigation: the row position indexes the browser view's menu
 * items, and that entry, cast to ContentContainer, becomes the target.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AdapterView;

import com.lenovo.anyshare.content.browser.BrowserView;

public class BrowserFolderClickListener implements AdapterView.OnItemClickListener {
	
	final BrowserView browserView;
	
	public BrowserFolderClickListener(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		browserView.navigate((ContentContainer)BrowserView.getMenuItems(browserView).get(position));
	}

}
