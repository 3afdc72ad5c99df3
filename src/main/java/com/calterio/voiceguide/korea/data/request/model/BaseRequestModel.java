package com.calterio.voiceguide.korea.data.request.model;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.model.JsonModelItem;
import com.calterio.base.model.RequestModel;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.data.request.CacheRequestTask;
import com.calterio.voiceguide.korea.db.DbManager;

import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the app's API requests. An answer is {"status":1,"info":"...","data":{...}}; a status
 * other than 1 is an error with info as its message, and a list answer holds its items under
 * data.list and their count under data.total. A good answer of a model with a cache key is kept
 * in the cache, where a cache request (RequestController type 2) reads it back.
 */
public abstract class BaseRequestModel extends RequestModel {
	protected static final String API_URL = "http://m.voiceguide.example/nb/voiceguide/";

	private boolean mIsError = false;
	private String mErrorMsg;
	private int mTotal;

	/** The key the answer is cached under; null for a model whose answers are not cached. */
	public String getCacheKey() {
		// Subclasses return a key to have their good network answers cached.
		return null;
	}

	public CacheRequestTask makeCacheRequestTask() {
		CacheRequestTask task = new CacheRequestTask();
		task.setModel(this);
		task.setRequestCategory(getCategoryName());
		return task;
	}

	@Override
	protected String getRequestUrl() {
		return API_URL + getCategoryName();
	}

	@Override
	protected String getOauthConsumerKey() {
		return Config.OAUTH_CONSUMER_KEY;
	}

	@Override
	protected String getOauthConsumerSecret() {
		return Config.OAUTH_CONSUMER_SECRET;
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	/**
	 * Reads the answer's status and total, and caches a good answer that came from the network.
	 */
	@Override
	public void parseJson(String json, DataRequestTask task) {
		// Also sets mIsError from the answer's status.
		JSONObject data = getJSONObjectData(json);
		if (data == null || mIsError) {
			return;
		}
		// Keeps the earlier total when the answer has none.
		mTotal = data.optInt("total", mTotal);
		// An answer read from the cache is not written back; the raw answer text is what gets
		// stored.
		if (getCacheKey() != null && !(task instanceof CacheRequestTask)) {
			DbManager.getInstance().saveCache(getCacheKey(), json);
		}
	}

	/**
	 * Adds one item per object of data.list, made by the named class's (JSONObject) constructor.
	 */
	public void parseJson2(String className, String json) {
		Constructor<?> constructor;
		try {
			// getConstructor finds only a public (JSONObject) constructor; a class without one is
			// a programming error and throws.
			constructor = Class.forName(className).getConstructor(JSONObject.class);
		} catch (Exception e) {
			throw new RuntimeException("the class " + className + " must provide a constructor with a JSONObject as parameter!");
		}
		JSONObject data = getJSONObjectData(json);
		// The answer is parsed again here, so this also works when called on its own.
		JSONArray list = data == null || mIsError ? null : data.optJSONArray("list");
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			// Entries that are not objects, and items whose constructor throws, are skipped.
			JSONObject item = list.optJSONObject(i);
			if (item != null) {
				try {
					mItemList.add((JsonModelItem) constructor.newInstance(item));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The answer's data object, or null; sets the error state from its status.
	 */
	public JSONObject getJSONObjectData(String json) {
		try {
			JSONObject answer = new JSONObject(json);
			// A missing status counts as success; optString turns a numeric 1 into "1".
			mIsError = answer.has("status") && !"1".equals(answer.optString("status"));
			// Without info the message is "error".
			mErrorMsg = answer.optString("info", "error");
			return answer.optJSONObject("data");
		} catch (Exception e) {
			// Text that is not JSON gives null and leaves mIsError as it was.
			return null;
		}
	}

	public boolean hasError() {
		return mIsError;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	/** The number of items the server holds for a list request. */
	public int getTotal() {
		return mTotal;
	}
}
