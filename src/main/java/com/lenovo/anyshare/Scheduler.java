/*
 * A Scheduler owns the listening socket, the shared list of live connections and one writer
 * thread. Connections made by start or connect join the list and leave it when they close. Work
 * posted to the writer runs one task at a time, in posting order. stop drains that queue on the
 * writer; release empties the lists and shuts the writer down.
 */
package com.lenovo.anyshare;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The socket side of the message channel: accepts clients on a port (start) or connects to a
 * server (connect), hands each new connection to its handlers, and writes what the connections
 * send on a thread of its own. A server listens on the local user's address, or on every
 * address while it has none.
 */
class Scheduler {

    private static final String TAG = "Scheduler";

    private final List<ConnectionHandler> handlers = new CopyOnWriteArrayList<ConnectionHandler>();

    private final List<SocketConnection> connections = new CopyOnWriteArrayList<SocketConnection>();

    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Scheduler");
            t.setDaemon(true);
            return t;
        }
    });

    private ServerSocket server;

    void addHandler(ConnectionHandler handler) {
        handlers.add(handler);
    }

    void removeHandler(ConnectionHandler handler) {
        handlers.remove(handler);
    }

    void start(int port) throws IOException {
        final ServerSocket socket = new ServerSocket();
        // Reuse must be set before bind to take effect; it lets a restarted server bind a port
        // whose old sockets are still closing.
        socket.setReuseAddress(true);
        String host = TransferRepository.getLocalUser().host;
        socket.bind(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port));
        server = socket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs until accept throws, as it does once shutdown closes the server socket;
                    // handlers are told on this thread, in the order they were added.
                    while (true) {
                        SocketConnection connection = add(socket.accept());
                        for (ConnectionHandler handler : handlers) {
                            handler.onConnected(connection);
                        }
                    }
                } catch (IOException e) {
                    Logger.debug(TAG, "server on " + socket.getLocalSocketAddress() + " ended: " + e);
                }
            }
        }, "Scheduler accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    Connection connect(String host, int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 15000);
        // The connect timeout is 15000 ms. The connection is listed but not opened; reading starts
        // only when open() is called on it.
        return add(socket);
    }

    private SocketConnection add(Socket socket) {
        SocketConnection connection = new SocketConnection(this, socket);
        connections.add(connection);
        return connection;
    }

    void remove(SocketConnection connection) {
        connections.remove(connection);
    }

    void post(Runnable task) {
        // Once release has shut the writer down, posted tasks are dropped rather than raising
        // RejectedExecutionException.
        if (!writer.isShutdown()) {
            writer.execute(task);
        }
    }

    void flush() {
        for (SocketConnection connection : connections) {
            connection.flush();
        }
    }

    /**
     * Sends what is still waiting, then closes the server and every connection.
     */
    void stop() {
        try {
            // Blocks until the task has run on the writer thread, so it runs after every task
            // posted before it; an interrupt or a failure of the task is only logged.
            writer.submit(new ShutdownTask(this)).get();
        } catch (Exception e) {
            Logger.warn(TAG, e);
        }
    }

    void shutdown() {
        flush();
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                Logger.warn(TAG, e);
            }
        }
        // Closing removes the connection from the list; the loop is unaffected because it iterates
        // over a snapshot.
        for (SocketConnection connection : connections) {
            connection.closeQuietly();
        }
    }

    void release() {
        handlers.clear();
        connections.clear();
        writer.shutdown();
    }
}
