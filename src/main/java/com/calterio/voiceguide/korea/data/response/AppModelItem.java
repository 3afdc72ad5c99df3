/*
 * Holds app version details from JSON: after the base parse, parseJson stores "newest_version",
 * "url" and "content" via optString, so absent keys give empty strings, and getVer, getUrl and
 * getDesc return them.
 */
package com.calterio.voiceguide.korea.data.response;

import com.calterio.base.model.JsonModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModelItem extends JsonModelItem {

	private String mVer;

	private String mUrl;

	private String mDesc;

	@Override
	public boolean parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		mVer = json.optString("newest_version");
		mUrl = json.optString("url");
		mDesc = json.optString("content");
		return true;
	}

	public String getVer() {
		return mVer;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getDesc() {
		return mDesc;
	}
}
