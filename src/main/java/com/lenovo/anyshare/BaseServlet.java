/*
 * Abstract base for request handlers: a subclass is built with a context and the path it serves,
 * and implements handleRequest to answer each request sent to that path.
 */
package com.lenovo.anyshare;

import android.content.Context;

import java.io.IOException;

/**
 * Answers the web server's requests for one path.
 */
public abstract class BaseServlet {

    /**
     * Kept for subclasses so their handlers can reach the device's resources.
     */
    protected final Context context;

    private final String path;

    public BaseServlet(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Subclasses write their answer into response; an IOException is passed on to whoever called
     * the handler.
     */
    protected abstract void handleRequest(HttpRequest request, HttpResponse response) throws IOException;
}
