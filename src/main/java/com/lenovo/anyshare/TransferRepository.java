package com.lenovo.anyshare;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The users on the message channel, the local one included, and who listens to their coming and
 * going. The local user's id is made once and kept in the settings; the network manager gives it
 * the device's address.
 */
public final class TransferRepository {

    private static final String TAG = "TransferRepository";

    private static final DeviceInfo localUser = new DeviceInfo();

    private static final Map<String, DeviceInfo> users = new ConcurrentHashMap<String, DeviceInfo>();

    private static final List<UserEventListener> listeners = new CopyOnWriteArrayList<UserEventListener>();

    private TransferRepository() {
    }

    public static synchronized void init(Context context) {
        // A second init keeps the id from the first.
        if (localUser.id != null) {
            return;
        }
        PreferenceStore store = new PreferenceStore(context);
        int id = store.getInt("KEY_USER_ID", 0);
        // 0 is what the store returns when the id is unset, so it is drawn again until non-zero;
        // the stored value is reused on later runs.
        while (id == 0) {
            id = new Random().nextInt();
            store.put("KEY_USER_ID", id);
        }
        // Eight hex digits; a negative int shows as its two's complement, e.g. 255 gives
        // "000000ff" and -1 gives "ffffffff".
        localUser.id = String.format("%08x", id);
        // The device model serves as nickname until setNickname.
        localUser.nickname = Build.MODEL;
        localUser.online = true;
    }

    public static void setNickname(String nickname) {
        localUser.nickname = nickname;
    }

    public static void setAvatarIndex(int index) {
        localUser.avatarIndex = index;
    }

    public static void addListener(UserEventListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(UserEventListener listener) {
        listeners.remove(listener);
    }

    public static DeviceInfo getLocalUser() {
        return localUser;
    }

    public static String getLocalUserId() {
        return localUser.id;
    }

    public static DeviceInfo getUser(String id) {
        // ConcurrentHashMap rejects a null key, so null is answered here.
        return id == null ? null : users.get(id);
    }

    public static DeviceInfo getUserByHost(String host) {
        for (DeviceInfo user : users.values()) {
            // A linear scan; if several users share a host, whichever the map yields first is
            // returned.
            if (user.host != null && user.host.equals(host)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The host a user is reached at, e.g. to download what it offers.
     */
    public static String getAddress(String id) {
        DeviceInfo user = getUser(id);
        return user == null ? null : user.host;
    }

    public static UserInfoMessage getUserInfo(String id) {
        DeviceInfo user = getUser(id);
        return user == null ? null : new UserInfoMessage(user);
    }

    /**
     * The local user's info for the device at host; the device has one address for every host.
     */
    public static UserInfoMessage getUserInfoForHost(String host) {
        // host is not used: every host gets the same local info.
        return new UserInfoMessage(localUser);
    }

    /**
     * The infos of the other users let in, which a newly let-in user is to learn.
     */
    public static List<UserInfoMessage> getPendingUserInfos(String id) {
        List<UserInfoMessage> infos = new ArrayList<UserInfoMessage>();
        for (DeviceInfo user : users.values()) {
            // Only users let in, and never the new user itself.
            if (user.active && !user.id.equals(id)) {
                infos.add(new UserInfoMessage(user));
            }
        }
        return infos;
    }

    /**
     * Lets a requesting user in (true), or refuses it (false), which sends it off.
     */
    public static void setUserFlag(String id, boolean flag) {
        DeviceInfo user = getUser(id);
        if (user == null) {
            return;
        }
        // Either answer ends the request; a refused user is also marked kicked and offline.
        user.requesting = false;
        user.active = flag;
        user.kicked = !flag;
        user.online = flag;
        notifyRemote(flag ? UserStatus.ONLINE : UserStatus.OFFLINE, user);
    }

    /**
     * A server takes a client's info as a request to be let in; a client takes the infos a server
     * sends as of users let in.
     */
    public static void handleUserInfo(UserInfoMessage info, boolean fromClient) {
        if (info.userId.equals(localUser.id)) {
            // The local user's own info coming back is ignored.
            return;
        }
        DeviceInfo user = users.get(info.userId);
        // A user is made on its first info and removed only by reset.
        if (user == null) {
            user = new DeviceInfo();
            user.id = info.userId;
            users.put(user.id, user);
        }
        user.nickname = info.nickname;
        user.avatarIndex = info.avatarIndex;
        user.host = info.host;
        user.online = info.online;
        if (fromClient) {
            // A client's info sets only the request flag, never active; a server's info lets the
            // user in whenever it is online.
            user.requesting = info.requesting;
        } else {
            user.active = info.online;
        }
        notifyRemote(info.online ? UserStatus.ONLINE : UserStatus.OFFLINE, user);
    }

    public static void handleUserKicked(UserKickedMessage message) {
        // The local user being kicked goes to onLocalUserChanged, not onRemoteUserChanged.
        if (localUser.id.equals(message.getUser())) {
            localUser.kicked = true;
            for (UserEventListener listener : listeners) {
                // Each listener's exception is logged, so the others are still told.
                try {
                    listener.onLocalUserChanged(UserStatus.OFFLINE, localUser);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
            return;
        }
        DeviceInfo user = getUser(message.getUser());
        if (user != null) {
            user.online = false;
            user.kicked = true;
            notifyRemote(UserStatus.OFFLINE, user);
        }
    }

    public static void onClientConnected(String host) {
        Logger.debug(TAG, "client connected: " + host);
    }

    /**
     * The user at host left the channel.
     */
    public static void onClientDisconnected(String host) {
        DeviceInfo user = getUserByHost(host);
        // Only an online user is announced, so repeated disconnects from one host notify once.
        if (user != null && user.online) {
            user.online = false;
            user.active = false;
            notifyRemote(UserStatus.OFFLINE, user);
        }
    }

    /**
     * The local user is active while its web server runs, that is while it can share.
     */
    public static void onServerStarted(boolean started) {
        localUser.active = started;
    }

    public static void reset() {
        // Drops every remote user but keeps the local id; clearing kicked lets the local user join
        // again.
        users.clear();
        localUser.kicked = false;
    }

    private static void notifyRemote(UserStatus status, DeviceInfo user) {
        for (UserEventListener listener : listeners) {
            try {
                listener.onRemoteUserChanged(status, user);
            } catch (Exception e) {
                Logger.warn(TAG, e);
            }
        }
    }

    /**
     * How the users reach each other: over the Wi-Fi network the server is on.
     */
    public static String getConnectionType() {
        return "wifi";
    }
}
