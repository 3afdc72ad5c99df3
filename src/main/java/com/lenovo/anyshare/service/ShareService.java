package com.lenovo.anyshare.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lenovo.anyshare.AudioTonePlayer;
import com.lenovo.anyshare.AvatarProvider;
import com.lenovo.anyshare.ChannelFactory;
import com.lenovo.anyshare.ChannelManager;
import com.lenovo.anyshare.ChannelRole;
import com.lenovo.anyshare.ConnectionStatus;
import com.lenovo.anyshare.ConnectionStatusCallback;
import com.lenovo.anyshare.ContentManager;
import com.lenovo.anyshare.ControllerDelegate;
import com.lenovo.anyshare.Device;
import com.lenovo.anyshare.DeviceInfo;
import com.lenovo.anyshare.HistoryController;
import com.lenovo.anyshare.HistoryStore;
import com.lenovo.anyshare.LocalBinder;
import com.lenovo.anyshare.MessageBox;
import com.lenovo.anyshare.MessageException;
import com.lenovo.anyshare.NetworkListener;
import com.lenovo.anyshare.Preconditions;
import com.lenovo.anyshare.StateListenerApi;
import com.lenovo.anyshare.ToneConnectingListener;
import com.lenovo.anyshare.ToneDetector;
import com.lenovo.anyshare.ToneDetectorImpl;
import com.lenovo.anyshare.TonePlayer;
import com.lenovo.anyshare.TrafficStats;
import com.lenovo.anyshare.TransferDirection;
import com.lenovo.anyshare.TransferItem;
import com.lenovo.anyshare.TransferListenerApi;
import com.lenovo.anyshare.TransferManagerImpl;
import com.lenovo.anyshare.TransferRepository;
import com.lenovo.anyshare.WifiNetworkManager;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file-sharing service, and the controller its screens use (ServiceManager.getController()).
 * It owns the engine: the network over Wi-Fi, a receiver's (setReceiving) or a sender's (start),
 * with the tone player and detector; the message channel that comes up on it; the transfer
 * manager (getRecord(0)) with its web server. What is sent and received goes into the history and
 * the traffic totals.
 */
public class ShareService extends Service implements HistoryController {

    /**
     * The same binder is returned for every bind, so all local clients share this one service.
     */
    private final IBinder binder = new LocalBinder(this);

    /**
     * Kept here so they outlive each network: startNetwork registers them on every new
     * WifiNetworkManager. Copy-on-write, so adding or removing one while that loop runs does not
     * throw.
     */
    private final List<NetworkListener> callbacks = new CopyOnWriteArrayList<NetworkListener>();

    /**
     * Same rule as callbacks, for the tone listeners.
     */
    private final List<ToneConnectingListener> observers = new CopyOnWriteArrayList<ToneConnectingListener>();

    private TransferManagerImpl transfers;

    private TonePlayer tonePlayer;

    private ToneDetector toneDetector;

    private WifiNetworkManager network;

    private ControllerDelegate delegate;

    private boolean receiving;

    private boolean soundEnabled;

    private boolean keepAlive;

    /**
     * Written by the channel's callback and by closeChannel, and read by isReady without a lock.
     */
    private volatile boolean ready;

