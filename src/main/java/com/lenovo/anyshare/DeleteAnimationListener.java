/*
 * Listener attached by DeleteItemTask to the deleted row's hide animation. When that animation
 * ends, it posts DeleteAnimationTask to the history list with a 5 ms delay, and that task removes
 * the row's item from the adapter.
 */
package com.lenovo.anyshare;

import android.view.animation.Animation;

import com.lenovo.anyshare.history.HistoryFragment;

class DeleteAnimationListener implements Animation.AnimationListener {

    final DeleteItemTask owner;

    DeleteAnimationListener(DeleteItemTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        HistoryFragment.getHistoryList(owner.fragment).postDelayed(new DeleteAnimationTask(this), 5L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
