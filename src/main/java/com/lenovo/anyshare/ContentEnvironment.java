package com.lenovo.anyshare;

import android.content.Context;

/**
 * Sets up what content is kept in: the storage that received content goes to (StorageDirs).
 */
public final class ContentEnvironment {

    private ContentEnvironment() {
    }

    public static void setUp(Context context) {
        // Each call sets a new ReceiveStorage for this context.
        StorageDirs.setStorage(new ReceiveStorage(context));
    }

    /**
     * The storage stays set: received files are still found through it.
     */
    public static void tearDown(Context context) {
    }
}
