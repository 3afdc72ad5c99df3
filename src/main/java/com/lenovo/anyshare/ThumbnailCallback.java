package com.lenovo.anyshare;

import android.graphics.Bitmap;

/**
 * Told on the main thread when the thumbnail asked for the row at position is loaded.
 */
public interface ThumbnailCallback {
    /**
     * position is the one given when the thumbnail was asked for.
     */
    void onThumbnailLoaded(int position, Bitmap thumbnail);
}
