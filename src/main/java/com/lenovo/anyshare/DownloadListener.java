/*
 * Callbacks from DownloadServlet about one client's download: start with total size, then progress
 * and completion counts.
 */
package com.lenovo.anyshare;

public interface DownloadListener {
    void onComplete(String clientId, String url, long total, long completed);

    void onProgress(String clientId, String url, long total, long completed);

    void onStart(String clientId, String url, long total);
}
