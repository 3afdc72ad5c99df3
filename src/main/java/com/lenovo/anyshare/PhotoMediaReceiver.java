/*
 * Gives MediaReceiver a PhotosView, so each broadcast it is registered for calls that view's
 * reload.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.photo.PhotosView;

/**
 * Reloads the photos tab.
 */
public class PhotoMediaReceiver extends MediaReceiver {

    public PhotoMediaReceiver(PhotosView view) {
        super(view);
    }
}
