package com.lenovo.anyshare;

/**
 * Where the message channel meets: the port its server listens on and its clients connect to.
 */
public class ChannelConfig {

    /**
     * Server and clients must use the same value to meet.
     */
    public int port = 2998;
}
