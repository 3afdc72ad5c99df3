/*
 * Sends a text with its source and target language codes, and keeps the answer's data as a
 * TransModelItem. The item stays null when the answer has no data or reports an error.
 */
package com.calterio.voiceguide.korea.data.request.model;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.data.response.TransModelItem;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Translates a text between two language codes: data is a TransModelItem.
 */
public class TransRequestModel extends BaseRequestModel {
	private String mText, mFrom, mTo;
	private TransModelItem mItem;

	public TransRequestModel(String text, String from, String to) {
		mText = text;
		mFrom = from;
		mTo = to;
	}

	@Override
	protected String getCategoryName() {
		return "translate.php";
	}

	@Override
	public HashMap<String, String> getJsonObject() {
		// The three values are added to the base parameters the request sends.
		HashMap<String, String> value = super.getJsonObject();
		value.put("text", mText);
		value.put("from", mFrom);
		value.put("to", mTo);
		return value;
	}

	@Override
	public void parseJson(String json, DataRequestTask task) {
		super.parseJson(json, task);
		// The base parse does not keep the data object, so the answer is parsed again here to
		// build the item.
		JSONObject data = getJSONObjectData(json);
		if (data != null && !hasError()) {
			mItem = new TransModelItem(data);
		}
	}

	public TransModelItem getmItem() {
		return mItem;
	}
}
