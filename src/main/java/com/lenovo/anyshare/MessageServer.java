/*
 * Runs the server side of the message channel. connect starts a Scheduler on the configured port
 * with this object as its connection handler, and onConnected stores each client connection under
 * its host. dispatchPacket routes every outgoing or forwarded packet: an empty target goes to
 * every active client except the originating connection, and any other target goes to the one
 * connection of that user's host. Repository user events trigger user-info and kick messages. The
 * started flag gates connect and disconnect, and the clients map exists only after connect has
 * run.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public final class MessageServer extends MessageChannel implements UserEventListener, ConnectionHandler {

    private final ChannelConfig config;
    private final StateListener listener;
    /**
     * Guards the running state, so connect and disconnect each act only on the false-to-true or
     * true-to-false transition; repeated calls are no-ops.
     */
    private AtomicBoolean started;
    Scheduler pipeServer;
    /**
     * Client connections keyed by host address. The map is created in connect, filled by
     * onConnected and trimmed by onConnectionClosed, and a second connection from the same host
     * replaces the first.
     */
    private Map clients;

    public MessageServer(Context context, StateListener listener) {
        super(ChannelRole.SERVER, context);
        started = new AtomicBoolean(false);
        config = new ChannelConfig();
        this.listener = listener;
    }

    @Override
    public void connect() throws IOException {
        // Only the first call after construction or after disconnect does the start-up. The map is
        // created before the scheduler starts, so onConnected has somewhere to store connections.
        if (started.compareAndSet(false, true)) {
            TransferRepository.addListener(this);
            clients = new ConcurrentHashMap();
            pipeServer = new Scheduler();
            pipeServer.addHandler(this);
            pipeServer.start(config.port);
            listener.onStateChanged(true);
        }
    }

    @Override
    public void onLocalUserChanged(UserStatus userstatus, DeviceInfo deviceinfo) {
        // When the local user goes offline, the host's own user info is broadcast; checkState
        // throws if the repository returns an invalid message.
        if (userstatus == UserStatus.OFFLINE) {
            UserInfoMessage userInfo = TransferRepository.getUserInfoForHost(null);
            Preconditions.checkState(userInfo.isValid());
            send(userInfo);
        }
    }

    @Override
    public void send(MessagePacket packet) {
        // A null connection excludes no pipe up front, though dispatchPacket may still exclude the
        // sender's pipe for a broadcast from a remote user.
        dispatchPacket(null, packet);
    }

    @Override
    protected void onConnectionClosed(Connection connection) {
        // Detaches from the closed connection and drops its host entry, then tells the repository
        // that the host left.
        connection.removeListener(this);
        clients.remove(connection.getHost());
        TransferRepository.onClientDisconnected(connection.getHost());
    }

    @Override
    public void setUserFlag(String userId, boolean flag) {
        // Turning the flag on first syncs that user's connection: it sends the host info, then any
        // pending user infos, then passes this user's info to dispatchPacket. Turning it off only
        // records the flag.
        if (flag) {
            DeviceInfo user = TransferRepository.getUser(userId);
            Preconditions.checkNotNull(user);
            Connection conn = (Connection) clients.get(user.host);
            if (conn == null) {
                // With no connection for the user's host, the method returns before the repository
                // flag is recorded.
                return;
            }
            UserInfoMessage userInfo = TransferRepository.getUserInfoForHost(conn.getHost());
            Preconditions.checkState(userInfo.isValid());
            MessageChannel.sendMessage(conn, userInfo);
            if (Features.isUserSyncEnabled()) {
                UserInfoMessage pending;
                // The update clause sends each pending message right after the body fetches it, so
                // they go out in list order.
                for (Iterator iterator = TransferRepository.getPendingUserInfos(userId).iterator(); iterator
                        .hasNext(); MessageChannel.sendMessage(conn, pending)) {
                    pending = (UserInfoMessage) iterator.next();
                }

                UserInfoMessage ownInfo = TransferRepository.getUserInfo(user.id);
                Preconditions.checkNotNull(ownInfo);
                // Passing conn makes dispatchPacket skip this user's own connection when the info
                // has no target.
                dispatchPacket(conn, ownInfo);
            }
        }
        TransferRepository.setUserFlag(userId, flag);
    }

    @Override
    protected boolean handleMessage(Connection conn, MessagePacket packet) {
        // User info and kick messages are consumed by the repository and yield true. Any other
        // packet is forwarded, skipping conn, when it is a broadcast or is for another user. The
        // method returns false when the packet is a broadcast or is for the local user, and true
        // when it was only forwarded. Example: an empty to is forwarded and returns false; the
        // local id is not forwarded and returns false; another id is forwarded and returns true.
        if (packet instanceof UserInfoMessage) {
            TransferRepository.handleUserInfo((UserInfoMessage) packet, true);
        } else if (packet instanceof UserKickedMessage) {
            TransferRepository.handleUserKicked((UserKickedMessage) packet);
        } else {
            boolean noTarget = TextUtils.isEmpty(packet.getTo());
            boolean isMe = TransferRepository.getLocalUserId()
                    .equals(packet.getTo());
            if (noTarget || !isMe) {
                dispatchPacket(conn, packet);
            }
            if (noTarget || isMe) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void disconnect() {
        // Only one caller per running period performs shutdown. The repository is reset and the
        // handler removed before the clients are closed.
        if (started.compareAndSet(true, false)) {
            TransferRepository.reset();
            pipeServer.removeHandler(this);
            try {
                Iterator iterator = clients.values().iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Connection conn = (Connection) iterator.next();
                    // Each open client gets a 100 ms pause before close, and per-client exceptions
                    // are logged, so the remaining clients still get closed.
                    if (conn.isOpen()) {
                        try {
                            Logger.debug("MessageChannel.Server",
                                    (new StringBuilder()).append("close client:").append
                                            (conn.getName()).toString());
                            Thread.sleep(100L);
                            conn.close();
                        } catch (IOException ioexception) {
                            Logger.debug("MessageChannel.Server",
                                    (new StringBuilder())
                                            .append("close client error:")
                                            .append(ioexception.toString())
                                            .toString());
                        } catch (Exception exception) {
                            Logger.debug("MessageChannel.Server",
                                    (new StringBuilder())
                                            .append("close client error:")
                                            .append(exception.toString())
                                            .toString());
                        }
                    }
                } while (true);
            } catch (RuntimeException runtimeexception) {
                // A runtime failure while iterating stops the closing of clients, but shutdown
                // still goes on to the scheduler and listener.
                Logger.debug("MessageChannel.Server", (new StringBuilder())
                        .append("close all clients error:")
                        .append(runtimeexception.toString()).toString());
            }
            // The scheduler is stopped, released and dropped; a later connect creates a new one.
            pipeServer.stop();
            pipeServer.release();
            pipeServer = null;
            TransferRepository.removeListener(this);
            listener.onStateChanged(false);
        }
    }

    @Override
    public void onRemoteUserChanged(UserStatus userstatus, DeviceInfo deviceinfo) {
        // Acts only while the local user is active and only when a remote user goes offline.
        if (TransferRepository.getLocalUser().active) {
            if (userstatus == UserStatus.OFFLINE) {
                if (deviceinfo.kicked) {
                    // A kicked user gets a kick message addressed to itself and naming itself, so
                    // dispatchPacket sends it only to that user's connection.
                    UserKickedMessage userkickedmessage = new UserKickedMessage();
                    userkickedmessage.setTo(deviceinfo.id);
                    userkickedmessage.setUser(deviceinfo.id);
                    send(userkickedmessage);
                }
                // With user sync on, the departed user's info is sent through dispatchPacket to
                // the other active clients.
                if (Features.isUserSyncEnabled()) {
                    UserInfoMessage userInfo = TransferRepository
                            .getUserInfo(deviceinfo.id);
                    Preconditions.checkState(userInfo.isValid());
                    send(userInfo);
                }
            }
        }
    }

    @Override
    public void onConnected(Connection conn) {
        Logger.debug("MessageChannel.Server", (new StringBuilder())
                .append("recieve new client pipe:").append(conn.toString())
                .toString());
        String host = conn.getHost();
        // Connections are keyed by host, so an empty or wildcard address fails a precondition
        // before anything is stored.
        Preconditions.checkNotEmpty(host);
        Preconditions.checkNotEquals(host, "0.0.0.0");
        TransferRepository.onClientConnected(host);
        clients.put(host, conn);
        // The server is attached as a listener before open, so it is registered from the moment
        // the connection starts.
        conn.addListener(this);
        conn.open();
    }

    protected void dispatchPacket(Connection conn, MessagePacket packet) {
        DataPacket dataPacket;
        try {
            // The packet is serialized once and the same DataPacket is reused for every receiver;
            // a JSON failure logs a warning and drops the packet.
            dataPacket = new DataPacket(packet.toJson().toString());
        } catch (JSONException jsonexception) {
            Logger.warn("MessageChannel.Server", jsonexception.toString());
            dataPacket = null;
        }
        if (dataPacket == null) {
            return;
        }
        // An empty target means broadcast; any other target sends to at most one connection.
        if (TextUtils.isEmpty(packet.getTo())) {
            // a broadcast is not echoed back to the pipe of its sender
            if (conn == null && !TextUtils.isEmpty(packet.getFrom())
                    && !TransferRepository.getLocalUserId().equals(packet.getFrom())) {
                DeviceInfo sender = TransferRepository
                        .getUser(packet.getFrom());
                if (sender != null) {
                    conn = (Connection) clients.get(sender.host);
                }
            }

            Entry entry;
            DeviceInfo receiver;
            for (Iterator iterator = clients.entrySet().iterator(); iterator
                    .hasNext(); ) {
                entry = (Entry) iterator.next();
                receiver = TransferRepository.getUserByHost((String) entry.getKey());
                // Receivers are clients whose host maps to a known, active user; hosts with no
                // user record are skipped.
                if (entry.getValue() != conn && receiver != null
                        && receiver.active) {
                    MessageChannel.sendPacket((Connection) entry.getValue(), dataPacket);
                }
            }

        } else {
            // Addressed packets ignore conn and the active flag. An unknown user, or a user whose
            // host has no connection, drops the packet with a warning.
            DeviceInfo target = TransferRepository.getUser(packet.getTo());
            if (target == null) {
                Logger.warn("MessageChannel.Server",
                        (new StringBuilder())
                                .append("drop message due to target user not found: user = ")
                                .append(packet.getTo()).append(", msg = ")
                                .append(packet.toString()).toString());
                return;
            }
            Preconditions.checkNotEmpty(target.host);
            Connection targetConn = (Connection) clients.get(target.host);
            if (targetConn == null) {
                Logger.warn("MessageChannel.Server",
                        (new StringBuilder())
                                .append("drop message due to target pipe not found: ip = ")
                                .append(target.host).append(", msg = ")
                                .append(packet.toString()).toString());
                return;
            }
            MessageChannel.sendPacket(targetConn, dataPacket);
        }
    }
}
