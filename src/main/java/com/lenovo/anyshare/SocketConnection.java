/*
 * The scheduler lists each connection it creates, and close() removes it. open() starts one reader
 * thread that parses frames and hands each packet to the listeners. send() only queues the packet
 * and posts a FlushTask to the scheduler's writer thread. A failed read or write ends in
 * closeQuietly, and listeners hear onClosed once for each time the connection was opened.
 */
package com.lenovo.anyshare;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A message-channel connection over a TCP socket. Once open it reads frames (the 6-byte header,
 * then the payload) on its own thread; packets to send wait in a queue that its scheduler
 * flushes off the caller's thread.
 */
class SocketConnection implements Connection {

    private static final String TAG = "SocketConnection";

    private final Scheduler scheduler;

    private final Socket socket;

    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();

    private final Queue<Packet> outgoing = new ConcurrentLinkedQueue<Packet>();

    /**
     * True from open() until the first close(); it gates both the reader loop and the single
     * onClosed notice.
     */
    private final AtomicBoolean open = new AtomicBoolean();

    SocketConnection(Scheduler scheduler, Socket socket) {
        this.scheduler = scheduler;
        this.socket = socket;
    }

    @Override
    public String getName() {
        return getHost() + ":" + socket.getPort();
    }

    @Override
    public String getHost() {
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public boolean isOpen() {
        return open.get();
    }

    @Override
    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void send(Packet packet) {
        outgoing.add(packet);
        scheduler.post(new FlushTask(scheduler));
    }

    /**
     * Writes what waits to be sent; a failed write closes the connection.
     */
    void flush() {
        try {
            OutputStream out = socket.getOutputStream();
            // Packets leave in the order they were queued; after a failed write, the ones not yet
            // polled stay in the queue.
            for (Packet packet; (packet = outgoing.poll()) != null; ) {
                packet.writeTo(out);
            }
        } catch (IOException e) {
            Logger.warn(TAG, "send to " + getName() + " failed: " + e);
            closeQuietly();
        }
    }

    @Override
    public void open() {
        // compareAndSet lets only the first call start a reader, even when two threads race.
        if (!open.compareAndSet(false, true)) {
            return;
        }
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "Connection " + getName());
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[6];
            while (open.get()) {
                // readFully blocks until all 6 bytes arrive and throws EOFException, an
                // IOException, when the stream ends first; that ends the loop.
                in.readFully(header);
                Packet packet = PacketParser.parse(header);
                packet.payload = new byte[packet.length];
                in.readFully(packet.payload);
                for (ConnectionListener listener : listeners) {
                    // Listeners run on the reader thread, so the next frame is not read until each
                    // of them returns.
                    listener.onReceived(this, packet);
                }
            }
        } catch (IOException e) {
            Logger.debug(TAG, "connection " + getName() + " ended: " + e);
        }
        closeQuietly();
    }

    @Override
    public void close() throws IOException {
        // getAndSet lets only the first close after an open notify the listeners, even when read
        // and flush fail at once; closing the socket and leaving the scheduler happen on every
        // call.
        boolean wasOpen = open.getAndSet(false);
        socket.close();
        scheduler.remove(this);
        if (wasOpen) {
            for (ConnectionListener listener : listeners) {
                listener.onClosed(this);
            }
        }
    }

    void closeQuietly() {
        try {
            close();
        } catch (IOException e) {
            Logger.warn(TAG, e);
        }
    }

    @Override
    public String toString() {
        return "Connection [" + getName() + "]";
    }
}
