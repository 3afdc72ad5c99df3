package com.lenovo.anyshare;

import android.content.Context;

/**
 * Zipped apps lie on the external storage: they can be listed only while it is mounted.
 */
public final class ZipUtils {

    /**
     * Static helpers only; never instantiated.
     */
    private ZipUtils() {
    }

    public static boolean isAvailable(Context context) {
        return ContentUtils.isStorageAvailable();
    }
}
