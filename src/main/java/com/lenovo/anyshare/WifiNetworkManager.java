/*
 * Links this device to another over Wi-Fi, either by joining its hotspot or by waiting to be
 * joined. A client registers for scan and network-state broadcasts, turns hotspot names into
 * devices, and joins a chosen one as an open network. When the Wi-Fi reports a join to that name,
 * the peer's address comes from the DHCP gateway and the connection is marked up. A server only
 * registers and reports itself ready. The joining and connectedDevice fields tie connectToDevice
 * to onNetworkChanged, so start must register the receiver before a join can complete, and stop
 * clears both.
 */
package com.lenovo.anyshare;

import static com.lenovo.anyshare.ConnectionState.STATE_AUTO_CONNECTED;
import static com.lenovo.anyshare.ConnectionState.STATE_AUTO_CONNECTING;
import static com.lenovo.anyshare.ConnectionState.STATE_DISCONNECTED;
import static com.lenovo.anyshare.ConnectionState.STATE_MANUAL_CONNECTED;
import static com.lenovo.anyshare.ConnectionState.STATE_MANUAL_CONNECTING;
import static com.lenovo.anyshare.NetworkMode.MODE_AUTO;
import static com.lenovo.anyshare.NetworkMode.MODE_TONE;
import static com.lenovo.anyshare.NetworkMode.MODE_USER;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The network manager over the device's Wi-Fi. A client scans for the hotspots of other devices,
 * whose names tell who they are ("AS-<id>-<avatar>-<name>"), and joins one to connect to it; the
 * device it joined is then at the network's gateway. A server waits on its own network for
 * others to join. Either listens on the device's Wi-Fi address, which the local user is given.
 */
public class WifiNetworkManager extends NetworkManager {

    private static final String TAG = "WifiNetworkManager";

    /**
     * Names without this prefix are never taken for devices by parseSsid.
     */
    static final String SSID_PREFIX = "AS-";

    private final WifiManager wifi;

    private final boolean server;

    /**
     * The device connectToDevice asked to join; only a reported join to its name counts, and it is
     * cleared on that join or on stop.
     */
    private Device joining;

