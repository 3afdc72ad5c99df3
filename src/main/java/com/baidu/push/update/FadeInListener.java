/*
 * When the fade-out started by AnimationHandler ends, this listener sets rootLayout as the
 * activity's content and fades it in over 500 ms. The other two callbacks do nothing.
 */
package com.baidu.push.update;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 动画接口的实现
 * 对activity的界面change
 *
 */
final class FadeInListener implements Animation.AnimationListener {
	
	private AnimationHandler handler;
	/**
	 * 构造函数
	 */
	FadeInListener(AnimationHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// setContentView comes first so the new root is attached before its fade-in starts.
		this.handler.activity.setContentView(this.handler.activity.rootLayout);
		Animation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
		alphaAnim.setDuration(500L);
		this.handler.activity.rootLayout.startAnimation(alphaAnim);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
