package com.lenovo.anyshare;

import java.util.concurrent.Future;

/**
 * A task that TaskExecutor finishes on the main thread. onError is the hook that always runs
 * there: its argument is the exception of the background step (AsyncCallback), or null.
 */
public abstract class CallbackTask {

    private volatile boolean cancelled;

    /**
     * Null until set from within the package; cancel then only raises the flag.
     */
    volatile Future<?> future;

    public abstract void onError(Exception e);

    /**
     * Keeps onError from running; with mayInterrupt a running background step is interrupted.
     */
    public boolean cancel(boolean mayInterrupt) {
        // Raised before the future is cancelled, so onError is kept off even if the step has just
        // ended.
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(mayInterrupt);
        }
        // Always true, even when the future had already finished.
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
