package com.lenovo.anyshare;

/**
 * Implemented by objects that hold resources to free.
 */
public interface Releasable {
    public void release();
}
