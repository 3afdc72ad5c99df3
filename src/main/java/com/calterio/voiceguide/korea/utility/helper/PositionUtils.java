package com.calterio.voiceguide.korea.utility.helper;

import android.view.View;

public final class PositionUtils {

	/** Whether a point on the screen (raw coordinates) lies on the view. */
	public static boolean checkPositionInView(View view, float x, float y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Left and top edges are inside, right and bottom are not; width 100 at x 0 covers 0 up to
		// but not including 100.
		return x >= location[0] && x < location[0] + view.getWidth()
				&& y >= location[1] && y < location[1] + view.getHeight();
	}
}
