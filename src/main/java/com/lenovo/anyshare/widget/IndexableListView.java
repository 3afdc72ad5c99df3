/*
 * Extends ListView with an optional fast scroller and a pinned section header drawn over the first
 * rows. setAdapter casts the adapter to PinnedHeaderAdapter, which decides the header's state and
 * draws its content. onMeasure sizes the header, onLayout places it and calls updatePinnedHeader,
 * and dispatchDraw draws it above the children while pinnedVisible is set. Touches reach the fast
 * scroller first when it is enabled.
 */
package com.lenovo.anyshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lenovo.anyshare.FastScroller;
import com.lenovo.anyshare.ListGestureListener;
import com.lenovo.anyshare.PinnedHeaderAdapter;

public class IndexableListView extends ListView {

    private boolean fastScrollEnabled = false;
    private FastScroller fastScroller = null;
    private GestureDetector gestureDetector = null;
    private int pinnedHeight;
    private View pinnedHeader;
    private PinnedHeaderAdapter sectionAdapter;
    private boolean pinnedVisible;
    private int pinnedWidth;

    /**
     * This constructor leaves fast scrolling off and creates no scroller.
     */
    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Reads the standard android:fastScrollEnabled attribute, default false, and routes it
        // through setFastScrollEnabled so the scroller is created when it is on.
        fastScrollEnabled = attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "fastScrollEnabled", false);
        setFastScrollEnabled(fastScrollEnabled);
    }

    public IndexableListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        fastScrollEnabled = attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "fastScrollEnabled", false);
        setFastScrollEnabled(fastScrollEnabled);
    }

    public static FastScroller getFastScroller(IndexableListView view) {
        return view.fastScroller;
    }
    
    /**
     * State 0 hides the header, 1 shows it fully at the top, and 2 lets the next section push it
     * up; sectionAdapter must be set whenever a header exists.
     */
    public void updatePinnedHeader(int position) {
        if(pinnedHeader != null) {
            switch (sectionAdapter.getPinnedHeaderState(position)) {
                case 0:
                    pinnedVisible = false;
                    break;

                case 1:
                    sectionAdapter.configurePinnedHeader(pinnedHeader, position, 255);
                    // Relayouts only when the header is not already at the top.
                    if(pinnedHeader.getTop() != 0) {
                        pinnedHeader.layout(0, 0, pinnedWidth, pinnedHeight);
                    }
                    pinnedVisible = true;
                    break;

                case 2:
                    // The next section pushes the header up and fades it out.
                    int bottom = getChildAt(0).getBottom();
                    int headerHeight = pinnedHeader.getHeight();
                    int offset;
                    int alpha;
                    if(bottom < headerHeight) {
                        offset = bottom - headerHeight;
                        alpha = 255 * (headerHeight + offset) / headerHeight;
                    } else {
                        alpha = 255;
                        offset = 0;
                    }
                    sectionAdapter.configurePinnedHeader(pinnedHeader, position, alpha);
                    if(pinnedHeader.getTop() != offset) {
                        pinnedHeader.layout(0, offset, pinnedWidth, pinnedHeight + offset);
                    }
                    pinnedVisible = true;
                    break;
            }
        }
    }
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children, so it covers the rows beneath it.
        super.dispatchDraw(canvas);
        if(pinnedVisible) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }
    
    public void draw(Canvas canvas) {
        // draw runs dispatchDraw inside super.draw, so the fast scroller ends up above the pinned
        // header.
        super.draw(canvas);
        if(fastScroller != null) {
            fastScroller.draw(canvas);
        }
    }

    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }
    
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        // Intercepts every touch, so child rows never receive touch events and this list's
        // onTouchEvent handles them all.
        return true;
    }
    
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(pinnedHeader != null) {
            pinnedHeader.layout(0, 0, pinnedWidth, pinnedHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(pinnedHeader != null) {
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedHeader.getMeasuredWidth();
            pinnedHeight = pinnedHeader.getMeasuredHeight();
        }
    }    
    
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(fastScroller != null) {
            fastScroller.layout(w, h, oldw, oldh);
        }
    }    
    
    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag;
        // When the enabled scroller consumes the event, the list does not scroll. Otherwise a
        // lazily created gesture detector sees the event before ListView's own handling.
        if(!fastScrollEnabled || fastScroller == null || !fastScroller.onTouchEvent(motionevent)) {
            if(gestureDetector == null) {
                gestureDetector = new GestureDetector(getContext(), new ListGestureListener(this));
            }
            gestureDetector.onTouchEvent(motionevent);
            flag = super.onTouchEvent(motionevent);
        } else {
            flag = true;
        }
        return flag;
    }

    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        // Any adapter not implementing PinnedHeaderAdapter throws ClassCastException here.
        sectionAdapter = (PinnedHeaderAdapter)listAdapter;
        if(fastScroller != null) {
            fastScroller.setAdapter(listAdapter);
        }
    }

    /**
     * Enabling reuses an existing scroller; disabling hides it and drops it, so a later enable
     * builds a new one.
     */
    public final void setFastScrollEnabled(boolean flag) {
        fastScrollEnabled = flag;
        if(fastScrollEnabled) {
            if(fastScroller == null) {
                fastScroller = new FastScroller(getContext(), this);
            }
        } else if(fastScroller != null) {
            fastScroller.hide();
            fastScroller = null;
        }
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        // Fading edges are turned off only when a header is set; requestLayout makes onMeasure and
        // onLayout size and place it.
        if(pinnedHeader != null) setFadingEdgeLength(0);
        requestLayout();
    }
}
