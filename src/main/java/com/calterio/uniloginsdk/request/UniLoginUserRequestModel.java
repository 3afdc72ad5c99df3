/*
 * Sends a request to "user.php" under the login path with an extra "_t" parameter. Parsing only
 * runs the base reply reading, and no result item is built.
 */
package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;

import java.util.HashMap;

public class UniLoginUserRequestModel extends UniLoginSDKBaseRequestModel {

	@Override
	public void parseJson(String jsonobj, LoginSDKRequestTask task) {
		getJSONObjectData(jsonobj);
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	@Override
	protected String getCategoryName() {
		return "user.php";
	}
	
	@Override
	protected String getRequestUrl() {
		return "https://m.travelsite.example/login/" + getCategoryName();
	}
	
	@Override
	public HashMap<String, String> getParams(String key) {
		// The key argument is not used. The base parameters plus "_t" go to the map-taking
		// getParams overload.
		HashMap<String, String> parmas = super.getJsonObject();
		parmas.put("_t", "checkUnsafe");
		return getParams(parmas);
	}
}
