/*
 * Settles a CurtainLayout after a tap, fling or released drag; it is queued with post, so it runs
 * on the UI thread. In ad mode, unless the panel is fully closed, it may instead report the
 * current ad and open a URI, an activity looked up by name, or a download, returning without
 * animating. Otherwise it derives the start and end translation from opened, the state and the
 * recorded offsets. It then finishes at once or starts a TranslateAnimation.
 */
package com.solsalio.View;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DownloadDialog;
import com.solsalio.model.ListItem;

class PanelOpenTask implements Runnable {
	final CurtainLayout panel;

	PanelOpenTask(CurtainLayout panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (this.panel.fullyClosed) {
			this.panel.hideHint();
		} else if (this.panel.adMode) {
			ListItem ad = ExchangeDataService.getCurAd();
			// Each recognised quantity value triggers a report and an exit action; any other value
			// falls through to the normal slide.
			if (ad.quantity == 3) {
				AdReportTask adReport = new AdReportTask(2,
						this.panel.context, ad, this.panel.position, 1, 0);
				adReport.start();
				Uri uri = Uri.parse(ad.message);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				this.panel.context.startActivity(it);
				return;
			} else if (ad.quantity == 2) {
				AdReportTask adReport;
				try {
					adReport = new AdReportTask(2,
							this.panel.context, ad, this.panel.position, 1, 0);
					adReport.start();
					// The activity class is looked up by name; if it is absent, the trace is
					// printed and the panel is left unchanged.
					Intent intent = new Intent(this.panel.context,
							Class.forName("com.solsalio.View.LandingWebViewActivity"));
					intent.putExtra("url", ad.message);
					this.panel.context.startActivity(intent);
					return;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return;
				}
			} else if (ad.quantity == 1) {
				AdReportTask adReport = new AdReportTask(3,
						this.panel.context, ad, this.panel.position, 1, 0);
				adReport.start();
				new DownloadDialog(this.panel.context, ad.message, 
						"正在下载应用", "正在下载应用"+ad.title, "", ad, this.panel.position, 0);
				return;
			}
		}
		this.panel.handle.setVisibility(View.VISIBLE);
		this.panel.inMotion = true;

		int fromX = 0;
		int toX = 0;
		int fromY = 0;
		int toY = 0;
		int dimension;
		int duration;

		// After a fling, the direction decides the outcome: opened becomes (TOP or LEFT) XOR
		// (velocity > 0). On a BOTTOM panel a downward, positive fling gives true, so the panel
		// slides out; on a TOP panel the same fling gives false, so it slides in.
		if (this.panel.state == PanelState.FLYING)
			this.panel.opened = (this.panel.direction == CurtainLayout.TOP || this.panel.direction == CurtainLayout.LEFT) ^ (this.panel.flingVelocity > 0.0f);

		if (this.panel.orientation == CurtainLayout.VERTICAL) {
			dimension = this.panel.panelHeight;
			if (this.panel.direction == CurtainLayout.TOP)
				dimension = -dimension;
			// opened marks the starting state: a closed panel slides in from dimension to 0, and
			// an open one slides out from 0 to dimension.
			if (!this.panel.opened)
				fromY = dimension;
			else
				toY = dimension;

			// Tracking means that the user was dragging the panel around and
			// has released it.
			if (this.panel.state == PanelState.TRACKING) {
				// If the drag ended nearer the start than the target, the move reverses. Example:
				// a BOTTOM panel 200 high and closed has fromY 200, toY 0; at offsetY 150 it is 50
				// from the start, so opened flips and it slides from 150 back to 200.
				if (Math.abs(this.panel.offsetY - fromY) < Math
						.abs(this.panel.offsetY - toY)) {
					this.panel.opened = !this.panel.opened;
					toY = fromY;
				}

				fromY = (int) this.panel.offsetY;
			} else if (this.panel.state == PanelState.FLYING)
				fromY = (int) this.panel.offsetY;

			// A linear fling lasts distance divided by speed, at least 20 ms: 200 px at 1000 px/s
			// gives 200 ms. Any other move scales animationDuration by the fraction travelled: 50
			// of 200 px gives 250 ms.
			if (this.panel.state == PanelState.FLYING && this.panel.linearFling) {
				float v = Math.abs(this.panel.flingVelocity);
				float f = Math.abs((toY - fromY) / v);
				duration = Math.max((int) (1000 * f), 20);
			} else
				duration = this.panel.animationDuration * Math.abs(toY - fromY) / this.panel.panelHeight;

		} else {
			dimension = this.panel.panelWidth;
			if (this.panel.direction == CurtainLayout.LEFT)
				dimension = -dimension;
			if (!this.panel.opened)
				fromX = dimension;
			else
				toX = dimension;

			// Tracking means that the user was dragging the panel around and
			// has released it.
			if (this.panel.state == PanelState.TRACKING) {
				if (Math.abs(this.panel.offsetX - fromX) < Math
						.abs(this.panel.offsetX - toX)) {
					this.panel.opened = !this.panel.opened;
					toX = fromX;
				}

				fromX = (int) this.panel.offsetX;
			} else if (this.panel.state == PanelState.FLYING)
				fromX = (int) this.panel.offsetX;

			if (this.panel.state == PanelState.FLYING && this.panel.linearFling) {
				float v = Math.abs(this.panel.flingVelocity);
				float f = Math.abs((toX - fromX) / v);
				duration = Math.max((int) (1000 * f), 20);
			} else
				duration = this.panel.animationDuration * Math.abs(toX - fromX) / this.panel.panelWidth;
		}

		// The offsets are cleared so that dispatchDraw, which adds them while TRACKING or FLYING,
		// does not shift the animated panel twice.
		this.panel.offsetY = this.panel.offsetX = 0.0f;

		// Zero distance leaves nothing to animate, so the end-of-animation work is done directly
		// here.
		if (duration == 0) {
			this.panel.state = PanelState.READY;
			if (this.panel.opened)
				this.panel.content.setVisibility(View.GONE);
			this.panel.updateState();
		} else {

			// Build the animation
			this.panel.slideAnimation = new TranslateAnimation(fromX,
					toX, fromY, toY);
			this.panel.slideAnimation.setDuration(duration);

			this.panel.slideAnimation
					.setAnimationListener(this.panel.animationListener);
			if (this.panel.state == PanelState.FLYING
					&& this.panel.linearFling) {
				this.panel.slideAnimation
						.setInterpolator(new LinearInterpolator());
			} else if (this.panel.interpolator != null) {
				this.panel.slideAnimation
						.setInterpolator(this.panel.interpolator);
			}

			this.panel.startAnimation(this.panel.slideAnimation);
		}
	}
}
