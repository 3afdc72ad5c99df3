package com.lenovo.anyshare;

import android.os.Binder;

import com.lenovo.anyshare.service.ShareService;

/**
 * The binder the sharing service hands to the screens of its own process.
 */
public class LocalBinder extends Binder {

    private final ShareService service;

    public LocalBinder(ShareService service) {
        this.service = service;
    }

    /**
     * The service object itself is handed out, so this only works for callers in the same process.
     */
    public ShareService getService() {
        return service;
    }
}
