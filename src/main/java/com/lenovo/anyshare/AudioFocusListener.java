package com.lenovo.anyshare;

import android.media.AudioManager;

/**
 * Holds the player; focus changes are ignored.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final AudioTonePlayer player;

    AudioFocusListener(AudioTonePlayer player)
    {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

}
