package com.lenovo.anyshare;

/**
 * A user on the message channel (unlike Device, a device found by a scan): its id, nickname and
 * avatar, the host it is reached at, and where it stands.
 */
public class DeviceInfo {

    public String id;

    public String nickname;

    /**
     * An index, not an image.
     */
    public int avatarIndex;

    public String host;

    /** On the channel now. */
    public boolean online;

    /** Asks the server to let it in. */
    public boolean requesting;

    /** Let in: messages and items pass to and from it. */
    public boolean active;

    /** Refused or sent off by the server. */
    public boolean kicked;

    @Override
    public String toString() {
        // avatarIndex, requesting and kicked are left out.
        return "DeviceInfo [id = " + id + ", nickname = " + nickname + ", host = " + host + ", online = " + online
                + ", active = " + active + "]";
    }
}
