/*
 * Callback interface with one method, which receives a connected flag on each state change.
 */
package com.lenovo.anyshare;

public interface StateListener {

    void onStateChanged(boolean connected);
}
