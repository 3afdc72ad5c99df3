/*
 * Serves HTTP requests over plain sockets: start binds to the local user's host, or to every
 * address when it has none, and runs an accept loop on a cached thread pool, serving each
 * connection on its own pool thread. serve reads the request line and headers, builds an
 * HttpRequest, and hands it to the servlet whose path equals the request's path, or answers 404.
 * stop closes the socket, which ends the accept loop; release shuts the pool down.
 */
package com.lenovo.anyshare;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on the local user's address (every address while it has none): one GET
 * request per connection, handed to the servlet registered for its path.
 */
public class WebServer {

    private static final String TAG = "WebServer";

    private final List<BaseServlet> servlets = new CopyOnWriteArrayList<BaseServlet>();

    private ServerSocket socket;

    private ExecutorService workers;

    public WebServer(Context context) {
    }

    public void addServlet(BaseServlet servlet) {
        servlets.add(servlet);
    }

    /**
     * @return whether the server listens on the port
     */
    public synchronized boolean start(int port) {
        // When already listening it returns true without rebinding, even if port differs.
        if (socket != null) {
            return true;
        }
        try {
            final ServerSocket server = new ServerSocket();
            // Address reuse is set before bind so a restart can bind a port still held by closed
            // connections.
            server.setReuseAddress(true);
            String host = TransferRepository.getLocalUser().host;
            server.bind(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port));
            socket = server;
            workers = Executors.newCachedThreadPool();
            workers.execute(new Runnable() {
                @Override
                public void run() {
                    accept(server);
                }
            });
            return true;
        } catch (IOException e) {
            Logger.warn(TAG, "cannot listen on " + port + ": " + e);
            return false;
        }
    }

    public synchronized void stop() {
        // Closing the socket makes accept throw, which ends the accept loop; the worker pool
        // remains until release.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.warn(TAG, e);
            }
            socket = null;
        }
    }

    public synchronized void release() {
        if (workers != null) {
            workers.shutdown();
            workers = null;
        }
    }

    private void accept(ServerSocket server) {
        try {
            while (true) {
                final Socket client = server.accept();
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including the one from stop closing the socket, ends the loop.
            Logger.debug(TAG, "server ended: " + e);
        }
    }

    private void serve(Socket client) {
        HttpResponse response = null;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            // The second space-separated token is the target (path and query); the method is not
            // checked, and a line with no space throws and is caught below.
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            // Headers are read until the blank line; names are trimmed and lowercased, lines
            // without a name before a colon are skipped, and a repeated name keeps its last value.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            HttpRequest request = new HttpRequest(client.getInetAddress().getHostAddress(), requestLine[1], headers);
            response = new HttpResponse(client.getOutputStream());
            BaseServlet servlet = null;
            // There is no break, so when several servlets share a path the last one registered
            // answers.
            for (BaseServlet candidate : servlets) {
                if (candidate.getPath().equals(request.getPath())) {
                    servlet = candidate;
                }
            }
            if (servlet == null) {
                response.sendError(404, "nothing at " + request.getPath());
            } else {
                servlet.handleRequest(request, response);
            }
            response.finish();
        } catch (Exception e) {
            Logger.debug(TAG, "request failed: " + e);
        } finally {
            // The connection is closed first, so a response's finish task runs after the client is
            // gone, also when handling failed once a response existed.
            try {
                client.close();
            } catch (IOException e) {
                Logger.warn(TAG, e);
            }
            if (response != null && response.getFinishTask() != null) {
                response.getFinishTask().run();
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads byte by byte up to LF, dropping CR; end of stream before LF throws, and the bytes
        // are decoded as UTF-8.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("request ended early");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
