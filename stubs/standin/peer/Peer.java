package standin.peer;

import android.net.wifi.ScanResult;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the other device of the file-sharing module (com.lenovo.anyshare), which can't be
 * had here: a peer on a loopback address of its own that speaks the module's protocol.
 * <ul>
 * <li>Its hotspot is a scan result named "AS-&lt;id&gt;-&lt;avatar&gt;-&lt;name&gt;", for
 * Robolectric's WifiManager to list.</li>
 * <li>Message channel, port 2998: frames of version 1, type 1 and a little-endian length, then
 * the message as JSON. As the hotspot's server it lets in each device that asks (user_info), or
 * refuses it (user_kicked); as a client it asks to be let in.</li>
 * <li>Items: it announces files (contents_notify) and serves them on port 2999 (/download, Range
 * answered with 206); it downloads the items it was announced, except those cancelled
 * (content_item).</li>
 * </ul>
 * What it receives stays in {@link #received}, what it is asked for over HTTP in {@link #requests}.
 */
public class Peer {

    public static final int CHANNEL_PORT = 2998;

    public static final int WEB_PORT = 2999;

    public final String address;

    public final String id;

    public final String name;

    /** Where its files are, and where what it downloads goes. */
    public final File store;

    public final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

    /** Each download request it served: its query, then the Range asked for, if any. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    /** Refuse the devices that ask to be let in. */
    public volatile boolean refuse;

    private final List<Socket> links = new CopyOnWriteArrayList<Socket>();

    private final Map<String, File> offered = new ConcurrentHashMap<String, File>();

    private ServerSocket channel;

    private HttpServer web;

    private volatile String remoteId;

    private volatile String remoteHost;

    private int breaks;

    private long breakAfter;

    public Peer(String address, String id, String name, File store) {
        this.address = address;
        this.id = id;
        this.name = name;
        this.store = store;
        store.mkdirs();
    }

    public ScanResult hotspot() {
        ScanResult result = new ScanResult();
        result.SSID = "AS-" + id + "-0-" + name;
        result.BSSID = "02:00:00:00:00:01";
        return result;
    }

    /** Opens its hotspot's channel server and its web server. */
    public void openHotspot() throws IOException {
        channel = new ServerSocket();
        channel.setReuseAddress(true);
        channel.bind(new InetSocketAddress(address, CHANNEL_PORT));
        start(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        link(channel.accept());
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        });
        serve();
    }

    /** Joins the channel of the server at host, asking to be let in. */
    public void join(String host) throws IOException, JSONException {
        Socket socket = new Socket();
        socket.bind(new InetSocketAddress(address, 0));
        socket.connect(new InetSocketAddress(host, CHANNEL_PORT));
        serve();
        link(socket);
        send(socket, userInfo(true));
    }

    public void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
        for (Socket socket : links) {
            socket.close();
        }
        if (web != null) {
            web.stop(0);
        }
    }

    /** The messages of a type received so far. */
    public List<JSONObject> received(String type) throws JSONException {
        List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
        for (JSONObject message : received) {
            if (message.getString("msg_type").equals(type)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Announces files and folders (a collection of the files in it, under their paths inside it)
     * to the device it is linked with; it serves them from then on.
     */
    public void offer(File... files) throws IOException, JSONException {
        JSONArray contents = new JSONArray();
        for (File file : files) {
            if (file.isDirectory()) {
                JSONObject folder = new JSONObject().put("id", file.getAbsolutePath()).put("name", file.getName())
                        .put("filepath", file.getAbsolutePath());
                contents.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("session", id).put("kind", "collection")
                        .put("type", "file").put("item", folder).put("files", list(file, "", new JSONArray())));
                continue;
            }
            offered.put(file.getName(), file);
            String name = file.getName().toLowerCase();
            JSONObject item = new JSONObject().put("id", file.getName()).put("name", file.getName())
                    .put("filename", file.getName()).put("filesize", file.length()).put("has_thumbnail", false);
            contents.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("session", id).put("kind", "item")
                    .put("type", name.endsWith(".jpg") || name.endsWith(".png") ? "photo" : "file").put("item", item));
        }
        send(links.get(0), message("contents_notify", remoteId).put("contents", contents));
    }

    private JSONArray list(File dir, String prefix, JSONArray files) throws JSONException {
        for (File entry : dir.listFiles()) {
            if (entry.isDirectory()) {
                list(entry, prefix + entry.getName() + "/", files);
            } else {
                offered.put(entry.getAbsolutePath(), entry);
                files.put(new JSONObject().put("id", entry.getAbsolutePath()).put("name", prefix + entry.getName())
                        .put("filesize", entry.length()));
            }
        }
        return files;
    }

    /** Sends the device at the other end of its link off. */
    public void kick() throws IOException, JSONException {
        send(links.get(0), message("user_kicked", remoteId).put("user", remoteId));
    }

    /** The next so many downloads of its files break off after so many bytes. */
    public synchronized void breakNext(int times, long afterBytes) {
        breaks = times;
        breakAfter = afterBytes;
    }

    /**
     * Downloads the items announced to it that were not cancelled since, into its store; a
     * collection into a folder of its name.
     */
    public void fetch() throws Exception {
        List<String> cancelled = new CopyOnWriteArrayList<String>();
        for (JSONObject command : received("content_item")) {
            cancelled.add(new JSONArray(command.getString("message")).getJSONObject(0).getString("id"));
        }
        for (JSONObject notify : received("contents_notify")) {
            JSONArray contents = notify.getJSONArray("contents");
            for (int i = 0; i < contents.length(); i++) {
                JSONObject record = contents.getJSONObject(i);
                if (cancelled.contains(record.getString("id"))) {
                    continue;
                }
                JSONObject item = record.getJSONObject("item");
                if ("collection".equals(record.getString("kind"))) {
                    JSONArray files = record.getJSONArray("files");
                    for (int f = 0; f < files.length(); f++) {
                        JSONObject file = files.getJSONObject(f);
                        download("file", file.getString("id"), new File(new File(store, item.getString("name")), file.getString("name")));
                    }
                } else {
                    download(record.getString("type"), item.getString("id"), new File(store, item.getString("filename")));
                }
            }
        }
    }

    /** Downloads from its own address, so that the device knows who asks. */
    private void download(String type, String itemId, File target) throws IOException {
        DefaultHttpClient http = new DefaultHttpClient();
        http.getParams().setParameter(ConnRoutePNames.LOCAL_ADDRESS, InetAddress.getByName(address));
        HttpGet get = new HttpGet("http://" + remoteHost + ":" + WEB_PORT + "/download?metadatatype=" + type + "&metadataid="
                + URLEncoder.encode(itemId, "UTF-8") + "&filetype=raw");
        try {
            HttpResponse response = http.execute(get);
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new IOException(get.getURI() + " answered " + response.getStatusLine());
            }
            target.getParentFile().mkdirs();
            copy(response.getEntity().getContent(), new FileOutputStream(target), Long.MAX_VALUE);
        } finally {
            http.getConnectionManager().shutdown();
        }
    }

    private void serve() throws IOException {
        if (web != null) {
            return;
        }
        web = HttpServer.create(new InetSocketAddress(address, WEB_PORT), 0);
        web.createContext("/download", this::answer);
        web.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(query + (range == null ? "" : " " + range));
        String itemId = null;
        for (String pair : query.split("&")) {
            if (pair.startsWith("metadataid=")) {
                itemId = URLDecoder.decode(pair.substring("metadataid=".length()), "UTF-8");
            }
        }
        File file = itemId == null ? null : offered.get(itemId);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long start = range == null ? 0 : Long.parseLong(range.substring("bytes=".length(), range.indexOf('-')));
        long length = file.length() - start;
        if (range != null) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (file.length() - 1) + "/" + file.length());
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, length);
        long limit = Long.MAX_VALUE;
        synchronized (this) {
            if (breaks > 0) {
                breaks--;
                limit = breakAfter;
            }
        }
        InputStream in = new FileInputStream(file);
        in.skip(start);
        try {
            copy(in, exchange.getResponseBody(), limit);
        } finally {
            exchange.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, long limit) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; limit > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, limit))) > 0; limit -= n) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void link(final Socket socket) {
        links.add(socket);
        start(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] header = new byte[6];
                    while (true) {
                        in.readFully(header);
                        int length = (header[2] & 0xff) | (header[3] & 0xff) << 8 | (header[4] & 0xff) << 16 | (header[5] & 0xff) << 24;
                        byte[] payload = new byte[length];
                        in.readFully(payload);
                        onMessage(socket, new JSONObject(new String(payload, StandardCharsets.UTF_8)));
                    }
                } catch (Exception e) {
                    // the link ended
                }
            }
        });
    }

    private void onMessage(Socket socket, JSONObject message) throws IOException, JSONException {
        received.add(message);
        String type = message.getString("msg_type");
        if (type.equals("user_info") && message.getString("user_id").equals(message.getString("from"))) {
            remoteId = message.getString("user_id");
            remoteHost = message.optString("host", socket.getInetAddress().getHostAddress());
            if (message.optBoolean("requesting")) {
                send(socket, refuse ? message("user_kicked", remoteId).put("user", remoteId) : userInfo(false));
            }
        } else if (type.equals("user_kicked")) {
            socket.close();
        }
    }

    private JSONObject userInfo(boolean requesting) throws JSONException {
        return message("user_info", "").put("user_id", id).put("host", address).put("avatar", 0)
                .put("online", true).put("requesting", requesting);
    }

    private JSONObject message(String type, String to) throws JSONException {
        return new JSONObject().put("version", "1").put("msg_type", type).put("packet_id", type + System.nanoTime())
                .put("from", id).put("to", to).put("identity", id).put("nickname", name);
    }

    private static synchronized void send(Socket socket, JSONObject message) throws IOException {
        byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(new byte[] {1, 1, (byte) payload.length, (byte) (payload.length >> 8), (byte) (payload.length >> 16),
                (byte) (payload.length >> 24)});
        out.write(payload);
        out.flush();
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task, "Peer");
        thread.setDaemon(true);
        thread.start();
    }
}
