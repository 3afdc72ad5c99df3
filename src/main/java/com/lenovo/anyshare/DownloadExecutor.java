/*
 * Shares one lazily built HttpClient and one progress listener among the download tasks that a
 * scheduler runs. Listener failures are logged and never reach the task.
 */
package com.lenovo.anyshare;

import org.apache.http.client.HttpClient;

class DownloadExecutor {

    private HttpClient httpClient;

    private final int connectTimeout;
    private final int readTimeout;
    private DownloadProgressListener listener;

    DownloadExecutor(int connectTimeout,int readTimeout,DownloadProgressListener progressListener) {
        httpClient = null;
        Preconditions.checkNotNull(progressListener);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        listener = progressListener;
    }

    /**
     * Synchronized so concurrent tasks build at most one client, using the timeouts fixed at
     * construction.
     */
    synchronized HttpClient getHttpClient() {
        if(httpClient == null) {
            httpClient = HttpClientFactory.createClient(connectTimeout, readTimeout);
        }
        return httpClient;
    }

    void notifyProgress(TransferTask task, long total, long completed) {
        try {
            listener.onProgress(task, total, completed);
        } catch(Exception exception) {
            Logger.error("Task.Scheduler.Download.Executor", exception);
        }
    }

}
