/*
 * Adds a batch of transfer items to the history list once the callback fires, then scrolls the
 * list to its end. Items the adapter already holds are skipped. The collection is raw and is cast
 * to TransferItem as it is iterated, so any other element type throws ClassCastException.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.history.HistoryFragment;

import java.util.Collection;

public class AddItemsTask extends CallbackTask {

    final HistoryFragment fragment;
    final Collection items;

    public AddItemsTask(HistoryFragment fragment, Collection items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onError(Exception error) {
        // Only an empty adapter causes the switch from the unused and empty views to the data
        // area.
        if (HistoryFragment.getAdapter(fragment).isEmpty()) {
            HistoryFragment.getUnusedView(fragment).setVisibility(View.GONE);
            HistoryFragment.getEmptyView(fragment).setVisibility(View.GONE);
            HistoryFragment.getDataArea(fragment).setVisibility(View.VISIBLE);
        }
        for (TransferItem transferItem : (Collection<TransferItem>) items) {
            if (HistoryFragment.getAdapter(fragment).findItem(transferItem) == null) {
                HistoryFragment.getAdapter(fragment).addItem(new HistoryItem(transferItem));
            }
        }
        // Passing the item count, one past the last index, moves the list to its end.
        HistoryFragment.getHistoryList(fragment).setSelection(HistoryFragment.getAdapter(fragment).getCount());
    }
}
