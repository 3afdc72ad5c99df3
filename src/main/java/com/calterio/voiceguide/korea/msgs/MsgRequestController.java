package com.calterio.voiceguide.korea.msgs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calterio.base.engine.DataRequest.SyncDataRequest;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.model.JsonModelItem;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.db.DbManager;
import com.calterio.voiceguide.korea.utility.helper.ConfigUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's messages and keeps them in the cache: the "all" answer also under each
 * message type, where the screens of one type (the feedback) read them. A message from the service
 * is unread until the message list has shown it.
 */
public class MsgRequestController {
	/**
	 * Preference key for the newest message time the message list has shown.
	 */
	private static final String READ_TIME = "msg_read_time";
	private static MsgRequestController mInstance;

	/**
	 * Bound to the main looper, so saves run on the UI thread whatever thread asked for the
	 * messages.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2 && msg.obj instanceof DataRequestTask) {
				DataRequestTask task = (DataRequestTask) msg.obj;
				try {
					save((MsgRequestModel) task.getModel(), new String(task.getResponse(), "UTF-8"), task);
				} catch (Exception e) {
				}
			}
		}
	};

	public static synchronized MsgRequestController getInstance() {
		if (mInstance == null) {
			mInstance = new MsgRequestController();
		}
		return mInstance;
	}

	/** Fetches the messages of a type in the background. */
	public void requestMsg(String type) {
		RequestController.requestData(new MsgRequestModel(type, 0), RequestController.REQUESTTYPE_HTTP, mHandler);
	}

	/**
	 * Fetches all messages on the calling thread (not the UI thread), or takes the cached ones
	 * without network, and counts the unread ones.
	 */
	public int getUnreadMessageNum() {
		MsgRequestModel model = new MsgRequestModel("all", 0);
		try {
			DataRequestTask task = model.makeRequestTask();
			// Any failure, whether network, decoding or parsing, falls back to the cache below.
			save(model, new String((byte[]) SyncDataRequest.request(task), "UTF-8"), task);
		} catch (Exception e) {
			// A fresh model, so items the failed parse may have added are not counted twice.
			model = new MsgRequestModel("all", 0);
			String cache = DbManager.getInstance().getCache(model.getCacheKey());
			if (cache != null) {
				// A cache task, so parseJson does not write the cache back.
				model.parseJson(cache, model.makeCacheRequestTask());
			}
		}
		long readTime = ConfigUtility.getLong(READ_TIME, 0);
		int count = 0;
		for (JsonModelItem item : model.getModelItemList()) {
			MsgModelItem msg = (MsgModelItem) item;
			// Only service messages newer than the read time count; a message with exactly that
			// time counts as read.
			if (!msg.fromUser() && Long.valueOf(msg.getTimeStamp()) > readTime) {
				count++;
			}
		}
		return count;
	}

	/** Marks the messages shown as read. */
	public void markRead(ArrayList<JsonModelItem> shown) {
		long readTime = ConfigUtility.getLong(READ_TIME, 0);
		for (JsonModelItem item : shown) {
			// The read time only moves forward: a stored 1000 with shown times 900 and 1200
			// becomes 1200.
			readTime = Math.max(readTime, Long.valueOf(((MsgModelItem) item).getTimeStamp()));
		}
		ConfigUtility.putLong(READ_TIME, readTime);
	}

	private void save(MsgRequestModel model, String json, DataRequestTask task) throws Exception {
		model.parseJson(json, task);
		// Only the "all" answer is split by type; a single-type answer is cached under its own key
		// by parseJson.
		if (model.hasError() || !"msgs_all".equals(model.getCacheKey())) {
			return;
		}
		JSONArray list = model.getJSONObjectData(json).optJSONArray("list");
		HashMap<String, JSONArray> byType = new HashMap<String, JSONArray>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			String type = item.optString("msg_type");
			if (!byType.containsKey(type)) {
				byType.put(type, new JSONArray());
			}
			byType.get(type).put(item);
		}
		for (Map.Entry<String, JSONArray> entry : byType.entrySet()) {
			// Each type gets an answer in the server's own shape with status 1, so a cache request
			// reads it like a real one. Types missing from this answer keep their old cache
			// entries.
			JSONObject data = new JSONObject().put("list", entry.getValue()).put("total", entry.getValue().length());
			DbManager.getInstance().saveCache(new MsgRequestModel(entry.getKey(), 0).getCacheKey(),
					new JSONObject().put("status", 1).put("data", data).toString());
		}
	}
}
