package com.lenovo.anyshare;

/**
 * Told by a PlaybackSession when its playback has ended.
 */
public interface PlaybackListener {
    void onFinished();
}
