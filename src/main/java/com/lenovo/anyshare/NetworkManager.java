/*
 * Shared base for network managers that discover devices, connect to one of them, and pair through
 * audio tones. Subclasses fill discoveredDevices, set localDevice and connectedDevice, implement
 * start and connectToDevice, and call the notify methods. Those methods fan out to the registered
 * NetworkListeners and ToneConnectingListeners and log any exception a listener throws. Mode and
 * state are guarded by this object's monitor, and status changes go to the single
 * ConnectionStatusCallback. A decoded tone code sets targetName, and matchAndConnect then looks
 * that code up among the discovered devices and either reuses an existing automatic connection or
 * connects in tone mode.
 */
package com.lenovo.anyshare;

import static com.lenovo.anyshare.ConnectionState.STATE_AUTO_CONNECTED;
import static com.lenovo.anyshare.ConnectionState.STATE_AUTO_CONNECTING;
import static com.lenovo.anyshare.ConnectionState.STATE_DISCONNECTED;
import static com.lenovo.anyshare.ConnectionState.STATE_MANUAL_CONNECTED;
import static com.lenovo.anyshare.ConnectionState.STATE_MANUAL_CONNECTING;
import static com.lenovo.anyshare.ConnectionStatus.CLIENT;
import static com.lenovo.anyshare.ConnectionStatus.IDLE;
import static com.lenovo.anyshare.NetworkMode.MODE_AUTO;
import static com.lenovo.anyshare.NetworkMode.MODE_TONE;
import static com.lenovo.anyshare.NetworkMode.MODE_USER;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class NetworkManager extends NetworkBase {
    private static final String TAG = "NetworkManager";

    protected final Context context;
    private final ConnectionStatusCallback statusCallback;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notify loop is iterating,
     * without a ConcurrentModificationException.
     */
    private final List/*<NetworkListener>*/ networkListeners
            = new CopyOnWriteArrayList();

    /**
     * Tone code waiting to be matched. The tone receiver listener sets it, and it is cleared by
     * matchAndConnect and by every call to enableToneReceiver.
     */
    protected String targetName;
    private ConnectionStatus status = IDLE;
    private NetworkMode mode = MODE_AUTO;
    /**
     * Read and written only through synchronized methods, unlike status.
     */
    private ConnectionState state = STATE_DISCONNECTED;
    private boolean keepAlive = false;
    protected Device connectedDevice;

    /**
     * Filled by subclasses, searched by the lookup methods, and handed as a separate list to each
     * new listener.
     */
    protected final List/*<Device>*/ discoveredDevices
            = new CopyOnWriteArrayList();

    /**
     * Must be set before getLocalDevice, getToneCode or enabling the tone sender, since all of
     * them read it.
     */
    protected Device localDevice;

    /**
     * Remembers what the caller asked for, so that pauseTone and resumeTone only touch components
     * that are enabled.
     */
    private boolean toneSenderEnabled = false;
    private final List/*<ToneConnectingListener>*/ toneListeners
            = new CopyOnWriteArrayList();
    private TonePlayer toneSender;

    private boolean toneReceiverEnabled = false;
    private ToneDetector toneReceiver;
    private ResultListener toneReceiverListener;

    /**
     * context and statusCallback must be non-null. Either tone component may be null, and every
     * use checks for that.
     */
    protected NetworkManager(Context context, ConnectionStatusCallback statusCallback,
                             TonePlayer toneSender, ToneDetector toneReceiver) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(statusCallback);
        // Holds a reference back to this manager so that decoded tones reach matchAndConnect.
        toneReceiverListener = new ToneReceiverListener(this);
        this.context = context;
        this.statusCallback = statusCallback;
        this.toneSender = toneSender;
        this.toneReceiver = toneReceiver;
    }

    /** Finds a discovered device whose id (after the first character) starts with the given code. */
    protected Device findDeviceByCode(String code) {
        // An empty code fails the precondition. For code "123", id "A123" has length 4 > 3 and
        // substring(1,4) is "123", which matches; id "A12" is skipped before substring could
        // throw.
        int codeLen = code.length();
        Preconditions.checkArgument(codeLen > 0);

        for (Object deviceObject : discoveredDevices) {
            Device device = (Device) deviceObject;
            String deviceId = device.getId();
            if (deviceId != null && deviceId.length() > codeLen) {
                String toneCode = deviceId.substring(1,1 + codeLen);
                if (toneCode.equals(code)) {
                    return device;
                }
            }
        }
        // The first match in list order wins; null if no device matches.
        return null;
    }

    /**
     * Matches the id exactly, connects in user mode and returns the device, or returns null. Each
     * discovered device needs a non-null id here.
     */
    public Device connectToDeviceById(String id) {
        for (Object deviceObject : discoveredDevices) {
            Device device = (Device) deviceObject;
            if (device.getId().equals(id)) {
                connectToDevice(device, MODE_USER);
                return device;
            }
        }
        return null;
    }

    protected abstract void connectToDevice(Device dev, NetworkMode mode);

    boolean isConnectingByTone(String tone) {
        Device dev = getConnectedDevice();
        // Compares id characters 1 to 3, the same slice getToneCode takes, so the connected
        // device's id needs at least 4 characters.
        boolean r = (dev != null) && (dev.getId().substring(1,4).equals(tone));
        // True only in tone mode with a connecting or connected state; the tone receiver listener
        // uses this to skip re-matching.
        r = r && (getMode() == MODE_TONE) && isConnected();
        Logger.d(TAG, "isToneConnectingInProcess(): " + r);
        return r;
    }

    protected boolean hasToneListeners() {
        return !toneListeners.isEmpty();
    }

    public void addToneListener(ToneConnectingListener listener) {
        Preconditions.checkNotNull(listener);
        toneListeners.add(listener);
        // A late listener on an established automatic tone connection gets client-connected
        // re-sent and the device name immediately; connectedDevice must be non-null in that state.
        if (getMode() == MODE_TONE && getState() == STATE_AUTO_CONNECTED) {
            markClientConnected();
            listener.onConnectingByTone(getConnectedDevice().getName());
        }
    }

    public void addNetworkListener(NetworkListener nl) {
        networkListeners.add(nl);
        // A separate list with the current devices, so the listener cannot change
        // discoveredDevices.
        List/*<Device>*/ devices = new ArrayList();
        devices.addAll(discoveredDevices);
        nl.onScanResult(devices); // notify current devices list
    }

    public void updateLocalDevice(String name, int icon) {
        getLocalDevice().setNameAndIcon(name, icon);
    }

    /** @param devices List<Device> */
    protected void notifyScanResult(List/*<Device>*/ devices) {
        // Every listener gets the same list instance; one listener's exception is logged and the
        // rest are still called.
        Logger.e(TAG, "notifyScanResult("+devices.size()+")");
        for (Object obj : networkListeners) {
            NetworkListener nl = (NetworkListener) obj;
            try {
                nl.onScanResult(devices);
            } catch(Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    public abstract void start();

    public void enableToneSender(boolean enable) {
        Logger.d(TAG, "enableToneSender(%b)", enable);
        toneSenderEnabled = enable;
        if (toneSender != null) {
            // Acts only when the player's running state differs from the flag; without a sender,
            // only the flag changes.
            if (toneSenderEnabled && !toneSender.isPlaying()) {
                toneSender.play(getToneCode());
            }
            if (!toneSenderEnabled && toneSender.isPlaying()) {
                toneSender.stop();
            }
        }
    }

    protected void notifyConnectingByTone(String dev) {
        Logger.d(TAG, "notifyConnectingByTone(%s), listeners: %d", dev, toneListeners.size());
        for (Object obj : toneListeners) {
            ToneConnectingListener l = (ToneConnectingListener) obj;
            try {
                l.onConnectingByTone(dev);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
        // The analytics event is recorded after all tone listeners have run.
        if (Analytics.enabled) {
            Analytics.getInstance().onEvent(context, "ConnectedByTone");
        }
    }

    public void removeToneListener(ToneConnectingListener listener) {
        toneListeners.remove(listener);
    }

    public void removeNetworkListener(NetworkListener listener) {
        networkListeners.remove(listener);
    }

    protected void notifyServerStatus(boolean active) {
        for (Object obj : networkListeners) {
            NetworkListener nl = (NetworkListener) obj;
            try {
                nl.onServerStatus(active);
            } catch(Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    protected void notifyClientStatus(boolean connected) {
        for (Object obj : networkListeners) {
            NetworkListener nl = (NetworkListener) obj;
            try {
                nl.onClientStatus(connected);
            } catch(Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    protected void notifyScanFinished() {
        for (Object obj : networkListeners) {
            NetworkListener nl = (NetworkListener) obj;
            try {
                nl.onScanFinished();
            } catch(Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    public void enableToneReceiver(boolean enable) {
        Logger.d(TAG, "enableToneReceiver(%b)", enable);
        toneReceiverEnabled = enable;
        // Discards any pending code on every call, whether enabling or disabling.
        targetName = null;
        if (toneReceiver != null) {
            if (toneReceiverEnabled && !toneReceiver.isRunning()) {
                toneReceiver.start(toneReceiverListener);
            }
            if (!toneReceiverEnabled && toneReceiver.isRunning()) {
                toneReceiver.stop();
            }
        }
    }

    public Device getConnectedDevice() {
        return connectedDevice;
    }

    public Device getLocalDevice() {
        // Fails fast if a subclass never set localDevice.
        Preconditions.checkNotNull(localDevice);
        return localDevice;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * Only stores the value; no callback or listener is told.
     */
    protected void setStatus(ConnectionStatus status) {
        this.status = status;
    }

    public synchronized NetworkMode getMode() {
        return mode;
    }

    public synchronized void setMode(NetworkMode mode) {
        this.mode = mode;
    }

    public synchronized void setModeAndState(NetworkMode mode, ConnectionState newState) {
        // Both writes happen under one lock, so no other synchronized call runs between them.
        this.mode = mode;
        state = newState;
    }

    public synchronized ConnectionState getState() {
        return state;
    }

    public synchronized void setState(ConnectionState newState) {
        state = newState;
    }

    public ConnectionStatus getStatus() {
        return status;
    }

    protected void notifyNetworkStatusConnected(ConnectionStatus newStatus, boolean working) {
        Logger.d(TAG, "notifyNetworkStatusConnected(%s, %b) %s/%s",
                newStatus, working, getMode(), getState());
        // The callback always runs first. Only SERVER and CLIENT then reach network listeners;
        // IDLE goes to the callback alone. Example: (CLIENT, true) calls onStatusChanged(CLIENT,
        // true), then each listener's onClientStatus(true).
        dispatchStatus(newStatus, working);
        switch (newStatus) {
            case SERVER: notifyServerStatus(working); break;
            case CLIENT: notifyClientStatus(working); break;
        }
    }

    protected void dispatchStatus(ConnectionStatus status, boolean working) {
        try {
            // Exceptions from the callback are logged, not propagated.
            statusCallback.onStatusChanged(status, working);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public boolean isConnected() {
        // Reads the state once so that all four checks see the same value. Connecting states count
        // as connected; only DISCONNECTING and DISCONNECTED give false.
        ConnectionState currentState = getState();
        return currentState == STATE_AUTO_CONNECTED
                || currentState == STATE_AUTO_CONNECTING
                || currentState == STATE_MANUAL_CONNECTED
                || currentState == STATE_MANUAL_CONNECTING;
    }

    public void pauseTone() {
        // Stops running components but keeps the enabled flags, so resumeTone restarts exactly
        // those the caller enabled.
        if (toneSenderEnabled && toneSender != null && toneSender.isPlaying()) {
            toneSender.stop();
        }
        if (toneReceiverEnabled && toneReceiver != null && toneReceiver.isRunning()) {
            toneReceiver.stop();
        }
    }

    public void resumeTone() {
        if (toneSenderEnabled && toneSender != null && !toneSender.isPlaying()) {
            toneSender.play(getToneCode());
        }
        if (toneReceiverEnabled && toneReceiver != null && !toneReceiver.isRunning()) {
            toneReceiver.start(toneReceiverListener);
        }
    }

    protected String getToneCode() {
        String code = localDevice.getId();
        // Id "A1234" gives "123"; an id shorter than 4 characters fails the precondition.
        Preconditions.checkArgument(code.length() >= 4);
        return code.substring(1, 4);
    }

    protected void matchAndConnect() {
        // targetName must be set before the call, and it is cleared even when nothing matches, so
        // each code is tried once.
        String target = targetName;
        Preconditions.checkNotNull(target);
        NetworkMode connectMode = getMode();
        Logger.d(TAG, "matchAndConnect target is '%s', connectMode is %s", target, connectMode);
        Device device = findDeviceByCode(target);
        targetName = null;
        // Unknown codes are dropped without any notification.
        if (device != null) {
            Device connectedDevice = this.connectedDevice;
            Logger.d(TAG, "origin " + connectedDevice);
            Logger.d(TAG, "target " + device);
            boolean connectedSameDevice = connectedDevice != null
                    && connectedDevice.getId().equals(device.getId());

            // Already auto-connected to the same device: switch to tone mode and, only when tone
            // listeners exist, re-send client-connected and notify them instead of reconnecting.
            // Any other mode, state or device connects in tone mode.
            if (connectMode==MODE_AUTO
                    && getState()==STATE_AUTO_CONNECTED && connectedSameDevice) {
                setMode(MODE_TONE);
                if (hasToneListeners()) {
                    // already connected to this device, just notify
                    markClientConnected();
                    notifyConnectingByTone(device.getName());
                    Logger.d(TAG, "matchAndConnect(): connected to the same server, " +
                            " just notify (user & ConnectingTone), already connecting to by auto: "
                            + device);
                }
            } else {
                connectToDevice(device, MODE_TONE);
            }
        }
    }

    protected void markClientConnected() {
        // Reports CLIENT as working to the callback and to the network listeners.
        notifyNetworkStatusConnected(CLIENT, true);
    }
}
