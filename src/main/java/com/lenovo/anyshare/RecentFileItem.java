/*
 * Recently used file as a media item, adding its last-use time, lastTime, to the JSON form.
 */
package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentFileItem extends MediaItem {
	public RecentFileItem(AttributeMap row) {
		super(ContentType.FILE, row);
	}

	public RecentFileItem(JSONObject item) throws JSONException {
		super(ContentType.FILE, item);
	}

	@Override
	protected void loadFromMap(AttributeMap row) {
		super.loadFromMap(row);
	}

	@Override
	protected void writeJson(JSONObject result) throws JSONException {
		super.writeJson(result);
		result.put("last_time", lastTime);
	}

	@Override
	protected void readJson(JSONObject result) throws JSONException {
		super.readJson(result);
		// When last_time is absent, the value left by super.readJson is kept.
		if (result.has("last_time")) {
			lastTime = result.getLong("last_time");
		}
	}

	public long getLastTime() {
		return lastTime;
	}
}
