/*
 * Receives the first visible group and child positions and a cursor state after a scroll.
 */
package com.lenovo.anyshare;

import android.view.View;

public interface PinnedHeaderScrollListener {

     public void onScrollChanged(View view, int firstVisibleGroupPos, int firstVisibleChildPos, int cursorState);
}
