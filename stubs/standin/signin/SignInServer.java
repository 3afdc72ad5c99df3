/*
 * Stand-in for the sign-in service that the login library (com.calterio.uniloginsdk) talks to over
 * HTTPS: login.php, regist.php, connect.php (vCheck, vBangCheckMail, vCheckMailSend, vBang) and
 * session.php on the login host, xauth_change_user.php and user.php on the site host. It keeps the
 * accounts registered with it in memory, checks their passwords (which arrive RSA-encrypted with
 * the public half of a key pair it makes when it starts, see publicKey()) and answers in the
 * shapes the library parses. It is no rebuilt service: no mail leaves it (a mailed code is only
 * logged) and third-party tokens are taken as given.
 *
 * start() puts it on loopback as the app's HTTP and HTTPS proxy: a CONNECT to one of its two hosts
 * gets TLS here, and the request inside goes to its service; every other request goes on, unchanged,
 * to the proxy that was set before it (the app-server stand-in). Its TLS key is the one in the key
 * store that this JVM trusts, javax.net.ssl.trustStore (and trustStorePassword), which the build
 * makes with keytool for this machine.
 */
package standin.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public final class SignInServer {
	private static final String[] HOSTS = { "m.travel-login.example", "m.travelsite.example" };
	private static final String[] PROXY = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" };
	private static final SecureRandom RANDOM = new SecureRandom();

	private static ServerSocket front;
	private static SSLContext tls;
	private static HttpServer service;
	private static KeyPair passwordKeys;
	private static String upstreamHost;
	private static int upstreamPort;

	private static final List<Account> accounts = new ArrayList<Account>();
	private static final Map<String, Account> byToken = new HashMap<String, Account>();
	private static final Map<String, Account> byThirdParty = new HashMap<String, Account>();
	private static final Map<String, String> mailedCodes = new HashMap<String, String>();

	private static final class Account {
		String uid, name, email, password, logo = "", mddid = "";
		int gender = 2;
	}

	/** Starts it with no accounts and a new password key pair, in front of the proxy set so far. */
	public static synchronized void start() throws IOException {
		if (System.getProperty("javax.net.ssl.trustStore") == null) {
			throw new IOException("javax.net.ssl.trustStore names no key store for the sign-in stand-in's TLS");
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try {
			passwordKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		tls = null;
		accounts.clear();
		byToken.clear();
		byThirdParty.clear();
		mailedCodes.clear();
		service = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		service.createContext("/", SignInServer::serve);
		service.start();

		upstreamHost = System.getProperty("http.proxyHost");
		upstreamPort = Integer.parseInt(System.getProperty("http.proxyPort", "0"));
		ServerSocket listener = front = new ServerSocket(0, 50, loopback);
		Thread acceptor = new Thread(() -> {
			while (!listener.isClosed()) {
				try {
					Socket client = listener.accept();
					new Thread(() -> relay(client)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "sign-in stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
		String port = String.valueOf(front.getLocalPort());
		String[] values = { "127.0.0.1", port, "127.0.0.1", port };
		for (int i = 0; i < PROXY.length; i++) {
			System.setProperty(PROXY[i], values[i]);
		}
	}

	public static synchronized void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		service.stop(0);
	}

	/** The public half of the password key pair, Base64 of its X.509 form (the app's loginRsaPublicKey). */
	public static String publicKey() {
		return Base64.getEncoder().encodeToString(passwordKeys.getPublic().getEncoded());
	}

	/**
	 * The server side of TLS, made at the first connection so that it comes from the security
	 * providers the app then has (under Robolectric, Conscrypt's).
	 */
	private static synchronized SSLContext serverContext() throws IOException, GeneralSecurityException {
		if (tls == null) {
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
			KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				store.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);
		}
		return tls;
	}

	/**
	 * One proxy connection: a CONNECT to one of its hosts gets its TLS here, and the request inside
	 * goes on to its service; anything else goes on to the upstream proxy with the head it came with.
	 */
	private static void relay(Socket client) {
		try {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					client.close();
					return;
				}
				head.write(b);
			}
			String[] request = head.toString("ISO-8859-1").split(" ", 3);
			boolean own = request[0].equals("CONNECT") && isOwnHost(request[1].split(":")[0]);
			if (!own && upstreamHost == null) {
				client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
				client.close();
				return;
			}
			Socket target = own ? new Socket(InetAddress.getLoopbackAddress(), service.getAddress().getPort())
					: new Socket(upstreamHost, upstreamPort);
			Socket source = client;
			if (own) {
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
				SSLSocket ssl = (SSLSocket) serverContext().getSocketFactory().createSocket(client, null, client.getPort(), true);
				ssl.setUseClientMode(false);
				source = ssl;
			} else {
				target.getOutputStream().write(head.toByteArray());
			}
			Socket app = source;
			new Thread(() -> copy(target, app)).start();
			copy(app, target);
		} catch (IOException | GeneralSecurityException e) {
			// the app closed the connection
		}
	}

	private static boolean isOwnHost(String host) {
		return host.equals(HOSTS[0]) || host.equals(HOSTS[1]);
	}

	/** Copies one way until either side closes, then closes both. */
	private static void copy(Socket from, Socket to) {
		try (Socket a = from; Socket b = to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// either side closed
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = params(exchange);
		String answer;
		synchronized (SignInServer.class) {
			try {
				answer = answer(path, params, exchange);
			} catch (Exception e) {
				answer = error("请求有误：" + e.getMessage());
			}
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
		String script = path.replaceAll(".*/([^/]+\\.php).*", "$1");
		Account account = byToken.get(params.get("oauth_token"));
		switch (script) {
		case "login.php":
			return login(params);
		case "regist.php":
			return register(params);
		case "connect.php":
			return connect(params);
		case "session.php":
			// the web pages' session cookie for the account the token names
			boolean in = path.endsWith("/login") && account != null;
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + (in ? params.get("oauth_token") : "")
					+ "; Path=/" + (in ? "" : "; Max-Age=0"));
			return in || path.endsWith("/logout") ? ok(null) : error("未登录");
		case "xauth_change_user.php":
			if (account == null) {
				return new JSONObject().put("rc", 1).put("rm", "未登录").toString();
			}
			account.name = params.getOrDefault("name", account.name);
			account.mddid = params.getOrDefault("mddid", account.mddid);
			account.gender = Integer.parseInt(params.getOrDefault("gender", String.valueOf(account.gender)));
			return new JSONObject().put("rc", 0).put("rm", "").put("data", json(account, params.get("oauth_token"))).toString();
		case "user.php":
			return account == null ? error("未登录") : ok(null);
		default:
			return error("not found: " + path);
		}
	}

	/** An empty user name asks for a guest token; else the user name is an account's name or e-mail. */
	private static String login(Map<String, String> params) throws Exception {
		String user = params.getOrDefault("x_auth_username", "");
		if (user.isEmpty()) {
			JSONObject guest = new JSONObject().put("uid", "0").put("oauth_token", token()).put("oauth_token_secret", token());
			return ok(new JSONObject().put("baseinfo", guest));
		}
		Account account = null;
		for (Account a : accounts) {
			if (user.equals(a.name) || user.equalsIgnoreCase(a.email)) {
				account = a;
			}
		}
		if (account == null) {
			return error("用户不存在");
		}
		// an account made by a third-party login has no password to log in with
		if (account.password.isEmpty() || !account.password.equals(password(params))) {
			return error("密码错误");
		}
		return ok(json(account, issueToken(account)));
	}

	private static String register(Map<String, String> params) throws Exception {
		String name = params.getOrDefault("name", "");
		String email = params.getOrDefault("x_auth_username", "");
		String password = password(params);
		if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
			return error("用户名、邮箱和密码不能为空");
		}
		for (Account a : accounts) {
			if (a.email.equalsIgnoreCase(email)) {
				return error("该邮箱已被注册");
			}
			if (a.name.equals(name)) {
				return error("该用户名已被使用");
			}
		}
		Account account = newAccount(name, email, password);
		return ok(json(account, issueToken(account)));
	}

	/** Third-party login: t names the step; origin and appuid name the third-party account. */
	private static String connect(Map<String, String> params) throws Exception {
		String link = params.get("origin") + ":" + params.get("appuid");
		String email = params.getOrDefault("email", "");
		Account owner = null;
		for (Account a : accounts) {
			if (a.email.equalsIgnoreCase(email)) {
				owner = a;
			}
		}
		switch (String.valueOf(params.get("t"))) {
		case "vCheck":
			Account bound = byThirdParty.get(link);
			return bound != null ? ok(json(bound, issueToken(bound))) : unbound();
		case "vBangCheckMail":
			if (email.isEmpty()) {
				return error("邮箱地址不能为空");
			}
			if (owner != null) {
				return unbound();
			}
			Account created = newAccount(params.getOrDefault("name", email), email, "");
			created.logo = params.getOrDefault("logo", "");
			byThirdParty.put(link, created);
			return ok(json(created, issueToken(created)));
		case "vCheckMailSend":
			if (owner == null) {
				return error("该邮箱未注册");
			}
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			mailedCodes.put(owner.email, code);
			System.out.println("sign-in stand-in: mail to " + owner.email + ": your code is " + code);
			return ok(null);
		case "vBang":
			if (owner == null) {
				return error("该邮箱未注册");
			}
			String pass = params.get("pass");
			String captcha = params.get("captcha");
			boolean proven = pass != null ? !owner.password.isEmpty() && owner.password.equals(pass)
					: captcha != null && captcha.equals(mailedCodes.get(owner.email));
			if (!proven) {
				return error(pass != null ? "密码错误" : "验证码错误");
			}
			mailedCodes.remove(owner.email);
			byThirdParty.put(link, owner);
			return ok(json(owner, issueToken(owner)));
		default:
			return error("unknown t");
		}
	}

	private static Account newAccount(String name, String email, String password) {
		Account account = new Account();
		account.uid = String.valueOf(10000 + accounts.size());
		account.name = name;
		account.email = email;
		account.password = password;
		accounts.add(account);
		return account;
	}

	private static String issueToken(Account account) {
		String token = token();
		byToken.put(token, account);
		return token;
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The password, RSA-decrypted and Base64-decoded when rsaflg is 1. */
	private static String password(Map<String, String> params) throws Exception {
		String sent = params.getOrDefault("x_auth_password", "");
		if (!"1".equals(params.get("rsaflg")) || sent.isEmpty()) {
			return sent;
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, passwordKeys.getPrivate());
		byte[] base64 = cipher.doFinal(Base64.getDecoder().decode(sent));
		return new String(Base64.getMimeDecoder().decode(base64), "UTF-8");
	}

	/** The account as the library parses it; it is bound to its e-mail (bang 1). */
	private static JSONObject json(Account a, String token) throws Exception {
		JSONObject base = new JSONObject().put("uid", a.uid).put("uname", a.name).put("ulogo", a.logo).put("urank", "1")
				.put("oauth_token", token).put("oauth_token_secret", token()).put("ucity", "")
				.put("uintro", "").put("ugender", a.gender);
		JSONObject ext = new JSONObject().put("mddid", a.mddid).put("mddname", "").put("total", "0").put("used", "0")
				.put("bang", 1);
		return new JSONObject().put("baseinfo", base).put("extinfo", ext);
	}

	private static String unbound() throws Exception {
		return ok(new JSONObject().put("extinfo", new JSONObject().put("bang", 0)));
	}

	private static String ok(JSONObject data) throws Exception {
		JSONObject answer = new JSONObject().put("status", 1).put("info", "");
		return (data == null ? answer : answer.put("data", data)).toString();
	}

	private static String error(String info) {
		try {
			return new JSONObject().put("status", 0).put("info", info).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The query's and the body's fields: form-encoded, or the text parts of a multipart body. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String query = exchange.getRequestURI().getRawQuery();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			Matcher part = Pattern.compile("name=\"([^\"]+)\"\r\n(?:Content-[^\r]*\r\n)?\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
			while (part.find()) {
				params.put(part.group(1), part.group(2));
			}
			body = "";
		}
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
