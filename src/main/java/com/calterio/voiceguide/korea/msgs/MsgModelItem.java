package com.calterio.voiceguide.korea.msgs;

import com.calterio.base.model.JsonModelItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message between the user and the service: its text, whether the user wrote it, and its
 * time in seconds.
 */
public class MsgModelItem extends JsonModelItem {
	private String mMsgContent;
	private boolean mFromUser;
	private String mTimeStamp;

	public MsgModelItem(JSONObject json) {
		try {
			parseJson(json);
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		mMsgContent = json.optString("msg_content");
		mFromUser = json.optBoolean("from_user");
		// A missing timestamp becomes "0", which is never newer than the stored read time, so such
		// a message never counts as unread.
		mTimeStamp = json.optString("timestamp", "0");
		return true;
	}

	public boolean fromUser() {
		return mFromUser;
	}

	public String getMsgContent() {
		return mMsgContent;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}
}
