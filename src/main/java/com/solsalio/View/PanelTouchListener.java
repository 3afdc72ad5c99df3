/*
 * Feeds handle touches to the panel's GestureDetector. After the down event, each event is shifted
 * by one panel size along the sliding axis, so the drag is measured from the panel's edge. It
 * always returns false and so never consumes the event.
 */
package com.solsalio.View;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
	// Offsets that shift touch events so that dragging starts from the panel's edge
	int offsetX;
	int offsetY;
	boolean dragging;

	final CurtainLayout panel;

	PanelTouchListener(CurtainLayout panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("Panel2", "state: " + this.panel.state + " x: " + event.getX()
				+ " y: " + event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.offsetX = this.offsetY = 0;
			// The offsets stay 0 while fullyClosed. Otherwise they hold only a sign, which is
			// scaled to pixels on the next event.
			if (!this.panel.fullyClosed)
				if (this.panel.orientation == CurtainLayout.VERTICAL)
					this.offsetY = this.panel.direction == CurtainLayout.TOP ? -1 : 1;
				else
					this.offsetX = this.panel.direction == CurtainLayout.LEFT ? -1 : 1;
			this.dragging = true;
			break;

		default:
			if (this.dragging) {
				panel.hideHint();
				// Runs once per gesture. For a BOTTOM panel 200 px high, offsetY goes from 1 to
				// 200, seeds the gesture listener, then flips to -200 for all later events.
				this.offsetX = this.offsetX * this.panel.panelWidth;
				this.offsetY = this.offsetY * this.panel.panelHeight;
				panel.gestureListener.setScrollOffsets(offsetX, offsetY);
				this.dragging = false;
				this.offsetX = -this.offsetX;
				this.offsetY = -this.offsetY;
			}
			event.offsetLocation(this.offsetX, this.offsetY);
			break;
		}

		// If the detector did not handle the release, the panel is settled anyway, so a released
		// drag still finishes its move.
		if (!this.panel.gestureDetector.onTouchEvent(event))
			if (event.getAction() == MotionEvent.ACTION_UP)
				this.panel.post(this.panel.settleTask);
		return false;
	}
}
