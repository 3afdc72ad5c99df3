package com.solsalio.View;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns handle gestures into drag offsets on the panel and posts the settle task to finish.
 */
class PanelGestureListener implements GestureDetector.OnGestureListener {

	float verticalOffset;
	float horizontalOffset;
	final CurtainLayout panel;

	PanelGestureListener(CurtainLayout panel) {
		this.panel = panel;
	}

	/**
	 * Called when an external source changes offsets without using a motion
	 * event.
	 * 
	 * @param x
	 *            The horizontal offset to apply.
	 * @param y
	 *            The vertical offset to apply.
	 */
	public void setScrollOffsets(int x, int y) {
		this.horizontalOffset = x;
		this.verticalOffset = y;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent
	 * )
	 */
	public boolean onDown(MotionEvent e) {
		// A gesture starts only from READY. The content's current visibility is recorded as the
		// state being left and then forced visible so it can be dragged. Any other state returns
		// false.
		this.verticalOffset = this.horizontalOffset = 0;

		if (this.panel.state == PanelState.READY) {
			this.panel.state = PanelState.ABOUT_TO_ANIMATE;
			this.panel.opened = this.panel.content.getVisibility() == View.VISIBLE;
			if (!this.panel.opened)
				this.panel.content.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		this.panel.state = PanelState.FLYING;
		// Only the velocity along the panel's axis is kept; its sign picks the direction in the
		// settle task.
		this.panel.flingVelocity = this.panel.orientation == CurtainLayout.VERTICAL ? velocityY
				: velocityX;
		this.panel.post(this.panel.settleTask);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onLongPress(android.view
	 * .MotionEvent)
	 */
	public void onLongPress(MotionEvent e) {
		// Intentionally empty
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float x = 0.0f;
		float y = 0.0f;

		this.panel.state = PanelState.TRACKING;

		if (this.panel.orientation == CurtainLayout.VERTICAL) {
			// distanceY is the previous position minus the current one, so it is subtracted.
			// Example: BOTTOM with a height of 400 keeps the offset within 0 to 400.
			this.verticalOffset -= distanceY;
			if (this.panel.direction == CurtainLayout.TOP)
				y = this.panel.clamp(this.verticalOffset,
						-this.panel.panelHeight, 0);
			else
				y = this.panel.clamp(this.verticalOffset, 0,
						this.panel.panelHeight);
		} else {
			this.horizontalOffset -= distanceX;
			if (this.panel.direction == CurtainLayout.LEFT)
				x = this.panel.clamp(this.horizontalOffset,
						-this.panel.panelWidth, 0);
			else
				x = this.panel.clamp(this.horizontalOffset, 0,
						this.panel.panelWidth);
		}

		// Invalidate to trigger a call to dispatch draw
		if (x != this.panel.offsetX || y != this.panel.offsetY) {
			this.panel.offsetX = x;
			this.panel.offsetY = y;
			this.panel.invalidate();
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onShowPress(android.view
	 * .MotionEvent)
	 */
	public void onShowPress(MotionEvent e) {
		// Intentionally empty
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view
	 * .MotionEvent)
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap settles using the opened value that onDown recorded, toggling the panel.
		this.panel.post(this.panel.settleTask);
		return true;
	}
}
