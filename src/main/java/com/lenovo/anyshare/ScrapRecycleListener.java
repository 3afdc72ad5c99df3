/*
 * ListView recycler hook. Each view the list moves to its scrap heap is passed to the history
 * adapter's recycleView.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AbsListView;

import com.lenovo.anyshare.history.HistoryFragment;

public class ScrapRecycleListener implements AbsListView.RecyclerListener {

    final HistoryFragment fragment;

    public ScrapRecycleListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        HistoryFragment.getAdapter(fragment).recycleView(view);
    }

}
