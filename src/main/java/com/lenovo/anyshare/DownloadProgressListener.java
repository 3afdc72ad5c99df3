/*
 * Callback reporting a transfer task's progress as completed out of total.
 */
package com.lenovo.anyshare;

interface DownloadProgressListener {
    public abstract void onProgress(TransferTask task, long total, long completed);
}
