/*
 * Stand-in for the ad server of the ad module (com.solsalio), which is not rebuilt: on a free port
 * of 127.0.0.1 it serves the ads it was given (GET /ads, a JSON array of ListItem's fields), their
 * icons (/icon/<n>.png), each advertised package (/package/<n>.apk) and landing page
 * (/landing/<n>), and takes the reports (POST /report), which it keeps in order.
 */
package standin.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class AdServer {
	private final HttpServer server;
	private final List<String[]> ads = new CopyOnWriteArrayList<String[]>();
	/** The reports received, as sent. */
	public final List<String> reports = new CopyOnWriteArrayList<String>();

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Adds an ad; action as ListItem.quantity: 1 download, 2 landing page, 3 download and browser, else detail. */
	public void add(String title, String description, int action) {
		ads.add(new String[] { title, description, String.valueOf(action) });
	}

	/** Takes all ads away, and with them their icons, packages and pages. */
	public void clear() {
		ads.clear();
	}

	public void stop() {
		server.stop(0);
	}

	/** The package of ad n: a file of (n + 1) * 100 KB that names it on each line. */
	private static byte[] packageFile(int n) {
		byte[] line = String.format("package standin.adserver.app%-10d\n", n).getBytes();
		byte[] file = new byte[(n + 1) * 100 * 1024];
		for (int i = 0; i < file.length; i++)
			file[i] = line[i % line.length];
		return file;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("[/.]");
		int n = path.length > 2 && path[2].matches("\\d+") ? Integer.parseInt(path[2]) : -1;
		byte[] body = null;
		try {
			if (path.length == 2 && path[1].equals("ads")) {
				body = ads().getBytes("UTF-8");
			} else if (path[1].equals("report")) {
				reports.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				body = "ok".getBytes();
			} else if (n >= 0 && n < ads.size()) {
				if (path[1].equals("icon")) {
					body = icon(n);
				} else if (path[1].equals("package")) {
					body = packageFile(n);
				} else if (path[1].equals("landing")) {
					body = ("<html><body><h1>" + ads.get(n)[0] + "</h1><a href=\"" + url() + "/package/" + n
							+ ".apk\">" + ads.get(n)[0] + "</a></body></html>").getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private String ads() throws Exception {
		JSONArray array = new JSONArray();
		for (int n = 0; n < ads.size(); n++) {
			String[] ad = ads.get(n);
			int action = Integer.parseInt(ad[2]);
			array.put(new JSONObject().put("title", ad[0]).put("url", ad[1])
					.put("subtitle", url() + "/icon/" + n + ".png")
					.put("message", url() + (action == 2 ? "/landing/" + n : "/package/" + n + ".apk"))
					.put("timestamp", packageFile(n).length).put("date", LocalDate.now().toString())
					.put("quantity", action).put("owner", "standin.adserver.app" + n).put("defaultText", "standin.adserver"));
		}
		return array.toString();
	}

	/** A square in a colour of its own. */
	private static byte[] icon(int n) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(n * 0.17f, 0.7f, 0.8f);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
