/*
 * Non-data row in the history list, tagged with a HistoryRowType, such as the more row
 * HistoryLoadTask appends. It overrides the data accessors to return null, zero or false, and all
 * three notifiers to do nothing, so it never sends an event to observers.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.graphics.drawable.Drawable;

class HistoryPlaceholderItem extends HistoryItem {
    private HistoryRowType kind;

    /**
     * item may be null: HistoryLoadTask passes null for the more row.
     */
    public HistoryPlaceholderItem(TransferItem item, HistoryRowType kind) {
        super(item);
        this.kind = kind;
    }

    @Override
    public Drawable getTypeIcon(Context context) {
        return null;
    }

    @Override
    public void onProgress(long total, long progress) {
        // NOOP
    }

    @Override
    public TransferItem getSource() {
        return null;
    }

    @Override
    public void setFailed(boolean failed) {
    }

    @Override
    public boolean isFailed() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public ContentType getType() {
        return null;
    }

    @Override
    public void setCachedIcon(Drawable cachedIcon) {
    }

    @Override
    public Drawable getCachedIcon() {
        return null;
    }

    @Override
    public void setChecked(boolean checked) {
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void notifyLoaded(boolean thumbnail) {
    }

    @Override
    public void notifyError(boolean complete, MessageException e) {
    }

    @Override
    public MessageException getError() {
        return null;
    }

    @Override
    public boolean hasThumbnail() {
        return false;
    }

    /**
     * Set only in the constructor; there is no setter.
     */
    public HistoryRowType getKind() {
        return kind;
    }

}
