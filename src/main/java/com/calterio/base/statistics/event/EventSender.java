/*
 * A single shared instance builds each event as JSON text. It either posts the event at once or
 * appends it to DataCache's batch file. post form-encodes the common device fields with the events
 * as a JSON array. When no URL is set or the request fails, the same events go back into the cache
 * file matching realTime. sendCache drains one cache file, which DataCache.take deletes, before
 * posting, so cached events are kept only because a failure re-adds them.
 */
package com.calterio.base.statistics.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calterio.base.engine.DataRequestEngine;
import com.calterio.base.engine.DataRequestTask.HttpRequestTask;
import com.calterio.base.statistics.common.StatCommon;
import com.calterio.base.statistics.utils.DataCache;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts statistics events to the server that the setting statServerUrl (config.properties) names.
 * Real-time events go out at once and are cached when that fails; batch events are cached and go
 * out with sendCache.
 */
public class EventSender {

	private static EventSender mInstance;

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public static synchronized EventSender getInstance() {
		if (mInstance == null) {
			mInstance = new EventSender();
		}
		return mInstance;
	}

	public void send(String code, HashMap<String, Object> params, boolean realTime) {
		ArrayList<String> events = new ArrayList<String>();
		try {
			JSONObject event = new JSONObject();
			event.put("event_code", code);
			// Seconds, not milliseconds: 1700000000123 ms is stored as 1700000000.
			event.put("event_time", System.currentTimeMillis() / 1000);
			event.put("launch_guid", StatCommon._LaunchGuid);
			event.put("attr", new JSONObject(params));
			events.add(event.toString());
		} catch (Exception e) {
			return;
		}
		if (realTime) {
			post(events, true);
		} else {
			DataCache.add(false, events);
		}
	}

	public void sendCache(boolean realTimeCache) {
		// Unlike post, this leaves the cache file untouched when no URL is set.
		if (!TextUtils.isEmpty(StatCommon.getProperty("statServerUrl"))) {
			ArrayList<String> events = DataCache.take(realTimeCache);
			if (!events.isEmpty()) {
				post(events, realTimeCache);
			}
		}
	}

	private void post(final ArrayList<String> events, final boolean realTime) {
		String url = StatCommon.getProperty("statServerUrl");
		if (TextUtils.isEmpty(url)) {
			DataCache.add(realTime, events);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("connect_key", StatCommon.CONNECT_KEY);
		params.put("device_type", StatCommon.DEVICE_TYPE);
		params.put("sdk_ver", StatCommon.SDK_VERSION);
		params.put("app_code", StatCommon._AppCode);
		params.put("app_ver", StatCommon._AppVerName);
		params.put("channel_id", StatCommon._Channel);
		params.put("open_udid", StatCommon._OpenUuid);
		// Each entry is already JSON object text, so joining them gives an array; for example
		// {"a":1} and {"b":2} become [{"a":1},{"b":2}].
		params.put("events", "[" + TextUtils.join(",", events) + "]");

		HttpRequestTask task = new HttpRequestTask();
		task.setUrl(url);
		task.setHttpMethod(HttpRequestTask.HTTP_POST);
		task.setParams(params);
		// The handler runs on the main thread; only REQUEST_FAILURE puts the events back in the
		// cache, and any other message leaves them discarded.
		DataRequestEngine.getInstance().backgroundRequest(task, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DataRequestEngine.REQUEST_FAILURE) {
					// They are appended after any events cached in the meantime, so on a retry the
					// file's order no longer follows event time.
					DataCache.add(realTime, events);
				}
			}
		});
	}
}
