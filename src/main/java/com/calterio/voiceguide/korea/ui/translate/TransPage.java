/*
 * Sends HTTP GET requests to a remote translation service: trans fetches a translation into an
 * in-memory buffer, and both speak methods download audio into one fixed cache file. Every request
 * uses a 10-second connect timeout and is read through readStream only on response code 200. On
 * any other code trans returns null and the speak methods return false; network and file errors
 * propagate as exceptions.
 */
package com.calterio.voiceguide.korea.ui.translate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TransPage {

	public static ByteArrayOutputStream trans(String tobetranslated,
			String fromLang, String toLang) throws Exception {
		// Only the text is URL-encoded; the language codes are appended as given, so they must
		// already be URL-safe.
		String page = "https://api.microsofttranslator.com/V2/Ajax.svc/Translate?"
				+ "appId=YOUR_APP_ID&text="
				+ URLEncoder.encode(tobetranslated)
				+ "&from="
				+ fromLang
				+ "&to=" + toLang;

		URL url = new URL(page);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setDoOutput(false);
		conn.setConnectTimeout(10000);
		conn.connect();
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			return readStream(inputStream);
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams;
	 * closing a ByteArrayOutputStream keeps its bytes, so callers can still call toByteArray.
	 */
	public static ByteArrayOutputStream readStream(InputStream inStream)
			throws Exception {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.close();
		// 关闭流
		inStream.close();
		return outstream;
	}

	public static boolean speak(String tobetranslated, String toLang)
			throws Exception {

		String page = "https://api.microsofttranslator.com/v2/Http.svc/Speak?"
				+ "appId=YOUR_APP_ID&text="
				+ URLEncoder.encode(tobetranslated) + "&language=" + toLang;

		URL url = new URL(page);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.connect();
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			byte[] outstream = readStream(inputStream).toByteArray();
			if (outstream != null) {
				// 缓存语音文件
				File tmp = new File("/sdcard/mfo/voiceguide_korea/cache",
						"trans.cache");
				// The file is deleted and recreated on each call, so only the latest audio is
				// kept, and the cache directory must already exist for createNewFile to succeed.
				if (tmp.exists()) {
					tmp.delete();
				}
				tmp.createNewFile(); // 自动创建
				// 写入缓存
				FileOutputStream fileOut = null;
				try {
					fileOut = new FileOutputStream(tmp);
					fileOut.write(outstream);
				} finally {
					if (fileOut != null) {
						fileOut.close();
					}
				}
			} else {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Behaves like the two-argument speak, but the caller supplies the full audio URL; it writes
	 * the same cache file.
	 */
	public static boolean speak(String speakUrl) throws Exception {

		URL url = new URL(speakUrl);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.connect();
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			byte[] outstream = readStream(inputStream).toByteArray();
			if (outstream != null) {
				// 缓存语音文件
				File tmp = new File("/sdcard/mfo/voiceguide_korea/cache",
						"trans.cache");
				if (tmp.exists()) {
					tmp.delete();
				}
				tmp.createNewFile(); // 自动创建
				// 写入缓存
				FileOutputStream fileOut = null;
				try {
					fileOut = new FileOutputStream(tmp);
					fileOut.write(outstream);
				} finally {
					if (fileOut != null) {
						fileOut.close();
					}
				}
			} else {
				return false;
			}
			return true;
		}
		return false;
	}
}
