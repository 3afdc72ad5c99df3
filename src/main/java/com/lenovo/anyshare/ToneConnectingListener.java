/*
 * Told the device name when a connection is made or confirmed by tone.
 */
package com.lenovo.anyshare;

public interface ToneConnectingListener {
    void onConnectingByTone(String deviceName);
}
