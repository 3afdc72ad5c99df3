/*
 * Runs download requests handed to it by the TransferTaskBase machinery, acting as its own task
 * handler over a DownloadTaskQueue. Each dispatched request gets a fresh DownloadTask built for
 * its item's class, which shares this scheduler's executor. Progress flows from the task through
 * the executor and ProgressForwarder back into reportProgress.
 */
package com.lenovo.anyshare;

import org.apache.http.client.HttpClient;

public class DownloadScheduler extends TransferTaskBase implements TaskHandler {

    private HttpClient httpClient;
    private DownloadProgressListener progressListener;
    private DownloadExecutor executor;
    private TaskQueue taskQueue;

    public DownloadScheduler()
    {
        // The forwarder must exist before the executor, which keeps it as its listener.
        progressListener = new ProgressForwarder(this);
        executor = new DownloadExecutor(15000, 15000, progressListener);
        setTaskHandler(this);
        taskQueue = new DownloadTaskQueue();
        setTaskQueue(taskQueue);
    }

    public void shutdown2()
    {
        super.stop();
        closeClient();
        taskQueue.close();
    }

    @Override
    public void dispatch(TransferTask task)
        throws MessageException
    {
        // Only DownloadRequest tasks are accepted; anything else fails here, before the cast.
        Preconditions.checkArgument(task instanceof DownloadRequest);
        DownloadRequest downloadrequest = (DownloadRequest)task;
        DownloadTask downloadtask = DownloadTask.create(downloadrequest.getItem().getClass(), executor);
        downloadtask.execute(downloadrequest);
        // Clears the task's executor reference once execution returns normally.
        downloadtask.release();
    }

    protected synchronized void closeClient()
    {
        if(httpClient != null)
        {
            httpClient.getConnectionManager().shutdown();
            // Resetting to null makes a second call a no-op.
            httpClient = null;
        }
    }

}
