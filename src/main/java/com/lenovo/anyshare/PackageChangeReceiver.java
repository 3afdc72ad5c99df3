package com.lenovo.anyshare;

import com.lenovo.anyshare.content.apps.AppsView;

/**
 * Reloads the apps tab, on packages added or removed.
 */
public class PackageChangeReceiver extends MediaReceiver {

    /**
     * The view given is the apps tab that this receiver reloads.
     */
    public PackageChangeReceiver(AppsView view) {
        super(view);
    }
}
