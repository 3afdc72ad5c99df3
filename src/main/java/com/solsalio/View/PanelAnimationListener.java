/*
 * Finishes each slide that PanelOpenTask starts. It marks the panel ANIMATING when the animation
 * starts and READY when it ends, then settles visibility and the handle through updateState.
 */
package com.solsalio.View;

import android.view.View;
import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener {
	final CurtainLayout panel;

	PanelAnimationListener(CurtainLayout panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationEnd(android
	 * .view.animation.Animation)
	 */
	public void onAnimationEnd(Animation animation) {
		this.panel.state = PanelState.READY;

		// opened still holds the state from before the slide. An open panel has slid out, so its
		// content is hidden and fullyClosed is cleared; otherwise fullyClosed is set.
		if (this.panel.opened){
			this.panel.content.setVisibility(View.GONE);
			this.panel.fullyClosed = false;
		} else {
			this.panel.fullyClosed = true;
		}

		this.panel.updateState();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationRepeat(
	 * android.view.animation.Animation)
	 */
	public void onAnimationRepeat(Animation animation) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationStart(android
	 * .view.animation.Animation)
	 */
	public void onAnimationStart(Animation animation) {
		this.panel.state = PanelState.ANIMATING;
	}
}
