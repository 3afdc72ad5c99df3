/*
 * Builds the request that changes a user's profile: name, mddid and gender are added to the base
 * parameters only when they are set, and a non-empty logo path is attached to the request task as
 * an upload file. The reply is read with "rc" as the result code, "rm" as the message and "0" as
 * success. Only an error-free reply is parsed into a new account item.
 */
package com.calterio.uniloginsdk.request;

import android.text.TextUtils;

import com.calterio.uniloginsdk.http.LoginSDKHttpRequestTask;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UniLoginUpdateUserInfoRequestModel extends UniLoginSDKBaseRequestModel{

	public static final String CATEGORY = "xauth_change_user.php";
	private String name;
	private UniLoginAccountModelItem.Gender gender;
	private String mddId;
	private String uLogo;
	
	@Override
    public HashMap<String, String> getJsonObject() {
		 // The base parameters come first. Null or empty strings and a null gender are left out,
		 // so fields the caller never set are not sent.
		 HashMap<String, String> json = super.getJsonObject();
        if (!TextUtils.isEmpty(name)) {
            json.put("name", name);
        }
        if (!TextUtils.isEmpty(mddId)) {
        	json.put("mddid", mddId);
        }
        if (gender != null) {
        	// The gender's numeric code is sent as its string form.
        	json.put("gender", "" + gender.code);
        }
        return json;
    }
	
	@Override
	protected String getCategoryName() {
		return CATEGORY;
	}
	
	@Override
	protected String getRequestUrl() {
		return "https://m.travelsite.example/nb/public/xauth_change_user.php";
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	@Override
	public void parseJson(String json, LoginSDKRequestTask task) {
		JSONObject jsonData = null;
		jsonData = getJSONObjectData(json);
		// mItem is replaced only when reading the reply raised no error. A JSONException is
		// swallowed, so mItem stays set even if its parsing stopped early.
		if (!hasError()) {
			mItem = new UniLoginAccountModelItem();
			try {
				mItem.parseJson(jsonData);
			} catch (JSONException e){}
		}
	}
	
	public LoginSDKHttpRequestTask.UploadFile getUpLoadFile() {
		LoginSDKHttpRequestTask.UploadFile file = new LoginSDKHttpRequestTask.UploadFile();
		file.mFilePath = uLogo;
		file.mField = "ulogo";
		// The upload name is the current time in milliseconds plus ".png", whatever the type of
		// the source file.
		file.mFileName = String.valueOf(System.currentTimeMillis()) + ".png";
		return file;
	}
	
	@Override
	public LoginSDKHttpRequestTask makeRequestTask() {
		LoginSDKHttpRequestTask task = super.makeRequestTask();
		// The logo path from setLogo decides whether a file part is added; with none, the task
		// carries parameters only.
		if (!TextUtils.isEmpty(uLogo)) {
			task.addUploadFile(getUpLoadFile());
		}
		return task;	
	}

	@Override
	protected String getJsonErrorKey() {
		return "rc";
	}

	@Override
	protected String getJsonErrorMsgKey() {
		return "rm";
	}

	@Override
	protected String getSuccessCode() {
		return "0";
	}
	
	public String getName() {
		return name;
	}


	public UniLoginAccountModelItem.Gender getGender() {
		return gender;
	}


	public String getMddId() {
		return mddId;
	}

	public String getLogo() {
		return uLogo;
	}

	public void setName(String name) {
		this.name = name;
	}


	public void setGender(UniLoginAccountModelItem.Gender gender) {
		this.gender = gender;
	}


	public void setMddId(String mddId) {
		this.mddId = mddId;
	}
	
	public void setLogo(String logo) {
		this.uLogo = logo;
	}

}
