package com.lenovo.anyshare;

/**
 * Reuses one session across start calls until stop discards it.
 */
public final class ToneDetectorImpl implements ToneDetector {

    private DetectionSession session = null;

    @Override
    public void stop() {
        if (session != null) {
            session.stop();
            session = null;
        }
    }

    @Override
    public void start(final ResultListener listener) {
        Preconditions.checkNotNull(listener);
        if (session == null)
            session = new DetectionSession(
                    new DetectorCallbackAdapter(this, listener));
        session.start();
    }

    @Override
    public boolean isRunning() {
        // Reports whether a session exists, not whether audio is flowing.
        if (session != null)
            return true;
        else
            return false;
    }

}
