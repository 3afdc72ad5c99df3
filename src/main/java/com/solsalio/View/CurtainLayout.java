package com.solsalio.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.View.resource.DrawableIds;

/**
 * Layout holding a handle and a content view; the content slides in and out from the side given by
 * direction. While a slide is pending or running, opened holds the state being left, not the one
 * being reached.
 */
public class CurtainLayout extends LinearLayout {
	private static final String TAG = "Panel2";
	
	// Current state of the panel
	PanelState state;
	TranslateAnimation slideAnimation;
	
	// Size of the content, saved in onLayout for use while dragging and animating.
	int positionMode;
	int panelWidth;
	int panelHeight;
	
	public boolean opened = false;
	public boolean inMotion = false;
	public boolean fullyClosed = false;
	// The side the panel slides from. Horizontal panels slide left and right.
	// Vertical panels slide up and down.
	int direction;
	int orientation;
	// Physics motivate the animation between open and closed states
	Interpolator interpolator;
	int animationDuration;
	// Listener to be called after opening or closing the content
	private CurtainListener panelListener;
	// Velocity of the last fling
	float flingVelocity;
	// Whether a fling is animated linearly with a duration taken from its velocity
	boolean linearFling;
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	// The handle and content that are either swiped or tapped
	public View handle;
	public View content;
	public Drawable closedDrawable;
	public Drawable openDrawable;
	public View hintView;
	float offsetX;
	float offsetY;
	public int preferredWidth = -1;
	public int preferredHeight = -1;
	// Processes touch events on the handle
	View.OnTouchListener touchListener = new PanelTouchListener(this);
	// Handles all fling gestures
	PanelGestureListener gestureListener;
	// Handles all animations for opening and closing
	Runnable settleTask = new PanelOpenTask(this);
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);
	GestureDetector gestureDetector;
	public Context context;
	public boolean adMode;
	public int position;
	// ----------------------------------------------------------
	// Panel constructors
	/**
	 * Initializes a new panel sliding from the given side.
	 * 
	 * @param context
	 *            The context the panel is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param direction
	 *            One of TOP, BOTTOM, LEFT or RIGHT.
	 * @param adMode
	 *            Whether tapping the handle opens the current ad.
	 */
	public CurtainLayout(Context context, int direction,boolean adMode) {
		super(context);
		this.context = context;
		this.adMode = adMode;
		// Time in ms for a slide across the whole panel; shorter slides get a proportional share.
		this.animationDuration = 1000;
		configure(direction, context);

		this.linearFling = false;
		this.state = PanelState.READY;
		gestureListener = new PanelGestureListener(this);
		// Instantiate a new GestureDetector to process scrolling events
		gestureDetector = new GestureDetector(gestureListener);
		// With long press off, a slow drag keeps producing scroll events.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public CurtainLayout(Context context, int direction,boolean adMode,int position) {
		super(context);
		this.context = context;
		this.adMode = adMode;
		this.animationDuration = 1000;
		configure(direction, context);
		this.linearFling = false;
		this.state = PanelState.READY;
		gestureListener = new PanelGestureListener(this);
		// Instantiate a new GestureDetector to process scrolling events
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		this.position = position;
	}

	// ----------------------------------------------------------
	// Private methods
	/**
	 * Clamps the given value to the range [min, max].
	 * 
	 * @param value
	 * @param min
	 * @param max
	 * @return
	 */
	final float clamp(float value, int min, int max) {
		// Example: clamp(520, 0, 400) gives 400 and clamp(-30, 0, 400) gives 0.
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * Called when a slide ends. Ad mode keeps its handle background. Rebinding also tells the
	 * listener whether the content is now visible.
	 */
	final void updateState() {
		if (!this.adMode) {
			if (this.opened && this.openDrawable != null)
				this.handle.setBackgroundDrawable(this.openDrawable);
			else if (!this.opened && this.closedDrawable != null)
				this.handle.setBackgroundDrawable(this.closedDrawable);
		}
		this.inMotion = false;
		bindListeners();
	}

	/**
	 * Sets the direction, the orientation and the handle drawables.
	 * 
	 * @param direction
	 *            One of TOP, BOTTOM, LEFT or RIGHT.
	 * @param context
	 *            Context used to load the handle drawables.
	 */
	public void configure(int direction, Context context) {
		this.direction = direction;
		// TOP and BOTTOM stack the children vertically; LEFT and RIGHT stack them horizontally.
		this.orientation = (this.direction == TOP || this.direction == BOTTOM) ? VERTICAL
				: HORIZONTAL;
		this.setOrientation(this.orientation);
		// Ad mode loads no handle drawables, so they stay null and the handle background is never
		// replaced.
		if (!this.adMode) {
			if (this.direction == BOTTOM) {
				this.closedDrawable = context.getResources().getDrawable(
						DrawableIds.closedBottomHandle());
				this.openDrawable = context.getResources().getDrawable(
						DrawableIds.openBottomHandle());
			} else {
				this.closedDrawable = context.getResources().getDrawable(
						DrawableIds.closedHandle());
				this.openDrawable = context.getResources().getDrawable(
						DrawableIds.openHandle());
			}
		}
	}

	// ----------------------------------------------------------
	// Public methods
	// ----------------------------------------------------------
	/**
	 * Sets the interpolator for open/close animations
	 * 
	 * @param interp
	 *            the interpolator
	 */
	public void setInterpolator(Interpolator interp) {
		this.interpolator = interp;
	}

	/**
	 * Sets the listener that receives a notification when the panel becomes
	 * visible.
	 * 
	 * @param listener
	 *            The listener to be notified when the panel is shown.
	 */
	public void setCurtainListener(CurtainListener listener) {
		this.panelListener = listener;
	}

	/**
	 * Opens or closes the panel, with or without animation.
	 * 
	 * @param open
	 *            Whether the panel is to be opened or closed.
	 * @param animate
	 *            Whether the change is animated.
	 */
	public void setOpened(boolean open, boolean animate) {
		// The value is stored inverted because the settle task reads opened as the state being
		// left. The non-animated branch overwrites it with the final state.
		this.opened = !open;
		if (animate) {
			this.state = PanelState.ABOUT_TO_ANIMATE;
			// When opening and the current ad's quantity is 0, the content is made visible before
			// the slide is posted.
			if (!this.opened && ExchangeDataService.getCurAd().quantity == 0)
				this.content.setVisibility(VISIBLE);
			// Posted, so the slide runs on a later UI-thread pass rather than inside this call.
			post(this.settleTask);
		} else {
			this.content.setVisibility(open ? VISIBLE : GONE);
			this.opened = open;
			updateState();
		}
	}

	/**
	 * Returns boolean indicating whether the panel is moving after a fling.
	 * 
	 * @return
	 */
	public boolean isFlying() {
		return this.state == PanelState.FLYING;
	}

	/**
	 * Returns the handle view for this panel.
	 * 
	 * @return
	 */
	public View getHandle() {
		return this.handle;
	}

	/**
	 * Returns the content view for this panel.
	 * 
	 * @return
	 */
	public View getContent() {
		return this.content;
	}

	/**
	 * Returns boolean indicating whether panel is visible or not.
	 * 
	 * @return
	 */
	public boolean isContentVisible() {
		// Content visibility is the source of truth that listeners and gestures read for shown or
		// hidden.
		return this.content.getVisibility() == VISIBLE;
	}

	// ------------------------------------------------------------------
	// Protected methods
	// ------------------------------------------------------------------

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Before an opening slide starts, the content is drawn shifted to its hidden position.
		// This keeps newly visible content from showing in place for a frame. Example: BOTTOM with
		// a panel height of 400 translates by +400, and TOP by -400.
		if (this.state == PanelState.ABOUT_TO_ANIMATE && !this.opened) {
			int dimension = this.orientation == VERTICAL ? this.panelHeight
					: this.panelWidth;
			int offset = this.direction == LEFT || this.direction == TOP ? -dimension
					: dimension;
			if (this.orientation == VERTICAL)
				canvas.translate(0, offset);
			else
				canvas.translate(offset, 0);
		}

		// While dragging or flinging, the drawing follows the clamped finger offset.
		if (this.state == PanelState.TRACKING
				|| this.state == PanelState.FLYING)
			canvas.translate(this.offsetX, this.offsetY);

		super.dispatchDraw(canvas);
	}

	public void hideHint() {
		if (hintView != null)
			hintView.setVisibility(GONE);
	}

	public void showHint() {
		if (hintView != null) {
			hintView.setVisibility(VISIBLE);
			Animation animation = new AlphaAnimation(0f, 1.0f);
			animation.setDuration(300);
			animation.setRepeatCount(0);
			this.hintView.setAnimation(animation);
			animation.startNow();
			// Tapping the hint starts an animated close.
			hintView.setOnClickListener(new PanelClickListener(this));
		}
	}

	public void bindListeners() {
		// Normal mode drags the handle and reports onPanelShown with a null handle. Ad mode uses a
		// click on the handle instead and passes the handle itself.
		if (!this.adMode) {
			this.handle.setOnTouchListener(touchListener);
			if (this.panelListener != null)
				if (isContentVisible())
					this.panelListener.onPanelShown(this, null);
				else
					this.panelListener.onPanelHidden(this);
		} else {
			if (isContentVisible()) {
				if (this.panelListener != null)
					this.panelListener.onPanelShown(this, this.handle);
			} else {
				if (this.panelListener != null)
					this.panelListener.onPanelHidden(this);
			}
			this.handle.setOnClickListener(new PanelHandleClickListener(this));
		}
	}

	// ----------------------------------------------------------
	// View method overrides
	// ----------------------------------------------------------
	/**
	 * Overriden to order the panel's handle and content views.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Re-adds the children in order, so the handle always sits on the side away from the edge
		// the panel slides from.
		this.removeView(this.handle);
		this.removeView(this.content);
		if (this.direction != TOP && this.direction != LEFT) {
			this.addView(this.handle);
			this.addView(this.content);
		} else {
			this.addView(this.content);
			this.addView(this.handle);
		}
		if (this.openDrawable != null)
			this.handle.setBackgroundDrawable(this.openDrawable);
		// Any non-visible state, including INVISIBLE, becomes GONE so hidden content takes no
		// space.
		if (!isContentVisible())
			this.content.setVisibility(GONE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The sizes come from the content, not the whole layout. They stay 0 until the first
		// layout, and drag clamping and slide lengths depend on them.
		this.panelWidth = this.content.getWidth();
		this.panelHeight = this.content.getHeight();
	}
}
