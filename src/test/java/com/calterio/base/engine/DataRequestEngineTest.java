/*
 * Runs HttpRequestTasks through the DataRequestEngine singleton against a loopback HttpServer. The
 * handler on the main looper records the what, arg1 and arg2 of every message, and the tests idle
 * that looper until an end message arrives. The server's paths echo a decoded query, capture an
 * upload, serve a file with or without Range support, answer 404, and hold a body half-sent until
 * the test releases it.
 */
package com.calterio.base.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calterio.base.TestApplication;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.HttpRequestTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DataRequestEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final byte[] fileData = new byte[10000];
    private volatile String uploadBody;
    private volatile String uploadType;
    /**
     * Released by the test just after cancelTask, so the /slow handler finishes instead of waiting
     * up to 10 s.
     */
    private final CountDownLatch cancelled = new CountDownLatch(1);

    /** what, arg1, arg2 of every message the handler got. */
    private final List<int[]> messages = new ArrayList<int[]>();
    /**
     * Messages are handled only while the test idles the main looper, so the list is filled on the
     * test thread itself.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(new int[] { msg.what, msg.arg1, msg.arg2 });
        }
    };

    private static void answer(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    @Before
    public void startServer() throws Exception {
        // Byte i is the low 8 bits of i * 31; for example, i = 9 gives 279, stored as 23.
        // Neighbouring bytes differ, so a misplaced range fails assertArrayEquals.
        for (int i = 0; i < fileData.length; i++) {
            fileData[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // URLDecoder turns both + and %20 into a space, so the answer reads "got city=서울 1"
        // whichever form the engine sends.
        server.createContext("/get", ex -> answer(ex, 200, ("got " + URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8")).getBytes("UTF-8")));
        server.createContext("/upload", ex -> {
            uploadType = ex.getRequestHeaders().getFirst("Content-Type");
            // ISO-8859-1 maps each byte to one char, so uploadBody.length() equals the byte count
            // that the progress check compares against.
            uploadBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            answer(ex, 200, "saved".getBytes());
        });
        server.createContext("/file", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped from the Range header; "bytes=4000-" becomes 4000, and
            // the answer is 206 with bytes 4000 to 9999.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            answer(ex, range == null ? 200 : 206, Arrays.copyOfRange(fileData, from, fileData.length));
        });
        server.createContext("/whole", ex -> answer(ex, 200, fileData));
        server.createContext("/missing", ex -> answer(ex, 404, "no such page".getBytes()));
        server.createContext("/slow", ex -> {
            // Declares 8192 bytes but sends only 4096 and flushes, so the client sees progress and
            // then blocks until the latch opens.
            ex.sendResponseHeaders(200, 8192);
            OutputStream os = ex.getResponseBody();
            os.write(new byte[4096]);
            os.flush();
            try {
                cancelled.await(10, TimeUnit.SECONDS);
                os.write(new byte[4096]);
                os.close();
            } catch (Exception e) {
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private int[] last() {
        // An empty list yields what 0, which is outside the end range, so awaitEnd keeps waiting
        // instead of throwing.
        return messages.isEmpty() ? new int[] { 0, 0, 0 } : messages.get(messages.size() - 1);
    }

    private boolean has(int what, int arg1, int arg2) {
        for (int[] m : messages) {
            if (m[0] == what && m[1] == arg1 && m[2] == arg2) {
                return true;
            }
        }
        return false;
    }

    private int[] lastOf(int what) {
        int[] found = null;
        for (int[] m : messages) {
            if (m[0] == what) {
                found = m;
            }
        }
        return found;
    }

    /** Waits for the end message (2 to 4) of a task handed to the engine. */
    private void awaitEnd() throws Exception {
        // idleUntil fails after ten seconds if no end message comes.
        TestApplication.idleUntil(() -> last()[0] >= 2 && last()[0] <= 4);
    }

    @Test
    public void getUploadAndResumedDownloadAnswerThroughTheHandler() throws Exception {
        HttpRequestTask get = new HttpRequestTask();
        get.setUrl(base + "/get");
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("city", "서울 1");
        get.setParams(query);
        DataRequestEngine.getInstance().requestData(get, handler);
        awaitEnd();
        // The engine's first message is REQUEST_ADDED, before any progress.
        assertEquals(DataRequestEngine.REQUEST_ADDED, messages.get(0)[0]);
        assertEquals(DataRequestEngine.REQUEST_SUCCESS, last()[0]);
        assertEquals("got city=서울 1", new String(get.getResponse(), "UTF-8"));

        messages.clear();
        File photo = tmp.newFile("photo.jpg");
        Files.write(photo.toPath(), "JPEG-BYTES".getBytes());
        HttpRequestTask post = new HttpRequestTask();
        post.setUrl(base + "/upload");
        post.setHttpMethod(HttpRequestTask.HTTP_POST);
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("title", "view");
        post.setParams(fields);
        HttpRequestTask.UploadFile upload = new HttpRequestTask.UploadFile();
        upload.mFileName = "photo.jpg";
        upload.mFilePath = photo.getPath();
        upload.mField = "ulogo";
        post.addUploadFile(upload);
        DataRequestEngine.getInstance().uploadData(post, handler);
        awaitEnd();
        assertEquals(DataRequestEngine.REQUEST_SUCCESS, last()[0]);
        // The boundary is whatever follows the 9 characters of "boundary=" in the Content-Type
        // header.
        String boundary = uploadType.substring(uploadType.indexOf("boundary=") + 9);
        // Each form field precedes the file part, and every part is closed by CRLF and "--" plus
        // the boundary; the last boundary ends in "--\r\n".
        assertTrue(uploadBody.contains("name=\"title\"\r\n\r\nview\r\n--" + boundary));
        assertTrue(uploadBody.contains("name=\"ulogo\";filename=\"photo.jpg\"\r\nContent-Type:image/jpeg\r\n\r\nJPEG-BYTES\r\n--" + boundary));
        assertTrue(uploadBody.endsWith("\r\n--" + boundary + "--\r\n"));
        // the declared length is what the server read, and the progress reached it
        assertTrue(has(DataRequestEngine.REQUEST_INPROGRESS, uploadBody.length(), uploadBody.length()));

        messages.clear();
        File target = tmp.newFile("guide.mp3");
        Files.write(target.toPath(), Arrays.copyOf(fileData, 4000));
        HttpRequestTask download = new HttpRequestTask();
        download.setUrl(base + "/file");
        download.setDownloadFile(target);
        DataRequestEngine.getInstance().requestHttpFile(download, handler);
        awaitEnd();
        assertEquals(DataRequestEngine.REQUEST_SUCCESS, last()[0]);
        assertArrayEquals(fileData, Files.readAllBytes(target.toPath()));
        // Progress is counted against the whole file: the resumed download reports 10000 of 10000,
        // with the 4000 bytes already present included.
        assertTrue(has(DataRequestEngine.RESPONSE_INPROGRESS, 10000, 10000));

        // a server that ignores the Range sends the whole file, which replaces the part
        messages.clear();
        // The partial file is rewritten so the /whole case starts from the same 4000 bytes.
        Files.write(target.toPath(), Arrays.copyOf(fileData, 4000));
        HttpRequestTask whole = new HttpRequestTask();
        whole.setUrl(base + "/whole");
        whole.setDownloadFile(target);
        DataRequestEngine.getInstance().requestHttpFile(whole, handler);
        awaitEnd();
        assertArrayEquals(fileData, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aFailedAndACancelledRequestEndWithTheirOwnMessages() throws Exception {
        HttpRequestTask missing = new HttpRequestTask();
        missing.setUrl(base + "/missing");
        DataRequestEngine.getInstance().requestData(missing, handler);
        awaitEnd();
        assertEquals(DataRequestEngine.REQUEST_FAILURE, last()[0]);
        // A 404 is reported as NETWORK_ERR_UNSUPPORT, and the error body is kept as the
        // exception's response.
        assertEquals(HttpRequestTask.NETWORK_ERR_UNSUPPORT, missing.getException().getErrorCode());
        assertEquals("no such page", missing.getException().getResponse());

        messages.clear();
        HttpRequestTask slow = new HttpRequestTask();
        slow.setUrl(base + "/slow");
        DataRequestEngine.getInstance().requestData(slow, handler);
        // Waiting for the first progress message makes the cancel land while the body is still
        // being read.
        TestApplication.idleUntil(() -> lastOf(DataRequestEngine.RESPONSE_INPROGRESS) != null);
        DataRequestEngine.getInstance().cancelTask(slow);
        // Counted down after the cancel so the server side stops holding the connection.
        cancelled.countDown();
        awaitEnd();
        assertEquals(DataRequestEngine.REQUEST_CANCEL, last()[0]);
        assertEquals(DataRequestTask.STATE_CANCELED, slow.getState());
    }
}
