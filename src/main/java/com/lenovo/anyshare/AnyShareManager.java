package com.lenovo.anyshare;

import android.content.Context;

/**
 * The module's entry point for the host app.
 */
public final class AnyShareManager {

    private AnyShareManager() {
    }

    /**
     * Sets up the content layer: the storage for received content and the local source that
     * lists the device's apps, music, photos, videos, contacts and files
     * (ContentManager.peekSource()).
     */
    public static void dataCollection(Context context) {
        // The application context outlives any screen, so the content layer holds no activity.
        ContentManager.getInstance().init(context.getApplicationContext());
    }
}
