/*
 * Sorts the device's current connection into the codes named below by reading ConnectivityManager
 * through an application context that init must set first. Before init, or when no network is
 * connected, getNetworkType reports 0 and isRoaming reports false. Both queries go through
 * activeNetwork, which treats a network that exists but is not connected as no network at all.
 */
package com.lenovo.lps.reaper.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The active network as the dispatch and compression settings see it: 0 none or not known, 2 wifi
 * (or ethernet), 3 3G/4G, 4 2G.
 */
public final class NetworkState {
    private static Context context;

    private NetworkState() {
    }

    public static void init(Context c) {
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // in this static field.
        context = c.getApplicationContext();
    }

    private static NetworkInfo activeNetwork() {
        if (context == null)
            return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null)
            return 0;
        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
        case ConnectivityManager.TYPE_ETHERNET:
            return 2;
        case ConnectivityManager.TYPE_MOBILE:
            // The listed subtypes are the 2G ones and give 4; any other mobile subtype, including
            // ones not known here, counts as 3G/4G.
            switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 4;
            default:
                return 3;
            }
        default:
            return 0;
        }
    }

    public static boolean isRoaming() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isRoaming();
    }
}
