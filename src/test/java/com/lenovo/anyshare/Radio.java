package com.lenovo.anyshare;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calterio.voiceguide.korea.TestHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * The test device's Wi-Fi, as Robolectric's WifiManager has it: the device's own address, the
 * hotspots a scan finds, and joining the one the engine asks for, whose host is at the gateway.
 */
class Radio {

    static final String OWN_ADDRESS = "127.0.0.1";

    static ShadowWifiManager wifi() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
    }

    /** A fresh radio on the device's own address, whose scans find these hotspots. */
    static void setUp(ScanResult... hotspots) throws Exception {
        // Clears users left by an earlier test.
        TransferRepository.reset();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(OWN_ADDRESS));
        wifi().setConnectionInfo(info);
        wifi().setScanResults(Arrays.asList(hotspots));
    }

    /** Waits for the engine to ask to join a network, then joins it: its host is at gateway. */
    static void completeJoin(String gateway) throws Exception {
        // Waits until the engine enables a network; first is that network's id.
        Integer network = TestHost.waitFor(() -> wifi().getLastEnabledNetwork() == null ? null : wifi().getLastEnabledNetwork().first);
        // The stored SSID is in quotes; the connection info wants it bare.
        String ssid = wifi().getWifiConfiguration(network).SSID.replace("\"", "");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(OWN_ADDRESS));
        shadowOf(info).setSSID(ssid);
        wifi().setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] b = InetAddress.getByName(gateway).getAddress();
        dhcp.gateway = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        wifi().setDhcpInfo(dhcp);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // This broadcast is what tells the engine the join has finished.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
    }
}
