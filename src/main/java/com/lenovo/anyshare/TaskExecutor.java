/*
 * Background work goes to a shared cached pool, or to a single-thread executor per group name that
 * is created on first use. A CallbackTask's outcome comes back as a post to the main looper, where
 * onError gets null on success or the thrown exception, unless the task was cancelled by then.
 */
package com.lenovo.anyshare;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks off the main thread and delivers their results on it. Tasks given with a group
 * run one after another, in the order given.
 */
public final class TaskExecutor {

    private static final ThreadFactory THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskExecutor");
            // Daemon threads do not keep the process alive.
            t.setDaemon(true);
            return t;
        }
    };

    private static final ExecutorService pool = Executors.newCachedThreadPool(THREADS);

    private static final Map<String, ExecutorService> groups = new HashMap<String, ExecutorService>();

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void execute(CallbackTask task) {
        start(pool, task);
    }

    public static void execute(String group, CallbackTask task) {
        start(groupExecutor(group), task);
    }

    /**
     * A period of 0 means a single run: executeDelayed(t, 500) starts t once, after 500 ms.
     */
    public static void executeDelayed(CallbackTask task, long delayMillis) {
        schedule(task, 0L, delayMillis);
    }

    /**
     * Runs the task once after delayMillis; a period above 0 runs it again every period ms until
     * it is cancelled.
     */
    public static void schedule(final CallbackTask task, final long periodMillis, long delayMillis) {
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This check runs on the main thread before each start, so cancelling also ends a
                // repeating chain at its next tick.
                if (task.isCancelled()) {
                    return;
                }
                start(pool, task);
                if (periodMillis > 0) {
                    mainHandler().postDelayed(this, periodMillis);
                }
            }
        }, delayMillis);
    }

    private static synchronized ExecutorService groupExecutor(String group) {
        // Synchronized because HashMap is not thread-safe and two callers could otherwise each
        // create an executor for the same group; once made, an executor stays in the map.
        ExecutorService executor = groups.get(group);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(THREADS);
            groups.put(group, executor);
        }
        return executor;
    }

    private static void start(ExecutorService executor, final CallbackTask task) {
        // A task that is not an AsyncCallback has no background work; its callback is posted at
        // once with a null error.
        if (!(task instanceof AsyncCallback)) {
            deliver(task, null);
            return;
        }
        task.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    if (!task.isCancelled()) {
                        ((AsyncCallback) task).execute();
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Runs whether or not execute threw, so each run ends in one post.
                deliver(task, error);
            }
        });
    }

    private static void deliver(final CallbackTask task, final Exception error) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the task may be cancelled between finishing its work and
                // this post running.
                if (!task.isCancelled()) {
                    task.onError(error);
                }
            }
        });
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
