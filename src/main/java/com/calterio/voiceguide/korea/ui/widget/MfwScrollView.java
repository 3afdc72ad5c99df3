package com.calterio.voiceguide.korea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calterio.voiceguide.korea.ui.MainTab;

/**
 * The main screen's scroll view: the ads above scroll away until the pages reach the top, and
 * while the page may not scroll (the web page) every touch goes to the page.
 */
public class MfwScrollView extends XScrollView {
	private boolean mCanScrollPage = true;

	public MfwScrollView(Context context) {
		super(context);
	}

	public MfwScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content view is found among this view's children by MainTab's id, so it must already
		// be inflated.
		setCurrentView(findViewById(MainTab.getContentViewID()));
	}

	public void setCanScrollPage(boolean canScrollPage) {
		mCanScrollPage = canScrollPage;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While paging is off, this view never intercepts, so touches pass straight to the
		// children.
		return mCanScrollPage && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// It also refuses its own touches, so nothing scrolls here.
		return mCanScrollPage && super.onTouchEvent(ev);
	}
}
