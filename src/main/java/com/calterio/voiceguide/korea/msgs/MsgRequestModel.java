package com.calterio.voiceguide.korea.msgs;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;

import java.util.HashMap;

/**
 * The user's messages of one type ("all", "feedback", ...), newest first, from start on; the first
 * page of each type is cached under its own key.
 */
public class MsgRequestModel extends BaseRequestModel {
	/**
	 * The type is sent as given and also names the cache key of its first page.
	 */
	private String mType;
	private int mStart;

	public MsgRequestModel(String type, int start) {
		mType = type;
		mStart = start;
	}

	@Override
	protected String getCategoryName() {
		return "msg_list.php";
	}

	@Override
	public String getCacheKey() {
		// Only the first page (start 0) gets a key, one per type, for example "msgs_all"; later
		// pages return null.
		return mStart == 0 ? "msgs_" + mType : null;
	}

	@Override
	public HashMap<String, String> getJsonObject() {
		HashMap<String, String> value = super.getJsonObject();
		value.put("type", mType);
		// The start goes out as a decimal string, for example 20 becomes "20".
		value.put("start", "" + mStart);
		return value;
	}

	@Override
	public void parseJson(String json, DataRequestTask task) {
		super.parseJson(json, task);
		// Items are read as MsgModelItem after the base class has parsed the reply.
		parseJson2(MsgModelItem.class.getName(), json);
	}
}
