package com.calterio.base.utils;

public class Base64 {

	/**
	 * Base64 of the text's UTF-8 bytes, on one line; null stays null.
	 */
	public static String encodeString(String text) {
		if (text == null)
			return null;
		try {
			// Every Java platform supports UTF-8, so this catch is not expected to run.
			return android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
