/*
 * Runs the update screen's animations from handler messages. Message 12 moves the horizontal
 * scroll view one step back or forth. Any other message fades out the background, and
 * FadeInListener then swaps in the root layout.
 */
package com.baidu.push.update;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;

/**
 * 管理界面动画
 *
 */
final class AnimationHandler extends Handler {
	final UpdateActivity activity;

	AnimationHandler(UpdateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 12) {
			// 淡出后切换界面
			AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
			alpha.setDuration(500L);
			alpha.setAnimationListener(new FadeInListener(this));
			this.activity.background.startAnimation(alpha);
		} else {
			// 来回滚动
			if (this.activity.scrollView.getScrollX() >= (this.activity.scrollView.getChildAt(0).getWidth() - (this.activity.scaleWidth(480) << 1))) {
				this.activity.autoClose = false;
			} else if (this.activity.scrollView.getScrollX() <= 0) {
				this.activity.autoClose = true;
			}

			if (this.activity.autoClose) {
				this.activity.scrollView.smoothScrollBy((this.activity.scaleWidth(108) << 1), 0);
			} else {
				this.activity.scrollView.smoothScrollBy(-(this.activity.scaleWidth(108) << 1), 0);
			}
		}
	}
}
