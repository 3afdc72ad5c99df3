package com.lenovo.anyshare;

/**
 * A CallbackTask with a background step: execute() runs on a worker thread, then onError runs
 * on the main thread with what execute threw, or null.
 */
public abstract class AsyncCallback extends CallbackTask {

    /**
     * Throw to report failure; returning normally makes onError get null.
     */
    public abstract void execute() throws Exception;
}
