package com.calterio.voiceguide.korea.data.response;

import com.calterio.base.model.JsonModelItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A translation: the translated text and, when the server can speak it, the address of its audio.
 */
public class TransModelItem extends JsonModelItem {
	private String mText;
	private String mSpeak;

	public TransModelItem(JSONObject json) {
		try {
			parseJson(json);
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		mText = json.optString("text");
		// Both fields are "" when missing; an empty speak means there is no audio.
		mSpeak = json.optString("speak");
		return true;
	}

	public String getText() {
		return mText;
	}

	public String getSpeak() {
		return mSpeak;
	}
}
