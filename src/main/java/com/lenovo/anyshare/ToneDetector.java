package com.lenovo.anyshare;

/**
 * Listens for tones and reports decoded text.
 */
public interface ToneDetector {

    /**
     * Starts detection and reports decoded text to the listener.
     */
    public void start(ResultListener listener);

    public void stop();

    public boolean isRunning();

}
