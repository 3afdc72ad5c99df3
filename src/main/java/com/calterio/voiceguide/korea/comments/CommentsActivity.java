/*
 * Shows and posts comments for one package. onCreate reads the Intent extras and loads the first
 * page; pull-down reloads it and pull-up asks for the next page. Every reply comes through
 * handleDataRequestTaskMessage, which tells list requests from submissions by model type. For list
 * replies it replaces or extends mList and sets the pull mode from the server total. A successful
 * submit hides the editor and reloads the list.
 */
package com.calterio.voiceguide.korea.comments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.model.JsonModelItem;
import com.calterio.base.model.RequestModel;
import com.calterio.base.utils.DateTimeUtils;
import com.calterio.base.utils.ImageUtils;
import com.calterio.base.utils.InputMethodUtils;
import com.calterio.base.widget.WebImageView;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.account.AccountActivity;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.ui.widget.MyWebImageView;
import com.calterio.voiceguide.korea.ui.widget.TransProgressDialog;

import java.util.ArrayList;

public class CommentsActivity extends VoiceGuideBaseActivity implements View.OnClickListener{
	private EditText mEt;
	private TextView mTopCountTv, mTopSendTv;
	private WebImageView bg;
	private PullToRefreshListView mListView;
	private ArrayList<JsonModelItem> mList;
	private TransProgressDialog mDialog;
	private String mPkgId, mBgUrl;
	private int mCount;
	
	/**
	 * The extra keys must match the ones read in onCreate. The count only fills the top counter
	 * until the first reply brings the server total.
	 */
	public static void open(Context context, String pkgId, String bgUrl, int count) {
		Intent intent = new Intent(context, CommentsActivity.class);
		intent.putExtra("pkgId", pkgId);
		intent.putExtra("bgUrl", bgUrl);
		intent.putExtra("count", count);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPkgId = getIntent().getStringExtra("pkgId");
		mBgUrl = getIntent().getStringExtra("bgUrl");
		mCount = getIntent().getIntExtra("count", 0);
		
		setContentView(R.layout.activity_comment);
		mTopCountTv = (TextView) findViewById(R.id.topright_btn);
		mTopCountTv.setText("" + mCount);
		mTopSendTv = (TextView) findViewById(R.id.top_send_btn);
		mTopSendTv.setOnClickListener(this);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.bottm_layout).setOnClickListener(this);
		
