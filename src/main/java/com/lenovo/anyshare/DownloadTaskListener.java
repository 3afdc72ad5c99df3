package com.lenovo.anyshare;

/**
 * Follows the tasks of a task runner.
 */
interface DownloadTaskListener {

    /**
     * @return whether the task is to run
     */
    boolean prepareTask(TransferItem2 task);

    void onTaskProgress(TransferItem2 task, long total, long completed);

    void onTaskComplete(TransferItem2 task, int timeUsed);

    /**
     * @return whether the task is to be tried again, after its retry delay
     */
    boolean onTaskError(TransferItem2 task, Exception error);
}
