/*
 * Serves stored content over HTTP with single byte-range support and reports each transfer to
 * registered DownloadListener objects. handleRequest validates the query parameters, finds the
 * file through FileStorage or falls back to an in-memory thumbnail, picks a MIME type and passes a
 * stream with its length to sendContent. sendContent parses Range, sets headers and status, then
 * writeContent copies the bytes, reports throttled progress and installs a DownloadFinishTask that
 * reports completion when run.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadServlet extends BaseServlet {
    /** Where the web server serves it, and receivers download from. */
    public static final String PATH = "/download";

    /**
     * Copy-on-write, so the notify loops can iterate while listeners are added or removed on other
     * threads; a listener added twice is called twice.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public DownloadServlet(Context context, String str) {
        super(context, str);
    }

    // Gives DownloadFinishTask access to the private progress notification.
    static void dispatchProgress(DownloadServlet servlet, String clientId, String url, long total, long completed) {
        servlet.notifyProgress(clientId, url, total, completed);
    }

    /**
     * Copies bytes start..end inclusive; completed begins at start, so reported counts are
     * positions within the whole content of size total, not bytes sent in this response.
     */
    private void writeContent(HttpRequest httpRequest, HttpResponse httpResponse, OutputStream outputStream, InputStream inputStream, long total, long start, long end) {
        String url = httpRequest.getUri().toString();
        SpeedMeter speedMeter = new SpeedMeter(total, start);
        long completed = start;
        try {
            // skip may move fewer bytes than asked, so it repeats until start is reached; a
            // non-positive result means no progress and ends the copy through the catch below.
            for (long skipped = 0, n; skipped < start; skipped += n) {
                n = inputStream.skip(start - skipped);
                if (n <= 0) {
                    throw new IOException("cannot skip to " + start);
                }
            }
            byte[] buffer = new byte[65536];
            while (completed <= end) {
                // The read is capped at the bytes left up to end, e.g. end 199 and completed 150
                // read at most 50; -1 ends early and a zero-length read is retried.
                int read = inputStream.read(buffer, 0, (int) Math.min(buffer.length, end + 1 - completed));
                if (read == -1) {
                    break;
                } else if (read != 0) {
                    outputStream.write(buffer, 0, read);
                    completed += (long) read;
                    if (speedMeter.shouldReport(completed)) {
                        notifyProgress(httpRequest.clientId, url, total, completed);
                        speedMeter.markReported(completed);
                    }
                }
            }
            Logger.info("DownloadServlet", ">> AVG: " + speedMeter.getAverageSpeed(completed) + " bytes/s, url=" + url);
        } catch (Exception exception) {
            Logger.logException("DownloadServlet", "failed: url = " + url + ", completed = " + completed + "/" + total, exception);
        } finally {
            AppUtils.closeQuietly(inputStream);
            httpResponse.setFinishTask(new DownloadFinishTask(this, httpRequest, url, total, completed));
        }
    }

    /**
     * Each listener is called inside its own try, so one throwing listener does not stop the rest.
     */
    private void notifyStart(String clientId, String url, long total) {
        for (DownloadListener listener : this.listeners) {
            try {
                listener.onStart(clientId, url, total);
            } catch (Exception e) {
                Logger.warn("DownloadServlet", e.toString());
            }
        }
    }

    private void notifyProgress(String clientId, String url, long total, long completed) {
        for (DownloadListener listener : this.listeners) {
            try {
                listener.onProgress(clientId, url, total, completed);
            } catch (Exception e) {
                Logger.warn("DownloadServlet", e.toString());
            }
        }
    }

    /**
     * Package-private so DownloadFinishTask can call it; failures are logged with their stack
     * trace rather than as a warning.
     */
    final void notifyComplete(String clientId, String url, long total, long completed) {
        for (DownloadListener listener : this.listeners) {
            try {
                listener.onComplete(clientId, url, total, completed);
            } catch (Exception e) {
                Logger.logException("DownloadServlet", e.toString(), e);
            }
        }
    }

    public void addListener(DownloadListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    protected void handleRequest(HttpRequest httpRequest, HttpResponse httpResponse) throws IOException {
        InputStream fileInputStream;
        Map params = httpRequest.getParams();
        if (params == null || params.size() == 0) {
            Logger.warn("DownloadServlet", "bad request: " + httpRequest.getPath());
            httpResponse.sendError(400, "Params Null");
            return;
        }
        String type = (String) params.get("metadatatype");
        String id = (String) params.get("metadataid");
        String fileType = (String) params.get("filetype");
        if (type == null || id == null) {
            Logger.warn("DownloadServlet", "bad request: " + httpRequest.getPath());
            httpResponse.sendError(400, "Params invalid");
            return;
        }
        String extension;
        String mimeType;
        ContentType contentType = ContentType.fromName(type);
        if (contentType == ContentType.APP && params.containsKey("versionedid")) {
            id = (String) params.get("versionedid");
        }
        if (fileType == null) {
            fileType = "raw";
        }
        FileKind fileKind = FileKind.fromName(fileType);
        ByteArrayOutputStream bitmap = null;
        File file = FileStorage.getFile(this.context, contentType, fileKind, id);
        // A missing file gets a second chance only for THUMBNAIL requests through a loaded
        // thumbnail; anything else, or a failed load, ends with 404.
        if (file == null || !file.exists()) {
            if (fileKind == FileKind.THUMBNAIL) {
                bitmap = FileStorage.loadThumbnail(this.context, contentType, id);
            }
            if (bitmap == null) {
                Logger.warn("DownloadServlet", "not found: file = " + (file != null ? file.getAbsolutePath() : "") + ", url = " + httpRequest.getPath());
                httpResponse.sendError(404, "target file is not found!");
                return;
            }
            // From here a null file marks the in-memory thumbnail path, which fixes the extension
            // to png and serves bitmap's bytes.
            file = null;
        }
        if (file != null) {
            Logger.debug("DownloadServlet", "file = " + file.getAbsolutePath());
        } else {
            Logger.debug("DownloadServlet", "thumbnail file is not exist, load bitmap directly!");
        }
        if (file == null) {
            extension = "png";
        } else {
            extension = FileUtils.getExtension(file.getName());
        }
        // HTML pages get an explicit UTF-8 charset; other extensions go through MimeTypeMap, and
        // if it knows none, Content-Type is left unset.
        if ("html".equalsIgnoreCase(extension) || "htm".equalsIgnoreCase(extension)) {
            mimeType = "text/html; charset=UTF-8";
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        Logger.debug("DownloadServlet", String.format("extName=%s, mimeType=%s", new Object[]{extension, mimeType}));
        if (mimeType != null) {
            httpResponse.setContentType(mimeType);
        }
        long length;
        if (file == null) {
            byte[] toByteArray = bitmap.toByteArray();
            length = (long) toByteArray.length;
            fileInputStream = new ByteArrayInputStream(toByteArray);
        } else {
            length = file.length();
            fileInputStream = new FileInputStream(file);
        }
        // The stream opened above is closed by writeContent, not here.
        sendContent(httpRequest, httpResponse, fileInputStream, length);
    }

    /**
     * Accepts one range as bytes=start-end, bytes=start- or bytes=-suffix; a header not starting
     * with bytes is logged and the whole content is sent with the default status.
     */
    public void sendContent(HttpRequest httpRequest, HttpResponse httpResponse, InputStream inputStream, long length) {
        String url = httpRequest.getUri().toString();
        String rangeEnd = null;
        long start = 0;
        long end = length - 1;
        boolean ranged = false;
        String range = httpRequest.getHeader("Range");
        if (!TextUtils.isEmpty(range)) {
            range = range.trim();
            if (range.indexOf("bytes") != 0) {
                Logger.error("DownloadServlet", "Range header[" + range + "] is wrong!");
            } else {
                // skip past '='
                int indexOf = range.indexOf(61);
                if (indexOf >= 0) {
                    range = range.substring(indexOf + 1);
                }
                // split "start-end" at '-'; "-N" asks for the last N bytes
                indexOf = range.indexOf(45);
                String first = indexOf >= 0 ? range.substring(0, indexOf) : range;
                if (indexOf >= 0) {
                    rangeEnd = range.substring(indexOf + 1);
                }
                if (first.isEmpty()) {
                    // Suffix form: with length 1000, bytes=-500 gives start 500 and end 999; a
                    // suffix larger than length starts at 0.
                    start = Math.max(0, length - Long.parseLong(rangeEnd));
                } else {
                    // bytes=100-199 on 1000 bytes gives start 100, end 199; an end past the
                    // content is clamped to length - 1. Unparsable numbers throw
                    // NumberFormatException out of this method.
                    start = Long.parseLong(first);
                    if (AppUtils.isNotEmpty(rangeEnd)) {
                        end = Math.min(Long.parseLong(rangeEnd), end);
                    }
                }
                ranged = true;
            }
        }
        httpResponse.setHeader("Accept-Ranges", "bytes");
        // end + 1 - start, e.g. 100 for 100-199; empty content has end -1 and length 0.
        httpResponse.setContentLength(end + 1 - start);
        if (ranged) {
            httpResponse.statusCode = 206;
            httpResponse.setHeader("Content-Range", String.format(Locale.US, "bytes %d-%d/%d", new Object[]{Long.valueOf(start), Long.valueOf(end), Long.valueOf(length)}));
        }
        // onStart fires only from offset 0, so a resumed range reports progress and completion
        // without a new start.
        if (start == 0) {
            notifyStart(httpRequest.clientId, url, length);
        }
        writeContent(httpRequest, httpResponse, httpResponse.getOutputStream(), inputStream, length, start, end);
    }
}
