package com.lenovo.anyshare;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests music focus per play and abandons it on stop.
 */
public final class AudioTonePlayer implements TonePlayer {

    private PlaybackSession session = null;
    private Context context = null;
    private int toneDurationMs = 1000;
    private int gapDurationMs = 1000;
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    public AudioTonePlayer(Context context) {
        this.context = context;
    }

    @Override
    public void stop() {
        if (session != null) {
            session.stop();
            session = null;
        }
        AudioManager audioMgr =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioMgr.abandonAudioFocus(focusListener);
    }

    @Override
    public void play(final String data) {
        Preconditions.checkNotEmpty(data);
        AudioManager audioMgr =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioMgr.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (session == null)
            session = new PlaybackSession(context, new PlayerCallback(this));
        // Restarts playback, so a new play replaces any current one.
        if (session.isPlaying())
            session.stop();
        // Each tone and gap use 1000 ms.
        session.play(data, toneDurationMs, gapDurationMs);
    }

    @Override
    public boolean isPlaying() {
        // True while a session exists, even after playback ends.
        if (session != null)
            return true;
        else
            return false;
    }

}
