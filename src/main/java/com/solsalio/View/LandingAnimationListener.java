/*
 * Calls the landing activity's hideProgressBar when the animation this listener is attached to
 * ends; start and repeat events are ignored.
 */
package com.solsalio.View;

import android.view.animation.Animation;

/**
 * Hides the progress bar when the animation ends.
 */
class LandingAnimationListener implements Animation.AnimationListener {
    final LandingWebViewActivity activity;

    LandingAnimationListener(LandingWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        activity.hideProgressBar();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
