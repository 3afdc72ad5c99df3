/*
 * Posts a new comment for a package to message_board_commit.php as pkg_id and text. After the
 * reply is parsed, the comments screen checks hasError and getErrorMsg to choose between the
 * success and failure toasts.
 */
package com.calterio.voiceguide.korea.comments;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;

import java.util.HashMap;

public class SubmitCommentRequestModel extends BaseRequestModel {
	private String mPkgId, mText;
	
	public SubmitCommentRequestModel(String pkgId, String comment){
		mPkgId = pkgId;
		mText = comment;
	}
	
	@Override
	protected String getCategoryName() {
		return "message_board_commit.php";
	}
	
	@Override
	public void parseJson(String data, DataRequestTask task) {
		super.parseJson(data, task);
		getJSONObjectData(data);
	}
	
	@Override
	protected String getRequestUrl() {
		// The URL reuses getCategoryName, so the request path and the category name cannot drift
		// apart.
		return "http://m.guideserver.example/nb/voiceguide/" + getCategoryName();
	}
	
	@Override
	protected String getMd5Key() {
		return null;
	}
	
	@Override
	public HashMap<String, String> getJsonObject() {
		HashMap<String, String> value = super.getJsonObject();
		try {
			value.put("pkg_id", mPkgId);
			value.put("text", mText);
		} catch (Exception e) {
		}
		return value;
	}
	
}
