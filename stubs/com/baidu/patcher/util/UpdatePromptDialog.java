package com.baidu.patcher.util;

import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the patcher library's hashing helpers: MD5 of a package's signature and of a
 * file, as lower-case hex.
 */
public class UpdatePromptDialog {
	/** MD5 of the package's first signature; null when it has none. */
	public static String signatureMd5(PackageInfo info) {
		if (info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		return hex(digest().digest(info.signatures[0].toByteArray()));
	}

	/** MD5 of the file's bytes; null when it can't be read. */
	public static String fileMd5(File file) {
		MessageDigest md5 = digest();
		byte[] buffer = new byte[8192];
		try {
			InputStream in = new FileInputStream(file);
			try {
				for (int n; (n = in.read(buffer)) != -1;) {
					md5.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return hex(md5.digest());
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
