package com.lenovo.anyshare;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The thumbnails of the content lists: loaded from the source off the main thread, kept by the
 * key of their item, and handed to the row that asked.
 */
public final class CacheManager {

    /**
     * One cache for the whole process, so every list shares loaded thumbnails.
     */
    private static final CacheManager instance = new CacheManager();

    /**
     * Holds at most 200 bitmaps, counted by entry and not by bytes; the least recently used goes
     * first.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(200);

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Tells the callback, with the row's position at the time of asking; an item without a
     * thumbnail is not told about. A row with a depth and an indent gets it scaled to that width
     * and height.
     */
    public void loadThumbnail(PositionInfo row, final MediaProvider source, final ContentObject item,
            final ThumbnailCallback callback) {
        // Read now: the row may show another item by the time the load ends, so the callback gets
        // the position that asked.
        final int position = row.getPosition();
        final int width = row.getDepth();
        final int height = row.getIndent();
        Bitmap cached = thumbnails.get(item.getKey());
        if (cached != null) {
            callback.onThumbnailLoaded(position, cached);
            return;
        }
        // With no source, a miss is left unanswered.
        if (source == null) {
            return;
        }
        TaskExecutor.execute("thumbnails", new AsyncCallback() {
            private Bitmap bitmap;

            @Override
            public void execute() throws Exception {
                // Runs in the background. Both sides must be positive to scale, e.g. 0 x 96 loads
                // the full bitmap.
                bitmap = width > 0 && height > 0 ? source.loadScaledBitmap(item, width, height) : source.loadBitmap(item);
            }

            @Override
            public void onError(Exception e) {
                // Runs on the main thread after the load; a failed or empty load leaves bitmap
                // null, so nothing is cached or told.
                if (bitmap != null) {
                    thumbnails.put(item.getKey(), bitmap);
                    callback.onThumbnailLoaded(position, bitmap);
                }
            }
        });
    }

    public void clear() {
        thumbnails.evictAll();
    }
}
