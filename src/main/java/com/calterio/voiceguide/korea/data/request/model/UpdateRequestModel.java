/*
 * Asks the server for the app's latest version and keeps the answer's data as an AppModelItem, or
 * null if it cannot be read.
 */
package com.calterio.voiceguide.korea.data.request.model;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.data.response.AppModelItem;

import org.json.JSONObject;

/**
 * Asks for the newest version of the app: data is an AppModelItem.
 */
public class UpdateRequestModel extends BaseRequestModel {
	private AppModelItem mAppModelItem;

	@Override
	protected String getCategoryName() {
		return "check_update.php";
	}

	@Override
	public void parseJson(String json, DataRequestTask task) {
		super.parseJson(json, task);
		JSONObject data = getJSONObjectData(json);
		if (data != null && !hasError()) {
			try {
				mAppModelItem = new AppModelItem();
				mAppModelItem.parseJson(data);
			} catch (Exception e) {
				// A parse failure leaves null, so a null getAppModelItem means the answer could
				// not be used.
				mAppModelItem = null;
			}
		}
	}

	public AppModelItem getAppModelItem() {
		return mAppModelItem;
	}
}
