/*
 * Holds one ad's image address and target address, read from the "img" and "url" keys.
 */
package com.calterio.voiceguide.korea.advertise;

import com.calterio.base.model.JsonModelItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad: its image and the address a tap on it opens.
 */
public class ADsModelItem extends JsonModelItem {
	private String mImageUrl;
	private String mToUrl;

	public ADsModelItem(JSONObject json) {
		try {
			// A JSONException is swallowed here; optString gives a non-null default for missing
			// keys.
			parseJson(json);
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		mImageUrl = json.optString("img");
		mToUrl = json.optString("url");
		return true;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getToUrl() {
		return mToUrl;
	}
}
