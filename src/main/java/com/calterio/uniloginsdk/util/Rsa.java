package com.calterio.uniloginsdk.util;

import android.text.TextUtils;

import com.calterio.base.common.MfwCommon;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) encryption with the login server's public key, which the setting
 * loginRsaPublicKey (config.properties) holds as Base64 of its X.509 form; the result is Base64.
 */
public class Rsa {

	public static String encryptByPublic(String text) {
		String key = MfwCommon.getProperty("loginRsaPublicKey");
		// This is checked first, so a missing setting fails with a message that names it instead
		// of a key error.
		if (TextUtils.isEmpty(key)) {
			throw new IllegalStateException("the setting loginRsaPublicKey is empty");
		}
		try {
			// DEFAULT decoding also accepts a key split over several lines.
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(android.util.Base64.decode(key, android.util.Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 v1.5 limits the text to the key size less 11 bytes, which is 245 UTF-8 bytes
			// for a 2048-bit key. Longer text throws.
			return android.util.Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
					android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			// Every crypto failure, including text that is too long, comes out as an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}
