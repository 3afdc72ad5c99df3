package com.lenovo.anyshare;

import org.apache.http.client.HttpClient;

/**
 * A single-use download step. After release() the executor reference is dropped, so getHttpClient
 * and onProgress would then throw NullPointerException.
 */
abstract class DownloadTask {
    private DownloadExecutor executor;

    DownloadTask(DownloadExecutor downloadexecutor) {
        executor = downloadexecutor;
    }

    /**
     * Picks the task by exact record class, so subclasses of PhotoRecord or FileRecord are
     * rejected with IllegalArgumentException.
     */
    static DownloadTask create(Class recordClass, DownloadExecutor downloadexecutor) {
        if (recordClass == PhotoRecord.class) {
            return new PhotoDownloadTask(downloadexecutor);
        } else if (recordClass == FileRecord.class) {
            return new FileDownloadTask(downloadexecutor);
        } else {
            throw new IllegalArgumentException
                    ((new StringBuilder()).append
                            ("can not surport record class type:").append(recordClass.getName())
                            .toString());
        }

    }

    HttpClient getHttpClient() {
        return executor.getHttpClient();
    }

    abstract void execute(DownloadRequest downloadrequest) throws MessageException;

    void onProgress(TransferItem2 transferitem2, long l, long l1)
    {
        executor.notifyProgress(transferitem2, l, l1);
    }

    void release()
    {
        executor = null;
    }

}
