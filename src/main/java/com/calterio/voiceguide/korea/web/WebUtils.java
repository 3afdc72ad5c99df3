/*
 * Builds the user-agent text for the app's web view by joining fixed app, SDK and browser markers
 * with the app and system versions from Config.
 */
package com.calterio.voiceguide.korea.web;

import android.text.TextUtils;

import com.calterio.voiceguide.korea.Config;

public class WebUtils {
	/**
	 * @Description: 得到webview UserAgent
	 */
	public static String getUA() {
		String ua = "";
		ua += "mfwappcode/com.calterio.voiceguide.korea" + " mfwappver/";
		// Each version is left out when it is null or empty, so the marker before it is followed
		// directly by the next fixed text.
		if (!TextUtils.isEmpty(Config._AppVerName)) {
			ua += Config._AppVerName;
		}
		ua += " mfwsdk/20130419" + " Mozilla/5.0 (Android ";
		if (!TextUtils.isEmpty(Config._SysVer)) {
			ua += Config._SysVer;
		}
		ua += "; CPU Android) AppleWebKit/536.26 (KHTML, like Gecko) Mobile/10B141";
		return ua;
	}
}
