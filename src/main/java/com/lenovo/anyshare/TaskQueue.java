package com.lenovo.anyshare;

/**
 * The tasks waiting for a task runner.
 */
interface TaskQueue {

    void add(TransferItem2 task);

    /**
     * Waits for the next task.
     */
    TransferItem2 take() throws InterruptedException;

    void clear();

    /**
     * Drops what waits and takes no more.
     */
    void close();
}
