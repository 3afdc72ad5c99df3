/*
 * Tests WebImageView loading against a loopback server that serves a 6×4 red PNG and counts its
 * requests. The first test checks that the image is shown and written whole to ImageCache's
 * folder. It then checks that a second view with the same URL is served from that file with no
 * second request. The second test holds the response to one path until a second view has asked for
 * the same URL, then checks that both views get the bitmap from a single request.
 */
package com.calterio.base.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calterio.base.TestApplication;
import com.calterio.base.engine.DataRequest.AsyncDataRequest;
import com.calterio.base.engine.DataRequestEngine;
import com.calterio.base.utils.ImageCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * NATIVE graphics, so compress, decode and getPixel work on real pixels rather than empty shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebImageViewTest {

    /** One cache folder for the process, as the cache is made once. */
    private static final File CACHE = new File("target/test-image-cache");

    private HttpServer server;
    private byte[] image;
    /**
     * Requests the server has answered in this test; JUnit makes a new instance, and so new
     * counters, for each test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Released by the first request, so a test can tell that a load is in flight.
     */
    private final CountDownLatch asked = new CountDownLatch(1);
    /**
     * Requests for /held.png wait on this for up to 10 seconds before answering.
     */
    private final CountDownLatch answer = new CountDownLatch(1);
    /**
     * Views whose success listener fired, in the order they succeeded.
     */
    private final List<WebImageView> loaded = new CopyOnWriteArrayList<WebImageView>();

    @Before
    public void startServer() throws Exception {
        // 6×4, so a width of 6 identifies the served bitmap, and pixel (2,2) lies inside it.
        Bitmap red = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        image = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            asked.countDown();
            try {
                if (ex.getRequestURI().getPath().equals("/held.png")) {
                    // The timed wait lets the handler answer after 10 seconds even if the test
                    // never counts the latch down.
                    answer.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(200, image.length);
            OutputStream os = ex.getResponseBody();
            os.write(image);
            os.close();
        });
        server.start();
        CACHE.mkdirs();
        // Set before any view is made, so every load in the test reads and writes under this
        // folder.
        ImageCache.setCachePath(CACHE.getAbsolutePath() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        // The nanoTime query makes each URL unique, so no file cached by an earlier test or run
        // can serve it and the hit count stays exact.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path + "?" + System.nanoTime();
    }

    private WebImageView load(String url) {
        WebImageView view = new WebImageView(RuntimeEnvironment.getApplication());
        view.setOnImageSuccessListener(loaded::add);
        view.setImageUrl(url);
        return view;
    }

    @Test
    public void anImageFromTheNetworkIsShownAndTheSecondLoadComesFromTheDiskCache() throws Exception {
        String url = url("/cover.png");
        WebImageView first = load(url);
        TestApplication.idleUntil(() -> loaded.size() == 1);
        // The red pixel shows the decoded image itself is shown, not just some bitmap.
        assertEquals(Color.RED, first.getBitmap().getPixel(2, 2));
        // the task writes the cache after it reports, and leaves the engine's queue after that
        Field queue = DataRequestEngine.class.getDeclaredField("mHttpImageRequest");
        // A private field, so renaming it in DataRequestEngine breaks this test at run time.
        queue.setAccessible(true);
        AsyncDataRequest httpImages = (AsyncDataRequest) queue.get(DataRequestEngine.getInstance());
        TestApplication.idleUntil(() -> httpImages.getRunningTask(url) == null);
        // A file length equal to the PNG's byte count shows the whole body was cached.
        assertEquals(image.length, new File(ImageCache.getInstance().getFilePath(url)).length());

        WebImageView second = load(url);
        TestApplication.idleUntil(() -> loaded.size() == 2);
        assertEquals(6, second.getBitmap().getWidth());
        // One hit means the second load never reached the server.
        assertEquals(1, hits.get());
    }

    @Test
    public void aViewAskingWhileTheImageIsOnItsWayIsToldToo() throws Exception {
        String url = url("/held.png");
        WebImageView first = load(url);
        // Waits until the server holds the first request, so the second view asks while that
        // request is still running.
        TestApplication.idleUntil(() -> asked.getCount() == 0);
        WebImageView second = load(url);
        // Released only after the second view has started its load.
        answer.countDown();
        TestApplication.idleUntil(() -> loaded.size() == 2);
        assertEquals(6, first.getBitmap().getWidth());
        assertEquals(6, second.getBitmap().getWidth());
        // One hit means the second view was answered by the first view's request.
        assertEquals(1, hits.get());
    }
}
