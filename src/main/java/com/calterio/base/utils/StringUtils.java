package com.calterio.base.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; null when the text is null.
	 */
	public static String md5(String text) {
		if (text == null)
			return null;
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Each byte becomes two lower-case digits, keeping a leading zero, so 0x0a gives "0a".
			// The masks turn byte -1 into "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * Form encoding, "k1=v1&k2=v2", each key and value URL-encoded as UTF-8; a null value is sent
	 * empty.
	 */
	public static String encodeUrl(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs come out in HashMap order, not the order they were put in.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				String value = entry.getValue() == null ? "" : entry.getValue();
				// URLEncoder turns a space into "+", not "%20".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Base64 of the HMAC-SHA1 of baseString under key, as an OAuth 1.0 signature.
	 */
	public static String hmacSha1(String key, String baseString) {
		try {
			// NO_WRAP keeps the signature on one line.
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return android.util.Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")),
					android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
