/*
 * Shows the "all" message list, answering a cache request and a network request that both report
 * to the same handler. Whichever answer comes first fills the list; a cached answer that arrives
 * after a network one is dropped. Each list shown is passed to MsgRequestController.markRead, so
 * the unread count covers only messages not yet shown.
 */
package com.calterio.voiceguide.korea.msgs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.model.JsonModelItem;
import com.calterio.base.utils.DateTimeUtils;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.request.CacheRequestTask;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;

import java.util.ArrayList;

/**
 * The user's messages, newest first: the cached ones at once, then the server's.
 */
public class MsgListActivity extends VoiceGuideBaseActivity implements View.OnClickListener {
	private ArrayList<JsonModelItem> mList = new ArrayList<JsonModelItem>();
	private boolean mFromServer;

	public static void open(Context context) {
		context.startActivity(new Intent(context, MsgListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		findViewById(R.id.back_btn).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.msg_list_view);
		listView.setEmptyView(findViewById(R.id.msg_empty_tv));
		listView.setAdapter(mAdapter);
		// The cache request normally answers first and fills the screen while the network request
		// is still running.
		RequestController.requestData(new MsgRequestModel("all", 0), RequestController.REQUESTTYPE_CACHE, mDataRequestHandler);
		RequestController.requestData(new MsgRequestModel("all", 0), RequestController.REQUESTTYPE_HTTP, mDataRequestHandler);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click closes the screen.
		finish();
	}

	@Override
	protected void handleDataRequestTaskMessage(int what, DataRequestTask task) {
		// the cached list may come back after the server's, which it must not replace
		if (what == 2 && task.getModel() instanceof MsgRequestModel && !(mFromServer && task instanceof CacheRequestTask)) {
			// Once a network answer has arrived this stays true, and later cached answers are
			// ignored.
			mFromServer |= !(task instanceof CacheRequestTask);
			try {
				MsgRequestModel model = (MsgRequestModel) task.getModel();
				model.parseJson(new String(task.getResponse(), "UTF-8"), task);
				// An error answer keeps the list already shown, so a failed network request leaves
				// the cached messages in place.
				if (!model.hasError()) {
					mList = model.getModelItemList();
					mAdapter.notifyDataSetChanged();
					// Marks as read up to the newest timestamp shown, which the unread count then
					// compares against.
					MsgRequestController.getInstance().markRead(mList);
				}
			} catch (Exception e) {
			}
		}
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			MsgModelItem item = (MsgModelItem) mList.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getMsgContent());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(DateTimeUtils.getDateTime(Long.valueOf(item.getTimeStamp())));
			return convertView;
		}
	};
}
