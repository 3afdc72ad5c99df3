package com.baidu.push.update;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * This holds on to a "parent" activity, a view, and 
 * whether the items should be refreshed when the animation ends.
 * 
 */
final class ScaleListener implements Animation.AnimationListener {
	private boolean animate;
	final UpdateActivity activity;
	private View view;

	/**
	 * 构造函数
	 */
	ScaleListener(UpdateActivity uact, boolean anim, View view) {
		activity = uact;
		animate = anim;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// 原有的缩放动画结束，需要重新加载新的view
		if (animate) { // needs refresh
			// Advances one page of four items and wraps around, e.g. with 10 items the offset goes
			// 0, 4, 8, 2.
			activity.recommendOffset += 4;
			activity.recommendOffset = activity.recommendOffset % UpdateConfig.updateList.size();
			activity.refreshItems();
		}

		// start return animating.
		Animation scaleAni = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		scaleAni.setAnimationListener(new ResetAnimationListener(this));
		scaleAni.setDuration(200L);
		view.startAnimation(scaleAni);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
