/*
 * Switches the pagers to this tab's index when its title bar tab is clicked. It goes through the
 * title bar's page switcher, so the pager and title bar stay in step.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.ContentPagersTitleBar;

public class TitleBarTabClickListener implements View.OnClickListener {

	final ContentPagersTitleBar titleBar;
	final int index;

	public TitleBarTabClickListener(ContentPagersTitleBar titleBar, int index) {

		this.titleBar = titleBar;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		ContentPagersTitleBar.getSwitcher(titleBar).switchTo(index);
	}

}
