/*
 * Animates the recommend panel's height from a background thread. It publishes 20 decelerating
 * steps 25 ms apart, and onProgressUpdate applies each height on the main thread. An open panel
 * collapses to 0 and a closed one grows to contentHeight, with loading set for the whole run.
 */
package com.baidu.push.update;

import android.os.AsyncTask;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 打开更新页面的回弹效果
 *
 */
final class HeightAnimTask extends AsyncTask {
	private UpdateActivity activity;

	/**
	 * 构造函数
	 */
	HeightAnimTask(UpdateActivity uact) {
		super();
		activity = uact;
	}

	private Void animateHeight() {
		activity.loading = true;
		// 获取推荐列表的高度
		int aniHeight = this.activity.recommendPanel.getHeight();
		// 插值器
		final DecelerateInterpolator interpolator = new DecelerateInterpolator();
		// A height above 0 counts as open. Example with a height of 400: at f=0.5 the
		// DecelerateInterpolator gives 0.75, so the step publishes 400 - 300 = 100.
		if (aniHeight > 0) {
			for (int i = 0; i < 100; i += 5) {
				final float f = i / 100.0F;
				publishProgress(new Integer[]{(int)(aniHeight - aniHeight * interpolator.getInterpolation(f))});
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
				}
			}
			// The loop stops at f=0.95, so the exact end value is published separately.
			publishProgress(new Integer[]{0});
		} else {
			for (int i = 0; i < 100; i += 5) {
				final float interval = i / 100.0F;
				publishProgress(new Integer[]{(int)(activity.contentHeight * interpolator.getInterpolation(interval))});
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
				}
			}
			publishProgress(new Integer[]{activity.contentHeight});
		}
		activity.loading = false;

		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.animateHeight();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// 还原布局的layout_weight
		if (activity.recommendPanel.getHeight() > 10) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
			params.weight = 1F;
			activity.recommendPanel.setLayoutParams(params);
		}
		super.onPostExecute((Void)result);
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Integer[] idx = (Integer[]) values;
		activity.recommendPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, idx[0]));
		super.onProgressUpdate(idx);
	}
}
