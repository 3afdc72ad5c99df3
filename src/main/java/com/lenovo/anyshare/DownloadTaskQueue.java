/*
 * Unbounded blocking queue of transfer tasks: add never waits, take blocks until a task arrives,
 * and close empties the queue and refuses every later add.
 */
package com.lenovo.anyshare;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The downloads waiting, first in first out.
 */
class DownloadTaskQueue implements TaskQueue {

    private final BlockingQueue<TransferTask> tasks = new LinkedBlockingQueue<TransferTask>();

    /**
     * Volatile so that a close on one thread stops adds made on others.
     */
    private volatile boolean closed;

    @Override
    public void add(TransferTask task) {
        if (!closed) {
            tasks.add(task);
        }
    }

    @Override
    public TransferTask take() throws InterruptedException {
        return tasks.take();
    }

    @Override
    public void clear() {
        // Unlike close, this still accepts tasks added afterwards.
        tasks.clear();
    }

    @Override
    public void close() {
        closed = true;
        tasks.clear();
    }
}
