package com.lenovo.anyshare;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The downloads waiting, first in first out.
 */
class DownloadTaskQueue implements TaskQueue {

    private final BlockingQueue<TransferItem2> tasks = new LinkedBlockingQueue<TransferItem2>();

    private volatile boolean closed;

    @Override
    public void add(TransferItem2 task) {
        if (!closed) {
            tasks.add(task);
        }
    }

    @Override
    public TransferItem2 take() throws InterruptedException {
        return tasks.take();
    }

    @Override
    public void clear() {
        tasks.clear();
    }

    @Override
    public void close() {
        closed = true;
        tasks.clear();
    }
}