    /**
     * Keeps repeated start calls from registering the receiver twice, and stop from unregistering
     * one that was never registered.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                onScanResults();
            } else {
                // The filter holds one other action, NETWORK_STATE_CHANGED_ACTION; a missing extra
                // counts as disconnected.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                onNetworkChanged(info != null && info.isConnected());
            }
        }
    };

    public WifiNetworkManager(Context context, ConnectionStatusCallback statusCallback, TonePlayer toneSender,
                              ToneDetector toneReceiver, boolean server) {
        super(context, statusCallback, toneSender, toneReceiver);
        this.wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.server = server;
        TransferRepository.init(context);
        DeviceInfo me = TransferRepository.getLocalUser();
        localDevice = new Device(me.id, me.nickname, me.avatarIndex);
    }

    @Override
    public NetworkRole getRole() {
        // NetworkRole needs a constant for every ConnectionStatus name, or valueOf throws
        // IllegalArgumentException.
        return NetworkRole.valueOf(getStatus().name());
    }

    /**
     * A server is ready at once; a client starts a scan, whose results reach the listeners, or
     * tells them at once that the scan finished without any (the radio would not scan).
     */
    @Override
    public void start() {
        // The address is taken first so the local device carries it, or null, before any listener
        // hears of the status.
        takeAddress();
        if (!registered) {
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
        if (server) {
            setStatus(ConnectionStatus.SERVER);
            notifyNetworkStatusConnected(ConnectionStatus.SERVER, true);
        } else {
            setStatus(ConnectionStatus.CLIENT);
            if (!wifi.startScan()) {
                notifyScanFinished();
            }
        }
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        joining = null;
        connectedDevice = null;
        setModeAndState(MODE_AUTO, STATE_DISCONNECTED);
        setStatus(ConnectionStatus.IDLE);
    }

    /**
     * Joins the device's hotspot; the connection is up once the Wi-Fi reports it joined.
     */
    @Override
    protected void connectToDevice(Device dev, NetworkMode mode) {
        Logger.d(TAG, "connect to %s by %s", dev, mode);
        joining = dev;
        setModeAndState(mode, mode == MODE_USER ? STATE_MANUAL_CONNECTING : STATE_AUTO_CONNECTING);
        WifiConfiguration config = new WifiConfiguration();
        // The SSID must be in double quotes to be read as a plain name; KeyMgmt NONE joins it as
        // an open network.
        config.SSID = "\"" + ssidOf(dev) + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifi.enableNetwork(wifi.addNetwork(config), true);
    }

    private void onScanResults() {
        List<Device> found = new ArrayList<Device>();
        for (ScanResult result : wifi.getScanResults()) {
            Device dev = parseSsid(result.SSID);
            // The device's own hotspot is skipped by id. Each scan replaces the discovered list,
            // so devices no longer seen drop out.
            if (dev != null && !dev.getId().equals(localDevice.getId())) {
                found.add(dev);
            }
        }
        discoveredDevices.clear();
        discoveredDevices.addAll(found);
        notifyScanResult(found);
    }

    private void onNetworkChanged(boolean connected) {
        Device dev = joining;
        String ssid = wifi.getConnectionInfo().getSSID();
        // getSSID returns the name in quotes, so they are stripped: "\"AS-7-2-Ann\"" becomes
        // AS-7-2-Ann, which must match ssidOf(dev).
        if (connected && dev != null && ssidOf(dev).equals(ssid.replace("\"", ""))) {
            joining = null;
            // The joined device owns the hotspot, so it is the gateway this device was given.
            dev.setIp(Formatter.formatIpAddress(wifi.getDhcpInfo().gateway));
            // Joining gave this device a new address, so it is read again.
            takeAddress();
            connectedDevice = dev;
            // Keeps the manual or automatic kind set by connectToDevice's connecting state.
            setState(getState() == STATE_MANUAL_CONNECTING ? STATE_MANUAL_CONNECTED : STATE_AUTO_CONNECTED);
            markClientConnected();
            if (getMode() == MODE_TONE) {
                notifyConnectingByTone(dev.getName());
            }
        } else if (!connected && connectedDevice != null) {
            connectedDevice = null;
            setState(STATE_DISCONNECTED);
            notifyNetworkStatusConnected(ConnectionStatus.CLIENT, false);
        }
    }

    /**
     * The device's Wi-Fi address, or none (every address) while it has none.
     */
    private void takeAddress() {
        int ip = wifi.getConnectionInfo().getIpAddress();
        // An address of 0 means the Wi-Fi has none yet.
        String host = ip == 0 ? null : Formatter.formatIpAddress(ip);
        localDevice.setIp(host);
        TransferRepository.getLocalUser().host = host;
    }

    static String ssidOf(Device dev) {
        // For example, id "7", icon 2 and name "Ann" give "AS-7-2-Ann".
        return SSID_PREFIX + dev.getId() + "-" + dev.getIcon() + "-" + dev.getName();
    }

    static Device parseSsid(String ssid) {
        if (ssid == null || !ssid.startsWith(SSID_PREFIX)) {
            return null;
        }
        // The limit of 3 keeps hyphens in the name: "AS-7-2-Ann-Lee" gives 7, 2 and Ann-Lee. An id
        // must hold no hyphen to parse back.
        String[] parts = ssid.substring(SSID_PREFIX.length()).split("-", 3);
        // Names with the prefix but too few parts or a non-numeric avatar are dropped as null.
        if (parts.length < 3 || !AppUtils.isInteger(parts[1])) {
            return null;
        }
        return new Device(parts[0], parts[2], Integer.parseInt(parts[1]));
    }
}
