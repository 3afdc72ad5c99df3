package com.calterio.voiceguide.korea.msgs;

import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;

import java.util.HashMap;

/**
 * Sends a message from the user, to a member of staff when one is named.
 */
public class SubmitMsgRequestModel extends BaseRequestModel {
	private String mContent, mStaffId;

	public SubmitMsgRequestModel(String content, String staffId) {
		mContent = content;
		mStaffId = staffId;
	}

	@Override
	protected String getCategoryName() {
		return "msg_submit.php";
	}

	@Override
	public HashMap<String, String> getJsonObject() {
		HashMap<String, String> value = super.getJsonObject();
		// The content is sent exactly as given; nothing is trimmed here.
		value.put("msg_content", mContent);
		// A null staffId is put as a null value, which HashMap allows.
		value.put("staff_id", mStaffId);
		return value;
	}
}