    /**
     * Once the network is up, the message channel of its role comes up on it; it goes with it.
     */
    private final ConnectionStatusCallback statusCallback = new ConnectionStatusCallback() {
        @Override
        public void onStatusChanged(ConnectionStatus status, boolean up) {
            ChannelManager channels = transfers.getChannelManager();
            // One channel at a time: an "up" that arrives while the channel is connected does not
            // create a second channel.
            if (up && !channels.isConnected()) {
                ChannelRole role = status == ConnectionStatus.SERVER ? ChannelRole.SERVER : ChannelRole.CLIENT;
                // The channel writes its connected state straight into ready.
                channels.setChannel(ChannelFactory.createChannel(role, ShareService.this, connected -> ready = connected));
                transfers.open();
                channels.connect();
            } else if (!up) {
                // When the network goes down, the channel closes and ready becomes false.
                closeChannel();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The stores are initialised before the transfer manager is built, because it is given
        // TrafficStats.getInstance() as its stats listener. sent and received are field
        // initialisers, so they already exist here even though they are declared below.
        ContentManager.getInstance().init(getApplicationContext());
        HistoryStore.init(this);
        TrafficStats.init(this);
        TransferRepository.init(this);
        TransferRepository.setNickname(AvatarProvider.getNickname(this));
        TransferRepository.setAvatarIndex(AvatarProvider.getAvatarIndex(this));
        transfers = new TransferManagerImpl(this);
        transfers.setStatsListener(TrafficStats.getInstance());
        transfers.addResponse(sent);
        transfers.addRequest(received);
        tonePlayer = new AudioTonePlayer(this);
        toneDetector = new ToneDetectorImpl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The network and the channel are stopped before the transfer manager shuts down.
        stop();
        transfers.shutdown();
        super.onDestroy();
    }

    /**
     * Sends into the history what the device sends, and counts what reaches the receiver.
     */
    private final StateListenerApi sent = new StateListenerApi() {
        @Override
        public void onItemsAdded(Collection items) {
            for (Object each : items) {
                TransferItem item = (TransferItem) each;
                DeviceInfo receiver = TransferRepository.getUser(item.getDeviceId());
                // The sender is recorded as the receiving device's id and nickname. The nickname
                // is null when the repository no longer knows that device.
                item.setSender(item.getDeviceId(), receiver == null ? null : receiver.nickname);
                item.setDirection(TransferDirection.SEND);
                HistoryStore.getInstance().insert(item);
            }
        }

        @Override
        public void onStarted(TransferItem item, long total) {
        }

        @Override
        public void onProgress(TransferItem item, long completed, long total) {
        }

        @Override
        public void onResult(TransferItem item, boolean result, MessageException error) {
            // The history is updated whatever the result; traffic is counted only on success.
            HistoryStore.getInstance().update(item);
            if (result) {
                TrafficStats.getInstance().addTransferredSize(TransferDirection.SEND, item.getSize());
                TrafficStats.getInstance().increaseTransferCount(TransferDirection.SEND);
            }
        }
    };

    /**
     * Sends into the history what the device receives; the engine counts it.
     */
    private final TransferListenerApi received = new TransferListenerApi() {
        @Override
        public void onItemsAdded(Collection items) {
            for (Object each : items) {
                ((TransferItem) each).setDirection(TransferDirection.RECEIVE);
                HistoryStore.getInstance().insert((TransferItem) each);
            }
        }

        @Override
        public void onProgress(TransferItem item, long completed, long total) {
        }

        @Override
        public void onResult(TransferItem item, boolean result, MessageException error, boolean thumbnail) {
            // Thumbnail results are not history entries.
            if (!thumbnail) {
                HistoryStore.getInstance().update(item);
            }
        }
    };

    private void startNetwork(boolean server) {
        // Any earlier network is stopped first, which also closes the channel and resets the
        // users, so at most one WifiNetworkManager exists.
        stop();
        network = new WifiNetworkManager(this, statusCallback, tonePlayer, toneDetector, server);
        // Settings and listeners made while no network existed carry over to the new one.
        network.setKeepAlive(keepAlive);
        for (NetworkListener callback : callbacks) {
            network.addNetworkListener(callback);
        }
        for (ToneConnectingListener observer : observers) {
            network.addToneListener(observer);
        }
        network.start();
        // Applied after start, so the tone side matches soundEnabled from the outset.
        applySound();
    }

    /**
     * A receiver plays its code as tones; a sender listens for one and joins the device it names.
     */
    private void applySound() {
        // A receiver sends tones and a sender listens for them; both follow soundEnabled.
        if (network != null && receiving) {
            network.enableToneSender(soundEnabled);
        } else if (network != null) {
            network.enableToneReceiver(soundEnabled);
        }
    }

    private void closeChannel() {
        ready = false;
        transfers.getChannelManager().disconnect();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public ControllerDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void setDelegate(ControllerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public MessageBox getRecord(int i) {
        // Only index 0 is valid; getService and get go through this same check.
        Preconditions.checkArgument(i >= 0 && i < getCount());
        return transfers;
    }

    @Override
    public MessageBox getService(int i) {
        return getRecord(i);
    }

    @Override
    public MessageBox get(int i) {
        return getRecord(i);
    }

    /**
     * The message channel is up.
     */
    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isStarted() {
        // A network that exists but is IDLE does not count as started.
        return network != null && network.getStatus() != ConnectionStatus.IDLE;
    }

    /**
     * The device joined another's network.
     */
    @Override
    public boolean isConnected() {
        return network != null && network.isConnected();
    }

    /**
     * Back to idle once a screen is done with the network.
     */
    @Override
    public void refresh() {
        stop();
    }

    /**
     * Starts the network: a receiver's after setReceiving(true), else a sender's, which scans.
     */
    @Override
    public void start() {
        // The role follows the last setReceiving value.
        startNetwork(receiving);
    }

    /**
     * Stops the network and the channel; the users on it are gone.
     */
    @Override
    public void stop() {
        if (network != null) {
            // Both tone directions are switched off whatever the role.
            network.enableToneSender(false);
            network.enableToneReceiver(false);
            network.stop();
            network = null;
        }
        closeChannel();
        // The users are reset even when no network existed.
        TransferRepository.reset();
    }

    /**
     * Pauses the tones while the screen is away.
     */
    @Override
    public void close() {
        if (network != null) {
            network.pauseTone();
        }
    }

    @Override
    public void reset() {
        if (network != null) {
            network.resumeTone();
        }
    }

    @Override
    public void addObserver(ToneConnectingListener o) {
        observers.add(o);
        // Registered on a running network at once, and otherwise on the next one startNetwork
        // builds.
        if (network != null) {
            network.addToneListener(o);
        }
    }

    @Override
    public void removeObserver(ToneConnectingListener o) {
        observers.remove(o);
        if (network != null) {
            network.removeToneListener(o);
        }
    }

    @Override
    public void addCallback(NetworkListener c) {
        callbacks.add(c);
        if (network != null) {
            network.addNetworkListener(c);
        }
    }

    @Override
    public void removeCallback(NetworkListener c) {
        callbacks.remove(c);
        if (network != null) {
            network.removeNetworkListener(c);
        }
    }

    /**
     * Keeps the connection while no transfer runs.
     */
    @Override
    public void setActive(boolean a) {
        // Kept for networks started later.
        keepAlive = a;
        if (network != null) {
            network.setKeepAlive(a);
        }
    }

    @Override
    public void setRunning(boolean running) {
        if (running) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void setPathEnabled(String p, boolean enabled) {
        accept(p, enabled);
    }

    /**
     * Joins the device with this id, one the scan found.
     */
    @Override
    public void setPath(String p) {
        if (network != null) {
            network.connectToDeviceById(p);
        }
    }

    @Override
    public void setPathAt(String p, int l) {
        update(p, l);
    }

    @Override
    public String getPath() {
        return getCurrentUserId();
    }

    @Override
    public void setVisible(boolean visible) {
        setSoundEnabled(visible);
    }

    @Override
    public void accept(String userId, boolean accepted) {
        // The answer to that user's request goes out on the message channel.
        transfers.getChannelManager().sendMessage(userId, accepted);
    }

    /**
     * The id of the device joined, or null.
     */
    @Override
    public String getCurrentUserId() {
        Device device = network == null ? null : network.getConnectedDevice();
        return device == null ? null : device.getId();
    }

    /**
     * Joins the device joined last again.
     */
    @Override
    public void reconnect() {
        String id = getCurrentUserId();
        if (id != null) {
            // network is non-null here, because id is non-null only when a network exists.
            network.connectToDeviceById(id);
        }
    }

    /**
     * True makes the device a receiver, whose network others join; false ends that.
     */
    @Override
    public void setReceiving(boolean receiving) {
        this.receiving = receiving;
        if (receiving) {
            // Setting true always starts a fresh server network, even if one is already running.
            startNetwork(true);
        } else if (network != null && network.getStatus() == ConnectionStatus.SERVER) {
            stop();
        }
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        applySound();
    }

    /**
     * The local user's new nickname and avatar, as others are to see them.
     */
    @Override
    public void update(String nickname, int avatarIndex) {
        // Stored even when no network runs; a running network is told at once.
        TransferRepository.setNickname(nickname);
        TransferRepository.setAvatarIndex(avatarIndex);
        if (network != null) {
            network.updateLocalDevice(nickname, avatarIndex);
        }
    }

    /**
     * The sender no longer listens for tones.
     */
    @Override
    public void release() {
        setSoundEnabled(false);
    }
}
