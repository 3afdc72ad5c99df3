package standin.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the update server of com.baidu.push.update, which can't be had. It listens on a
 * free port of 127.0.0.1 and, from start() to stop(), is the HTTP proxy (http.proxyHost and
 * http.proxyPort) through which the module's fixed address http://api.example/api reaches it.
 * It holds the releases it is given (package, version, name, change log, package bytes, icon) and
 * answers:
 * - GET /api?...&index=3|5: the endpoint of the update check (3) or of the app list (5), as
 *   {@code <root><url>...</url></root>};
 * - POST /update?...: a JSON array of installed packages ({package, versioncode, md5, ...}); for
 *   each that it holds a newer release of, an {@code <app>} under {@code <root><result><apps>},
 *   with a bsdiff patch from the installed package when it holds a release with that MD5;
 * - GET /apps?...&package=P: the newest release of every other package it holds;
 * - GET /files/NAME: packages and patches, honouring Range; GET /icons/NAME: icons;
 * - GET /click?...: a click log, kept in clicks().
 */
public final class UpdateServer {
	private static final class Release {
		String pkg, name, versionName, changelog, date;
		int versionCode;
		byte[] apk, icon;
	}

	private final List<Release> releases = new CopyOnWriteArrayList<Release>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final List<String> clicks = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	public static UpdateServer start() throws IOException {
		UpdateServer s = new UpdateServer();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** This server's address of the path. */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	/** Holds a release; its package is served as files/PACKAGE-VERSIONCODE.apk. */
	public void publish(String pkg, int versionCode, String versionName, String name, String changelog, byte[] apk,
			byte[] icon) {
		Release r = new Release();
		r.pkg = pkg;
		r.versionCode = versionCode;
		r.versionName = versionName;
		r.name = name;
		r.changelog = changelog;
		r.apk = apk;
		r.icon = icon == null ? new byte[0] : icon;
		r.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		files.put(pkg + "-" + versionCode + ".apk", apk);
		files.put(pkg + "-" + versionCode + ".png", r.icon);
		releases.add(r);
	}

	/** The query of each click log received, oldest first. */
	public List<String> clicks() {
		return clicks;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.equals("/api")) {
				String index = query.get("index");
				String endpoint = "3".equals(index) ? "update" : "5".equals(index) ? "apps" : null;
				send(exchange, endpoint == null ? 404 : 200,
						"<root><url>" + escape(url(endpoint + "?index=" + index)) + "</url></root>");
			} else if (path.equals("/update") && exchange.getRequestMethod().equals("POST")) {
				send(exchange, 200, updates(new JSONArray(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"))));
			} else if (path.equals("/apps")) {
				send(exchange, 200, apps(query.get("package")));
			} else if (path.equals("/click")) {
				clicks.add(exchange.getRequestURI().getRawQuery());
				send(exchange, 200, "ok");
			} else if ((path.startsWith("/files/") || path.startsWith("/icons/")) && files.containsKey(path.substring(7))) {
				sendFile(exchange, files.get(path.substring(7)));
			} else {
				send(exchange, 404, "not found");
			}
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e));
		}
	}

	private String updates(JSONArray installed) throws Exception {
		StringBuilder apps = new StringBuilder();
		for (int i = 0; i < installed.length(); i++) {
			JSONObject app = installed.getJSONObject(i);
			Release newest = newest(app.getString("package"));
			if (newest == null || newest.versionCode <= app.getInt("versioncode")) {
				continue;
			}
			apps.append("<app>").append(describe(newest, "iconhdpi"));
			apps.append(element("versioncode", String.valueOf(newest.versionCode)));
			apps.append(element("package", newest.pkg)).append(element("changelog", newest.changelog));
			for (Release old : releases) {
				if (old.pkg.equals(newest.pkg) && old != newest && md5(old.apk).equals(app.optString("md5"))) {
					String name = newest.pkg + "-" + old.versionCode + "-" + newest.versionCode + ".patch";
					ByteArrayOutputStream patch = new ByteArrayOutputStream();
					Diff.diff(old.apk, newest.apk, patch);
					files.put(name, patch.toByteArray());
					apps.append(element("patch_size", String.valueOf(patch.size())));
					apps.append(element("patch", url("files/" + name)));
					break;
				}
			}
			apps.append("</app>");
		}
		return "<root><result><apps>" + apps + "</apps></result></root>";
	}

	private String apps(String except) {
		StringBuilder apps = new StringBuilder();
		List<String> seen = new ArrayList<String>();
		for (Release r : releases) {
			if (!r.pkg.equals(except) && !seen.contains(r.pkg)) {
				seen.add(r.pkg);
				apps.append("<app>").append(describe(newest(r.pkg), "icon")).append("</app>");
			}
		}
		return "<root><result><apps>" + apps + "</apps></result></root>";
	}

	private Release newest(String pkg) {
		Release best = null;
		for (Release r : releases) {
			if (r.pkg.equals(pkg) && (best == null || r.versionCode > best.versionCode)) {
				best = r;
			}
		}
		return best;
	}

	private String describe(Release r, String iconField) {
		return element("size", String.valueOf(r.apk.length)) + element("versionname", r.versionName)
				+ element("sname", r.name) + element("updatetime", r.date)
				+ element("download_url", url("files/" + r.pkg + "-" + r.versionCode + ".apk"))
				+ element(iconField, url("icons/" + r.pkg + "-" + r.versionCode + ".png"));
	}

	/** Answers a Range request (bytes=FROM-[TO]) with that part, else the whole file. */
	private static void sendFile(HttpExchange exchange, byte[] file) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = 0, to = file.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", -1);
			from = Integer.parseInt(bounds[0]);
			if (bounds[1].length() > 0) {
				to = Math.min(to, Integer.parseInt(bounds[1]));
			}
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1 > 0 ? to - from + 1 : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(file, from, to - from + 1);
		out.close();
	}

	private static void send(HttpExchange exchange, int code, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", code == 200 && text.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new ConcurrentHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + escape(text == null ? "" : text) + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
