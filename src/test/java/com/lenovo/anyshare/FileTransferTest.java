/*
 * Tests moving items between the device and the peer Mia over loopback HTTP. Each test builds a
 * TransferManagerImpl and a WifiNetworkManager in startEngine, either as server or as a client
 * joining Mia's hotspot. The network callback installs a channel, opens the engine and connects.
 * Listeners record announced items and one string per start, final progress and result in shared
 * lists, which waitFor polls and the asserts compare with expected strings. The last test calls
 * the device's download servlet directly on port 2999 with HttpURLConnection.
 */
package com.lenovo.anyshare;

import static com.calterio.voiceguide.korea.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.peer.Peer;

/**
 * Jobs: send items to a peer, which downloads them; receive what a peer announces; serve the
 * files a peer asks for. The peer is a stand-in on loopback; the device is both ends' HTTP
 * server, as the program joins them (TransferManagerImpl with its channel and servlet).
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    /**
     * Gives Mia's store a fresh folder in each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    private Peer mia;

    private WifiNetworkManager network;

    private TransferManagerImpl engine;

    /**
     * CopyOnWriteArrayList lets waitFor and the asserts read these lists while listener callbacks
     * keep adding to them.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    private final List<TransferItem> announced = new CopyOnWriteArrayList<TransferItem>();

    @Before
    public void setUp() throws Exception {
        // Resets the app's statics and the fake store before ContentManager is initialised on the
        // fresh context.
        context = FakeDevice.setUp();
        FakeDevice.registerProviders();
        ContentManager.getInstance().init(context);
        // Storage reports 100000 total, free and available blocks so that downloads see room; the
        // download-failure test later drops available to 0.
        ShadowStatFs.registerStats(FakeDevice.storage(), 100000, 100000, 100000);
        mia = new Peer("127.0.0.2", "a1b2c3d4", "Mia", folder.newFolder());
        Radio.setUp(mia.hotspot());
    }

    @After
    public void tearDown() throws Exception {
        // Needs network and engine from startEngine, which every test calls. The network stops
        // before the channel is dropped and Mia is closed.
        network.stop();
        engine.getChannelManager().disconnect();
        mia.close();
    }

    /** The engine as the service is to run it: once the network is up, the channel comes up on it. */
    private void startEngine(final boolean server) throws Exception {
        engine = new TransferManagerImpl(context);
        final List<Boolean> up = new CopyOnWriteArrayList<Boolean>();
        // Once the network is up, the callback installs a channel in the chosen role, whose status
        // reports go into up, then opens the engine and connects. The callback's own arguments are
        // not read.
        network = new WifiNetworkManager(context, (status, working) -> {
            ChannelManager channels = engine.getChannelManager();
            channels.setChannel(ChannelFactory.createChannel(server ? ChannelRole.SERVER : ChannelRole.CLIENT, context, up::add));
            engine.open();
            channels.connect();
        }, null, null, server);
        network.start();
        if (server) {
            // A server is ready once its channel has reported true.
            waitFor(() -> up.contains(true));
        } else {
            mia.openHotspot();
            // Retries until the device connects to Mia's hotspot by her id. completeJoin then
            // finishes the join at her address, and the client is ready when the repository marks
            // her user active.
            waitFor(() -> network.connectToDeviceById(mia.id));
            Radio.completeJoin(mia.address);
            waitFor(() -> TransferRepository.getUser(mia.id) != null && TransferRepository.getUser(mia.id).active);
        }
    }

    /** Mia joins the device, which lets her in. */
    private void letMiaIn() throws Exception {
        mia.join(Radio.OWN_ADDRESS);
        waitFor(() -> TransferRepository.getUser(mia.id) != null);
        // Passing true lets the joined user in, after which Mia must get exactly one user_info
        // message.
        engine.getChannelManager().sendMessage(mia.id, true);
        waitFor(() -> mia.received("user_info").size() == 1);
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The bytes mix the index with the file name's hash, so files of equal size still
            // differ and a copy of the wrong file fails assertSameBytes. The cast keeps only the
            // low 8 bits.
            bytes[i] = (byte) (i * 31 + file.getName().hashCode());
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void assertSameBytes(File expected, File actual) throws Exception {
        // Existence is checked first, so a missing file fails with its path instead of an
        // IOException from readAllBytes.
        assertTrue(actual + " missing", actual.exists());
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    /** A photo in the media store, an app with its package, and a file and a folder on storage. */
    private List<ContentObject> deviceContents() throws Exception {
        File storage = FakeDevice.storage();
        File photo = write(new File(storage, "DCIM/beach.jpg"), 70000);
        // Photo id 4 points at a real 70000-byte file, so it can be served.
        FakeDevice.addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID, 4, MediaColumns.TITLE, "beach",
                MediaColumns.SIZE, photo.length(), MediaColumns.DATA, photo.getAbsolutePath(), MediaColumns.BUCKET_ID, 1,
                MediaColumns.BUCKET_DISPLAY_NAME, "DCIM", MediaColumns.DATE_MODIFIED, 1L);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.chess";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Chess";
        // The app's package is a 5000-byte file used as sourceDir, the size the send test expects
        // for Chess.
        app.applicationInfo.sourceDir = write(new File(storage, "apps/chess.apk"), 5000).getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(app);
        write(new File(storage, "notes.txt"), 300000);
        // The Trip folder totals 2000 bytes: 1200 for a.txt plus 800 for days/b.txt.
        write(new File(storage, "Trip/a.txt"), 1200);
        write(new File(storage, "Trip/days/b.txt"), 800);

        // The list comes out ordered photo, app, file, folder; the send test cancels the first
        // announced item and expects it to be the photo.
        MediaProvider source = ContentManager.getInstance().peekSource();
        ContentContainer root = source.getContainer(ContentType.FILE, storage.getAbsolutePath());
        List<ContentObject> items = new ArrayList<ContentObject>();
        items.add(source.getContainer(ContentType.PHOTO, "items").getItems().get(0));
        // Each app group under system is loaded before its items are read, and Chess is taken from
        // whichever group holds it.
        for (ContentContainer group : source.getContainer(ContentType.APP, "system").getContainers()) {
            source.loadContainer(group);
            for (MediaItem each : group.getItems()) {
                if (each.getName().equals("Chess")) {
                    items.add(each);
                }
            }
        }
        // Only direct children of storage are scanned, so notes.txt and Trip come from the top
        // level.
        for (MediaItem file : root.getItems()) {
            if (file.getName().equals("notes.txt")) {
                items.add(file);
            }
        }
        for (ContentContainer sub : root.getContainers()) {
            if (sub.getName().equals("Trip")) {
                items.add(sub);
            }
        }
        return items;
    }

    /**
     * Records sender events. onProgress logs only the step where completed equals total, so the
     * log does not depend on how a transfer is split into steps.
     */
    private final StateListenerApi sending = new StateListenerApi() {
        @Override
        public void onItemsAdded(Collection items) {
            announced.addAll(items);
        }

        @Override
        public void onStarted(TransferItem item, long total) {
            events.add("started " + name(item) + " " + total);
        }

        @Override
        public void onProgress(TransferItem item, long completed, long total) {
            if (completed == total) {
                events.add("progress " + name(item) + " " + completed);
            }
        }

        @Override
        public void onResult(TransferItem item, boolean result, MessageException error) {
            events.add("result " + name(item) + " " + result + (error == null ? "" : " " + error.getCode()));
        }
    };

    /**
     * Logs the receiving side the same way, leaving the thumbnail flag unused.
     */
    private final TransferListenerApi receiving = new TransferListenerApi() {
        @Override
        public void onItemsAdded(Collection items) {
            announced.addAll(items);
        }

        @Override
        public void onProgress(TransferItem item, long completed, long total) {
            if (completed == total) {
                events.add("progress " + name(item) + " " + completed);
            }
        }

        @Override
        public void onResult(TransferItem item, boolean result, MessageException error, boolean thumbnail) {
            events.add("result " + name(item) + " " + result + (error == null ? "" : " " + error.getCode()));
        }
    };

    private static String name(TransferItem item) {
        // File records are named by their file item, and other items by their media item.
        return item instanceof FileRecord ? ((FileRecord) item).getFileItem().getName() : item.getMediaItem().getName();
    }

    @Test
    public void sentItemsReachThePeerExceptTheOneCancelled() throws Exception {
        List<ContentObject> items = deviceContents();
        startEngine(false);
        engine.addResponse(sending);

        // The device, as client, sends the four items; Mia gets one contents_notify, and the
        // sending listener sees all four announced.
        engine.sendList(items, mia.id);
        waitFor(() -> mia.received("contents_notify").size() == 1);
        assertEquals(4, announced.size());
        // Cancelling the first announced item before Mia fetches leaves three items to download.
        engine.cancelItem(announced.get(0).getId(), mia.id);
        waitFor(() -> mia.received("content_item").size() == 1);
        mia.fetch();

        File storage = FakeDevice.storage();
        assertSameBytes(new File(storage, "notes.txt"), new File(mia.store, "notes.txt"));
        // Mia keeps the apk under its file name at her store root, while the folder keeps its tree
        // below Trip.
        assertSameBytes(new File(storage, "apps/chess.apk"), new File(mia.store, "chess.apk"));
        assertSameBytes(new File(storage, "Trip/a.txt"), new File(mia.store, "Trip/a.txt"));
        assertSameBytes(new File(storage, "Trip/days/b.txt"), new File(mia.store, "Trip/days/b.txt"));
        assertFalse(new File(mia.store, "beach.jpg").exists());
        waitFor(() -> events.stream().filter(e -> e.startsWith("result")).count() == 4);
        // The cancelled photo reports a false result with code 8. The folder's start and final
        // progress carry 2000, the sum of its two files.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("result beach false 8",
                "started Chess 5000", "progress Chess 5000", "result Chess true",
                "started notes.txt 300000", "progress notes.txt 300000", "result notes.txt true",
                "started Trip 2000", "progress Trip 2000", "result Trip true")));
    }

    @Test
    public void announcedItemsAreDownloadedResumedAfterABreakOrAcknowledgedWhenPresent() throws Exception {
        startEngine(true);
        letMiaIn();
        engine.addRequest(receiving);
        File photo = write(new File(mia.store, "sea.jpg"), 50000);
        File doc = write(new File(mia.store, "doc.txt"), 4000);
        File same = write(new File(mia.store, "same.txt"), 700);
        File received = new File(FakeDevice.storage(), "QieZi");
        // write first creates QieZi/file/same.txt and its parents with one byte; the copy then
        // replaces it with Mia's exact bytes, so the device already holds that file.
        Files.copy(same.toPath(), write(new File(received, "file/same.txt"), 1).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Paired with the later assertion, this cut at 20000 bytes makes the retried photo request
        // ask for bytes=20000-.
        mia.breakNext(1, 20000);

        mia.offer(photo, doc, same);
        // Three results are awaited: sea.jpg, doc.txt and same.txt.
        waitFor(() -> events.stream().filter(e -> e.startsWith("result")).count() == 3);

        // Received files go under QieZi in a folder per type: photo for the jpg, file for the text
        // files.
        assertSameBytes(photo, new File(received, "photo/sea.jpg"));
        assertSameBytes(doc, new File(received, "file/doc.txt"));
        assertTrue(events.toString(), events.containsAll(Arrays.asList("progress sea.jpg 50000", "result sea.jpg true",
                "progress doc.txt 4000", "result doc.txt true", "result same.txt true")));
        // Of the three requests Mia sees, the third is the resumed photo. same.txt is never
        // requested; it is acknowledged with an item_ack that carries its id.
        assertEquals("metadatatype=photo&metadataid=sea.jpg&filetype=raw bytes=20000-", mia.requests.get(2));
        assertEquals(3, mia.requests.size());
        assertEquals("same.txt", mia.received("item_ack").get(0).getString("item_id"));
        boolean scanned = false;
        // The received photo must also be passed to the media scanner with its file URI.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                    && Uri.fromFile(new File(received, "photo/sea.jpg")).equals(intent.getData());
        }
        assertTrue(scanned);
    }

    @Test
    public void failedDownloadsAreTriedFourTimesButNoRoomFailsAtOnce() throws Exception {
        startEngine(true);
        letMiaIn();
        engine.addRequest(receiving);
        // Downloads now break after 100 bytes, and doc.txt fails with code 2 after four requests.
        mia.breakNext(10, 100);
        mia.offer(write(new File(mia.store, "doc.txt"), 4000));
        waitFor(() -> events.contains("result doc.txt false 2"));
        assertEquals(4, mia.requests.size());

        // With no available blocks, big.txt fails with code 7 and the request count stays at 4, so
        // no request was sent for it.
        ShadowStatFs.registerStats(FakeDevice.storage(), 100000, 100000, 0);
        mia.offer(write(new File(mia.store, "big.txt"), 4000));
        waitFor(() -> events.contains("result big.txt false 7"));
        assertEquals(4, mia.requests.size());
    }

    @Test
    public void servletAnswersRawThumbnailPackageAndRanges() throws Exception {
        File storage = FakeDevice.storage();
        File photo = new File(storage, "DCIM/cat.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 by 300 PNG gives the thumbnail request a real image to shrink.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FakeDevice.addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID, 7, MediaColumns.TITLE, "cat",
                MediaColumns.SIZE, photo.length(), MediaColumns.DATA, photo.getAbsolutePath(), MediaColumns.BUCKET_ID, 1,
                MediaColumns.BUCKET_DISPLAY_NAME, "DCIM", MediaColumns.DATE_MODIFIED, 1L);
        // Adds the app, notes.txt and the Trip files; cat keeps id 7, apart from beach's id 4.
        deviceContents();
        File notes = new File(storage, "notes.txt");
        byte[] bytes = Files.readAllBytes(notes.toPath());
        startEngine(true);

        // Files are addressed by their URL-encoded absolute path.
        String file = "metadatatype=file&metadataid=" + URLEncoder.encode(notes.getAbsolutePath(), "UTF-8");
        HttpURLConnection raw = get(file + "&filetype=raw", null);
        assertEquals(200, raw.getResponseCode());
        assertArrayEquals(bytes, read(raw));

        // The thumbnail is requested by media id and must decode as a PNG at most 256 pixels wide.
        HttpURLConnection thumbnail = get("metadatatype=photo&metadataid=7&filetype=thumbnail", null);
        assertEquals(200, thumbnail.getResponseCode());
        assertEquals("image/png", thumbnail.getContentType());
        byte[] png = read(thumbnail);
        Bitmap small = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(small);
        assertTrue(small.getWidth() <= 256 && small.getWidth() > 0);

        HttpURLConnection apk = get("metadatatype=app&metadataid=com.example.chess&filetype=package", null);
        assertArrayEquals(Files.readAllBytes(new File(storage, "apps/chess.apk").toPath()), read(apk));

        // Range cases on the 300000-byte notes.txt: 1000-1999 gives 1000 bytes, and -10 gives the
        // last ten, 299990 to 299999. 0- gives the whole file but is still answered with 206.
        HttpURLConnection middle = get(file, "bytes=1000-1999");
        assertEquals(206, middle.getResponseCode());
        assertEquals("bytes 1000-1999/300000", middle.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(bytes, 1000, 2000), read(middle));
        HttpURLConnection tail = get(file, "bytes=-10");
        assertEquals(206, tail.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(bytes, 299990, 300000), read(tail));
        HttpURLConnection whole = get(file, "bytes=0-");
        assertEquals(206, whole.getResponseCode());
        assertEquals(300000, read(whole).length);

        // An unknown path is answered with 404.
        assertEquals(404, get("metadatatype=file&metadataid=/nothing&filetype=raw", null).getResponseCode());
    }

    private static HttpURLConnection get(String query, String range) throws Exception {
        // The servlet listens on the device's own address, port 2999, under /download.
        URL url = new URL("http://" + Radio.OWN_ADDRESS + ":2999/download?" + query);
        // NO_PROXY sends the request straight to loopback; the connection is made only when the
        // caller reads the response.
        HttpURLConnection http = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        if (range != null) {
            http.setRequestProperty("Range", range);
        }
        return http;
    }

    private static byte[] read(HttpURLConnection http) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[8192];
            // Reading stops at -1, the end of the stream; read never returns 0 here because the
            // buffer is not empty.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
