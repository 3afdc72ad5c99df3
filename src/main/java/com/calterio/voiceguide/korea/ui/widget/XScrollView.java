/*
 * A ScrollView for a page where a heading view (theTitle) sits above an inner scrolling child
 * (currentView); on each move event it decides whether the drag belongs to itself or to the child.
 * The view must be built with an Activity context because init casts it. Before use, the caller
 * sets the heading or the inner view, and optionally a top bar (title) and a listener.
 * dispatchTouchEvent compares the heading's screen position with the status bar height plus the
 * top bar height, and checks the child's scroll state. It then blocks or allows parent
 * interception, and it can re-send a move to the child as a fresh down. onOverScrolled limits
 * forward scrolling so the heading stops at that top line.
 */
package com.calterio.voiceguide.korea.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.utility.helper.PositionUtils;

public class XScrollView extends ScrollView {
	
	public interface ScrollViewEventListener{
		void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
		void eventMove(MotionEvent ev);
	}
	
	/**
	 * Last scroll Y passed to the base class; each step's scroll delta is measured from it.
	 */
	private float curScrollPositionY;
	private boolean listViewInTop = true;
	private float downX;
	private float downY;
	private float curMoveY;
	private View theTitle;
	private View title;
	private View currentView;
	/**
	 * False from each down until a move is re-sent to the child as a down, and again whenever this
	 * view takes the drag back.
	 */
	private boolean hasDispatchDownEventToSub = true;
	private Activity mActivity;
	/**
	 * -1 until the first list row's screen top is recorded, which happens once the heading has
	 * reached the top line.
	 */
	private int firstVisibleItemTop = -1; 
	private ScrollViewEventListener eventListener;
	/**
	 * Set false when a move is re-sent as a down, so the up is swallowed unless a later move
	 * passes 3 pixels.
	 */
	private boolean allowDispatchKeyUp = true;
	/**
	 * Mirrors the last value given to requestDisallowInterceptTouchEvent.
	 */
	private boolean disallowInterceptTouchEvent;
	public boolean scrollAble = true;//可以滚动否
	
	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mActivity = (Activity) context;
	}
	
	/**
	 * 获取顶部高度（状态栏加标题栏）
	 */
	private int getTopHeight() {
		
		// The status bar height is measured once from the window's visible frame and cached in
		// Config; a measured 0 causes a new measurement on the next call.
		if (Config.STATUS_BAR_HEIGHT == 0) {
			Rect frame = new Rect();
			mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			Config.STATUS_BAR_HEIGHT = frame.top;
		}

		int extra = 0;
		if (title != null) {
			extra = title.getHeight();
		}
		
		return Config.STATUS_BAR_HEIGHT + extra;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		
		if(MfwCommon.DEBUG) {
			MfwLog.d("RoadBookCoverScrollView", "onOverScrolled -->>" + scrollY);
		}
		
		int mScrollY = scrollY;
		
		if(eventListener != null){
			eventListener.onOverScrolled(scrollX, mScrollY, clampedX, clampedY);
		}

		if (scrollY > curScrollPositionY) {
			
			int[] location = getTheTitleLocation();
			
			// 置顶标题栏已到顶部时，不需继续去处理
			if (location[1] <= getTopHeight()) {
				// Returning here skips the base call, so forward scroll steps are dropped while
				// the heading is pinned.
				return;
			}
			
			// Example: heading at 300, top line at 100, scroll from 0 to 250; the predicted top is
			// 50, which is 50 short, so the scroll becomes 200 and the heading lands at 100.
			int temp = (int) (location[1] - (mScrollY - curScrollPositionY));
			if (temp < getTopHeight()) {
				mScrollY -= (getTopHeight() - temp);
			}
		}
		
		// Stores the capped value, so the next delta is measured from the scroll actually applied.
		curScrollPositionY = mScrollY;
		super.onOverScrolled(scrollX, mScrollY, clampedX, clampedY);
	}
	
	/**
	 * 获取  置顶标题栏位置
	 */
	private int[] getTheTitleLocation() {
		int[] location = new int[2];
		if (theTitle != null) {
			theTitle.getLocationOnScreen(location);
		} else {
			// With no heading set, the inner view's position is used, so the inner view must be
			// set.
			currentView.getLocationOnScreen(location);
		}
		
		return location;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean ret = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts with this view free to take the drag and the up event allowed.
			hasDispatchDownEventToSub = false;
			allowDispatchKeyUp = true;
			downY = curMoveY = ev.getRawY();
			downX = ev.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
		{
			float curY = ev.getRawY();
			int offsetY = (int) (curY - curMoveY);
			int offsetX = (int) (ev.getRawX() - downX);
			curMoveY = curY;
				
			// Moves of more than 3 pixels allow the up event again after a re-sent down blocked
			// it.
			if (Math.abs(offsetY) > 3) {
				allowDispatchKeyUp = true;
			}
			
			boolean isScrollViewInTop;
			int[] location = getTheTitleLocation();
			
			if(eventListener != null){
				eventListener.eventMove(ev);
			}

			// A drag that began on the heading goes to this view when the heading is below the top
			// line, or when it is pinned and the finger moves down by more than 30 pixels and more
			// vertically than sideways; in other cases the current interception state is kept.
			if (theTitle != null && PositionUtils.checkPositionInView(theTitle, downX, downY)) {

				// 置顶标题栏已到顶部且向下滑动，或尚未到顶部时，由自身处理
				if (location[1] <= getTopHeight() && (offsetY > 30 && Math.abs(offsetX) < Math.abs(offsetY)) || location[1] > getTopHeight()) {
					hasDispatchDownEventToSub = false;
					requestDisallowInterceptTouchEvent(false);
				}
				
				break;
			}
			
			if (getCurrentView() instanceof ScrollView) {
				// A ScrollView child wants the drag when it is scrolled into its content, or when
				// it is at its top and the finger moves up.
				isScrollViewInTop = ((getCurrentView().getScrollY() <= 0 && offsetY < 0) || getCurrentView().getScrollY() > 0);
				
			} else if (getCurrentView() instanceof ListView) {
				if(getCurrentView().getVisibility()==View.VISIBLE){
					if (location[1] <= getTopHeight() && -1 ==firstVisibleItemTop){
						int[] location1 = new int[2];
						if(((ListView)getCurrentView()).getChildAt(0) != null){
							((ListView)getCurrentView()).getChildAt(0).getLocationOnScreen(location1);
							firstVisibleItemTop = location1[1];
						}
					}
					// While listViewInTop is true, the list takes only upward finger moves; when
					// it is false, the list takes every move.
					isScrollViewInTop = listViewInTop && offsetY<0 || !listViewInTop;
				} else {
					isScrollViewInTop = false;
				}
				
			} else if (getCurrentView() instanceof ViewPager) {
				isScrollViewInTop = false;
			} else {
				isScrollViewInTop = false;
			}

			// The child gets the drag when the heading is pinned and the child wants it, or when
			// this view is at its top and the finger moves down; in other cases this view may
			// intercept again.
			if ((location[1] <= getTopHeight() && isScrollViewInTop) || (getScrollY() <= 0 && offsetY > 0)) {
				if (!hasDispatchDownEventToSub && disallowInterceptTouchEvent == false) {
					hasDispatchDownEventToSub = true;
					// The first such move is re-sent as a down so the child starts a fresh
					// gesture; this is skipped while interception is already disallowed.
					ev.setAction(MotionEvent.ACTION_DOWN);
					if (MfwCommon.DEBUG) {
						MfwLog.d("RoadBookCoverScrollView", "dispatchTouchEvent ACTION_MOVE ACTION_DOWN-->>");
					}
					allowDispatchKeyUp = false;
				}
				
				requestDisallowInterceptTouchEvent(true);
			} else {
				hasDispatchDownEventToSub = false;
				requestDisallowInterceptTouchEvent(false);
			}
			
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (MfwCommon.DEBUG) {
				MfwLog.d("RoadBookCoverScrollView", "dispatchTouchEvent ACTION_UP-->>");
			}
			
			if (!allowDispatchKeyUp) {
				return ret;
			}
			
			break;
		}
		}
		
		try {
			// Exceptions from the base dispatch are dropped, and the event is reported as not
			// handled.
			ret = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Recorded so dispatchTouchEvent can tell whether interception is currently disallowed.
		disallowInterceptTouchEvent = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	public View getTheTitle() {
		return theTitle;
	}

	public void setTheTitle(View theTitle) {
		this.theTitle = theTitle;
	}

	public View getCurrentView() {
		return currentView;
	}

	public void setCurrentView(View currentView) {
		this.currentView = currentView;
	}

	public ScrollViewEventListener getEventListener() {
		return eventListener;
	}

	public void setEventListener(ScrollViewEventListener eventListener) {
		this.eventListener = eventListener;
	}
	public View getTitle() {
		return title;
	}

	public void setTitle(View title) {
		this.title = title;
	}
	@Override
	public boolean arrowScroll(int direction) {
		// While scrollAble is true, arrow keys are reported as not handled; in other cases focus
		// is cleared from the focused child and the key is consumed.
		if (scrollAble) {
			return false;
		} else {
			getFocusedChild().clearFocus();
			return true;
		}
	};
	/**
	 * 设置是否可以滚动,true可以false不可以
	 */
	public void setScrollAble(boolean scrollAble){
		this.scrollAble = scrollAble;
	}
}
