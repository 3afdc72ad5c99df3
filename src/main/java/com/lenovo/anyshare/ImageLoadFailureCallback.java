/*
 * Error hook used during an item animation: it hides the image view, removes it from its layout,
 * and then runs the animation-end callback. State cleanup therefore still happens when the image
 * step fails.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

class ImageLoadFailureCallback extends CallbackTask {
	final BaseContentsPickActivity tab;
	final ImageView imageView;
	final AbsoluteLayout layout;
	final AnimationEndCallback callback;

	ImageLoadFailureCallback(BaseContentsPickActivity tab, ImageView imageView,
			AbsoluteLayout layout, AnimationEndCallback callback) {
		this.tab = tab;
		this.imageView = imageView;
		this.layout = layout;
		this.callback = callback;
	}

	@Override
	public void onError(Exception e) {
		imageView.setVisibility(View.GONE);
		layout.removeView(imageView);
		callback.onAnimationEnd();
	}
}
