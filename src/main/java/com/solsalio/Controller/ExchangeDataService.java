package com.solsalio.Controller;

import android.content.Context;
import android.util.Log;

import com.calterio.base.common.MfwCommon;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.model.ListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads of the ad server, whose address is the setting "adServerUrl" (config.properties; while
 * empty there are no ads): GET &lt;adServerUrl&gt;/ads answers a JSON array of objects named by
 * ListItem's fields; POST &lt;adServerUrl&gt;/report takes a report as JSON. Keeps the ads loaded and the
 * one the curtain shows now.
 */
public class ExchangeDataService {
	public static Context context;
	/**
	 * request() replaces the whole list and never edits it in place.
	 */
	public static List<ListItem> mAdvertisers = new ArrayList<ListItem>();
	/**
	 * Index into mAdvertisers; it is reset to 0 with each new list.
	 */
	public static int curIndex;

	public static boolean hasData() {
		return !mAdvertisers.isEmpty();
	}

	public static int getAdsNumber() {
		// This is the configured count, not the number of ads loaded.
		return ExchangeConstants.CURTAIN_LIST_COUNT_VERTICAL;
	}

	public static ListItem getCurAd() {
		// Throws when no ads are loaded; check hasData first.
		return mAdvertisers.get(curIndex);
	}

	/** Makes the next ad the current one; false when there are none. */
	public static boolean rotate() {
		if (!hasData())
			return false;
		// Wraps around: with 3 ads, index 2 goes to 0.
		curIndex = (curIndex + 1) % mAdvertisers.size();
		return true;
	}

	public static void requestDataAsyn(Context context, ExchangeDataRequestListener listener) {
		new AdDataLoader(context, listener).start();
	}

	/** Loads the ads from the server; on failure the ads stay as they were. */
	public static void request() {
		String server = MfwCommon.getProperty("adServerUrl", "");
		// With no server there is no request, and the list stays as it was.
		if (server.length() == 0)
			return;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "/ads").openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			JSONArray array = new JSONArray(body.toString("UTF-8"));
			List<ListItem> ads = new ArrayList<ListItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// "title" is required: if it is missing, the exception drops the whole load. The
				// other fields default to empty or 0.
				ListItem ad = new ListItem(o.getString("title"), o.optString("url"), o.optString("date"),
						o.optLong("timestamp"), o.optString("category"), i);
				ad.subtitle = o.optString("subtitle");
				ad.message = o.optString("message");
				ad.owner = o.optString("owner");
				ad.quantity = o.optInt("quantity");
				ad.priority = o.optInt("priority");
				// When the field is absent, ListItem's own default text is kept.
				ad.defaultText = o.optString("defaultText", ad.defaultText);
				ads.add(ad);
			}
			// The index is reset so it is in range for the new list.
			curIndex = 0;
			mAdvertisers = ads;
		} catch (Exception e) {
			Log.w(ExchangeConstants.LOG_TAG, "no ads: " + e);
		}
	}

	/** Ads to show without a server: one for each placeholder icon, all with the given action. */
	public static List<ListItem> getExampleAds(int quantity) {
		List<ListItem> ads = new ArrayList<ListItem>();
		// One ad per appIcon entry; appIcon and context must be set before this is called.
		for (int i = 0; i < ExchangeConstants.appIcon.length; i++) {
			ListItem ad = new ListItem("Example " + (i + 1), "", "", 0, null, i);
			ad.quantity = quantity;
			ad.placeholder = context.getResources().getDrawable(ExchangeConstants.appIcon[i]);
			ads.add(ad);
		}
		return ads;
	}

	/**
	 * Sends a report on these ads; each ad's rank holds what happened to it (0 shown, 1 installed,
	 * 2 clicked, 3 download clicked).
	 */
	public static void report(int type, int slot, int count, List ads) {
		String server = MfwCommon.getProperty("adServerUrl", "");
		// An empty list sends nothing.
		if (server.length() == 0 || ads.isEmpty())
			return;
		try {
			JSONArray list = new JSONArray();
			for (Object ad : ads)
				list.put(new JSONObject().put("owner", ((ListItem) ad).owner).put("title", ((ListItem) ad).title)
						.put("rank", ((ListItem) ad).rank));
			byte[] body = new JSONObject().put("type", type).put("slot", slot).put("count", count)
					.put("ads", list).toString().getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "/report").openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Reading the response code makes the request go out; the answer itself is ignored.
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			Log.w(ExchangeConstants.LOG_TAG, "report not sent: " + e);
		}
	}
}
