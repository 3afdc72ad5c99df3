package com.lenovo.anyshare;

/**
 * What the device's Wi-Fi offers a receiver.
 */
public final class WifiApHelper {

    /**
     * Static helpers only; never instantiated.
     */
    private WifiApHelper() {
    }

    /**
     * A receiver waits on the network the device is on (WifiNetworkManager as server), which needs
     * no hotspot of its own, so every device can receive.
     */
    public static boolean isApSupported() {
        return true;
    }
}
