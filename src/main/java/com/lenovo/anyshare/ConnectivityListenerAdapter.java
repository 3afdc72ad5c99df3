/*
 * Listener base that ignores server-status events and leaves the other callbacks to subclasses.
 */
package com.lenovo.anyshare;

public abstract class ConnectivityListenerAdapter implements NetworkListener {
    @Override
    public void onServerStatus(boolean server) {
    }
}
