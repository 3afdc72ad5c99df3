/*
 * Declares a named link to a host that can be opened, closed and checked for openness, sends
 * Packet objects and notifies registered ConnectionListener instances.
 */
package com.lenovo.anyshare;

import java.io.IOException;

public interface Connection {
    public abstract String getName();

    public abstract String getHost();

    public abstract boolean isOpen();

    public abstract void addListener(ConnectionListener connectionListener);

    public abstract void removeListener(ConnectionListener connectionListener);

    public abstract void send(Packet packet);

    public abstract void open();

    public abstract void close() throws IOException;
}
