package com.lenovo.anyshare;

import static com.calterio.voiceguide.korea.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.peer.Peer;

/**
 * Jobs: discover the peers whose hotspots a scan finds; connect to one by id (or by its tone),
 * which brings the message channel up; as the server, let a device in or refuse it; be sent off.
 * The other devices are peer stand-ins on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PeerConnectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every peer made through peer() is kept here so tearDown can close it.
     */
    private final List<Peer> peers = new CopyOnWriteArrayList<Peer>();

    /**
     * Each channel up or down state, in order. A false entry means the channel went down.
     */
    private final List<Boolean> pipeStates = new CopyOnWriteArrayList<Boolean>();

    /**
     * Users reported ONLINE. Other statuses are dropped, so waits below count online reports only.
     */
    private final List<DeviceInfo> remoteOnline = new CopyOnWriteArrayList<DeviceInfo>();

    /**
     * Every change to the local user is recorded regardless of status. The kick test expects the
     * first entry to be the local user.
     */
    private final List<DeviceInfo> localOffline = new CopyOnWriteArrayList<DeviceInfo>();

    private final UserEventListener users = new UserEventListener() {
        @Override
        public void onLocalUserChanged(UserStatus status, DeviceInfo user) {
            localOffline.add(user);
        }

        @Override
        public void onRemoteUserChanged(UserStatus status, DeviceInfo user) {
            if (status == UserStatus.ONLINE) {
                remoteOnline.add(user);
            }
        }
    };

    private final ChannelManager channels = new ChannelManager(context);

    private WifiNetworkManager network;

    private Peer mia;

    @Before
    public void setUp() throws Exception {
        mia = peer("127.0.0.2", "a1b2c3d4", "Mia");
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        Radio.setUp(home, mia.hotspot());
        // The repository is static, so the listener is removed again in tearDown to keep later
        // tests from feeding these lists.
        TransferRepository.addListener(users);
    }

    @After
    public void tearDown() throws Exception {
        TransferRepository.removeListener(users);
        if (network != null) {
            network.stop();
        }
        channels.disconnect();
        for (Peer peer : peers) {
            peer.close();
        }
        ShadowAudioRecord.clearSource();
    }

    private Peer peer(String address, String id, String name) throws Exception {
        // Each peer gets its own temporary folder, which the rule deletes after the test.
        Peer peer = new Peer(address, id, name, folder.newFolder());
        peers.add(peer);
        return peer;
    }

    /** Starts the network as the service would: once up, the channel of that role comes up on it. */
    private void startNetwork(final boolean server, ToneDetector tones) {
        // Creates and connects the channel only when the callback reports the network up. Its
        // states go to pipeStates so tests can wait on them.
        network = new WifiNetworkManager(context, (status, up) -> {
            if (up) {
                channels.setChannel(ChannelFactory.createChannel(server ? ChannelRole.SERVER : ChannelRole.CLIENT,
                        context, pipeStates::add));
                channels.connect();
            }
        }, null, tones, server);
        network.start();
    }

    @Test
    public void scanListsThePeersHotspotsOnly() throws Exception {
        List<List> results = new CopyOnWriteArrayList<List>();
        startNetwork(false, null);
        network.addNetworkListener(new ScanResultListenerAdapter() {
            @Override
            public void onScanResult(List devices) {
                results.add(devices);
            }

            @Override
            public void onServerStatus(boolean running) {
            }
        });
        // Two scan reports are expected: an empty one first, then one listing just Mia. "Home" is
        // not a peer hotspot, so it is never listed.
        waitFor(() -> results.size() == 2);
        assertEquals(0, results.get(0).size());
        Device found = (Device) results.get(1).get(0);
        assertEquals(1, results.get(1).size());
        assertEquals("a1b2c3d4", found.getId());
        assertEquals("Mia", found.getName());
    }

    @Test
    public void connectingByIdBringsTheChannelUpUntilThePeerSendsUsOff() throws Exception {
        mia.openHotspot();
        startNetwork(false, null);
        // connectToDeviceById is retried until it returns true, because Mia is only known once a
        // scan has found her.
        waitFor(() -> network.connectToDeviceById("a1b2c3d4"));
        // The join to Mia's address stays pending until the test completes it here.
        Radio.completeJoin(mia.address);

        waitFor(() -> remoteOnline.size() == 1);
        DeviceInfo server = TransferRepository.getUser("a1b2c3d4");
        assertTrue(server.active && server.online);
        assertEquals("127.0.0.2", server.host);
        assertEquals("127.0.0.2", network.getConnectedDevice().getIp());
        assertEquals(ConnectionState.STATE_MANUAL_CONNECTED, network.getState());
        // The first user_info Mia receives carries our local id and asks to be let in.
        assertEquals(TransferRepository.getLocalUserId(), mia.received("user_info").get(0).getString("user_id"));
        assertTrue(mia.received("user_info").get(0).getBoolean("requesting"));

        // When Mia sends us off, the channel goes down, the local user is reported, and Mia's
        // record loses its online flag.
        mia.kick();
        waitFor(() -> pipeStates.contains(false));
        assertEquals(TransferRepository.getLocalUser(), localOffline.get(0));
        assertFalse(server.online);
    }

    @Test
    public void serverLetsOneInAndRefusesTheOtherWhenNobodyAnswersFor20Seconds() throws Exception {
        startNetwork(true, null);
        // In the server role nothing can join until the channel is up.
        waitFor(() -> pipeStates.contains(true));
        Peer leo = peer("127.0.0.3", "e5f6a7b8", "Leo");

        mia.join(Radio.OWN_ADDRESS);
        waitFor(() -> remoteOnline.size() == 1 && remoteOnline.get(0).requesting);
        // Answering true lets Mia in: she gets our user_info and her record becomes active.
        channels.sendMessage("a1b2c3d4", true);
        waitFor(() -> mia.received("user_info").size() == 1);
        assertEquals(TransferRepository.getLocalUserId(), mia.received("user_info").get(0).getString("user_id"));
        assertTrue(TransferRepository.getUser("a1b2c3d4").active);

        // As the receive screen asks and declines by itself after 20 s
        leo.join(Radio.OWN_ADDRESS);
        // The wait is for three online reports, with Leo's requesting report as the third.
        waitFor(() -> remoteOnline.size() == 3 && remoteOnline.get(2).requesting);
        // The decline is sent from the task's onError, scheduled with a 20000 ms argument. The
        // screen's timeout is mimicked by advancing the main looper's clock rather than waiting 20
        // real seconds.
        TaskExecutor.schedule(new CallbackTask() {
            @Override
            public void onError(Exception e) {
                channels.sendMessage("e5f6a7b8", false);
            }
        }, 0L, 20000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        // The real-time pause gives the channel threads a chance to deliver any early kick, so the
        // zero count after 19 s means something.
        Thread.sleep(200);
        assertEquals(0, leo.received("user_kicked").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> leo.received("user_kicked").size() == 1);
        // Only Leo is refused: Mia gets no kick and Leo's record is not active.
        assertEquals(0, mia.received("user_kicked").size());
        assertFalse(TransferRepository.getUser("e5f6a7b8").active);
    }

    @Test
    public void heardToneConnectsToTheDeviceItNames() throws Exception {
        mia.openHotspot();
        // The tone encodes the three characters after the first one of Mia's id, which is enough
        // for the detector to name her.
        final short[] tones = new ToneEncoder(16000).encode(mia.id.substring(1, 4));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int position = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    // The source loops the tone followed by 16000 zero samples. For example, with
                    // an 8000-sample tone, position 20000 gives 20000 % 24000 = 20000, which is
                    // past the tone, so it reads as silence.
                    int at = position % (tones.length + 16000);
                    buffer[offset + i] = at < tones.length ? tones[at] : 0;
                }
                return size;
            }
        });
        List<String> heard = new CopyOnWriteArrayList<String>();
        startNetwork(false, new ToneDetectorImpl());
        network.addToneListener(heard::add);
        // The receiver is enabled only after the network is a client and has discovered Mia, so a
        // heard tone can be matched to a found device.
        waitFor(() -> network.getRole() == NetworkRole.CLIENT && !network.discoveredDevices.isEmpty());
        network.enableToneReceiver(true);
        Radio.completeJoin(mia.address);

        // The tone listener reports Mia's name. The connection is made in tone mode, and her user
        // record then appears in the repository.
        waitFor(() -> heard.size() == 1);
        network.enableToneReceiver(false);
        assertEquals("Mia", heard.get(0));
        assertEquals("a1b2c3d4", network.getConnectedDevice().getId());
        assertEquals(NetworkMode.MODE_TONE, network.getMode());
        waitFor(() -> TransferRepository.getUser("a1b2c3d4") != null);
    }
}
