package com.lenovo.anyshare;

/**
 * Follows the tasks of a task runner.
 */
interface DownloadTaskListener {

    /**
     * @return whether the task is to run
     */
    boolean prepareTask(TransferTask task);

    void onTaskProgress(TransferTask task, long total, long completed);

    /**
     * Called once a task has finished.
     */
    void onTaskComplete(TransferTask task, int timeUsed);

    /**
     * @return whether the task is to be tried again, after its retry delay
     */
    boolean onTaskError(TransferTask task, Exception error);
}
