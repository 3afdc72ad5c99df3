package com.lenovo.anyshare;

/**
 * Passes executor progress on to the scheduler's reportProgress.
 */
class ProgressForwarder implements ProgressListener2 {

    final DownloadScheduler owner;

    @Override
    public void onProgress(TransferItem2 transferitem2, long l, long l1)
    {
        owner.reportProgress(transferitem2, l, l1);
    }

    ProgressForwarder(DownloadScheduler downloadscheduler) {
        owner = downloadscheduler;
    }
}
