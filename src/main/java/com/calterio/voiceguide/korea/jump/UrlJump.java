/*
 * Handles a tapped URL. Web addresses are opened in WebViewActivity, and the app's own share-jump
 * path is turned into an in-app screen. It reads the type, title and id query parameters and
 * records the event. Then the URL path picks the branch: only the sharejump.php path is read as an
 * in-app jump, and there only TYPE_MSG opens a screen (the message list).
 */
package com.calterio.voiceguide.korea.jump;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.model.JsonModelItem;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.msgs.MsgListActivity;
import com.calterio.voiceguide.korea.web.WebViewActivity;

public class UrlJump {

	public static final int TYPE_GL = 1;
	public static final int TYPE_ZT = 2;
	public static final int TYPE_POI = 3;
	public static final int TYPE_GROUP = 4;
	public static final int TYPE_MDD = 5;
	public static final int TYPE_MSG = 6;
	public static final int TYPE_TRAVELNOTE = 7;
	public static final int TYPE_POI_LIST = 8;
	
	public static void parseUrl(Context mContext, String url, String trigger) {
		// Passes a null item to the four-argument version.
		parseUrl(mContext, url, trigger, null);
	}

	public static void parseUrl(Context mContext, String url, String trigger, JsonModelItem item) {
		if (!TextUtils.isEmpty(url)) {
			if (MfwCommon.DEBUG) {
				MfwLog.d("UrlJump", "parseUrl -->>" + url);
			}

			Uri uri = Uri.parse(url);
			String typeStr = uri.getQueryParameter("type");
			String title = uri.getQueryParameter("title");
			String id = uri.getQueryParameter("id");
			doShareJumpEventStat(mContext, trigger, typeStr, id);
			// An exact match on the path is needed; any other path, on any host, goes to the web
			// view.
			if ("/mobile/public/sharejump.php".equals(uri.getPath())) {
				if (typeStr != null) {
					// A non-numeric type is treated like an unknown type and does nothing.
					int type;
					try {
						type = Integer.parseInt(typeStr);
					} catch (NumberFormatException e) {
						type = 0;
					}
					// Only TYPE_MSG has a case, so the other TYPE_ constants and unknown values do
					// nothing.
					switch (type) {
					case TYPE_MSG:
					{
						MsgListActivity.open(mContext);
						break;
					}
					}
				}
			} else {
				if (!TextUtils.isEmpty(url)) {
					WebViewActivity.open(mContext, url, "", "sharejumpPage", null);
				}
			}
		}
	}
	
	private static void doShareJumpEventStat(Context context, String trigger, String type, String id) {
	}
}
