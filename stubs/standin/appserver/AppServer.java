/*
 * Stand-in for the voice guide's own API server (m.voiceguide.example and m.guideserver.example,
 * path /nb/voiceguide/), which can't be had: one HTTP server on a free port of 127.0.0.1 that the
 * app reaches as its HTTP proxy. It answers the scripts the request models call in the JSON their
 * parseJson reads ({"status":1,"info":"","data":{...}}, or status 0 with the error in info), from
 * what it holds (data.json and the images and audio beside it) and what it is sent: launch and
 * banner ads, the newest version, translations from its phrase table and their audio, the user's
 * messages, the package's message board, and the corrections of phrases. What is posted is kept
 * while it runs. Each API request must carry the device's fields and an OAuth signature made with
 * the app's consumer key.
 */
package standin.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppServer {
	private static final String PATH = "/nb/voiceguide/";
	private static final int COMMENT_PAGE = 10, MESSAGE_PAGE = 20;
	/** The device's fields and the OAuth fields every API request carries. */
	private static final String[] REQUIRED = { "device_type", "device_id", "app_code", "app_ver", "open_udid",
			"oauth_consumer_key", "oauth_signature_method", "oauth_timestamp", "oauth_nonce", "oauth_signature" };
	/** The fields each script's request model sets. */
	private static final Map<String, String[]> FIELDS = new HashMap<String, String[]>();

	static {
		FIELDS.put("translate.php", new String[] { "text", "from", "to" });
		FIELDS.put("msg_list.php", new String[] { "type", "start" });
		FIELDS.put("msg_submit.php", new String[] { "msg_content" });
		FIELDS.put("pkg_correct.php", new String[] { "pkg_id", "scene_lv1", "scene_lv2", "from", "to", "content" });
		FIELDS.put("message_board.php", new String[] { "pkg_id" });
		FIELDS.put("message_board_commit.php", new String[] { "pkg_id", "text" });
	}

	private static HttpServer server;
	private static JSONObject data;
	private static final List<JSONObject> corrections = new ArrayList<JSONObject>();

	/** Starts the server with the data it ships with, unless it runs; returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			try {
				data = new JSONObject(new String(read("data.json"), "UTF-8"));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			corrections.clear();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", AppServer::handle);
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The corrections sent so far, oldest first. */
	public static synchronized List<JSONObject> corrections() {
		return new ArrayList<JSONObject>(corrections);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH;
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		try {
			Map<String, String> params = params(exchange);
			String name = path != null && path.startsWith(PATH) ? path.substring(PATH.length()) : "";
			if (name.startsWith("images/") && !name.contains("..")) {
				body = read(name);
				type = "image/png";
			} else if (name.equals("speak.php")) {
				body = phrase(params.get("lang"), params.get("text")) == null ? null : read("speak.mp3");
				type = "audio/mpeg";
			} else if (name.endsWith(".php")) {
				body = answer(name, params, base).toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			body = null;
		}
		exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : type);
		if (body == null) {
			body = "not found".getBytes("UTF-8");
			exchange.sendResponseHeaders(404, body.length);
		} else {
			exchange.sendResponseHeaders(200, body.length);
		}
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static synchronized JSONObject answer(String script, Map<String, String> params, String base) throws JSONException {
		List<String> names = new ArrayList<String>(Arrays.asList(REQUIRED));
		if (FIELDS.containsKey(script)) {
			names.addAll(Arrays.asList(FIELDS.get(script)));
		}
		for (String name : names) {
			if (empty(params.get(name))) {
				return error("缺少参数 " + name);
			}
		}
		if (!data.getString("consumer_key").equals(params.get("oauth_consumer_key"))) {
			return error("签名无效");
		}
		long now = System.currentTimeMillis() / 1000;
		switch (script) {
		case "launch_ads.php":
			return list(withImages(data.getJSONArray("launch_ads"), base), 0, Integer.MAX_VALUE);
		case "ads.php":
			return list(withImages(data.getJSONArray("ads"), base), 0, Integer.MAX_VALUE);
		case "check_update.php":
			return ok(data.getJSONObject("update"));
		case "translate.php": {
			JSONObject row = phrase(params.get("from"), params.get("text"));
			String to = params.get("to");
			if (row == null || !row.has(to)) {
				return error("无法翻译：" + params.get("text"));
			}
			String text = row.getString(to);
			return ok(new JSONObject().put("text", text)
					.put("speak", base + "speak.php?lang=" + to + "&text=" + URLEncoder.encode(text, StandardCharsets.UTF_8)));
		}
		case "msg_list.php": {
			JSONArray found = new JSONArray();
			String type = params.get("type");
			JSONArray messages = newestFirst(data.getJSONArray("messages"), "timestamp");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject msg = messages.getJSONObject(i);
				boolean mine = !msg.has("open_udid") || msg.getString("open_udid").equals(params.get("open_udid"));
				if (mine && ("all".equals(type) || msg.getString("msg_type").equals(type))) {
					found.put(msg);
				}
			}
			return list(found, start(params), MESSAGE_PAGE);
		}
		case "msg_submit.php":
			JSONObject msg = new JSONObject().put("msg_type", "feedback").put("staff_id", params.get("staff_id"))
					.put("from_user", true).put("timestamp", now).put("msg_content", params.get("msg_content"))
					.put("open_udid", params.get("open_udid"));
			data.getJSONArray("messages").put(msg);
			return ok(msg);
		case "pkg_correct.php":
			JSONObject correction = new JSONObject(params);
			corrections.add(correction);
			return ok(correction);
		case "message_board.php":
			return list(withImages(newestFirst(board(params.get("pkg_id")), "ctime"), base), start(params), COMMENT_PAGE);
		case "message_board_commit.php":
			if (empty(params.get("uid")) || empty(params.get("oauth_token"))) {
				return error("请先登录");
			}
			JSONObject user = new JSONObject().put("id", params.get("uid")).put("name", "用户" + params.get("uid"))
					.put("province", "").put("logo", "avatar.png");
			JSONObject comment = new JSONObject().put("user", user).put("text", params.get("text")).put("ctime", now);
			board(params.get("pkg_id")).put(comment);
			return ok(comment);
		default:
			return error("未知的请求 " + script);
		}
	}

	/** The row of the phrase table whose text in the language is this text, or null. */
	private static JSONObject phrase(String language, String text) throws JSONException {
		JSONArray phrases = data.getJSONArray("phrases");
		for (int i = 0; language != null && text != null && i < phrases.length(); i++) {
			if (text.trim().equalsIgnoreCase(phrases.getJSONObject(i).optString(language, null))) {
				return phrases.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray board(String pkgId) throws JSONException {
		JSONObject boards = data.getJSONObject("comments");
		if (!boards.has(pkgId)) {
			boards.put(pkgId, new JSONArray());
		}
		return boards.getJSONArray(pkgId);
	}

	/** Copies of the items with their image names (ad images, users' logos) made into addresses here. */
	private static JSONArray withImages(JSONArray items, String base) throws JSONException {
		JSONArray copies = new JSONArray(items.toString());
		for (int i = 0; i < copies.length(); i++) {
			JSONObject item = copies.getJSONObject(i);
			JSONArray images = item.optJSONArray("images");
			for (int j = 0; images != null && j < images.length(); j++) {
				images.put(j, base + "images/" + images.getString(j));
			}
			if (item.has("img")) {
				item.put("img", base + "images/" + item.getString("img"));
			}
			JSONObject user = item.optJSONObject("user");
			if (user != null) {
				user.put("logo", base + "images/" + user.getString("logo"));
			}
		}
		return copies;
	}

	private static JSONArray newestFirst(JSONArray items, String timeKey) throws JSONException {
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			sorted.add(items.getJSONObject(i));
		}
		sorted.sort((a, b) -> Long.compare(b.optLong(timeKey), a.optLong(timeKey)));
		return new JSONArray(sorted);
	}

	/** One page of the items from start on, and how many there are in all. */
	private static JSONObject list(JSONArray items, int start, int page) throws JSONException {
		JSONArray shown = new JSONArray();
		for (int i = start; i < items.length() && i - start < page; i++) {
			shown.put(items.get(i));
		}
		return ok(new JSONObject().put("total", items.length()).put("list", shown));
	}

	private static JSONObject ok(JSONObject value) throws JSONException {
		return new JSONObject().put("status", 1).put("info", "").put("data", value);
	}

	private static JSONObject error(String info) throws JSONException {
		return new JSONObject().put("status", 0).put("info", info);
	}

	private static int start(Map<String, String> params) {
		return empty(params.get("start")) ? 0 : Math.max(0, Integer.parseInt(params.get("start")));
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** The fields of the query and of a form body. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String form : new String[] { exchange.getRequestURI().getRawQuery(), body }) {
			for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static byte[] read(String name) throws IOException {
		try (InputStream in = AppServer.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("no " + name);
			}
			return in.readAllBytes();
		}
	}
}
