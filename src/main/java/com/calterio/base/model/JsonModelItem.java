package com.calterio.base.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of every item read from a JSON response; subclasses override parseJson, call super first,
 * then read their own fields. The parsed object is kept as text, so an item can be serialized.
 */
public class JsonModelItem implements Serializable {

	private String mJson;

	/**
	 * Returns true here for any input. A null object leaves getJson null.
	 */
	public boolean parseJson(JSONObject json) throws JSONException {
		mJson = json == null ? null : json.toString();
		return true;
	}

	public String getJson() {
		return mJson;
	}
}
