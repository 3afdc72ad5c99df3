package com.lenovo.anyshare;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A message pipe over socket connections. Each data frame holds a message as JSON; it is read
 * into the class registered for its msg_type (a plain MessagePacket for others), and what the
 * pipe does not handle itself goes to its packet listeners.
 */
public abstract class MessageChannel implements MessagePipe, ConnectionListener {

    private static final String TAG = "MessageChannel";

    protected final Context context;

    private final ChannelRole role;

    private final List<PacketListener> listeners = new CopyOnWriteArrayList<PacketListener>();

    /**
     * A concurrent map and a copy-on-write list let handlers and listeners be added while frames
     * are being read. Neither accepts a null type.
     */
    private final Map<String, Class> handlers = new ConcurrentHashMap<String, Class>();

    protected MessageChannel(ChannelRole role, Context context) {
        this.role = role;
        this.context = context;
        // These are registered before any connection exists, so these message types are always
        // read into their own classes.
        registerHandler("user_info", UserInfoMessage.class);
        registerHandler("user_kicked", UserKickedMessage.class);
    }

    static void sendMessage(Connection connection, MessagePacket packet) {
        try {
            sendPacket(connection, new DataPacket(packet.toJson().toString()));
        } catch (JSONException e) {
            Logger.warn(TAG, e);
        }
    }

    static void sendPacket(Connection connection, DataPacket packet) {
        connection.send(packet);
    }

    /**
     * @return true when the pipe took care of the message, so listeners do not see it
     */
    protected abstract boolean handleMessage(Connection connection, MessagePacket packet);

    protected abstract void onConnectionClosed(Connection connection);

    @Override
    public void onReceived(Connection connection, Packet packet) {
        // Only data frames carry messages. Other packets are ignored.
        if (!(packet instanceof DataPacket)) {
            return;
        }
        MessagePacket message;
        try {
            JSONObject json = new JSONObject(((DataPacket) packet).getJson());
            String type = json.getString("msg_type");
            Class handler = handlers.get(type);
            // A registered class needs a public no-argument constructor. Bad JSON, a missing
            // msg_type, or a class that cannot be made drops the frame. Unknown types still reach
            // listeners as a plain MessagePacket.
            message = handler == null ? new MessagePacket(type) : (MessagePacket) handler.newInstance();
            message.readJson(json);
        } catch (Exception e) {
            Logger.warn(TAG, "dropped a message from " + connection.getName() + ": " + e);
            return;
        }
        if (message instanceof UserInfoMessage && ((UserInfoMessage) message).host == null) {
            // A user that tells no address is reached where its connection comes from.
            ((UserInfoMessage) message).host = connection.getHost();
        }
        if (!handleMessage(connection, message)) {
            // Iterating a snapshot lets a listener remove itself inside onPacket.
            for (PacketListener listener : listeners) {
                listener.onPacket(message);
            }
        }
    }

    @Override
    public void onClosed(Connection connection) {
        onConnectionClosed(connection);
    }

    @Override
    public void addListener(PacketListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PacketListener listener) {
        listeners.remove(listener);
    }

    @Override
    public ChannelRole getRole() {
        return role;
    }

    @Override
    public void registerHandler(String type, Class handlerClass) {
        // Registering a type again replaces its class for frames read afterwards.
        handlers.put(type, handlerClass);
    }
}
