/*
 * Loads the next page of up to 500 history records, starting at the adapter's loadedCount, into
 * its item list. onError then notifies the adapter so the list redraws.
 */
package com.lenovo.anyshare;

import java.util.List;

class HistoryLoadTask extends AsyncCallback {
    final HistoryListAdapter owner;

    HistoryLoadTask(HistoryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        List<TransferItem> items = owner.dataSource.query(null,
                owner.loadedCount, 500, false);
        Preconditions.checkNotNull(items);
        int size = items.size();
        // An empty page leaves the list, loadedCount and hasMore unchanged.
        if (size > 0) {
            owner.loadedCount += size;

            // drop the trailing "more" row before appending the new page
            owner.items.remove(owner.items.size() - 1);
            for (int i = 0; i < size; ++i) {
                owner.items.add(new HistoryItem(items.get(i)));
            }

            // append a "more" row when further records exist
            if ((size >= 500)
                    && !owner.dataSource.query(null,
                            owner.loadedCount, 1, false).isEmpty()) {
                // A full page alone does not add the more row; a one-record probe at the new
                // offset must also find a record. Example: 1000 records load as two pages of 500,
                // and the second probe finds nothing, so hasMore becomes false.
                owner.items.add(new HistoryPlaceholderItem(null,
                        HistoryRowType.HISTORY_MORE));
                owner.hasMore = true;
            } else {
                // no more items
                owner.hasMore = false;
            }
        }
    }

    @Override
    public void onError(Exception error) {
        owner.notifyDataSetChanged();
    }
}
