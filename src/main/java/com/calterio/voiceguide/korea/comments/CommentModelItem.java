/*
 * Holds one comment parsed from JSON. The nested "user" object supplies the author's id, name,
 * province and avatar URL. The top-level "text" and "ctime" supply the body and timestamp, which
 * the comments list reads through the getters.
 */
package com.calterio.voiceguide.korea.comments;

import com.calterio.base.model.JsonModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentModelItem extends JsonModelItem{
	private String mUid, mUname, mUprovince, mUlogo, mText, mCtime;

	/**
	 * Parsing runs at construction. A JSONException is printed and swallowed, so the item still
	 * exists with whatever fields were set.
	 */
	public CommentModelItem(JSONObject json){
		try {
			parseJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean parseJson(JSONObject jsonObject) throws JSONException {
		super.parseJson(jsonObject);
		JSONObject userJson = jsonObject.optJSONObject("user");
		// With no "user" object an empty one is read instead, so optString leaves the four user
		// fields as empty strings.
		if (userJson == null) {
			userJson = new JSONObject();
		}
		mUid = userJson.optString("id");
		mUname = userJson.optString("name");
		mUprovince = userJson.optString("province");
		mUlogo = userJson.optString("logo");
		mText = jsonObject.optString("text");
		mCtime = jsonObject.optString("ctime");
		return true;
	}
	
	public String getUid() {
		return mUid;
	}
	public String getmUname() {
		return mUname;
	}
	public String getmUprovince() {
		return mUprovince;
	}
	public String getUlogo() {
		return mUlogo;
	}
	public String getComment() {
		return mText;
	}
	public String getCtime() {
		return mCtime;
	}
	
	
}
