/*
 * Scrolls the history list just enough to bring a partly hidden row fully into view.
 */
package com.lenovo.anyshare;

import android.graphics.Rect;
import android.view.View;

import com.lenovo.anyshare.history.HistoryFragment;

public class ScrollToItemTask implements Runnable {
    final HistoryFragment fragment;
    final HistoryRow item;

    public ScrollToItemTask(HistoryFragment fragment, HistoryRow item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        int startPosition = 0;
        Rect rect = new Rect();
        View rootView = item.getRootView();
        rootView.getGlobalVisibleRect(rect);
        int visibleHeight = rect.bottom - rect.top;
        // diff is the row's hidden height. A fully visible row gives 0, and nothing scrolls.
        int diff = rootView.getHeight() - visibleHeight;
        if (diff > 0) {
            startPosition = HistoryFragment.getHistoryList(fragment).indexOfChild(rootView);
            // A row that is not the first visible child scrolls the list forward by diff plus 10;
            // the first child scrolls back by diff, over 5 ms. Example: height 200 with 150
            // visible gives +60 or -50.
            HistoryFragment.getHistoryList(fragment).smoothScrollBy(startPosition != 0 ? diff + 10 : 0 - diff,
                    5);
        }
    }
}
