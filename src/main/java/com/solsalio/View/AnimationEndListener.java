/*
 * Hides the loading view of the AdContainer it was built with once the animation finishes; start
 * and repeat events do nothing.
 */
package com.solsalio.View;

import android.view.animation.Animation;

/**
 * 动画结束监听器
 */

class AnimationEndListener implements Animation.AnimationListener {
    final AdContainer adManager;

    AnimationEndListener(AdContainer adManager) {
        this.adManager = adManager;
    }


    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        adManager.hideLoading();
    }
}
