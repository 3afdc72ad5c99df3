package com.calterio.voiceguide.korea;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calterio.base.common.MfwCommon;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import standin.signin.SignInServer;

/**
 * What the app's tests and its start run give it: one server on loopback standing in for the
 * app's servers, which every request reaches as its HTTP and HTTPS proxy, started before the
 * application is created (@BeforeClass); and a fresh app folder on external storage for each test
 * (@Before). The server answers the scripts it was given and 404s the rest.
 */
public final class TestHost {
	private static final File APP_FOLDER = new File("/sdcard/mfo/voiceguide_korea");
	private static final String[] PROXY = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" };

	private static HttpServer server;
	private static final Map<String, String> answers = new ConcurrentHashMap<String, String>();

	public static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String answer = path == null ? null : answers.get(path.substring(path.lastIndexOf('/') + 1));
			byte[] body = (answer == null ? "not found" : answer).getBytes("UTF-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		String[] values = { "127.0.0.1", port, "127.0.0.1", port };
		for (int i = 0; i < PROXY.length; i++) {
			System.setProperty(PROXY[i], values[i]);
		}
		SignInServer.start();
		MfwCommon.getProperties().setProperty("loginRsaPublicKey", SignInServer.publicKey());
	}

	/** Forgets the answers given and the app's files. */
	public static void reset() {
		answers.clear();
		delete(APP_FOLDER);
	}

	/** Answers requests for the script (e.g. "ads.php") with this JSON. */
	public static void answer(String script, String json) {
		answers.put(script, json);
	}

	/** A good list answer of the app's API. */
	public static String list(String... items) {
		return "{\"status\":1,\"info\":\"\",\"data\":{\"total\":" + items.length + ",\"list\":[" + String.join(",", items) + "]}}";
	}

	public static void stop() {
		SignInServer.stop();
		server.stop(0);
		for (String property : PROXY) {
			System.clearProperty(property);
		}
	}

	/**
	 * Runs the main looper, 100 ms of its clock at a time, until the probe gives something other
	 * than null or false; fails after 20 seconds.
	 */
	public static <T> T waitFor(Callable<T> probe) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			T value = probe.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
