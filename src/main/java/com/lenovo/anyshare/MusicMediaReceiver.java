/*
 * Gives MediaReceiver a MusicView, so each broadcast it is registered for calls that view's
 * reload.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.music.MusicView;

/**
 * Reloads the music tab.
 */
public class MusicMediaReceiver extends MediaReceiver {

    public MusicMediaReceiver(MusicView view) {
        super(view);
    }
}
