package com.lenovo.anyshare;

import android.content.Context;

/**
 * What a content source runs in: the context it reads the device through. ContentManager keeps
 * its one source under the default id.
 */
public class ContentHost {

    private final Context context;

    /**
     * Null until setSource.
     */
    private MediaProvider source;

    public ContentHost(Context context) {
        this.context = context;
    }

    public static String getDefaultId() {
        // A fixed id, the same on every call.
        return "local";
    }

    public Context getContext() {
        return context;
    }

    public void setSource(MediaProvider source) {
        this.source = source;
    }
}
