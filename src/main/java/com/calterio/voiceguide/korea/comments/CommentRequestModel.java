/*
 * Describes the paged comment-list request for one package. It posts pkg_id and an optional start
 * offset to message_board.php. On reply it fills its item list with CommentModelItem entries that
 * the comments screen reads.
 */
package com.calterio.voiceguide.korea.comments;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;

import java.util.HashMap;

public class CommentRequestModel extends BaseRequestModel {
	public static final String CATEGORY = "message_board.php";
	private String mPkgId;
	private int mStart;
	
	public CommentRequestModel(String pkgId){
		mPkgId = pkgId;
	}
	public void setStart(int start){
		mStart = start;
	}
	
	@Override
	protected String getCategoryName() {
		return CATEGORY;
	}

	@Override
	protected String getRequestUrl() {
		return "http://m.guideserver.example/nb/voiceguide/" + CATEGORY;
	}

	@Override
	protected String getMd5Key() {
		return "";
	}

	@Override
	public String getCacheKey() {
		return null;
	}
	
	@Override
	public void parseJson(String data, DataRequestTask task) {
		super.parseJson(data, task);
		// The comments adapter casts every list entry to CommentModelItem, so the item class named
		// here must stay in step with it.
		parseJson2(CommentModelItem.class.getName(), data);
	}
	
	@Override
	public HashMap<String, String> getJsonObject() {
		HashMap<String, String> value = super.getJsonObject();
		value.put("pkg_id", mPkgId);
		// A start of 0 is left out, so the first page carries only pkg_id.
		if(mStart > 0){
			value.put("start", "" + mStart);
		}
		return value;
	}
	
}