		mEt = (EditText) findViewById(R.id.et);
		bg = (WebImageView) findViewById(R.id.bg_iv);
		bg.setImageUrl(mBgUrl);
		mDialog = TransProgressDialog.createDialog(this, getString(R.string.submitting));
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mListView.setAdapter(mListAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RequestController.requestData(new CommentRequestModel(mPkgId), 1, mDataRequestHandler);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// load the next page, starting after the items already shown
				CommentRequestModel loadModel = new CommentRequestModel(mPkgId);
				// The offset is the number of comments already held, so 20 shown gives start=20.
				// Before any load it is 0, which the request leaves out.
				loadModel.setStart(mList == null ? 0 : mList.size());
				RequestController.requestData(loadModel, 3, mDataRequestHandler);
			}
		});
		
		
		RequestController.requestData(new CommentRequestModel(mPkgId), 1, mDataRequestHandler);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			finish();
		}
		else if(v.getId() == R.id.bottm_layout){
			if(Config._isLogin){
				mEt.setVisibility(View.VISIBLE);
				mEt.requestFocus();
				mTopCountTv.setVisibility(View.GONE);
				mTopSendTv.setVisibility(View.VISIBLE);
				InputMethodUtils.showInputMethod(this, mEt);
			}
			else{
				AccountActivity.open(this);
			}
		}
		else if(v == mTopSendTv){
			if(TextUtils.isEmpty(mEt.getText().toString())){
				Toast.makeText(this, "请输入留言", Toast.LENGTH_SHORT).show();
			}
			else RequestController.requestData(new SubmitCommentRequestModel(mPkgId, mEt.getText().toString()),
					1, mDataRequestHandler);
		}
	}
	
	@Override
	protected void handleDataRequestTaskMessage(int status, DataRequestTask task) {
		RequestModel model = task.getModel();
		// A reply's model matches at most one of these two type checks, because both request
		// classes extend BaseRequestModel directly.
		if(model instanceof SubmitCommentRequestModel){
			switch (status) {
			case 1:
				mDialog.show();
				break;
			case 2:
				mDialog.hide();
				model.parseJson(new String(task.getResponse()), task);
				if(!((SubmitCommentRequestModel)model).hasError()){
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
					mEt.setText("");
					hideEt();
					// After a successful post the first page is reloaded, so the new comment and
					// the new total appear.
					RequestController.requestData(new CommentRequestModel(mPkgId), 1, mDataRequestHandler);
				}
				else{
					Toast.makeText(this, ((SubmitCommentRequestModel)model).getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
			case 4:
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
				mDialog.hide();
				break;
			}
		}
		if(model instanceof CommentRequestModel){
			switch (status) {
			case 2:
				// The spinner is stopped before parsing, so it still ends if parsing throws into
				// the catch below.
				mListView.onRefreshComplete();
				try {
					model.parseJson(new String(task.getResponse()), task);
					// A request type of 0 replaces mList with the fresh page. Any other type
					// appends the page to the comments already held.
					if(task.getRequestType() == 0){
						mList = model.getModelItemList();
						mListAdapter.notifyDataSetChanged();
					}
					else{
						ArrayList<JsonModelItem> temp = model.getModelItemList();
						if (temp.size() > 0) {
							mList.addAll(temp);
						} else {
							// An empty page means nothing is left to load, so pull-up is switched
							// off.
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
					mTopCountTv.setText(""+((CommentRequestModel)model).getTotal());
					// Pull-up stays on only while fewer comments are held than the server total.
					// For example, 20 of 35 gives BOTH, and 35 of 35 gives PULL_FROM_START.
					if (mList.size() >= ((CommentRequestModel)model).getTotal()) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
			case 3:
			case 4:
				mListView.onRefreshComplete();
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open editor and only leaves the screen once the editor is hidden.
		if(mEt.isShown()){
			hideEt();
		}
		else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Undoes the bottom-bar tap: it hides the editor and keyboard and swaps the send button back
	 * for the counter.
	 */
	private void hideEt(){
		mEt.setVisibility(View.GONE);
		InputMethodUtils.hideInputMethod(this, mEt);
		mTopCountTv.setVisibility(View.VISIBLE);
		mTopSendTv.setVisibility(View.GONE);
	}
	
	private BaseAdapter mListAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled through convertView, so every field below is set on each call
				// to overwrite the previous row's content.
				convertView = getLayoutInflater().inflate(R.layout.comment_list_item, null);
			}
			CommentModelItem item = (CommentModelItem) mList.get(position);
			MyWebImageView iv = (MyWebImageView) convertView.findViewById(R.id.avatar_iv);
			Bitmap iconbg = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_avatar);
			// The corner radius scales with screen density, so a density of 2 gives 20 pixels for
			// the rounded default avatar behind the loaded image.
			int radius = (int) (10 * Config._Density);
			Bitmap radiusBg = ImageUtils.getRoundCornerBitmap(iconbg,
					radius, radius, radius, radius);
			iv.setBackgroundDrawable(new BitmapDrawable(radiusBg));
			iv.setRadius(10);
			iv.setImageUrl(item.getUlogo());
			((TextView) convertView.findViewById(R.id.name_tv)).setText(item.getmUname());
			((TextView) convertView.findViewById(R.id.time_tv)).setText(DateTimeUtils.getDate(Long.valueOf(item.getCtime()), "yyyy-MM-dd"));
			((TextView) convertView.findViewById(R.id.content_tv)).setText(item.getComment());
			return convertView;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public int getCount() {
			// Before the first reply mList is null, and the list shows no rows.
			return mList == null ? 0 : mList.size();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background bitmap is recycled when the screen is destroyed, unless it is missing or
		// already recycled.
		if(bg.getBitmap() != null && !bg.getBitmap().isRecycled()){
			bg.getBitmap().recycle();
		}
	}
}
