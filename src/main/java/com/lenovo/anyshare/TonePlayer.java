package com.lenovo.anyshare;

/**
 * Plays text as tones.
 */
public interface TonePlayer {

    public void stop();

    public void play(final String data);

    public boolean isPlaying();

}
