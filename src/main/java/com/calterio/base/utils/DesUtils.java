package com.calterio.base.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of short secrets kept in preferences; the key is the first 8 bytes of
 * the given text, and the cipher text is hex.
 */
public class DesUtils {

	public static String crypto(String plain, String key) throws Exception {
		// Padding always adds bytes: 8 bytes of text become 16 bytes, or 32 hex digits.
		return StringUtils.toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")));
	}

	public static String desCryptos(String cipherText, String key) throws Exception {
		// Each byte comes from two hex digits, so "0a1b" becomes 0x0a, 0x1b. An odd last digit is
		// not read.
		byte[] data = new byte[cipherText.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(cipherText.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and throws when there are fewer.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
