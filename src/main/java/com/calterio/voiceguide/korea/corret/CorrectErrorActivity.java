/*
 * Lets the user send a correction for one statement. open() stores the statement in a static field
 * and starts the activity with package and category ids as extras. onCreate closes at once if no
 * statement is stored; otherwise it shows the statement's text next to an input field. The
 * top-right button sends the statement's fields and the typed message as a CorrectRequestModel
 * through RequestController while a progress dialog shows. handleDataRequestTaskMessage then
 * reports the result and hides the dialog.
 */
package com.calterio.voiceguide.korea.corret;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.pkgjson.Statement;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;

import java.io.UnsupportedEncodingException;

/**
 * 纠错
 * 
 */
public class CorrectErrorActivity extends VoiceGuideBaseActivity implements
		View.OnClickListener {
	private EditText mEt;
	/**
	 * Static, so it is shared by every instance. open() sets it before the activity starts, and
	 * onCreate and submit read it, so the same statement stays here until open() is called again.
	 */
	private static Statement mItem;
	private ProgressDialog mProgressDialog;
	private String mPkgId;
	private String mCatId;

	public static void open(Context c, Statement item, String pkgId,
			String catId) {
		mItem = item;
		Intent it = new Intent(c, CorrectErrorActivity.class);
		it.putExtra("pkgId", pkgId);
		it.putExtra("catId", catId);
		c.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity starts without a statement set by open(), it closes before inflating
		// the layout. This means submit and the reply handler never run with a null mItem.
		if (mItem == null) {
			finish();
			return;
		}
		mPkgId = getIntent().getStringExtra("pkgId");
		mCatId = getIntent().getStringExtra("catId");

		setContentView(R.layout.activity_correct);
		mEt = (EditText) findViewById(R.id.correct_et);
		((TextView) findViewById(R.id.correct_tv)).setText(mItem.getText());

		findViewById(R.id.topright_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mEt.requestFocus();

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("正在提交...");
	}

	/**
	 * Any exception from show() is dropped, so the request still goes out if the dialog cannot
	 * appear.
	 */
	private void showProgressDialog() {
		try {
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	private void hideProgressDialog() {
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.topright_btn:
			submit();
			break;
		}

	}

	/**
	 * 提交纠错
	 */
	public void submit() {
		String msg = mEt.getText().toString();
		// Empty input only shows a prompt and sends nothing.
		if (TextUtils.isEmpty(msg)) {
			Toast.makeText(this, "请输入纠错信息", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog();
			// The statement's pkgId, catId, parentId, subject and text fill the pkg, scene level
			// 1, scene level 2, from and to slots, and the typed text becomes content. 1 and this
			// activity's handler go to requestData alongside the model.
			RequestController.requestData(new CorrectRequestModel(mItem
					.getPkgId(), mItem.getCatId(), mItem.getParentId(), mItem
					.getSubject(), mItem.getText(), msg), 1,
					mDataRequestHandler);
		}
	}

	@Override
	protected void handleDataRequestTaskMessage(int msgType,
			DataRequestTask dataRequestTask) {
		CorrectRequestModel model = (CorrectRequestModel) dataRequestTask
				.getModel();
		switch (msgType) {
		// Type 2 carries a response body. It is decoded as UTF-8 and parsed into the model. A
		// server error keeps the screen open with its message; success closes the activity.
		case 2:
			try {
				model.parseJson(new String(dataRequestTask.getResponse(),
						"UTF-8"), dataRequestTask);
				if (model.hasError()) {
					Toast.makeText(this, model.getErrorMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (UnsupportedEncodingException e) {
			}
			// Runs on both the error and success paths, and after a swallowed encoding exception,
			// so the dialog never stays up after a type 2 reply.
			hideProgressDialog();
			break;
		// Types 3 and 4 only hide the dialog, with no message to the user.
		case 3:
		case 4:
			hideProgressDialog();
			break;
		}
	}
}
