/*
 * Shows the feedback conversation as a chat list and lets the user post new feedback. onCreate
 * wires the views and loads the thread with a MsgRequestModel request. Pressing send issues a
 * SubmitMsgRequestModel request and shows a progress dialog. Both results come back through
 * handleDataRequestTaskMessage: a loaded thread replaces mList, and a successful submit appends a
 * local copy of the message and later asks MsgRequestController to refresh all messages.
 * ListAdapter reads mList directly, so every change to it is followed by notifyDataSetChanged.
 */
package com.calterio.voiceguide.korea.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.model.JsonModelItem;
import com.calterio.base.model.RequestModel;
import com.calterio.base.utils.DateTimeUtils;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.msgs.MsgModelItem;
import com.calterio.voiceguide.korea.msgs.MsgRequestController;
import com.calterio.voiceguide.korea.msgs.MsgRequestModel;
import com.calterio.voiceguide.korea.msgs.SubmitMsgRequestModel;
import com.calterio.voiceguide.korea.ui.widget.MfwProgressDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends VoiceGuideBaseActivity implements View.OnClickListener{

	private PullToRefreshListView mListView;
	private ListAdapter mAdapter;
	private EditText mEditText;
	private View mSendBtn, mBackBtn;
	/**
	 * Backing list for ListAdapter; stays null until the thread loads or a message is added, and
	 * getCount treats null as empty.
	 */
	private ArrayList<JsonModelItem> mList;
	private MfwProgressDialog mProgressDialog;
	/**
	 * Written into the staff_id of each locally added message; nothing in this class changes it
	 * from empty.
	 */
	private String mStaffId = "";
	
	public static void open(Context context) {
		final Intent intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mListView = (PullToRefreshListView) findViewById(R.id.feedback_list_view);
		// Pull-to-refresh is turned off, so the widget only serves as a plain scrolling list.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
		mEditText = (EditText) findViewById(R.id.feedback_et);
		mSendBtn = findViewById(R.id.feedback_btn);
		mSendBtn.setOnClickListener(this);
		mBackBtn = findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mProgressDialog = new MfwProgressDialog(this);
		getFeedback();
	}
	/**
	 * The response is handled by the MsgRequestModel branch of handleDataRequestTaskMessage.
	 */
	private void getFeedback(){
		// same request type as requestCache
		RequestController.requestData(new MsgRequestModel("feedback",0), 2, mDataRequestHandler);
	}
	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();
		}else if(v == mSendBtn){
			String contentString = mEditText.getText().toString();
			// Empty input only shows a toast and sends nothing.
			if (TextUtils.isEmpty(contentString)) {
				Toast.makeText(FeedBackActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			else {
				submit(contentString);
				return;
			}
		}
	}
	
	private void submit(String content) {
		SubmitMsgRequestModel requestModel = new SubmitMsgRequestModel(content,"");
		// Type 1 is the same request type that the base class's request() uses.
		RequestController.requestData(requestModel, 1, mDataRequestHandler);
		mProgressDialog.show("正在提交");
	}
	@Override
	protected void handleDataRequestTaskMessage(int type, DataRequestTask requestTask) {
		RequestModel requestModel = requestTask.getModel();
		// Responses are told apart by their model class, and the submit branch is tested first.
		if (requestModel instanceof SubmitMsgRequestModel) {
			switch (type) {
			// request finished
			case 2:
				mProgressDialog.hide();
				// The edit text has not been cleared yet, so addItem can still read the sent text
				// from it.
				addItem();
				// The full message refresh is posted 500 ms later instead of running inline.
				mDelayHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MsgRequestController.getInstance().requestMsg("all");
					}
				}, 500);
				break;
			// request failed
			case 3:
			case 4:
				mProgressDialog.hide();
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} else if (requestModel instanceof MsgRequestModel) {
			switch (type) {
			case 2:
				try {
					// The raw response bytes are decoded as UTF-8 and parsed into the model's item
					// list; any parse failure leaves the current list and screen unchanged.
					requestModel.parseJson(new String(requestTask.getResponse(), "UTF-8"), requestTask);
					ArrayList<JsonModelItem> list = requestModel.getModelItemList();
					if (list != null) {
						// The list is reversed before display, so its last element in the response
						// becomes the first row, and the view then scrolls to the final row.
						Collections.reverse(list);
						mList = list;
						mAdapter.notifyDataSetChanged();
						mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	}
	
	/**
	 * Builds a local copy of the sent message so it shows up without waiting for a reload. The
	 * JSON has the same keys the adapter reads through MsgModelItem.
	 */
	private void addItem() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msg_content", mEditText.getText().toString());
			jsonObject.put("staff_id", mStaffId);
			// from_user true makes getView draw the message on the right side.
			jsonObject.put("from_user", true);
			// Seconds since epoch, stored as a string; for example, 1700000000123 ms becomes
			// "1700000000".
			jsonObject.put("timestamp", String.valueOf((int)(System.currentTimeMillis() / 1000)));
			if (mList == null) {
				mList = new ArrayList<JsonModelItem>();
			}
			// Appending at mList.size() puts the new message at the end, which is the row selected
			// just after.
			mList.add(mList.size(), new MsgModelItem(jsonObject));
			mAdapter.notifyDataSetChanged();
			mListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
			mEditText.setText("");
		} catch (JSONException e) {
		}
	}
	
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each element is cast to MsgModelItem, so mList may only hold that type.
			MsgModelItem item = (MsgModelItem) mList.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.feedback_list_item, null);
			}
			View leftView = convertView.findViewById(R.id.feedback_left_layout);
			View rightView = convertView.findViewById(R.id.feedback_right_layout);
			TextView leftContentTv = (TextView) convertView.findViewById(R.id.feedback_left_content_tv);
			TextView leftTimeTv = (TextView) convertView.findViewById(R.id.feedback_left_time_tv);
			TextView rightContentTv = (TextView) convertView.findViewById(R.id.feedback_right_content_tv);
			TextView rightTimeTv = (TextView) convertView.findViewById(R.id.feedback_right_time_tv);
			// The layout has both a left and a right bubble. One is hidden and its text cleared,
			// because a recycled convertView may still show the other side's content.
			if (item.fromUser()) {
				leftView.setVisibility(View.GONE);
				leftContentTv.setText("");
				leftTimeTv.setText("");
				rightView.setVisibility(View.VISIBLE);
				rightContentTv.setText(item.getMsgContent());
				// The stored timestamp string is parsed as a long before DateTimeUtils formats it.
				rightTimeTv.setText(DateTimeUtils.getDateTime(Long.valueOf(item.getTimeStamp())));
			} else {
				rightView.setVisibility(View.GONE);
				rightContentTv.setText("");
				rightTimeTv.setText("");
				leftView.setVisibility(View.VISIBLE);
				leftContentTv.setText(item.getMsgContent());
				leftTimeTv.setText(DateTimeUtils.getDateTime(Long.valueOf(item.getTimeStamp())));
			}
			return convertView;
		}
	}
	/**
	 * Created on the main thread, so the delayed refresh runs there.
	 */
	private Handler mDelayHandler = new Handler();
}
