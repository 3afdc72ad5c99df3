/*
 * Forwards each progress callback from the download executor to the owning scheduler's
 * reportProgress.
 */
package com.lenovo.anyshare;

class ProgressForwarder implements DownloadProgressListener {

    final DownloadScheduler owner;

    @Override
    public void onProgress(TransferTask task, long total, long completed)
    {
        owner.reportProgress(task, total, completed);
    }

    ProgressForwarder(DownloadScheduler downloadscheduler) {
        owner = downloadscheduler;
    }
}
