/*
 * Applies a progress value to one HistoryItemView's progress bar. The holder's position is saved
 * at construction, and execute marks the task moved if the row's position has changed since then.
 */
package com.lenovo.anyshare;

class ItemProgressTask extends AsyncCallback {
    final HistoryItemView holder;
    final int progress;
    int startPosition;
    HistoryRow item;
    boolean moved = false;

    ItemProgressTask(HistoryItemView holder, int progress) {
        this.holder = holder;
        this.progress = progress;
        startPosition = holder.position;
        item = holder;
    }

    @Override
    public void execute() {
        if (item.getPosition() != startPosition) {
            moved = true;
        }
    }

    @Override
    public void onError(Exception error) {
        TransferStatus state = item.getShareItem().getSource().getStatus();
        // A row that moved while still PROCESSING is left untouched. Otherwise COMPLETED hides the
        // bar (4 is INVISIBLE), and any other status shows it (0 is VISIBLE) with the new value.
        if (!moved || state != TransferStatus.PROCESSING) {
            if (state == TransferStatus.COMPLETED) {
                holder.progressBar.setVisibility(4);
            } else {
                holder.progressBar.setProgress(progress);
                holder.progressBar.setVisibility(0);
            }
        }
    }
}
