/*
 * Runs transfer tasks one at a time on a single daemon thread that blocks on the task queue;
 * handler, queue and listener must be set before start or addTask. The listener's prepareTask can
 * skip a task, dispatch runs it, and success reports the elapsed milliseconds. A MessageException
 * increments the task's failure count and, when onTaskError returns true, the task is scheduled to
 * return to the queue after its retry delay.
 */
package com.lenovo.anyshare;

/**
 * Runs queued tasks one after another on a thread of its own: each is prepared, carried out by
 * the task handler, and reported to the listener; a failed one goes back into the queue after its
 * retry delay when the listener wants it tried again.
 */
abstract class TransferTaskBase implements Worker {

    private static final String TAG = "TransferTaskBase";

    private TaskHandler handler;

    private TaskQueue queue;

    private DownloadTaskListener listener;

    private Thread thread;

    void setTaskHandler(TaskHandler handler) {
        this.handler = handler;
    }

    void setTaskQueue(TaskQueue queue) {
        this.queue = queue;
    }

    void setTaskListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    void addTask(TransferTask task) {
        queue.add(task);
    }

    @Override
    public synchronized void start() {
        // A second start while the thread exists does nothing.
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        runTask(queue.take());
                    }
                } catch (InterruptedException e) {
                    Logger.debug(TAG, "stopped");
                }
            }
        }, "TransferTask");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public synchronized void stop() {
        if (thread != null) {
            // Interrupting ends a wait in take(); clearing the field lets a later start make a new
            // thread.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void reset() {
        // Only queued tasks are cleared; a running task is not touched.
        queue.clear();
    }

    void reportProgress(TransferTask task, long total, long completed) {
        listener.onTaskProgress(task, total, completed);
    }

    private void runTask(final TransferTask task) {
        // A task the listener declines is dropped without counting a failure.
        if (!listener.prepareTask(task)) {
            return;
        }
        long start = System.currentTimeMillis();
        try {
            handler.dispatch(task);
            listener.onTaskComplete(task, (int) (System.currentTimeMillis() - start));
        } catch (MessageException e) {
            Logger.warn(TAG, "task " + task.getId() + " failed: " + e);
            task.countFailure();
            if (listener.onTaskError(task, e)) {
                TaskExecutor.executeDelayed(new CallbackTask() {
                    @Override
                    public void onError(Exception error) {
                        queue.add(task);
                    }
                }, task.getRetryDelay());
            }
        }
    }
}
