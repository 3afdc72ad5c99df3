/*
 * connect must run first: it reads the gateway address from Wi-Fi DHCP info, opens a Scheduler
 * connection to the configured port, registers this channel as the connection's listener and sends
 * a requesting UserInfoMessage before reporting the connected state. Incoming user info and kick
 * messages go to TransferRepository. send drops packets while no connection is held, and
 * disconnect clears the field before stopping the scheduler. A closed connection, however it ends,
 * unregisters this channel and reports the disconnected state.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.IOException;

/**
 * The client side of MessageServer. Once the device has joined another's network, it connects to
 * the server at the network's gateway, asks to be let in with the local user's info, and takes
 * the users the server sends; being sent off ends the connection.
 */
public final class MessageClient extends MessageChannel {

    private static final String TAG = "MessageChannel.Client";

    private final StateListener listener;

    private final ChannelConfig config = new ChannelConfig();

    private Scheduler scheduler;

    private Connection connection;

    public MessageClient(Context context, StateListener listener) {
        super(ChannelRole.CLIENT, context);
        this.listener = listener;
    }

    @Override
    public void connect() throws IOException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // DHCP info holds the gateway as an int, which formatIpAddress turns into dotted text for
        // the connect call.
        String host = Formatter.formatIpAddress(wifi.getDhcpInfo().gateway);
        scheduler = new Scheduler();
        connection = scheduler.connect(host, config.port);
        connection.addListener(this);
        connection.open();
        UserInfoMessage request = TransferRepository.getUserInfoForHost(host);
        request.requesting = true;
        MessageChannel.sendMessage(connection, request);
        listener.onStateChanged(true);
    }

    @Override
    public void send(MessagePacket packet) {
        // The field is read once, so the null check and the send use the same connection even if
        // disconnect clears the field meanwhile.
        Connection current = connection;
        if (current != null) {
            MessageChannel.sendMessage(current, packet);
        }
    }

    @Override
    public void setUserFlag(String userId, boolean flag) {
        TransferRepository.setUserFlag(userId, flag);
    }

    @Override
    protected boolean handleMessage(Connection connection, MessagePacket packet) {
        if (packet instanceof UserInfoMessage) {
            TransferRepository.handleUserInfo((UserInfoMessage) packet, false);
        } else if (packet instanceof UserKickedMessage) {
            TransferRepository.handleUserKicked((UserKickedMessage) packet);
            // Only a kick naming this device's user ends the connection; kicks of other users just
            // update the repository.
            if (TransferRepository.getLocalUserId().equals(((UserKickedMessage) packet).getUser())) {
                disconnect();
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onConnectionClosed(Connection closed) {
        closed.removeListener(this);
        TransferRepository.onClientDisconnected(closed.getHost());
        listener.onStateChanged(false);
    }

    @Override
    public void disconnect() {
        Connection current = connection;
        // Clearing the field first makes a second disconnect, or a later send, do nothing.
        connection = null;
        if (current != null) {
            Logger.debug(TAG, "disconnect from " + current.getName());
            scheduler.stop();
            scheduler.release();
        }
    }
}
