/*
 * Clears the activity's animating flag when the scale-back animation started by ScaleListener
 * ends. The other callbacks do nothing.
 */
package com.baidu.push.update;

import android.view.animation.Animation;

/**
 * View查看按钮，界面状态恢复动画，监听接口
 *
 */
final class ResetAnimationListener implements Animation.AnimationListener {
	private ScaleListener parent;

	/**
	 * 构造函数
	 */
	ResetAnimationListener(ScaleListener sclt) {
		parent = sclt;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		parent.activity.animating = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
