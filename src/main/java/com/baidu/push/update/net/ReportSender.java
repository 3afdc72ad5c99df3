/*
 * Sends HTTP requests through HttpURLConnection. get and post both go through request, which posts
 * only when a body is given. Both return the response body as UTF-8 text, or null on any non-200
 * status or exception. sendReports throws the result away.
 */
package com.baidu.push.update.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与更新服务器的HTTP通信
 */
public final class ReportSender {

	/** GET请求，返回应答内容，失败时返回null */
	public static String get(String url) {
		return request(url, null);
	}

	/** POST请求，返回应答内容，失败时返回null */
	public static String post(String url, String body) {
		return request(url, body);
	}

	/** 发送点击日志 */
	public static void sendReports(String url) {
		get(url);
	}

	/**
	 * Connect and read each time out after 20 s, and the connection is disconnected in finally on
	 * every path.
	 */
	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, returns null before the body
			// is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1.
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
