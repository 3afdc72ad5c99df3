/*
 * Looks up a ShareSDK platform by name, initializing the SDK and retrying once if the first lookup
 * throws NullPointerException.
 */
package com.calterio.voiceguide.korea.ui.share.sdk;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareUtils {

	public static Platform getWeibo(Context context, String platformName) {
		Platform weibo = null;
		try {
			weibo = ShareSDK.getPlatform(context, platformName);
		} catch (NullPointerException e) {
			// SDK not initialized yet: initialize and retry
			ShareSDK.initSDK(context);
			// A second failure here is not caught.
			weibo = ShareSDK.getPlatform(context, platformName);
		}
		return weibo;
	}
}
