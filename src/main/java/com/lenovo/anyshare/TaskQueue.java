package com.lenovo.anyshare;

/**
 * The tasks waiting for a task runner.
 */
interface TaskQueue {

    void add(TransferTask task);

    /**
     * Waits for the next task.
     */
    TransferTask take() throws InterruptedException;

    /**
     * Unlike close, clear leaves the queue open to new tasks.
     */
    void clear();

    /**
     * Drops what waits and takes no more.
     */
    void close();
}
