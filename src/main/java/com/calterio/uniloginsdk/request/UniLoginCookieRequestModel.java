package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;

import java.util.HashMap;

/**
 * Fetches the login session, or ends it, with no response parsing; the call goes out over GET.
 */
public class UniLoginCookieRequestModel extends UniLoginSDKBaseRequestModel {

	private final boolean login;

	public UniLoginCookieRequestModel(boolean login) {
		this.login = login;
	}

	@Override
	protected String getRequestUrl() {
		return "https://m.travel-login.example/public/session.php/" + (login ? "login" : "logout");
	}

	@Override
	protected int getHttpMethod() {
		// Any value other than 1 signs the request as "GET" in the base string.
		return 0;
	}

	@Override
	public HashMap<String, String> getJsonObject() {
		// A null map makes getParams start from an empty map, so only the OAuth fields get sent.
		return null;
	}
	
	@Override
	public void parseJson(String json, LoginSDKRequestTask task) {
	}


	@Override
	protected String getCategoryName() {
		return "requestCookie";
	}


	@Override
	protected String getMd5Key() {
		return null ;
	}
}
