/*
 * Callback that receives a Connection once it has been established.
 */
package com.lenovo.anyshare;

public interface ConnectionHandler {
    void onConnected(Connection connection);
}
