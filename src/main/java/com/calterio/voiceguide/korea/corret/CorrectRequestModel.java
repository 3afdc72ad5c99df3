/*
 * Holds the six values of one correction request and gives the base request model its endpoint and
 * parameters. The URL is a fixed base followed by getCategoryName(). getJsonObject() adds the
 * three ids and three texts to the map built by the base class. parseJson runs the base parser
 * first, then getJSONObjectData on the same string.
 */
package com.calterio.voiceguide.korea.corret;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;

import java.util.HashMap;

public class CorrectRequestModel extends BaseRequestModel {
	private String mPkg;
	private String mSceneLv1;
	private String mSceneLv2;
	private String mFrom;
	private String mTo;
	private String mContent;

	public CorrectRequestModel(String pkg, String sceneLv1, String sceneLv2,
			String from, String to, String content) {
		mPkg = pkg;
		mSceneLv1 = sceneLv1;
		mSceneLv2 = sceneLv2;
		mFrom = from;
		mTo = to;
		mContent = content;
	}

	@Override
	public void parseJson(String jsonString, DataRequestTask task) {
		// The base parse runs first, so whatever it sets is in place before getJSONObjectData
		// reads the same text.
		super.parseJson(jsonString, task);
		getJSONObjectData(jsonString);
	}

	@Override
	protected String getCategoryName() {
		return "pkg_correct.php";
	}

	@Override
	protected String getRequestUrl() {
		// Built from getCategoryName(), so changing that name changes the endpoint too.
		return "http://m.voiceguide.example/nb/voiceguide/" + getCategoryName();
	}

	@Override
	protected String getMd5Key() {

		return null;
	}

	@Override
	public HashMap<String, String> getJsonObject() {
		HashMap<String, String> map = super.getJsonObject();
		// Ids default to "" when null; from, to and content are not defaulted.
		map.put("pkg_id", mPkg == null ? "" : mPkg);
		map.put("scene_lv1", mSceneLv1 == null ? "" : mSceneLv1);
		map.put("scene_lv2", mSceneLv2 == null ? "" : mSceneLv2);
		// The request form-encodes every field, so the texts go as they are.
		map.put("from", mFrom);
		map.put("to", mTo);
		map.put("content", mContent);
		return map;
	}
}
