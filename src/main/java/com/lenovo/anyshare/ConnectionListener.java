/*
 * Receives each incoming Packet and the closing of a Connection.
 */
package com.lenovo.anyshare;

public interface ConnectionListener {
    public abstract void onReceived(Connection connection, Packet packet);

    public abstract void onClosed(Connection connection);
}
