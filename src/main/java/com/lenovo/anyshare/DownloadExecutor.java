package com.lenovo.anyshare;

import org.apache.http.client.HttpClient;

/**
 * Shares one lazily built HttpClient among tasks and passes progress to a required listener.
 */
class DownloadExecutor {

    private HttpClient httpClient;

    private final int connectTimeout;
    private final int readTimeout;
    private ProgressListener2 listener;

    DownloadExecutor(int connectTimeout,int readTimeout,ProgressListener2 progresslistener2) {
        httpClient = null;
        Preconditions.checkNotNull(progresslistener2);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        listener = progresslistener2;
    }

    /**
     * Synchronized so concurrent tasks build the client only once. Both timeouts are in whatever
     * unit HttpClientFactory expects.
     */
    synchronized HttpClient getHttpClient() {
        if(httpClient == null) {
            httpClient = HttpClientFactory.createClient(connectTimeout, readTimeout);
        }
        return httpClient;
    }

    void notifyProgress(TransferItem2 transferitem2, long l, long l1) {
        // A failing listener is logged and swallowed, so it never aborts the download.
        try {
            listener.onProgress(transferitem2, l, l1);
        } catch(Exception exception) {
            Logger.error("Task.Scheduler.Download.Executor", exception);
        }
    }

}
