/*
 * Gives MediaReceiver a VideosView, so each broadcast it is registered for calls that view's
 * reload.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.video.VideosView;

/**
 * Reloads the videos tab.
 */
public class MediaMountReceiver extends MediaReceiver {

    public MediaMountReceiver(VideosView view) {
        super(view);
    }
}
