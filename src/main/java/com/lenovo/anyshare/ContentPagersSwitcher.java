/*
 * Implements page switching by moving the pagers' view pager to the requested index.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.ContentPagers;

public class ContentPagersSwitcher implements PageSwitcher {

	final ContentPagers pagers;

	public ContentPagersSwitcher(ContentPagers pagers) {
		this.pagers = pagers;
	}

	@Override
	public void switchTo(int index) {
		ContentPagers.getPager(pagers).setCurrentItem(index);
	}

}
