package com.lenovo.anyshare;

/**
 * Told when the local user or a user on the channel comes online or goes offline.
 */
public interface UserEventListener {

    /**
     * The device's own user.
     */
    void onLocalUserChanged(UserStatus status, DeviceInfo user);

    /**
     * Any user on the channel other than the local one.
     */
    void onRemoteUserChanged(UserStatus status, DeviceInfo user);
}
