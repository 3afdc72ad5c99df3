/*
 * Animation listener that hides the activity's fade view when the animation ends. INVISIBLE keeps
 * the view's space in the layout.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {
	final BaseContentsPickActivity tab;

	FadeOutAnimationListener(BaseContentsPickActivity tab) {
		this.tab = tab;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		tab.fadeView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
