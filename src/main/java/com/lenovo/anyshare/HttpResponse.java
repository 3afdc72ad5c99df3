/*
 * Writes an HTTP/1.1 response straight to a socket stream. Headers collect in a map until the
 * first body write or finish, and at that point commit sends the status line and headers exactly
 * once. Status and headers must therefore be set before the body starts; later changes are not
 * sent. finish sends a head even for an empty body, then flushes.
 */
package com.lenovo.anyshare;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer to a request: status and headers go out before the first byte of the body; the
 * connection closes after it, and then the finish task runs.
 */
public class HttpResponse {

    /**
     * Read only when the head is committed, so changing it after the first body byte has no
     * effect.
     */
    public int statusCode = 200;

    private final OutputStream socket;

    /**
     * Headers go out in insertion order, and setting a name again replaces its value in place.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    /**
     * Set before the head is written, so commit sends it at most once.
     */
    private boolean committed;

    private Runnable finishTask;

    private final OutputStream body;

    HttpResponse(OutputStream socket) {
        this.socket = socket;
        // Both write methods are overridden, and FilterOutputStream's write(byte[]) goes through
        // write(b, off, len), so every kind of write commits first.
        this.body = new FilterOutputStream(socket) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                commit();
                out.write(b, off, len);
            }

            @Override
            public void write(int b) throws IOException {
                commit();
                out.write(b);
            }
        };
    }

    /**
     * Type and length are set before the write that commits, so both go out in the head.
     * Content-Length is the UTF-8 byte count: "é" is one character but gives a length of 2.
     */
    public void sendError(int code, String message) throws IOException {
        statusCode = code;
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        setContentType("text/plain; charset=UTF-8");
        setContentLength(text.length);
        body.write(text);
    }

    public void setContentType(String type) {
        setHeader("Content-Type", type);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setContentLength(long length) {
        setHeader("Content-Length", String.valueOf(length));
    }

    public OutputStream getOutputStream() {
        return body;
    }

    public void setFinishTask(Runnable task) {
        finishTask = task;
    }

    Runnable getFinishTask() {
        return finishTask;
    }

    /**
     * Makes sure a head goes out even when nothing was written, then flushes the underlying
     * stream.
     */
    void finish() throws IOException {
        commit();
        socket.flush();
    }

    private void commit() throws IOException {
        if (committed) {
            return;
        }
        committed = true;
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(statusCode).append(' ').append(reason()).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        // Always sent last, after any headers the caller set.
        head.append("Connection: close\r\n\r\n");
        socket.write(head.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Codes not listed here get the reason "Error"; the status line still carries the real number.
     */
    private String reason() {
        switch (statusCode) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            default: return "Error";
        }
    }
}
