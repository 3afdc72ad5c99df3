/*
 * Animation listener that makes the activity's fade view visible once the animation ends. The view
 * therefore appears only after the fade-in has finished.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.view.animation.Animation;

class FadeInAnimationListener implements Animation.AnimationListener {
	final BaseContentsPickActivity tab;

	FadeInAnimationListener(BaseContentsPickActivity tab) {
		this.tab = tab;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		tab.fadeView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
