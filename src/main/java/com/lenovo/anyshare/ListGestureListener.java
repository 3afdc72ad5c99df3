/*
 * Gesture listener for an indexable list that shows the list's fast scroller on every fling when
 * it has one. It then returns the default fling result, which is false, so the fling is not
 * consumed here.
 */
package com.lenovo.anyshare;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lenovo.anyshare.widget.IndexableListView;

public class ListGestureListener
  extends GestureDetector.SimpleOnGestureListener
{
  final IndexableListView view;

  public ListGestureListener(IndexableListView paramIndexableListView)
  {
    this.view = paramIndexableListView;
  }
  
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    if (IndexableListView.getFastScroller(this.view) != null) {
      IndexableListView.getFastScroller(this.view).show();
    }
    return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
  }
}
