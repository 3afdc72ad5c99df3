package com.lenovo.anyshare;

/**
 * Something that runs on a thread of its own until stopped.
 */
interface Worker {

    void start();

    /**
     * In TransferTaskBase, stopping keeps the waiting work; only reset drops it.
     */
    void stop();

    /**
     * Drops the work that waits.
     */
    void reset();
}
