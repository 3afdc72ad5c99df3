/*
 * Callback with one method, run once an item's animation has finished.
 */
package com.lenovo.anyshare;

interface AnimationEndCallback {
	/**
	 *动画结束后清除动画中的状态标记
	 */
	public void onAnimationEnd();
}
