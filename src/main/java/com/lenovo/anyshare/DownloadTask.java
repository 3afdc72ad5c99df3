/*
 * Downloads one record from a peer over HTTP into a local file. create picks a subclass by the
 * exact record class, and each subclass implements execute, typically through fetch. The
 * HttpClient and progress reporting come from the shared DownloadExecutor, so release must come
 * only after the task's last call to getHttpClient or onProgress. fetch writes into a ".part" file
 * beside the target, resumes it with a Range request when it already holds bytes, and renames it
 * onto the target only after the full body has arrived.
 */
package com.lenovo.anyshare;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

abstract class DownloadTask {
    private DownloadExecutor executor;

    DownloadTask(DownloadExecutor downloadexecutor) {
        executor = downloadexecutor;
    }

    static DownloadTask create(Class recordClass, DownloadExecutor downloadexecutor) {
        // Classes are compared with ==, so subclasses of these record types are rejected.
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

    void onProgress(TransferTask task, long total, long completed)
    {
        executor.notifyProgress(task, total, completed);
    }

    void release()
    {
        // After this, getHttpClient and onProgress throw NullPointerException.
        executor = null;
    }

    /**
     * Fetches a file of the sender (kind "raw" or "thumbnail") into target, going on from the part
     * an earlier try left (Range). Progress counts from done towards total. Codes: 2 the
     * transfer broke, 5 the file cannot be written, 8 the record was cancelled.
     */
    void fetch(DownloadRequest request, ContentType type, String id, String kind, File target, long done, long total)
            throws MessageException {
        // Bytes collect here so the target never holds a partial file; a leftover from a failed
        // try is what makes resuming possible.
        File part = new File(target.getPath() + ".part");
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new MessageException(5, "cannot create " + dir);
        }
        HttpGet get;
        try {
            get = new HttpGet("http://" + request.getAddress() + ":" + ChannelManager.WEB_PORT + DownloadServlet.PATH
                    + "?metadatatype=" + type + "&metadataid=" + URLEncoder.encode(id, "UTF-8") + "&filetype=" + kind);
        } catch (IOException e) {
            throw new MessageException(2, e);
        }
        // length() is 0 when the part file does not exist, so no Range header is sent.
        long start = part.length();
        if (start > 0) {
            get.setHeader("Range", "bytes=" + start + "-");
        }
        OutputStream out = null;
        try {
            org.apache.http.HttpResponse response = getHttpClient().execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status != 200 && status != 206) {
                throw new MessageException(2, "answered " + status);
            }
            // A 200 means the server ignored Range and is sending the whole file, so the count
            // restarts at 0 and the part file is overwritten instead of appended to.
            start = status == 206 ? start : 0;
            HttpEntity entity = response.getEntity();
            // For example, 1000 bytes already on disk plus a 206 body of 500 gives length 1500; if
            // the length is unknown, getContentLength returns -1 and the short-body check below
            // can no longer trip.
            long length = start + entity.getContentLength();
            try {
                out = new FileOutputStream(part, start > 0);
            } catch (IOException e) {
                throw new MessageException(5, e);
            }
            InputStream in = entity.getContent();
            byte[] buffer = new byte[16384];
            long got = start;
            for (int n; (n = in.read(buffer)) != -1; got += n) {
                // Cancellation is checked once per chunk, before the chunk is written.
                if (request.getItem().isCanceled()) {
                    throw new MessageException(8, "cancelled");
                }
                out.write(buffer, 0, n);
                // got is only advanced after the body runs, so n is added here to report the bytes
                // written so far: with done 0, start 1000 and a first read of 16384, this reports
                // 17384.
                onProgress(request, total, done + got + n);
            }
            if (got < length) {
                throw new MessageException(2, "broke off at " + got + " of " + length);
            }
        } catch (IOException e) {
            throw new MessageException(2, e);
        } finally {
            // Runs on success and failure alike, releasing the connection and closing the part
            // file.
            get.abort();
            AppUtils.closeQuietly(out);
        }
        // Clears any old copy so the rename does not collide with an existing file.
        target.delete();
        if (!part.renameTo(target)) {
            throw new MessageException(5, "cannot write " + target);
        }
    }

}
