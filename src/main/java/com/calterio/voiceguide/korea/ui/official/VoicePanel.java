/*
 * Shows spoken phrases grouped under sub-categories in an expandable list. The groups come from
 * the static Category handed over by open, or, when none is set, from one group built from the
 * favourites list. Tapping a row expands its hidden detail area and records the row in
 * mLastClickState and mLastClickView. It then starts playback through VoiceGuideBusiness and swaps
 * the play button's background for a looping animation, which handler ends when a SPEAK_COMPLETE
 * message arrives. Row buttons toggle favourites, open a landscape full-screen view or open a
 * share sheet whose callbacks come back here. State shared beyond this activity is the static
 * mCat, cleared in onDestroy, and the favourites list owned by the application object, which this
 * class edits in place.
 */
package com.calterio.voiceguide.korea.ui.official;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShareVoiceGuide;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;
import com.calterio.voiceguide.korea.business.FavController;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.corret.CorrectErrorActivity;
import com.calterio.voiceguide.korea.data.pkgjson.Category;
import com.calterio.voiceguide.korea.data.pkgjson.Statement;
import com.calterio.voiceguide.korea.data.pkgjson.SubCategory;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.search.SearchActivity;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareEvent;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareModelItem;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 来自官方的语音列表
 * 
 * 
 */
