/*
 * Shows the saved translation history as a list read from DBTranslateCache, where each row holds
 * the source and target language, the original text and its result. An edit button switches
 * between a playback mode, with a speak button per row, and an edit mode, with a delete button per
 * row. Both switching modes and deleting requery the database and rebuild the adapter through
 * updateListView. Tapping speak loops a frame animation on that button and passes the row's voice
 * to VoiceGuideBusiness.playVoice with this activity's handler, which resets the button on a
 * SPEAK_COMPLETE message.
 */
package com.calterio.voiceguide.korea.ui.translate;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.db.DBTranslateCache;
import com.calterio.voiceguide.korea.db.TransCacheInfo;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TransHistoryPanel extends VoiceGuideBaseActivity implements View.OnClickListener {
	protected TextView title;
	protected ImageButton back;
	protected ViewGroup selectedItemView;
	protected TransListAdapter adapter;
	protected ListView voiceList;
	protected VoiceGuideBusiness business;
	protected int selectedItemIndex = -1;

	/**
	 * The speak button tapped last; it goes back to the play drawable when another row is played
	 * or a completion message arrives.
	 */
	private View mLastClickView;
	/**
	 * Animation on that button's background, shared by the click listener, the handler and
	 * onDestroy.
	 */
	private AnimationDrawable animationDrawable;

	private DBTranslateCache cacheDB;
	private static final int SPEAK_COMPLETE = 1;

	/**
	 * No extras are passed, so the list shown always comes from the database.
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context, TransHistoryPanel.class);
		context.startActivity(intent);
	}

	private Button edit;
	private String[] language;
	private List<String> languageList;
	/**
	 * getView reads this only when it builds rows, so a change shows only after the adapter is
	 * rebuilt.
	 */
	private boolean isEdit = false;
	private LinearLayout noHistoryBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_trans_history);

		// 返回
		back = (ImageButton) findViewById(R.id.trans_history_back);
		back.setOnClickListener(this);

		edit = (Button) findViewById(R.id.trans_history_edit);
		edit.setOnClickListener(this);

		// 标题
		title = (TextView) findViewById(R.id.trans_history_title_text);

		language = getResources().getStringArray(R.array.language);
		languageList = new ArrayList<String>();
		for (int i = 0; i < language.length; i++) {
			languageList.add(language[i]);
		}

		business = new VoiceGuideBusiness();
		cacheDB = new DBTranslateCache();
		cacheDB.createDb();

		noHistoryBg = (LinearLayout) findViewById(R.id.no_history_bg);
		ArrayList<TransCacheInfo> hisInfos = cacheDB.queryTransCache();
		// With no history, no adapter is set and voiceList stays null until updateListView assigns
		// it; only the empty-state background shows.
		if (hisInfos != null && hisInfos.size() > 0) {
			adapter = new TransListAdapter(this, hisInfos);
			voiceList = (ListView) findViewById(R.id.trans_history_list_view);
			voiceList.setAdapter(adapter);
			noHistoryBg.setVisibility(View.INVISIBLE);
			// The title is the history label followed by the count, e.g. three entries give
			// label(3).
			title.setText(getString(R.string.history) + "(" + hisInfos.size()
					+ ")");
		} else {
			noHistoryBg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == edit) {
			// Flipping the flag alone changes no visible row; updateListView must run so getView
			// rebuilds rows with the new delete and speak visibility.
			isEdit = !isEdit;
			if (isEdit) {
				edit.setText(getString(R.string.complete));
			} else {
				edit.setText(getString(R.string.edit));
			}
			updateListView();
		}
	}

	private void updateListView() {
		// Requeries instead of editing the current list, so rows removed through cacheDB disappear
		// and the title count follows.
		ArrayList<TransCacheInfo> hisInfos = cacheDB.queryTransCache();

		title.setText(getString(R.string.history) + "(" + hisInfos.size() + ")");
		adapter = new TransListAdapter(this, hisInfos);
		voiceList = (ListView) findViewById(R.id.trans_history_list_view);
		voiceList.setAdapter(adapter);

		if (hisInfos.size() == 0) {
			noHistoryBg.setVisibility(View.VISIBLE);
		} else {
			noHistoryBg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Called when the activity is about to be destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		// Playback is stopped here too, so audio does not outlive the activity.
		business.stopPlay();
		super.onDestroy();
	}

	/**
	 * Wraps one snapshot of the cache query; updateListView replaces the whole adapter rather than
	 * changing this list.
	 */
	protected class TransListAdapter extends BaseAdapter {
		ArrayList<TransCacheInfo> list;

		LayoutInflater inflater;

		public TransListAdapter(Context context, ArrayList<TransCacheInfo> list) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, without reuse of convertView, so each row's
			// listeners capture their own info.
			View view = inflater.inflate(R.layout.trans_history_item,
					parent, false);

			final TransCacheInfo info = list.get(position);
			view.setTag(info);

			TextView fromLan = (TextView) view
					.findViewById(R.id.trans_history_list_item_fromlan);
			TextView toLan = (TextView) view
					.findViewById(R.id.trans_history_list_item_tolan);
			fromLan.setText(info.getFromlan());
			toLan.setText(info.getTolan());

			ImageButton delete = (ImageButton) view
					.findViewById(R.id.trans_history_list_item_delete);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Entries are deleted by their time value, then the list is requeried and
					// rebound.
					cacheDB.deleteTransInfo(info.getTime());
					updateListView();
				}
			});

			ImageButton speak = (ImageButton) view
					.findViewById(R.id.trans_history_list_item_speak);
			speak.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Making a still-looping animation one-shot lets it end after its current
						// cycle rather than stop mid-frame.
						if (animationDrawable != null
								&& animationDrawable.isRunning()) {
							animationDrawable.setOneShot(true);
						}
						if (mLastClickView != null) {
							mLastClickView
									.setBackgroundResource(R.drawable.play);
						}
						v.setBackgroundResource(R.drawable.speak);
						mLastClickView = v;
						// The speak drawable must be an AnimationDrawable; otherwise the cast
						// throws and the outer catch only logs it.
						animationDrawable = (AnimationDrawable) v
								.getBackground();
						// Either branch leaves the animation looping; the running case stops it
						// first so it starts again from its first frame.
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
							animationDrawable.setOneShot(false);
							animationDrawable.start();
						} else {
							animationDrawable.setOneShot(false);
							animationDrawable.start();
						}
						try {
							business.playVoice(TransHistoryPanel.this,
									info.getVoice(), handler);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			if (isEdit) {
				delete.setVisibility(View.VISIBLE);
				speak.setVisibility(View.GONE);
			} else {
				delete.setVisibility(View.GONE);
				speak.setVisibility(View.VISIBLE);
			}

			// Rows without stored voice hide speak even outside edit mode.
			if (info.getVoice() == null) {
				speak.setVisibility(View.GONE);
			}

			TextView from = (TextView) view
					.findViewById(R.id.trans_history_list_item_content_from);
			TextView to = (TextView) view
					.findViewById(R.id.trans_history_list_item_content_to);
			from.setText(info.getContent());
			to.setText(info.getResult());

			return view;
		}
	}

	/**
	 * 语音播放完成后停止动画并恢复播放按钮图标。
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SPEAK_COMPLETE) {
				// One-shot ends the looping speak animation after its current cycle; the button
				// then returns to the play drawable.
				animationDrawable.setOneShot(true);
				if (mLastClickView != null) {
					mLastClickView.setBackgroundResource(R.drawable.play);
				}
			}
		}
	};
}
