/*
 * Switches the history fragment between its no-history state and its data state, using the hasData
 * flag given at construction. With no data only the unused view shows. With data it refreshes user
 * info, shows the data area, and shows the empty view only when the adapter has no rows.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.history.HistoryFragment;

public class HistoryVisibilityTask extends CallbackTask {
    final HistoryFragment fragment;
    final boolean hasData;

    public HistoryVisibilityTask(HistoryFragment fragment, boolean hasData) {
        this.fragment = fragment;
        this.hasData = hasData;
    }

    @Override
    public void onError(Exception error) {
        if (!hasData) {
            // no data
            HistoryFragment.getUnusedView(fragment).setVisibility(View.VISIBLE);
            HistoryFragment.getDataArea(fragment).setVisibility(View.GONE);
            HistoryFragment.getEmptyView(fragment).setVisibility(View.GONE);
        } else {
            HistoryFragment.refreshUserInfo(fragment);

            HistoryFragment.getUnusedView(fragment).setVisibility(View.GONE);
            // The info area is shown only in force-show mode and is never hidden here, so
            // otherwise it keeps its current visibility.
            if (HistoryFragment.isForceShow(fragment)) {
                HistoryFragment.getInfoArea(fragment).setVisibility(View.VISIBLE);
            }
            HistoryFragment.getDataArea(fragment).setVisibility(View.VISIBLE);
            if (HistoryFragment.getAdapter(fragment).isEmpty()) {
                HistoryFragment.getEmptyView(fragment).setVisibility(View.VISIBLE);
            } else {
                HistoryFragment.getEmptyView(fragment).setVisibility(View.GONE);
            }
        }
    }
}
