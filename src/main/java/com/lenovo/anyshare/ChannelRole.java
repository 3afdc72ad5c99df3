package com.lenovo.anyshare;

/**
 * The side a message pipe takes: the server that devices join, or a client of one.
 */
public enum ChannelRole {
    /**
     * The side devices join; a CLIENT connects to one.
     */
    SERVER,
    CLIENT
}
