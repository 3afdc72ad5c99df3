package com.calterio.voiceguide.korea.advertise;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;

/**
 * The ads shown above the main pages: a list of ADsModelItem.
 */
public class ADsRequestModel extends BaseRequestModel {

	@Override
	protected String getCategoryName() {
		return "ads.php";
	}

	@Override
	public void parseJson(String json, DataRequestTask task) {
		super.parseJson(json, task);
		// Status and total are read first, then one ADsModelItem is made per entry of data.list.
		// There is no cache key, so answers are not cached.
		parseJson2(ADsModelItem.class.getName(), json);
	}
}
