package com.lenovo.anyshare;

/**
 * What every network manager tells: the role the device plays on the network.
 */
public abstract class NetworkBase {

    public abstract NetworkRole getRole();
}
