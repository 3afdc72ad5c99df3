package com.calterio.voiceguide.korea.data.request.model;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.data.response.LaunchAdsModelItem;

/**
 * The launch ads: a list of LaunchAdsModelItem, cached for the next start.
 */
public class LaunchAdsRequestModel extends BaseRequestModel {

	@Override
	protected String getCategoryName() {
		return "launch_ads.php";
	}

	@Override
	public String getCacheKey() {
		// Network answers are stored under this key; a cache request reads them back at the next
		// start.
		return "launch_ads";
	}

	@Override
	public void parseJson(String json, DataRequestTask task) {
		super.parseJson(json, task);
		parseJson2(LaunchAdsModelItem.class.getName(), json);
	}
}
