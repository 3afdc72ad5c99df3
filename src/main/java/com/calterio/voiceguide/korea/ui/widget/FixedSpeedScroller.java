package com.calterio.voiceguide.korea.ui.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * A scroller that takes the same time for every page switch, however far it goes.
 */
public class FixedSpeedScroller extends Scroller {
	/**
	 * Every scroll takes 400 ms, whatever its distance.
	 */
	private static final int DURATION = 400;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is dropped, so a caller asking for 600 ms still gets 400.
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
