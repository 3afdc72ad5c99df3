package com.lenovo.anyshare;

/**
 * A queued transfer task: how often it failed so far, and how long to wait before the next try.
 */
abstract class TransferTask {

    private final String id;

    /**
     * Only ever grows: countFailure adds one per failure, and nothing here resets it.
     */
    private int retryCount;

    /**
     * Zero until setRetryDelay is called.
     */
    private long retryDelay;

    TransferTask(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    int getRetryCount() {
        return retryCount;
    }

    void countFailure() {
        retryCount++;
    }

    long getRetryDelay() {
        return retryDelay;
    }

    void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }
}
