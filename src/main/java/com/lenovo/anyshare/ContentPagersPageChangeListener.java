/*
 * Forwards view pager events to the pagers' title bar, so the tab indicator follows the pager.
 * Scroll state changes, scroll offset within the current page and page selection each map to one
 * title bar setter.
 */
package com.lenovo.anyshare;

import android.support.v4.view.ViewPager;

import com.lenovo.anyshare.content.ContentPagers;

public class ContentPagersPageChangeListener implements ViewPager.OnPageChangeListener {

	final ContentPagers pagers;

	public ContentPagersPageChangeListener(ContentPagers pagers) {
		this.pagers = pagers;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		ContentPagers.getTitleBar(pagers).setState(state);
	}

	@Override
	public void onPageScrolled(int current, float offsetPercent, int offsetPixels) {
		ContentPagers.getTitleBar(pagers).setScrollOffset(current, offsetPercent);
	}

	@Override
	public void onPageSelected(int index) {
		ContentPagers.getTitleBar(pagers).setCurrentItem(index);
	}

}
