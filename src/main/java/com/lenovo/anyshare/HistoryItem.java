/*
 * Observable model for one history row, wrapping a TransferItem. Title, subtitle, size and type
 * come from the source's container when its kind is COLLECTION, and from its media item otherwise.
 * Row views observe it: onProgress, notifyError and notifyLoaded each send a HistoryItemEvent. It
 * also keeps UI state the source lacks: checked, failed, the last error and a cached icon.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Observable;

public class HistoryItem extends Observable {

    private TransferItem source = null;
    /**
     * Held through a SoftReference, so the garbage collector may clear it under memory pressure
     * and getCachedIcon then returns null.
     */
    private SoftReference<Drawable> cachedIcon = null;
    /**
     * Only the completed amount from onProgress is kept; the total is dropped.
     */
    protected long progress = 0;
    private boolean checked = false;
    private boolean failed = false;
    private MessageException error = null;

    public boolean visible = false;

    public HistoryItem(TransferItem item) {
        source = item;
    }

    /**
     * Maps the content type to a footnote drawable looked up by resource name. A type not listed
     * reaches Preconditions.fail, and a null source fails the first check.
     */
    public Drawable getTypeIcon(Context context) {
        Preconditions.checkNotNull(getSource());
        ContentType ct = getType();
        Drawable dr = null;
        switch (ct) {
        case APP:
            dr = context.getResources().getDrawable(
                    ResourceUtils.getResourceId(context, "drawable",
                            "anyshare_history_footnote_apk"));
            break;
        case FILE:
            dr = context.getResources().getDrawable(
                    ResourceUtils.getResourceId(context, "drawable",
                            "anyshare_history_footnote_file"));
            break;
        case PHOTO:
            dr = context.getResources().getDrawable(
                    ResourceUtils.getResourceId(context, "drawable",
                            "anyshare_history_footnote_photo"));

            break;
        case MUSIC:
            dr = context.getResources().getDrawable(
                    ResourceUtils.getResourceId(context, "drawable",
                            "anyshare_history_footnote_music"));

            break;
        case VIDEO:
            dr = context.getResources().getDrawable(
                    ResourceUtils.getResourceId(context, "drawable",
                            "anyshare_history_footnote_video"));

            break;
        case CONTACT:
            dr = context.getResources().getDrawable(
                    ResourceUtils.getResourceId(context, "drawable",
                            "anyshare_history_footnote_contact"));

            break;
        default:
            Preconditions.fail("unknown type of item");
        }

        // collections always show the file icon
        if (getSource().getKind() == ItemKind.COLLECTION) {
            dr = context.getResources().getDrawable(
                    ResourceUtils.getResourceId(context, "drawable",
                            "anyshare_history_footnote_file"));
        }
        return dr;
    }

    /**
     * setChanged must come before notifyObservers, or Observable sends nothing.
     */
    public void onProgress(long total, long progress) {
        this.progress = progress;
        setChanged();
        notifyObservers(HistoryItemEvent.PROGRESS);
    }

    public void setCachedIcon(Drawable cachedIcon) {
        Preconditions.checkNotNull(cachedIcon);
        this.cachedIcon = new SoftReference<Drawable>(cachedIcon);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A true result is ignored and leaves any earlier error in place. A false result stores the
     * error and sends ERROR.
     */
    public void notifyError(boolean result, MessageException error) {
        if (!result) {
            this.error = error;
            setChanged();
            notifyObservers(HistoryItemEvent.ERROR);
        }
    }

    public TransferItem getSource() {
        return this.source;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getTitle() {
        return source.getKind() == ItemKind.COLLECTION ? source
            .getContainer().getTitle() : source.getMediaItem()
            .getTitle();
    }

    /**
     * Each call sends exactly one event: THUMBNAIL when a thumbnail exists, otherwise COMPLETE.
     */
    public void notifyLoaded(boolean hasThumbnail) {
        setChanged();
        notifyObservers(hasThumbnail ? HistoryItemEvent.THUMBNAIL : HistoryItemEvent.COMPLETE);
    }

    public String getSubtitle() {
        return source.getKind() == ItemKind.COLLECTION ? source
            .getContainer().getFilePath() : source.getMediaItem()
            .getFilePath();
    }

    public long getSize() {
        return source.getKind() == ItemKind.COLLECTION ? source
            .getContainer().getSize() : source.getMediaItem()
            .getSize();
    }

    public ContentType getType() {
        return source.getKind() == ItemKind.COLLECTION ? source
            .getContainer().getContentType() : source.getMediaItem()
            .getContentType();
    }

    /**
     * Where its file or folder is on this device.
     */
    public String getPath() {
        return source.getFilePath();
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFailed() {
        return failed;
    }

    public Drawable getCachedIcon() {
        // Returns null both when no icon was ever set and when the soft reference has been
        // cleared.
        return cachedIcon == null ? null : cachedIcon.get();
    }

    public MessageException getError() {
        return error;
    }

    /**
     * True for a chat-type MIME item even without a thumbnail path, or when the media item exists
     * and has a thumbnail path. A source with no media item gives false unless it is chat.
     */
    public boolean hasThumbnail() {
        boolean hasSourceThumb = source.getMediaItem() != null && source.getMediaItem().getThumbnailPath() != null;
        boolean isChat = source.getMimeType() != null
                && source.getMimeType().equals("image/x-anyshare-chat");
        return isChat || hasSourceThumb;
    }
}
