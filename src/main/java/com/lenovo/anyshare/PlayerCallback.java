package com.lenovo.anyshare;

/**
 * Holds the player; finish notification does nothing.
 */
class PlayerCallback implements PlaybackListener {

    final AudioTonePlayer player;

    PlayerCallback(AudioTonePlayer player) {
        this.player = player;
    }

    @Override
    public void onFinished() {
    }

}
