/*
 * Drives the discover, send and receive screens under Robolectric against peers that listen on
 * loopback addresses. Each test arranges Radio's scan results, opens activities through start so
 * tearDown can close them newest first, and uses waitFor for work done off the main thread. Posted
 * UI work and timers advance only when a test idles the main looper; idleFor moves its clock to
 * test the 20-second accept timeout and the 30-second discover timeout. Assertions check screen
 * text, the messages each peer records by type, and the bytes that reach each side's storage.
 */
package com.lenovo.anyshare;

import static com.calterio.voiceguide.korea.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.lenovo.anyshare.apexpress.ApContentsPickActivity;
import com.lenovo.anyshare.apexpress.ApDiscoverActivity;
import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;
import com.lenovo.anyshare.apexpress.SendProgressActivity;
import com.lenovo.anyshare.widget.GiftBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.peer.Peer;

/**
 * Jobs of the discover, send and receive screens, from the screens the home buttons open: send
 * picked items, in batches of five, to a peer tapped on the discover screen (or heard as a tone),
 * cancelling one and asked before stopping all; receive from peers let in by the setting or on the
 * accept dialog, which declines by itself after 20 s; find nobody any more; be refused. The peers
 * are stand-ins on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {

    /**
     * Gives each peer its own store directory, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    /**
     * Every peer made through peer(), so tearDown can close them all.
     */
    private final List<Peer> peers = new ArrayList<Peer>();

    /**
     * Every activity opened through start, in opening order, so tearDown can close them in
     * reverse.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void setUp() throws Exception {
        context = FakeDevice.setUp();
        FakeDevice.registerProviders();
        // Makes StatFs report 100000 blocks total, free and available for the device storage, so
        // size checks there see room.
        ShadowStatFs.registerStats(FakeDevice.storage(), 100000, 100000, 100000);
    }

    /** The screens close, the last one last; the service stops with them (Robolectric does not). */
    @After
    public void tearDown() throws Exception {
        // Read before the screens close and before disconnect, which clears ServiceManager's
        // controller, so the service can still be stopped below.
        HistoryController service = ServiceManager.getController();
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Only still connected if the test bound the service itself or the screens left it bound.
        if (ServiceManager.getController() != null) {
            ServiceManager.disconnect(context);
        }
        if (service != null) {
            service.stop();
        }
        for (Peer peer : peers) {
            peer.close();
        }
        ShadowAudioRecord.clearSource();
    }

    private Peer peer(String address, String id, String name) throws Exception {
        Peer peer = new Peer(address, id, name, folder.newFolder());
        peers.add(peer);
        return peer;
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The pattern depends on index and size, so files of different sizes differ and a
            // mixed-up copy fails the byte compare; e.g. size 3000 begins 0xB8, 0xBF.
            bytes[i] = (byte) (i * 7 + size);
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Photos on the device, picked on the pick screen and sent: the discover screen's intent. */
    private Intent pickAndSend(ApContentsPickActivity[] pick, String... photos) throws Exception {
        for (int i = 0; i < photos.length; i++) {
            // Photo i is 3000 + 1000·i bytes, so six photos run from 3000 to 8000 and total 33000
            // bytes.
            File photo = write(new File(FakeDevice.storage(), "DCIM/" + photos[i]), 3000 + 1000 * i);
            // Each file gets a MediaStore images row, id i + 1, in bucket 1 named DCIM, with its
            // real path and size, so the pick screen has a group to list it in.
            FakeDevice.addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID, i + 1, MediaColumns.TITLE,
                    photos[i], MediaColumns.SIZE, photo.length(), MediaColumns.DATA, photo.getAbsolutePath(),
                    MediaColumns.BUCKET_ID, 1, MediaColumns.BUCKET_DISPLAY_NAME, "DCIM", MediaColumns.DATE_MODIFIED, 1L);
        }
        pick[0] = start(ApContentsPickActivity.class, new Intent(context, ApContentsPickActivity.class));
        // The list fills after the screen starts, so this waits until it exists and has at least
        // one group.
        ExpandableListView list = waitFor(() -> {
            ExpandableListView view = (ExpandableListView) pick[0].findViewById(R.id.photo_list);
            return view != null && view.getExpandableListAdapter().getGroupCount() > 0 ? view : null;
        });
        // Each row of group 0 holds several photos. The inner loop taps its children left to right
        // until every photo is tapped, then r moves to the next row.
        for (int tapped = 0, r = 0; tapped < photos.length; r++) {
            ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getChildView(0, r, false, null, list);
            for (int c = 0; c < row.getChildCount() && tapped < photos.length; c++, tapped++) {
                row.getChildAt(c).performClick();
            }
        }
        GiftBox basket = (GiftBox) pick[0].findViewById(R.id.gift_box);
        // The gift box count reaching the number of photos shows each tap registered.
        waitFor(() -> basket.getCount() == photos.length);
        pick[0].findViewById(R.id.right_button).performClick();
        // The send button's intent is only recorded, not run; the caller opens the discover screen
        // from it.
        return shadowOf(pick[0]).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The send screen the discover screen opened once the peer let the device in. */
    private SendProgressActivity sendScreen(Activity discover) throws Exception {
        // Null until the discover screen starts something; each call takes the oldest started
        // intent off the queue.
        Intent send = waitFor(() -> shadowOf(discover).getNextStartedActivity());
        assertEquals(SendProgressActivity.class.getName(), send.getComponent().getClassName());
        return start(SendProgressActivity.class, send);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static ListView progressList(Activity screen) throws Exception {
        // The list appears only once the screen has built it.
        return waitFor(() -> (ListView) screen.findViewById(R.id.express_progress_listview));
    }

    /** Each row of the progress list with what it shows: title, percent, or its error. */
    private static String rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ProgressItem item = (ProgressItem) list.getAdapter().getItem(i);
            // Integer division, so 2500 of 3000 bytes shows 83%; failed rows show their error
            // message instead.
            rows.add(item.getTitle() + " " + (item.failed ? item.errorMessage : item.transferred * 100 / item.total + "%"));
        }
        return rows.toString();
    }

    @Test
    public void sendsThePickedItemsToThePeerTapped() throws Exception {
        Peer mia = peer("127.0.0.2", "a1b2c3d4", "Mia");
        mia.openHotspot();
        Radio.setUp(mia.hotspot());
        ApContentsPickActivity[] pick = new ApContentsPickActivity[1];
        Intent intent = pickAndSend(pick, "p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg", "p5.jpg", "p6.jpg");

        ApDiscoverActivity discover = start(ApDiscoverActivity.class, intent);
        // 33000 bytes / 1024 is 32.2 KB in the count line.
        assertEquals("将发送 6 个文件，共 32.2 KB", text(discover, R.id.count));
        View slot = discover.findViewById(R.id.item0);
        waitFor(() -> slot.getVisibility() == View.VISIBLE);
        assertEquals("Mia", text(slot, R.id.txt_nickname));
        // Tapping the avatar only begins the join; the radio connects when completeJoin answers
        // the network the engine enabled.
        slot.findViewById(R.id.img_avatar).performClick();
        assertEquals("正在连接 Mia…", text(discover, R.id.progressinfo));
        // Blocks until the engine enables a network, then reports it connected with Mia's address
        // as gateway.
        Radio.completeJoin(mia.address);

        SendProgressActivity send = sendScreen(discover);
        assertEquals("发送给 Mia", text(send, R.id.title_text));
        // in batches of five
        waitFor(() -> mia.received("contents_notify").size() == 2);
        assertEquals(5, mia.received("contents_notify").get(0).getJSONArray("contents").length());
        assertEquals(1, mia.received("contents_notify").get(1).getJSONArray("contents").length());
        ListView list = progressList(send);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // a send has started: the discover screen is done, the pick screen lets its items go
        assertTrue(discover.isFinishing());
        assertEquals(0, ((GiftBox) pick[0].findViewById(R.id.gift_box)).getCount());

        // the last is cancelled from its row: it leaves the list and the peer is told
        View lastRow = list.getAdapter().getView(5, null, list);
        // Idles so the new row's posted work runs before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        lastRow.findViewById(R.id.operation_send_icon).performClick();
        // Cancelling the last row sends the peer one content_item message and drops the list to
        // five rows.
        waitFor(() -> mia.received("content_item").size() == 1);
        waitFor(() -> list.getAdapter().getCount() == 5);

        // stop-all asks first; declined, nothing stops
        send.findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog ask = (ConfirmDialog) send.getSupportFragmentManager().findFragmentByTag("stop");
        // The stop dialog must also be the SendStopListener that hears its buttons.
        assertTrue(ask instanceof SendStopListener);
        ask.getView().findViewById(R.id.quit_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining leaves content_item at the single message the cancel sent.
        assertEquals(1, mia.received("content_item").size());

        // The peer fetches only now, so the five remaining items transfer while the cancelled
        // sixth never reaches its store.
        mia.fetch();
        waitFor(() -> rows(list).equals("[p1.jpg 100%, p2.jpg 100%, p3.jpg 100%, p4.jpg 100%, p5.jpg 100%]"));
        for (int i = 1; i <= 5; i++) {
            // Byte-for-byte comparison shows each copy arrived whole.
            assertArrayEquals(Files.readAllBytes(new File(FakeDevice.storage(), "DCIM/p" + i + ".jpg").toPath()),
                    Files.readAllBytes(new File(mia.store, "p" + i + ".jpg").toPath()));
        }
        assertFalse(new File(mia.store, "p6.jpg").exists());
        View first = list.getAdapter().getView(0, null, list);
        // Idles so the row's posted updates run before its percent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", text(first, R.id.progress_percent));
        // all through: the pick screen closes
        waitFor(() -> pick[0].isFinishing());
    }

    @Test
    public void stopAllEndsTheSendOnceTheScreenIsGone() throws Exception {
        Peer mia = peer("127.0.0.2", "a1b2c3d4", "Mia");
        mia.openHotspot();
        Radio.setUp(mia.hotspot());
        ApContentsPickActivity[] pick = new ApContentsPickActivity[1];
        ApDiscoverActivity discover = start(ApDiscoverActivity.class, pickAndSend(pick, "p1.jpg", "p2.jpg"));
        View slot = discover.findViewById(R.id.item0);
        waitFor(() -> slot.getVisibility() == View.VISIBLE);
        slot.findViewById(R.id.img_avatar).performClick();
        Radio.completeJoin(mia.address);
        SendProgressActivity send = sendScreen(discover);
        ListView list = progressList(send);
        waitFor(() -> list.getAdapter().getCount() == 2);

        send.findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog ask = (ConfirmDialog) send.getSupportFragmentManager().findFragmentByTag("stop");
        // Confirming finishes the send screen at once, while the engine is still ending the items.
        ask.getView().findViewById(R.id.quit_ok).performClick();
        assertTrue(send.isFinishing());
        // the items' ends come from the engine and are shown once the screen is gone: the send
        // still ends, and nothing throws
        for (int i = 0; i < 1000 && !SendProgressActivity.getPendingItems(send).isEmpty(); i++) {
            // Polls for up to about 10 s, 1000 rounds of 10 ms, until the screen holds no pending
            // items.
            Thread.sleep(10);
        }
        // Destroys the send screen now and takes it out of screens, so tearDown does not close it
        // again.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        waitFor(() -> pick[0].isFinishing());
        // One content_item message per item, both items stopped.
        assertEquals(2, mia.received("content_item").size());
    }

    @Test
    public void receiveShowsItselfLetsPeersInOrDeclinesAfter20SecondsAndOpensWhatArrives() throws Exception {
        // Stored before the receive screen opens, so its header and avatar come from them.
        AvatarProvider.setNickname(context, "Ann");
        AvatarProvider.setAvatarIndex(context, 3);
        Radio.setUp();
        // the home screen holds the service while its buttons are there
        ServiceManager.connect(context, () -> { });
        waitFor(() -> ServiceManager.getController() != null);
        ReceiveProgressActivity receive = start(ReceiveProgressActivity.class, new Intent(context, ReceiveProgressActivity.class));
        assertEquals("我是 Ann", text(receive, R.id.receive_nick_name));
        // Compares resource ids: the avatar background must be created from the resource for index
        // 3.
        assertEquals(AvatarResolver.getAvatarResource(3),
                shadowOf(receive.findViewById(R.id.receive_self_img).getBackground()).getCreatedFromResId());
        waitFor(ServiceManager.getController()::isReady);
        assertEquals("等待对方连接…", text(receive, R.id.receive_wait_info));

        // its tone plays while it waits, and stops as soon as the sound switch is turned off
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // An audio focus request stands for the tone having started.
        waitFor(() -> shadowOf(audio).getLastAudioFocusRequest() != null);
        View sound = receive.findViewById(R.id.receive_sound_button);
        // The switch gets a raw down/up touch pair at (1, 1); afterwards a focus listener must
        // have been abandoned.
        sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());

        // asked, and nobody answers: declined after 20 s
        Peer mia = peer("127.0.0.2", "a1b2c3d4", "Mia");
        mia.join(Radio.OWN_ADDRESS);
        waitFor(() -> receive.getSupportFragmentManager().findFragmentByTag("accept connection") != null);
        // 19 s of main-looper time plus a 200 ms real pause for work off the main thread still
        // leave Mia unkicked; the last second crosses 20 s and the kick follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        Thread.sleep(200);
        assertEquals(0, mia.received("user_kicked").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> mia.received("user_kicked").size() == 1);

        // asked, and accepted on the dialog: let in, and not sent off when the 20 s are up
        Peer leo = peer("127.0.0.3", "e5f6a7b8", "Leo");
        leo.join(Radio.OWN_ADDRESS);
        ConfirmDialog ask = waitFor(() -> {
            ConfirmDialog dialog = (ConfirmDialog) receive.getSupportFragmentManager().findFragmentByTag("accept connection");
            // Both askers' dialogs share one tag, so the content text must name Leo and the view
            // must exist before the button is used.
            return dialog != null && dialog.getView() != null && text(dialog.getView(), R.id.content).startsWith("Leo") ? dialog : null;
        });
        ask.getView().findViewById(R.id.quit_ok).performClick();
        waitFor(() -> leo.received("user_info").size() == 1);
        // 21 s is past the 20 s limit, yet Leo must get no user_kicked: accepting has to end the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Thread.sleep(200);
        assertEquals(0, leo.received("user_kicked").size());

        // let in by the setting, and what it offers arrives
        new PreferenceStore(context).putBoolean("KEY_AUTO_ACCEPT", true);
        Peer kai = peer("127.0.0.4", "c9d0e1f2", "Kai");
        kai.join(Radio.OWN_ADDRESS);
        waitFor(() -> !kai.received("user_info").isEmpty());
        File doc = write(new File(kai.store, "doc.txt"), 4000);
        // A 4000-byte document and a 9000-byte song are offered together; both rows must reach
        // 100%.
        kai.offer(doc, write(new File(kai.store, "song.mp3"), 9000));
        ListView list = progressList(receive);
        waitFor(() -> rows(list).equals("[doc.txt 100%, song.mp3 100%]"));
        assertEquals("正在接收 Kai 的文件", text(receive, R.id.title_text));

        // a received item opens
        View row = list.getAdapter().getView(0, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        // Once received, a row's action button reads the open label, and clicking it starts an
        // ACTION_VIEW intent.
        assertEquals("打开", text(row, R.id.operation_receive_icon));
        row.findViewById(R.id.operation_receive_icon).performClick();
        Intent open = waitFor(() -> shadowOf(receive).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The received file lands under QieZi/file on device storage, and its bytes must equal the
        // document Kai sent.
        assertEquals(Uri.fromFile(new File(FakeDevice.storage(), "QieZi/file/doc.txt")), open.getData());
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(open.getData().getPath()).toPath()));
    }

    /** The discover screen, as the pick screen opens it, for nothing picked. */
    private ApDiscoverActivity discoverNothing() {
        // select_items carries an empty encoded list, so no item is sent.
        return start(ApDiscoverActivity.class, new Intent(context, ApDiscoverActivity.class)
                .putExtra("select_items", ItemEncoder.encode(new ArrayList<ContentObject>())));
    }

    @Test
    public void discoverShowsItsRetryViewWhenNobodyIsFoundIn30SecondsAfterTheLastOneLeft() throws Exception {
        Radio.setUp(peer("127.0.0.2", "a1b2c3d4", "Mia").hotspot());
        FragmentActivity discover = discoverNothing();
        View timeout = discover.findViewById(R.id.timeout);
        View slot = discover.findViewById(R.id.item0);
        waitFor(() -> slot.getVisibility() == View.VISIBLE);
        // An empty scan with its broadcast makes Mia's slot hide; the 30 s wait checked below runs
        // from then.
        Radio.wifi().setScanResults(new ArrayList<ScanResult>());
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor(() -> slot.getVisibility() == View.INVISIBLE);
        // 29 s leave the retry view hidden; the 30th second shows it and hides the discover view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.INVISIBLE, timeout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, timeout.getVisibility());
        assertEquals(View.INVISIBLE, discover.findViewById(R.id.discover).getVisibility());
    }

    @Test
    public void aPeerThatRefusesTheDeviceIsShownRefusing() throws Exception {
        Peer mia = peer("127.0.0.2", "a1b2c3d4", "Mia");
        // Set before the hotspot opens, so Mia declines the device when it joins.
        mia.refuse = true;
        mia.openHotspot();
        Radio.setUp(mia.hotspot());
        ApDiscoverActivity discover = discoverNothing();
        View slot = discover.findViewById(R.id.item0);
        waitFor(() -> slot.getVisibility() == View.VISIBLE);
        slot.findViewById(R.id.img_avatar).performClick();
        Radio.completeJoin(mia.address);
        waitFor(() -> discover.findViewById(R.id.error_area).getVisibility() == View.VISIBLE);
        assertEquals("对方拒绝了连接", text(discover, R.id.error_msg));
        // No intent was started: a refused join never opens the send screen.
        assertNull(shadowOf(discover).getNextStartedActivity());
    }

    @Test
    public void withSoundOnAPeerWhoseToneIsHeardIsSentTo() throws Exception {
        Peer mia = peer("127.0.0.2", "a1b2c3d4", "Mia");
        mia.openHotspot();
        Radio.setUp(mia.hotspot());
        // The tone encodes characters 1 to 3 of Mia's id, "1b2".
        final short[] tones = new ToneEncoder(16000).encode(mia.id.substring(1, 4));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int position = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    // Repeats without end: the tones, then 16000 zero samples, one second, then
                    // the tones again.
                    int at = position % (tones.length + 16000);
                    buffer[offset + i] = at < tones.length ? tones[at] : 0;
                }
                return size;
            }
        });
        // The sound setting is on without being set, so the discover screen listens.
        assertTrue(AvatarProvider.isSoundEnabled(context));
        // No avatar is tapped in this test; the join follows only from the heard tone.
        ApDiscoverActivity discover = start(ApDiscoverActivity.class, pickAndSend(new ApContentsPickActivity[1], "one.jpg"));
        Radio.completeJoin(mia.address);

        waitFor(() -> "已通过声音连接 Mia".equals(ShadowToast.getTextOfLatestToast()));
        Intent send = waitFor(() -> shadowOf(discover).getNextStartedActivity());
        // The send intent carries Mia's full id under useid and her name under nick_name.
        assertEquals(mia.id, send.getStringExtra("useid"));
        assertEquals("Mia", send.getStringExtra("nick_name"));
    }
}
