/*
 * Connection phases, separating automatic and manual connects, plus disconnecting and
 * disconnected.
 */
package com.lenovo.anyshare;

public enum ConnectionState {
    STATE_AUTO_CONNECTING,
    STATE_AUTO_CONNECTED,
    STATE_MANUAL_CONNECTING,
    STATE_MANUAL_CONNECTED,
    STATE_DISCONNECTING,
    STATE_DISCONNECTED;
}
