/*
 * Contract for the object behind the history screen. It covers lifecycle calls, connection and
 * running state, listener registration for tone-connecting and network events, path and visibility
 * settings, user accept and profile updates, and indexed MessageBox access.
 */
package com.lenovo.anyshare;

/**
 * In Java, interfaces are implicitly abstract and their methods implicitly public abstract, so
 * these modifiers change nothing.
 */
public abstract interface HistoryController {
    public abstract int getCount();

    public abstract ControllerDelegate getDelegate();
    
    public abstract void setDelegate(ControllerDelegate delegate);

    /**
     * Indexed access that returns a MessageBox, as getService and get also do.
     */
    public abstract MessageBox getRecord(int i);

    public abstract boolean isReady();

    public abstract boolean isStarted();

    public abstract boolean isConnected();

    public abstract void refresh();

    public abstract void start();

    public abstract void stop();

    public abstract void close();

    public abstract void reset();

    public abstract void addObserver(ToneConnectingListener o);

    public abstract void removeObserver(ToneConnectingListener o);

    public abstract void addCallback(NetworkListener c);

    public abstract void removeCallback(NetworkListener c);

    public abstract void setActive(boolean a);

    public abstract void setRunning(boolean running);

    public abstract void setPathEnabled(String p, boolean enabled);

    public abstract void setPath(String p);

    public abstract void setPathAt(String p, int l);

    public abstract String getPath();

    public abstract void setVisible(boolean visible);

    /**
     * The same record as getRecord: 0 is the transfer manager.
     */
    public abstract MessageBox getService(int i);

    public abstract MessageBox get(int i);

    /**
     * Lets a user who asks to join in (true) or sends it off (false).
     */
    public abstract void accept(String userId, boolean accepted);

    public abstract String getCurrentUserId();

    public abstract void reconnect();

    public abstract void setReceiving(boolean receiving);

    public abstract void setSoundEnabled(boolean enabled);

    public abstract void update(String nickname, int avatarIndex);

    public abstract void release();
}