public class VoicePanel extends VoiceGuideBaseActivity implements
		View.OnClickListener, OnekeyShareVoiceGuide.MoreListener,
		PlatformActionListener {

	/** 列表样式 收藏，热门 **/
	protected static final int STYLE_FAVLIST = 1;
	protected static final int STYLE_HOTLIST = 2;

	/** Handler 使用的变量 **/
	private static final int LOGIN_WEIBO_FORSHARE = 5;
	/**
	 * Result codes posted to mWeiboActionHandler by the three share callbacks at the end of the
	 * class.
	 */
	private static final int MSG_CANCEL = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_OK = 3;
	private static final int SHARE_VOICE = 2;

	private ExpandableListAdapter listAdapter;
	private LayoutInflater inflater;
	private AnimationDrawable animationDrawable;

	private View mFullScreenView;
	protected Statement voice;

	public static final int PROGRESS = 1;
	/**
	 * handler reacts only to this what value.
	 */
	private static final int SPEAK_COMPLETE = 1;
	/**
	 * Passed to every business.playVoice call. On SPEAK_COMPLETE it makes the current animation
	 * one-shot so it stops looping, then resets both the full-screen and the row play buttons to
	 * the static icon, whichever one started playback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SPEAK_COMPLETE) {
				animationDrawable.setOneShot(true);

				View v1 = mFullScreenView.findViewById(R.id.fullscreen_play_btn);
				View v2 = mLastClickView.findViewById(R.id.play_btn);
				if (v1 != null)
					v1.setBackgroundResource(R.drawable.voice_play);

				if (v2 != null)
					v2.setBackgroundResource(R.drawable.voice_play);

			}
		}

	};
	protected ViewGroup selectedItemView;
	protected int selectedItemIndex = -1;

	/** 当前显示的浮层 **/
	protected PopupWindow mPopup;

	protected TextView title;
	protected ImageButton back;
	protected VoiceGuideBusiness business;
	protected ExpandableListView voiceList;

	protected int mStyle;
	/**
	 * Carried across the launch in a static field rather than the Intent. A null value at onCreate
	 * turns the screen into the favourites page. onDestroy resets it, so a later launch without a
	 * category shows favourites.
	 */
	public static Category mCat;
	protected RelativeLayout cachedPlayView;

	/**
	 * Statements of the group last passed to checkVoiceListFav, or, on the favourites page, the
	 * very same list object as favList.
	 */
	private LinkedList<Statement> voiceDataList = new LinkedList<Statement>();
	private LinkedList<SubCategory> subCatList;
	/**
	 * Reference to the application's favourites list, not a copy, so edits here change the shared
	 * list.
	 */
	private LinkedList<Statement> favList;
	private String parentId;
	/**
	 * True while the detail area of mLastClickState is open. getChildView uses it to re-open that
	 * row when views are rebound.
	 */
	private boolean mExpand;// 是否已经展开
	private FavController mFavController;
	/**
	 * Statement of the row tapped last. The fav, more, full-screen and play actions all act on it.
	 */
	private Statement mLastClickState;
	/**
	 * Row view of mLastClickState. getChildView refreshes it when recycled views are rebound.
	 */
	private View mLastClickView;
	private ImageView speak;
	private int selectItem = 1;
	private int INDEX_FAV = 0;
	private boolean isFavPage = false;
	private boolean hasData = true;
	private int mLastListIndex = -1;
	private static final String ARCHIVE_SOUND_FOLDER = "/files";

	/**
	 * Puts parentId, userOld, catName and catId in the Intent but does not touch mCat, so the page
	 * type depends on whatever mCat currently holds.
	 */
	public static void open(Context context, String parentId, boolean userOld,
			String catName, String catId, String backgroundUrl) {
		Intent startIntent = new Intent(context, VoicePanel.class);
		startIntent.putExtra("parentId", parentId);
		startIntent.putExtra("userOld", userOld);
		startIntent.putExtra("catName", catName);
		startIntent.putExtra("catId", catId);
		context.startActivity(startIntent);
	}

	/**
	 * A null cat leaves any earlier mCat in place instead of clearing it.
	 */
	public static void open(Context context, String parentId, Category cat) {
		Intent startIntent = new Intent(context, VoicePanel.class);
		startIntent.putExtra("parentId", parentId);
		if (cat != null)
			mCat = cat;
		context.startActivity(startIntent);
	}

	/**
	 * Starts with no extras, so parentId is null and mCat is left as it is.
	 */
	public static void open(Context context) {
		Intent startIntent = new Intent(context, VoicePanel.class);
		context.startActivity(startIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_official_voice);
		Intent i = getIntent();
		try {
			// parentId is used later for the search launch and for building the local sound file
			// path.
			parentId = i.getStringExtra("parentId");
			// The page type is decided once here: no category means favourites.
			if (mCat == null) {
				isFavPage = true;
			}
		} catch (Exception e) {
		}
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		onInit();

	}

	/**
	 * Reads the views, builds the group list and attaches the adapter. animationDrawable is loaded
	 * last.
	 */
	protected void onInit() {
		title = (TextView) findViewById(R.id.official_voice_title_text);
		// Leaves every other field unset if the layout lacks the title view.
		if (title == null) {
			return;
		}
		// mCat is non-null here because isFavPage is false only when it was set.
		if (isFavPage)
			title.setText(getString(R.string.fav));
		else
			title.setText(mCat.getName());

		back = (ImageButton) findViewById(R.id.official_voice_back);
		back.setOnClickListener(this);
		findViewById(R.id.top_search_btn).setOnClickListener(this);

		business = new VoiceGuideBusiness();
		mFavController = FavController.getInstance();
		voiceList = (ExpandableListView) findViewById(R.id.official_voice_list_view);
		mLastClickState = null;
		mLastClickView = null;
		mLastListIndex = -1;
		subCatList = new LinkedList<SubCategory>();
		voiceList.setOnChildClickListener(new ChildClickListener());
		voiceList.setOnGroupClickListener(new GroupClickListener());

		voiceList.setGroupIndicator(null);

		// On the favourites page voiceDataList and the single group both point at this same
		// object.
		favList = VoiceGuideKoreaApplication.getInstance_2()
				.getmVoiceArchiveKorea().getFavList();

		if (isFavPage) {
			voiceDataList = favList;
			// With no favourites, subCatList stays empty, the adapter reports zero groups, and the
			// expand step below is skipped.
			if (voiceDataList.size() == 0) {
				LinearLayout hintTxt = (LinearLayout) findViewById(R.id.no_fav_hint);
				hintTxt.setVisibility(View.VISIBLE);
				hasData = false;
			} else {
				// Wraps the favourites in one synthetic group named after the fav string. Its
				// statement list is favList itself, so removals show up after a refresh.
				subCatList = new LinkedList<SubCategory>();
				SubCategory subCat = new SubCategory();
				subCat.setName(getString(R.string.fav));
				subCat.setListOfStatement(favList);
				subCatList.add(subCat);

			}
		} else {
			subCatList = mCat.getSubCategoryList();
		}

		if (hasData) {
			// Posted so it runs after the adapter set below is attached. It marks favourites in
			// group 0 before opening that group.
			voiceList.post(new Runnable() {
				@Override
				public void run() {
					checkVoiceListFav(0);
					voiceList.expandGroup(0);
				}
			});
		}
		listAdapter = new ExpandableListAdapter();
		voiceList.setAdapter(listAdapter);

		mFullScreenView = findViewById(R.id.fullscreen_layout);
		mFullScreenView.setOnClickListener(this);

		// Loaded here so handler has a non-null drawable to call setOneShot on even before the
		// first playback.
		animationDrawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.speak);
	}

	/**
	 * 检查每个语句的收藏情况
	 * 
	 * @param index
	 * 
	 */
	private void checkVoiceListFav(int index) {
		// On the favourites page every statement already comes from the favourites list, so there
		// is nothing to mark.
		if (isFavPage) {
			return;
		}
		// An index beyond subCatList throws, while a null group just returns.
		if (subCatList.get(index) != null) {
			voiceDataList = subCatList.get(index).getStatementList();
		} else {
			return;
		}

		// Compares every statement with every favourite by id, for example 3 statements against 2
		// favourites makes 6 comparisons. It only ever sets the flag to true; favItem clears it.
		for (Statement newVoice : voiceDataList) {
			for (Statement fav : favList) {
				if (fav.getId().equals(newVoice.getId())) {
					newVoice.setCollection(true);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static category so the next launch without one shows favourites, and stops
		// any running playback.
		mCat = null;
		business.stopPlay();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			// Closes an open popup before leaving so it does not outlive the activity.
			if (mPopup != null && mPopup.isShowing())
				mPopup.dismiss();
			finish();
		} else if (v == cachedPlayView) {

		} else if (v.getId() == R.id.top_search_btn) {
			// Opens search with the current parentId and an empty query.
			SearchActivity.open(this, parentId, "");
		}
	}

	/**
	 * 收藏条目
	 * 
	 * @param v
	 */
	private void favItem(ImageView v) {

		// Toggles mLastClickState, the statement from the last row tap, not one found from the
		// button's own row. It must be non-null.
		if (mLastClickState.isCollection()) {
			mFavController.deleteFav(mLastClickState);
			favList.remove(mLastClickState);
			if (isFavPage) {
				// On the favourites page voiceDataList is favList, so the row leaves the single
				// group once the adapter refreshes.
				voiceDataList.remove(mLastClickState);
				VoiceGuideKoreaApplication.getInstance_2()
						.getmVoiceArchiveKorea().getFavList()
						.remove(mLastClickState);

			}
			mLastClickState.setCollection(false);
			v.setImageResource(R.drawable.fav_disable);
			Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
		} else {
			// addFirst puts new favourites at the front, so the favourites page lists the newest
			// first.
			mLastClickState.setCollection(true);
			mFavController.fav(mLastClickState, mLastClickState.getPkgId(),
					mLastClickState.getCatId());
			VoiceGuideKoreaApplication.getInstance_2().getmVoiceArchiveKorea()
					.getFavList().addFirst(mLastClickState);

			v.setImageResource(R.drawable.fav);
			Toast.makeText(this, "已加入收藏", Toast.LENGTH_SHORT).show();

		}

		// Rebinds rows so the fav icons and group counts reflect the change.
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * 复制语句
	 */

	private void copyText() {
		// Copies the subject and the text joined by one space.
		ClipboardManager clipboardm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardm.setText(mLastClickState.getSubject() + " "
				+ mLastClickState.getText());
		Toast.makeText(this, "已将语句复制到剪贴板", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Builds a share model whose links and message use the last tapped statement's id and subject.
	 */
	private void openMoreView() {
		Statement voice = mLastClickState;
		ShareModelItem model = new ShareModelItem();
		model.setTitle("#方言分享#/#外语分享#");
		model.setTitleUrl("http://mp3share.example/mp3/mvoice/"
				+ voice.getId() + ".mp3");
		model.setText("我在@"
				+ "示例账号 "
				+ "听了一句好玩有用的句子--“"
				+ voice.getSubject()
				+ "”，可以听一下，真人朗读，你值得拥有！"
				+ "   "
				+ "http://mp3share.example/mp3/mvoice/"
				+ voice.getId() + ".mp3");
		model.setWxUrl("http://mp3share.example/mp3/mvoice/"
				+ voice.getId() + ".mp3");

		OnekeyShareVoiceGuide oks = new OnekeyShareVoiceGuide();
		// This activity receives onCopy and onError from the sheet's extra buttons, plus the
		// platform result callbacks.
		oks.setMoreListener(this);
		oks.setCallback(this);
		ShareEvent.share(oks, this, model);
		oks.show(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the full-screen view and only then leaves the screen.
		if (mFullScreenView.isShown()) {
			hideFullScreenView();
		} else {
			super.onBackPressed();
		}
	}

	private void showFullScreenView() {
		mFullScreenView.setVisibility(View.VISIBLE);
		voice = mLastClickState;
		// Forces landscape while the full-screen view is open. hideFullScreenView puts portrait
		// back.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		TextView from = (TextView) mFullScreenView
				.findViewById(R.id.fullscreen_fromtv);
		from.setText(voice.getText());
		// Listeners are reattached on each show. Play here uses the full-screen button for the
		// animation.
		mFullScreenView.findViewById(R.id.fullscreen_play_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						playVoice(true);
					}
				});
		mFullScreenView.findViewById(R.id.fullscreen_quit_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideFullScreenView();
					}
				});

	}

	private void hideFullScreenView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mFullScreenView.setVisibility(View.GONE);
		
	}

	private void playVoice(boolean fullscreen) {
		try {
			voice = mLastClickState;
			// A user-recorded voice is played when the statement is flagged userOld and has one.
			// Otherwise the path is built from parentId, for example parentId p1 and mp3 a.mp3
			// give .../pkg/korea/p1/files/a.mp3.
			if (voice.isUserOld() && voice.getVoice() != null) {
				business.playVoice(this, voice.getVoice(), handler);
			} else {
				business.playVoice(this, "/sdcard/mfo/voiceguide_korea/pkg/"
						+ "korea" + "/" + parentId
						+ ARCHIVE_SOUND_FOLDER + "/" + voice.getMp3(), handler);
			}

			// Stops the previous button's animation so that only one button animates at a time.
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}

			// The speak background must be set before the getBackground read below, which returns
			// the AnimationDrawable now attached to that view.
			if (fullscreen) {
				mFullScreenView.findViewById(R.id.fullscreen_play_btn)
						.setBackgroundResource(R.drawable.speak);
			} else {
				mLastClickView.findViewById(R.id.play_btn).setBackgroundResource(
						R.drawable.speak);
			}

			animationDrawable = fullscreen ? (AnimationDrawable) mFullScreenView
					.findViewById(R.id.fullscreen_play_btn).getBackground()
					: (AnimationDrawable) mLastClickView.findViewById(
							R.id.play_btn).getBackground();
			// Both branches start a looping animation. A running one is stopped first so it
			// restarts from its first frame.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
				animationDrawable.setOneShot(false);
				animationDrawable.start();
			} else {
				animationDrawable.setOneShot(false);
				animationDrawable.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads subCatList directly on every call, so changes to the group list appear after
	 * notifyDataSetChanged.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter
	{

		private LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return subCatList.get(groupPosition).getStatementList()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return subCatList.get(groupPosition).getStatementList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return subCatList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return subCatList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflate.inflate(
						R.layout.view_official_voice_title, parent, false);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.voice_title_text);
			TextView number = (TextView) convertView
					.findViewById(R.id.voice_title_count);
			ImageView logo = (ImageView) convertView
					.findViewById(R.id.voice_title_arrow);

			text.setText(subCatList.get(groupPosition).getName());
			number.setText(subCatList.get(groupPosition).getStatementList()
					.size()
					+ "");
			// An expanded group shows its bottom divider and the open arrow image.
			if (isExpanded) {
				convertView.findViewById(R.id.voice_title_bottom).setVisibility(
						View.VISIBLE);
				logo.setImageResource(R.drawable.voicelist_title_arrow_2);
			} else {
				convertView.findViewById(R.id.voice_title_bottom).setVisibility(
						View.GONE);
				logo.setImageResource(R.drawable.voicelist_title_arrow_1);
			}
			// The first group hides its top divider.
			if (groupPosition == 0) {
				convertView.findViewById(R.id.voice_title_top).setVisibility(
						View.GONE);
			} else {
				convertView.findViewById(R.id.voice_title_top).setVisibility(
						View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.voicelist_listitem,
						parent, false);
			}

			Statement s = subCatList.get(groupPosition).getStatementList()
					.get(childPosition);

			// The tag carries the Statement, which the click listeners read back to learn which
			// phrase was tapped.
			convertView.setTag(s);

			TextView fromTv = (TextView) convertView
					.findViewById(R.id.list_item_from_tv);
			TextView toTv = (TextView) convertView
					.findViewById(R.id.list_item_to_tv);
			ImageView favImage = (ImageView) convertView
					.findViewById(R.id.fav_btn);
			View fullscreenBtn = convertView.findViewById(R.id.fullscreen_btn);
			View moreButton = convertView.findViewById(R.id.more_btn);

			View playBtn = convertView.findViewById(R.id.play_btn);
			// One shared listener is set on each bind. It tells the actions apart by view id.
			favImage.setOnClickListener(mItemBtnClickListener);
			fullscreenBtn.setOnClickListener(mItemBtnClickListener);
			moreButton.setOnClickListener(mItemBtnClickListener);
			playBtn.setOnClickListener(mItemBtnClickListener);

			fromTv.setText(s.getSubject());
			toTv.setText(s.getText());

			// When recycled views are rebound, whichever view now shows the expanded statement
			// becomes mLastClickView.
			if (mExpand && mLastClickState == s) {
				mLastClickView = (View) convertView;
			}
			// 是否高亮当前的item
			if (mExpand && mLastClickState != null && mLastClickState == s) {
				convertView.findViewById(R.id.hide_layout).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.voice_list_item_left)
						.setVisibility(View.VISIBLE);
			} else {

				convertView.findViewById(R.id.hide_layout).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.voice_list_item_left)
						.setVisibility(View.INVISIBLE);

			}

			if (s.isCollection()) {
				favImage.setImageResource(R.drawable.fav);
			} else {
				favImage.setImageResource(R.drawable.fav_disable);
			}

			// The last child in a group hides its bottom divider.
			if (isLastChild) {
				convertView.findViewById(R.id.voice_list_item_bottom)
						.setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.voice_list_item_bottom)
						.setVisibility(View.VISIBLE);
			}

			return convertView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	private View.OnClickListener mItemBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each action uses mLastClickState and mLastClickView rather than the row that holds
			// the pressed button.
			switch (v.getId()) {
			case R.id.fav_btn:
				favItem((ImageView) v);
				break;
			case R.id.fullscreen_btn:
				showFullScreenView();
				break;
			case R.id.more_btn:
				openMoreView();
				break;
			case R.id.play_btn:
				playVoice(false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Same collapse, expand and play steps as ChildClickListener, without the left marker.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextView fromTv = (TextView) view
					.findViewById(R.id.list_item_from_tv);
			LinearLayout toTv = (LinearLayout) view
					.findViewById(R.id.hide_layout);
			fromTv.getLayoutParams();
			toTv.getLayoutParams();
			// 收起上一次展开的
			if (mLastClickState != null && mLastClickState != view.getTag()
					&& mLastClickView != null) {
				mLastClickView.findViewById(R.id.hide_layout).setVisibility(
						View.GONE);
			}

			mLastClickView = view;
			mLastClickState = (Statement) view.getTag();
			if (!toTv.isShown()) {
				toTv.setVisibility(View.VISIBLE);
				mExpand = true;
				playVoice(false);
			} else {
				toTv.setVisibility(View.GONE);
				mExpand = false;
			}
		}
	};

	/**
	 * 折叠子条目
	 * 
	 * 
	 */
	class ChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			TextView fromTv = (TextView) v.findViewById(R.id.list_item_from_tv);
			TextView leftLine = (TextView) v
					.findViewById(R.id.voice_list_item_left);
			LinearLayout toTv = (LinearLayout) v
					.findViewById(R.id.hide_layout);
			// 收起上一次展开的
			if (mLastClickState != null && mLastClickState != v.getTag()
					&& mLastClickView != null) {
				mLastClickView.findViewById(R.id.hide_layout).setVisibility(
						View.GONE);
				mLastClickView.findViewById(R.id.voice_list_item_left)
						.setVisibility(View.INVISIBLE);
			}

			mLastClickView = (View) v;
			mLastClickState = (Statement) v.getTag();
			// isShown also requires the parent views to be visible. Hidden means expand and play;
			// shown means collapse without stopping playback.
			if (!toTv.isShown()) {

				toTv.setVisibility(View.VISIBLE);
				leftLine.setVisibility(View.VISIBLE);
				mExpand = true;
				playVoice(false);

			} else {

				toTv.setVisibility(View.GONE);
				leftLine.setVisibility(View.INVISIBLE);
				mExpand = false;

			}

			// Returning false leaves the list's default child click handling in place.
			return false;
		}

	}

	/**
	 * 展开条目
	 * 
	 * 
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Marks favourites in the tapped group before the list opens it. This also points
			// voiceDataList at that group. Returning false keeps the default expand and collapse
			// behaviour.
			checkVoiceListFav(groupPosition);
			return false;
		}
	}

	@Override
	public void onCopy() {
		// Called from the share sheet's extra buttons.
		copyText();

	}

	@Override
	public void onError() {
		// Opens the correction screen for the last tapped statement with its package and category
		// ids.
		CorrectErrorActivity.open(this, mLastClickState,
				mLastClickState.getPkgId(), mLastClickState.getCatId());

	}

	/**
	 * The share callbacks only post codes here, so the toasts are shown on the thread that created
	 * this handler, the main thread.
	 */
	private Handler mWeiboActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_CANCEL:
					Toast.makeText(VoicePanel.this, "分享取消",
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_ERROR:
					Toast.makeText(VoicePanel.this, "分享失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case MSG_OK:
					Toast.makeText(VoicePanel.this, "分享成功", Toast.LENGTH_SHORT)
							.show();
					break;

				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		// A completed share maps to MSG_OK.
		mWeiboActionHandler.sendEmptyMessage(MSG_OK);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// A failed share maps to MSG_ERROR.
		mWeiboActionHandler.sendEmptyMessage(MSG_ERROR);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// A cancelled share maps to MSG_CANCEL.
		mWeiboActionHandler.sendEmptyMessage(MSG_CANCEL);
	}
}
