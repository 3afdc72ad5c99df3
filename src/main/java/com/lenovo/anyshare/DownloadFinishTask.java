/*
 * Runnable that DownloadServlet installs on a response as its finish task; when run, it reports
 * the final byte count to every listener, first as progress and then as completion, keyed by the
 * request's clientId.
 */
package com.lenovo.anyshare;

class DownloadFinishTask implements Runnable {
    final HttpRequest request;
    final String url;
    final long total;
    final long completed;
    final DownloadServlet servlet;

    DownloadFinishTask(DownloadServlet downloadServlet, HttpRequest httpRequest, String url, long total, long completed) {
        this.servlet = downloadServlet;
        this.request = httpRequest;
        this.url = url;
        this.total = total;
        this.completed = completed;
    }

    @Override
    public void run() {
        DownloadServlet.dispatchProgress(this.servlet, this.request.clientId, this.url, this.total, this.completed);
        this.servlet.notifyComplete(this.request.clientId, this.url, this.total, this.completed);
    }
}
