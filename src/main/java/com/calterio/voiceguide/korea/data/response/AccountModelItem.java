/*
 * Holds one account record read from a JSON object: parseJson runs the base class parse, then
 * copies six string values into fields that the getters return as stored. Each key is read with
 * optString, so a missing key gives an empty string rather than an exception.
 */
package com.calterio.voiceguide.korea.data.response;

import com.calterio.base.model.JsonModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountModelItem extends JsonModelItem{

	private String mUid;

	private String mUname;

	private String mHeader;

	private String mLevel;

	private String mToken;
	
	private String mTokenSecret;

	@Override
	public boolean parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		mUid = json.optString("uid");
		mUname = json.optString("uname");
		// The header field is filled from the "avatar" key.
		mHeader = json.optString("avatar");
		mLevel = json.optString("level");
		mToken = json.optString("oauth_token");
		mTokenSecret = json.optString("oauth_token_secret");
		return true;
	}

	public String getUid() {
		return mUid;
	}

	public String getUname() {
		return mUname;
	}

	public String getLevel() {
		return mLevel;
	}

	public String getHeader() {
		return mHeader;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}
	
	
	

}
