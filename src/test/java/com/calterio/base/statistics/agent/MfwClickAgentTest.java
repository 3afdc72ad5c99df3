/*
 * Checks that statistics events reach whichever statistics server the properties name. A loopback
 * HTTP server collects each decoded POST body, and the statServerUrl property is pointed at it.
 * The test then sends a share event and runs the looper through TestApplication.idleUntil until
 * the share event and the start-up device event have both arrived. The finally block blanks the
 * URL property and stops the server, so later tests in the process do not post to a closed port.
 */
package com.calterio.base.statistics.agent;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calterio.base.TestApplication;
import com.calterio.base.common.MfwCommon;
import com.calterio.base.statistics.event.EventModel;
import com.sun.net.httpserver.HttpServer;

import org.OpenUDID.OpenUDID_manager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MfwClickAgentTest {

    /**
     * True when at least one post contains every given part. With no parts, a non-empty list gives
     * true and an empty list gives false. Example: posts ["a&b"] with parts "a","b" gives true,
     * and with parts "a","c" gives false.
     */
    private static boolean any(List<String> posts, String... parts) {
        for (String post : posts) {
            boolean all = true;
            for (String part : parts) {
                all &= post.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsReachTheServerTheSettingNames() throws Exception {
        // Copy-on-write, because the server's handler thread adds bodies while the test thread
        // reads them inside idleUntil.
        final List<String> posts = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort();
        // backlog 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stat", ex -> {
            // URL-decoded so the JSON quotes and the form fields can be matched as plain text in
            // the checks below.
            posts.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            // The length 2 must match the two bytes of "ok" written next.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes());
            ex.close();
        });
        server.start();
        MfwCommon.getProperties().setProperty("statServerUrl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/stat");
        try {
            // the application's start cached its "device" event while no server was set
            Application app = RuntimeEnvironment.getApplication();
            MfwClickAgent.onStart(app);
            EventModel share = new EventModel("mfwsdk_share");
            share.addPublicParams("to", "weibo");
            MfwClickAgent.setEvent(app, share);

            // The share event and the cached device event are matched separately, so they may
            // arrive in one post or in two.
            TestApplication.idleUntil(() -> any(posts, "\"event_code\":\"mfwsdk_share\"", "\"to\":\"weibo\"")
                    && any(posts, "\"event_code\":\"device\""));
            // Some single post must carry both the device's OpenUDID and the package name as form
            // fields.
            assertTrue(any(posts, "open_udid=" + OpenUDID_manager.getOpenUDID(), "app_code=" + app.getPackageName()));
        } finally {
            MfwCommon.getProperties().setProperty("statServerUrl", "");
            server.stop(0);
        }
    }
}
