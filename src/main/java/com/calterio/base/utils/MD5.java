package com.calterio.base.utils;

public class MD5 {

	/**
	 * Upper-case hex MD5 of the text.
	 */
	public String getMD5ofStr(String text) {
		// Same digest as StringUtils.md5, only upper-cased: "0a" becomes "0A".
		return StringUtils.md5(text).toUpperCase();
	}
}
