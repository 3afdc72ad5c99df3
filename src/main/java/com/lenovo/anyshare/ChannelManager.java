/*
 * Owns one message channel plus a web server transport on port 2999, and addFilter adds servlets
 * to that transport. connect needs a channel set first: it checks that both are non-null, starts
 * the transport, passes the start result to TransferRepository, then runs the channel's connect
 * through a ConnectTask on TaskExecutor. disconnect stops and releases the transport and clears
 * the channel field before it disconnects the old channel.
 */
package com.lenovo.anyshare;

import android.content.Context;

public class ChannelManager {
    static final int WEB_PORT = 2999;
    private MessagePipe channel;
    protected final Context context;
    private final WebServer transport;
    private final int port;

    public ChannelManager(Context paramContext) {
        this.context = paramContext;
        this.transport = new WebServer(paramContext);
        this.port = WEB_PORT;
    }

    public final ChannelRole getType() {
        if (this.channel != null) {
            return this.channel.getRole();
        }
        return null;
    }

    public final void setChannel(MessagePipe paramOmcChannel) {
        this.channel = paramOmcChannel;
    }

    public final void addFilter(BaseServlet paramServlet) {
        this.transport.addServlet(paramServlet);
    }

    /**
     * Does nothing while no channel is set.
     */
    public final void sendMessage(String paramString, boolean paramObject) {
        if (this.channel != null) {
            this.channel.setUserFlag(paramString, (boolean) paramObject);
        }
    }

    public final MessagePipe getChannel() {
        return this.channel;
    }

    public final void connect() {
        Preconditions.checkNotNull(this.channel);
        Preconditions.checkNotNull(this.transport);
        MessagePipe localOmcChannel = this.channel;
        TransferRepository.onServerStarted(this.transport.start(this.port));
        TaskExecutor.execute(
                new ConnectTask(this, localOmcChannel));
    }

    public final void disconnect() {
        this.transport.stop();
        this.transport.release();
        MessagePipe localOmcChannel = this.channel;
        this.channel = null;
        if (localOmcChannel != null) {
            localOmcChannel.disconnect();
        }
    }

    /**
     * True as soon as a channel is set, even before connect runs or if the channel's connect later
     * fails.
     */
    public final boolean isConnected() {
        return this.channel != null;
    }
}
