/*
 * Receives each dispatched status together with its working flag.
 */
package com.lenovo.anyshare;

public interface ConnectionStatusCallback {
    void onStatusChanged(ConnectionStatus status, boolean flag);
}
