package com.calterio.base.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calterio.base.TestApplication;
import com.calterio.base.engine.DataRequest.AsyncDataRequest;
import com.calterio.base.engine.DataRequestEngine;
import com.calterio.base.utils.ImageCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebImageViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anImageFromTheNetworkIsShownAndTheSecondLoadComesFromTheDiskCache() throws Exception {
        Bitmap red = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cover.png", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, image.length);
            OutputStream os = ex.getResponseBody();
            os.write(image);
            os.close();
        });
        server.start();
        ImageCache.setCachePath(tmp.getRoot() + "/");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
        final List<WebImageView> loaded = new ArrayList<WebImageView>();
        try {
            WebImageView first = new WebImageView(RuntimeEnvironment.getApplication());
            first.setOnImageSuccessListener(view -> loaded.add(view));
            first.setImageUrl(url);
            TestApplication.idleUntil(() -> loaded.size() == 1);
            assertEquals(Color.RED, first.getBitmap().getPixel(2, 2));
            // the task writes the cache after it reports, and leaves the engine's queue after that
            Field queue = DataRequestEngine.class.getDeclaredField("mHttpImageRequest");
            queue.setAccessible(true);
            AsyncDataRequest httpImages = (AsyncDataRequest) queue.get(DataRequestEngine.getInstance());
            TestApplication.idleUntil(() -> httpImages.getRunningTask(url) == null);
            assertEquals(image.length, new File(ImageCache.getInstance().getFilePath(url)).length());

            WebImageView second = new WebImageView(RuntimeEnvironment.getApplication());
            second.setOnImageSuccessListener(view -> loaded.add(view));
            second.setImageUrl(url);
            TestApplication.idleUntil(() -> loaded.size() == 2);
            assertEquals(6, second.getBitmap().getWidth());
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }
}
