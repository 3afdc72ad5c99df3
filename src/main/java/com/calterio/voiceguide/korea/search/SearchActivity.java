/*
 * Searches stored phrases as the user types and lets them play, favourite, share, copy or view a
 * phrase full screen, and, for some packages, translate the typed text online. The text box drives
 * the screen: mTextWatcher either fills mList from SearchHistoryController and shows the result
 * page, or reloads saved history from DbManager and shows that. Tapping a result row expands it,
 * plays its audio and records it in history. The row buttons, the full-screen view and the copy
 * and error callbacks then act on the shared mLastClickState and mLastClickView. Translation is
 * wired up in initTransView only when parentId matches a configured entry. Its reply arrives in
 * handleDataRequestTaskMessage, and its speech is downloaded on a background thread before
 * transhandler plays it.
 */
package com.calterio.voiceguide.korea.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShareVoiceGuide;

import com.google.api.translate.Language;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.model.RequestModel;
import com.calterio.base.utils.InputMethodUtils;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;
import com.calterio.voiceguide.korea.business.FavController;
import com.calterio.voiceguide.korea.business.SearchHistoryController;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.corret.CorrectErrorActivity;
import com.calterio.voiceguide.korea.data.db.newdb.SearchHistoryModelItem;
import com.calterio.voiceguide.korea.data.pkgjson.Statement;
import com.calterio.voiceguide.korea.data.pkgjson.SubCategory;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.data.request.model.TransRequestModel;
import com.calterio.voiceguide.korea.data.response.TransModelItem;
import com.calterio.voiceguide.korea.db.DbManager;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareEvent;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareModelItem;
import com.calterio.voiceguide.korea.ui.translate.TransPage;
import com.calterio.voiceguide.korea.ui.widget.TransProgressDialog;
import com.calterio.voiceguide.korea.utility.file.FileHandler;
import com.calterio.voiceguide.korea.utility.helper.NetStatusHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The activity itself handles the top buttons, history-row clicks, the share sheet's extra actions
 * (onCopy, onError()) and the share platforms' result callbacks.
 */
public class SearchActivity extends VoiceGuideBaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, OnekeyShareVoiceGuide.MoreListener, PlatformActionListener {

	/**
	 * Appended to the package folder when playVoice builds a sound path, e.g. parentId "p1" and
	 * mp3 "a.mp3" give ".../pkg/korea/p1/files/a.mp3".
	 */
	private static final String ARCHIVE_SOUND_FOLDER = "/files";
	protected VoiceGuideBusiness business;
		 /**
		  * Read from the "pkgId" extra; it picks the sound folder in playVoice and decides in
		  * initTransView whether translation is offered.
		  */
		 private String parentId;
	private View mFullScreenView;
	private PullToRefreshListView mListView;
	private RelativeLayout mSearchResultlayout;
	private BaseAdapter mListAdapter;
	private LinearLayout mSearchhistorylayout;
	private LinearLayout mSearchTransLayout;
	private LinearLayout mSearchTransHideLayout;
	private ListView mSearchHistoryListView;
	private SearchHistoryListAdapter mSearchHistoryListAdapter;
	private TextView mSearchHistoryClear;
	private TextView mSearchTransFrom;
	private TextView mSearchTransFromResult;


	private SearchHistoryController mSearchController;
	/**
	 * Current search results backing mListAdapter; set to null when the box is emptied, which
	 * makes the adapter report zero rows.
	 */
	private LinkedList<Statement> mList;

	private EditText mEt;

	private TextView mSearchTransTo;

	private ImageView mSearchTransFullScreen;

	private TextView mSearchTransPlay;

	private TransProgressDialog progressDialog = null;
	private FavController mFavController;
	/**
	 * True while the row of mLastClickState has its hidden action layout open; getView checks it
	 * so a recycled view only shows that layout for the expanded phrase.
	 */
	private boolean mExpand;
	/**
	 * The view of the row tapped last; playVoice animates its play button and handler resets it
	 * when playback ends.
	 */
	private View mLastClickView;

	private Statement mLastClickState;

	protected PopupWindow mPopup;
	private LinkedList<Statement> voiceDataList = new LinkedList<Statement>();

	/**
	 * Sent by the speech-download thread to transhandler once the download attempt has finished,
	 * whether it succeeded or not.
	 */
	private static final int GET_SPEAK_COMPLETE = 2;
	
	private LayoutInflater inflater;

	protected Statement voice;

	public static final int PROGRESS = 1;
	private final static int TRANSLATE_COMPLETE = 0;
	/**
	 * Completion code handled by both handler and transhandler to reset the play button and let
	 * the animation run out.
	 */
	private final static int SPEAK_COMPLETE = 1;

	private int selectItem = 1;

	/**
	 * The play animation started last, kept so the next playback can stop it and the completion
	 * handlers can end its looping.
	 */
	private AnimationDrawable animationDrawable;

	/**点击取消
	 * */
	private static final int MSG_CANCEL = 1;
	/**分享失败
	 * */
	private static final int MSG_ERROR = 2;
	/**分享成功
	 * */
	private static final int MSG_OK = 3;

	private boolean speakFlag;
	protected int mStyle;
	private boolean userOld;
	private int transFrom;
	private int transTo;
	private String translatedText;
	private TransModelItem transResultitem;
	/**
	 * Result of the last speech download; transSearchText clears it, so each new translation
	 * downloads its speech once and later taps replay the cached file.
	 */
	private boolean speakDownedFlag;
	/**
	 * Language names indexed by transFrom and transTo, turned into Language constants through
	 * languageTag.
	 */
	private String[] languageKey;
	private LinkedList<SubCategory> subCatList;
	/**
	 * The translation views are looked up only when this is true, so code that touches them
	 * outside the translation flow checks it first.
	 */
	private boolean mTransAble = false;
	/**
	 * Maps each Language constant's name to the constant, filled in initTransView.
	 */
	private Map<String,Language> languageTag = new HashMap<String, Language>();;

	
    /**
     * Handles SPEAK_COMPLETE for phrase playback: making the animation one-shot lets it stop after
     * its current run instead of looping, and both the full-screen and the row play buttons go
     * back to the idle drawable.
     */
    Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		if(msg.what == SPEAK_COMPLETE){
    			    			
    			animationDrawable.setOneShot(true);
    			
    			View v = mFullScreenView.findViewById(R.id.fullscreen_play_btn);
    			// Relies on mLastClickView having been set by the row click that started playback.
    			View v2 = mLastClickView.findViewById(R.id.play_btn);
    			if (v != null)
    				v.setBackgroundResource(R.drawable.voice_play);
    				
    			if (v2 != null)
    				v2.setBackgroundResource(R.drawable.voice_play);

               }
    	}
    };

	private String searchString;

    /**
     * The extra keys used here are the same ones onCreate reads back.
     */
    public static void open(Context from, String parentId, String searchString) {
		Intent intent = new Intent(from, SearchActivity.class);
		intent.putExtra("pkgId", parentId);
		intent.putExtra("searchString", searchString);

		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before the views are built, because initTransView needs parentId and
		// the final setText needs searchString.
		parentId = getIntent().getStringExtra("pkgId");
		searchString = getIntent().getStringExtra("searchString");

		business = new VoiceGuideBusiness();
		setContentView(R.layout.activity_search);
		
		
		mSearchController = SearchHistoryController.getInstance();

		// Result rows are tagged with their Statement so the click listener can get the phrase
		// back from the tapped view.
		mListAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mList != null ? mList.size() : 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.voicelist_listitem,
							null);
				}
				TextView from = (TextView) convertView
						.findViewById(R.id.list_item_from_tv);
				Statement c = mList.get(position);
				convertView.setTag(c);
				TextView to = (TextView) convertView
						.findViewById(R.id.list_item_to_tv);
				ImageView fav = (ImageView) convertView.findViewById(R.id.fav_btn);
				View fullscreen = convertView.findViewById(R.id.fullscreen_btn);
				View more = convertView.findViewById(R.id.more_btn);
				View play = convertView.findViewById(R.id.play_btn);

				// All four row buttons share one listener, which acts on mLastClickState rather
				// than on the Statement of the row they sit in.
				fav.setOnClickListener(mItemBtnClickListener);
				fullscreen.setOnClickListener(mItemBtnClickListener);
				more.setOnClickListener(mItemBtnClickListener);
				play.setOnClickListener(mItemBtnClickListener);

				from.setText(c.getSubject());
				to.setText(c.getText());
				// Views get recycled, so whichever view now shows the expanded Statement becomes
				// mLastClickView, and later button updates reach the visible row.
				if (mExpand && mLastClickState == c) {
					mLastClickView = convertView;
				}
				// The hidden layout is shown only for the expanded Statement, matched by
				// reference, so every other recycled row is collapsed.
				if (!mExpand || mLastClickState == null
						|| mLastClickState != c) {
					convertView.findViewById(R.id.hide_layout).setVisibility(
							View.GONE);
				} else {
					convertView.findViewById(R.id.hide_layout).setVisibility(
							View.VISIBLE);
				}
				if (c.isCollection()) {
					fav.setImageResource(R.drawable.fav);
				} else {
					fav.setImageResource(R.drawable.fav_disable);
				}
				return convertView;
			}
		};
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Pull-to-refresh is switched off; the widget is used as a plain list.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(mItemClickListener);

		mFullScreenView = findViewById(R.id.fullscreen_layout);
		mFullScreenView.setOnClickListener(this);
		mLastClickState = null;
		mLastClickView = null;
		mFavController = FavController.getInstance();

		findViewById(R.id.top_clean_btn).setOnClickListener(this);
		findViewById(R.id.top_cancel_btn).setOnClickListener(this);
		mSearchResultlayout = (RelativeLayout) findViewById(R.id.search_result_layout);
		mSearchhistorylayout = (LinearLayout) findViewById(R.id.search_history_layout);
		mSearchHistoryListView = (ListView) findViewById(R.id.search_history_listview);
		mSearchHistoryListView.setOnItemClickListener(this);
		mSearchHistoryListAdapter = new SearchHistoryListAdapter();
		mSearchHistoryListView.setAdapter(mSearchHistoryListAdapter);
		mSearchHistoryClear = (TextView) findViewById(R.id.search_history_clear);
		mSearchHistoryClear.setOnClickListener(this);
		mEt = (EditText) findViewById(R.id.top_et);
		// Enter and Search are consumed and do nothing, because the search already runs after
		// every edit.
		mEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				if(arg1 == KeyEvent.KEYCODE_ENTER || arg1 == KeyEvent.KEYCODE_SEARCH){ 
				    return true;
				}
				return false;
			}
		});
		mEt.addTextChangedListener(mTextWatcher);
		mEt.requestFocus();


		
		// Must run before setText below, because the text watcher then calls showSearchResult,
		// which uses the translation views whenever mTransAble is set.
		initTransView();
		// Setting the text fires mTextWatcher, so the search for the passed-in string runs once,
		// when the screen opens.
		mEt.setText(searchString);
	}

	/**
	 * Each edit either runs a search or, on empty text, falls back to the history page.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// Keeps the cursor at the end, e.g. after a history tap replaces the whole text.
			mEt.setSelection(text.length());
			if (!TextUtils.isEmpty(text)) {
				showSearchResult(text);
				changePage("search_result");
				 
			} else {
				// For empty text the results are cleared and the translation box is hidden.
				// History is then shown if any is saved, otherwise the empty result page.
				mList = null;
				mListAdapter.notifyDataSetChanged();
				if(mTransAble){
					mSearchTransLayout.setVisibility(View.GONE);
				}	
				// Reloaded from the database each time, so keywords inserted by earlier taps
				// appear.
				mSearchHistoryList = DbManager.getInstance().getSearchHistory();
				if(mSearchHistoryList!=null&&mSearchHistoryList.size()>0){
					mSearchHistoryListAdapter.notifyDataSetChanged();
					changePage("search_history");
				}else{
					changePage("search_result");
				}
			}
		}
	};

	/**
	 * Any value other than "search_history" shows the result page.
	 */
	private void changePage(String object) {
		if (object.equals("search_history")) {
			mSearchhistorylayout.setVisibility(View.VISIBLE);
			mSearchResultlayout.setVisibility(View.GONE);
		} else {
			mSearchhistorylayout.setVisibility(View.GONE);
			mSearchResultlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces mList with the controller's matches for the text. The translation box is reset to
	 * its prompt for the new text, so any translation on show is discarded.
	 */
	private void showSearchResult(String text) {
		mList = mSearchController.getSearch(text);
		
		if(mTransAble){
			mSearchTransLayout.setVisibility(View.VISIBLE);		
			mSearchTransHideLayout.setVisibility(View.GONE);
			mSearchTransFrom.setText(String.format("在线翻译“%s”", text));
			mSearchTransFrom.setVisibility(View.VISIBLE);
			mSearchTransFromResult.setVisibility(View.GONE);
		}
		
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Each action works on mLastClickState, the phrase whose row was tapped last.
	 */
	private View.OnClickListener mItemBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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
				
			}
		}
	};

	/**
	 * Tapping a row toggles its hidden action layout. If a different row was open, its layout is
	 * closed first, so at most one row stays expanded.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			TextView from = (TextView) view.findViewById(R.id.list_item_from_tv);

			final LinearLayout to = (LinearLayout) view
					.findViewById(R.id.hide_layout);
			from.getLayoutParams();
			to.getLayoutParams();
			if (mLastClickState != null && mLastClickState != view.getTag()) {
				if (mLastClickView != null) {
					mLastClickView.findViewById(R.id.hide_layout)
							.setVisibility(View.GONE);
				}
			}
			mLastClickView = view;
			
			mLastClickState = (Statement) view.getTag();
			// Opening a row sets mExpand, plays the phrase and stores its subject in search
			// history; closing only collapses it.
			if (!to.isShown()) {
				to.setVisibility(View.VISIBLE);
				mExpand = true;
				playVoice(false);
				DbManager.getInstance().insertSearchHistory(mLastClickState.getSubject());

			} else {
				to.setVisibility(View.GONE);				
				mExpand = false;
			}
			// A row tap folds any shown translation back to its prompt state.
			if(mTransAble){
			if(mSearchTransLayout.isShown()){
				mSearchTransFromResult.setVisibility(View.GONE);
				mSearchTransHideLayout.setVisibility(View.GONE);
				mSearchTransFrom.setVisibility(View.VISIBLE);

				
			}
			}
			
			InputMethodUtils.hideInputMethod(SearchActivity.this, mEt); 

			
			
		}
	};
	
	/**
	 * Toggles the favourite state of mLastClickState. The favourites store, the Statement's own
	 * flag, the application's in-memory favourites list (new ones go to the front) and the star
	 * icon are all updated together.
	 */
	private void favItem(ImageView v) {
		if (mLastClickState.isCollection()) {
			mFavController.deleteFav(mLastClickState);
			mLastClickState.setCollection(false);

			VoiceGuideKoreaApplication.getInstance_2().getmVoiceArchiveKorea()
					.getFavList().remove(mLastClickState);
			
			v.setImageResource(R.drawable.fav_disable);
		} else {
			
			mLastClickState.setCollection(true);
			mFavController.fav(mLastClickState, mLastClickState.getPkgId(),
					mLastClickState.getCatId());
			VoiceGuideKoreaApplication.getInstance_2().getmVoiceArchiveKorea()
					.getFavList().addFirst(mLastClickState);
			v.setImageResource(R.drawable.fav);
		}
	}
	
	/**
	 * Copies the subject and the text joined by one space, e.g. "A" and "B" become "A B".
	 */
	private void copyText() {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(mLastClickState.getSubject() + " " + mLastClickState.getText());
		Toast.makeText(this, "已将语句复制到剪贴板", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Builds a share item for mLastClickState whose title link, message and wx link all point at
	 * an mp3 address built from the phrase id. The activity is registered for the sheet's extra
	 * actions and for the share result callbacks.
	 */
	private void openMoreView() {
		Statement voice = mLastClickState;
		
		   ShareModelItem shareModef = new ShareModelItem();
		shareModef.setTitle("#方言分享#/#外语分享#");
		shareModef
				.setTitleUrl("http://share.voiceguide.example/mp3/mvoice/"
						+ voice.getId() + ".mp3");
		shareModef
				.setText("我在@示例账号 听了一句好玩有用的句子--“"+voice.getSubject()+"”，可以听一下，真人朗读，你值得拥有！   " 
						+ "http://share.voiceguide.example/mp3/mvoice/"
						+ voice.getId() + ".mp3");
		shareModef
				.setWxUrl("http://share.voiceguide.example/mp3/mvoice/"
						+ voice.getId() + ".mp3");
		OnekeyShareVoiceGuide onekeyShare = new OnekeyShareVoiceGuide();
		    ShareEvent.share(onekeyShare, this, shareModef);
		onekeyShare.setMoreListener(this);
		onekeyShare.setCallback(this);
		onekeyShare.show(this);
	}

	@Override
	public void onBackPressed() {
		if (mFullScreenView != null && mFullScreenView.isShown()) {
			hideFullScreenView();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the phrase text full screen in landscape. The play button is bound again on each call,
	 * because showTransFullScreenView binds the same button to translation playback.
	 */
	private void showFullScreenView() {
		mFullScreenView.setVisibility(View.VISIBLE);
		 voice = mLastClickState;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				TextView from = (TextView) mFullScreenView.findViewById(R.id.fullscreen_fromtv);
				from.setText(voice.getText());

				mFullScreenView.findViewById(R.id.fullscreen_play_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playVoice(true);
					}

				});
				mFullScreenView.findViewById(R.id.fullscreen_quit_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideFullScreenView();
					}
				});
	
	}

	/**
	 * Portrait is requested again before the view is hidden, undoing the landscape request made
	 * when it was shown.
	 */
	private void hideFullScreenView() {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
			mFullScreenView.setVisibility(View.GONE);
	}
	
	/**
	 * Plays mLastClickState and animates one button: the full-screen play button when hide is
	 * true, otherwise the row's button. Users' own recordings are played from memory, other
	 * phrases from the package's sound folder. Any exception thrown inside is caught and dropped.
	 */
	private void playVoice(boolean hide){
		
		try {
			 voice = mLastClickState;

			// 播放mp3
			if (voice.isUserOld() && voice.getVoice() != null) {
				business.playVoice(SearchActivity.this, voice.getVoice(), handler);
			} else {
				business.playVoice(
						SearchActivity.this,
						new StringBuilder(
								"/sdcard/mfo/voiceguide_korea/pkg/korea/"
								+ parentId
								+ ARCHIVE_SOUND_FOLDER)
								.append(File.separator).append(voice.getMp3())
								.toString(), handler);
			}
			// The previous animation is stopped before a new button's drawable is set, so only one
			// button animates at a time.
			if (animationDrawable != null && animationDrawable.isRunning())
				animationDrawable.stop();					
			// The casts below need the speak drawable to be an AnimationDrawable.
			if(hide)
				mFullScreenView.findViewById(R.id.fullscreen_play_btn).setBackgroundResource(R.drawable.speak);
			else
			   mLastClickView.findViewById(R.id.play_btn).setBackgroundResource(R.drawable.speak);
            animationDrawable = hide ?
					(AnimationDrawable) mFullScreenView.findViewById(R.id.fullscreen_play_btn).getBackground()
					: (AnimationDrawable) mLastClickView.findViewById(R.id.play_btn).getBackground();
			// Both branches end with a looping animation started from its first frame; handler
			// later makes it one-shot when playback ends.
			if(animationDrawable.isRunning()){
				animationDrawable.stop(); //停止动画 
				animationDrawable.setOneShot(false); //重新循环播放 
				animationDrawable.start(); //启动动画 
			}
			else{
				animationDrawable.setOneShot(false); //重新循环播放 
		    	animationDrawable.start(); //启动动画 
		    }
		} catch (Exception e) {

		}
	
	
	}
	/**
	 * Shows the translated text full screen. Its play button forwards to onClick with
	 * mSearchTransPlay, so it follows the same download-or-play path as the inline button.
	 */
	private void showTransFullScreenView() {
		mFullScreenView.setVisibility(View.VISIBLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				TextView from = (TextView) mFullScreenView.findViewById(R.id.fullscreen_fromtv);
				from.setText(mSearchTransTo.getText());

				mFullScreenView.findViewById(R.id.fullscreen_play_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {									
						SearchActivity.this.onClick(mSearchTransPlay);
					}

				});
				mFullScreenView.findViewById(R.id.fullscreen_quit_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideFullScreenView();
					}
				});
	
	}
	/**
	 * Dispatches the activity's own buttons by view id or identity.
	 */
	@Override
	public void onClick(View v) {
		
		{			
				// Clearing the text fires the text watcher, which switches to the history page.
				if(v.getId()== R.id.top_clean_btn){
					mEt.setText("");
				}
		
			else if (v.getId() == R.id.search_trans_from_tv) {	
				
					// Any open phrase row is collapsed before translating, so only the translation
					// result stays expanded.
					if (mLastClickState != null && mLastClickView != null) {
						mLastClickView.findViewById(R.id.hide_layout)
								.setVisibility(View.GONE);
						mExpand = false;
					}
					
					// 插入数据库
					DbManager.getInstance().insertSearchHistory(mEt.getText().toString().replace("\n", " "));
					
					transSearchText();
				}
			 else if (v.getId() == R.id.search_trans_fullscreen_btn) {
				showTransFullScreenView();	
			} else if (v.getId() == R.id.search_trans_play_btn) {
				
				// Speech is downloaded only once per translation; after speakDownedFlag is set,
				// taps play the cached file directly.
				if(speakDownedFlag){	
					playTrans(mFullScreenView.isShown());
					
				}else{
					
					progressDialog.setMessage(getString(R.string.getting_audio));
					
					try{
						progressDialog.show();
					}catch (Exception e) {
					}
					// The download runs off the UI thread. The message is sent even when speak
					// throws, so transhandler always dismisses the dialog, and it only plays when
					// the flag was set.
					new Thread(){
						public void run() {
							try {
								speakDownedFlag = TransPage.speak(transResultitem.getSpeak());
							} catch (Exception e) {
								e.printStackTrace();
							}
							transhandler.sendEmptyMessage(GET_SPEAK_COMPLETE);
						};
					}.start();
					
				}}
			else{
				if(v.getId() == R.id.top_cancel_btn){
					finish();
				}
				// Matched by identity because this view is held in a field. The list, the page and
				// the database are all cleared.
				if (v == mSearchHistoryClear) {
					mSearchhistorylayout.setVisibility(View.GONE);
					mSearchHistoryList.clear();
					mSearchHistoryListAdapter.notifyDataSetChanged();
					DbManager.getInstance().clearSearchHistory();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		business.stopPlay();
	}
	
	
	/**
	 * Scans languagePkgKey for parentId, either as a whole entry or as one comma-separated part of
	 * it. The index i of the match picks the language pair: i == 0 gives from 3 to 0, and any
	 * other i gives from 0 to i. For example, parentId in entry 2 translates languageKey[0] into
	 * languageKey[2].
	 */
	private void initTransView() {
		String[] languagePkgKey = getResources().getStringArray(R.array.languagePkgKey);
		for (int i = 0; i < languagePkgKey.length; i++) {
			if(!languagePkgKey[i].equals(parentId)){
				if(languagePkgKey[i].contains(",")){
					String[] pkgArray = languagePkgKey[i].split(",");	
					for (int j = 0; j < pkgArray.length; j++) {
						if(pkgArray[j].equals(parentId)){
							if(i==0){
								transFrom =3;
								transTo =0;
							}else{
								transFrom =0;
								transTo =i;
							}
							mTransAble = true;
							// This break leaves only the inner loop. The outer loop goes on, so a
							// later matching entry sets the pair again; only an exact match ends
							// the scan.
							break;
						}
					}
				}
				continue ;
			}else{
				if(i==0){
					transFrom =3;
					transTo =0;
				}else{
					transFrom =0;
					transTo =i;
				}
				mTransAble = true;
				break;
			}
			
			
		}
		// languageKey names must equal Language constant names, because transSearchText looks them
		// up in this map.
		if(mTransAble){
			Language[] googlelanguage = Language.values();
			for (int i = 0; i < googlelanguage.length; i++) {
				languageTag.put(googlelanguage[i].name(), googlelanguage[i]);
			}
			
			getResources().getStringArray(R.array.language);
		
		languageKey = getResources().getStringArray(R.array.languageKey);
			mSearchTransLayout=(LinearLayout)findViewById(R.id.search_trans_layout);
		
			mSearchTransHideLayout=(LinearLayout)findViewById(R.id.search_trans_hide_layout);
		// 翻译
			mSearchTransFrom = (TextView) findViewById(R.id.search_trans_from_tv);
			mSearchTransFrom.setOnClickListener(this);	
			
			mSearchTransFromResult=(TextView)findViewById(R.id.search_trans_from_tv_result);

			mSearchTransTo = (TextView) findViewById(R.id.search_trans_to_tv);
			
			// 全屏播放
			mSearchTransFullScreen = (ImageView) findViewById(R.id.search_trans_fullscreen_btn);
			mSearchTransFullScreen.setOnClickListener(this);	
			
			// 播放按钮
			mSearchTransPlay = (TextView) findViewById(R.id.search_trans_play_btn);
			mSearchTransPlay.setOnClickListener(this);	
			


			new TransProgressDialog(this);
			// One dialog serves both translation and speech download; callers set its message
			// before each show.
			progressDialog = TransProgressDialog.createDialog(this, getString(R.string.transing));

			
		}
	}
	
	/**
	 * Resets the speech state and the old result, hides the keyboard, then checks the network and
	 * the text before sending the request. The reply is handled in handleDataRequestTaskMessage,
	 * which dismisses the dialog shown here.
	 */
	private void transSearchText() {
		speakFlag = false;
		speakDownedFlag= false;
		mSearchTransPlay.setVisibility(View.GONE);
		mSearchTransTo.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		Boolean mNetStatus = NetStatusHelper.checkNetwork(this);
		if (!mNetStatus) {
			Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_SHORT).show();
		} else {
			// Newlines become spaces, e.g. "a\nb" is sent as "a b", the same form onClick stores
			// in history.
			String text = mEt.getText().toString().replace("\n", " ");
			if (text == null || text.equals("")) {
				Toast.makeText(this, R.string.notranstext, Toast.LENGTH_SHORT).show();			
			} else {

				progressDialog.setMessage(getString(R.string.transing));
				try{
					progressDialog.show();
				}catch (Exception e) {
				}

				// The from and to names are turned into Language constants through languageTag,
				// and their string forms go into the request.
				RequestController.requestData(new TransRequestModel(text,languageTag.get(languageKey[transFrom]).toString(),languageTag.get(languageKey[transTo]).toString()), 1, mDataRequestHandler);;

			}
		}
	}
	/**
	 * Starts the speak animation on the full-screen button when hide is true, otherwise on the
	 * inline button. It then plays the cached speech file read into bytes, and transhandler resets
	 * the button when playback completes.
	 */
	private void playTrans(boolean hide){

		
		
		if(hide)
			mFullScreenView.findViewById(R.id.fullscreen_play_btn).setBackgroundResource(R.drawable.speak);
		else
		  mSearchTransPlay.setBackgroundResource(R.drawable.speak);
		animationDrawable = hide ?
				(AnimationDrawable) mFullScreenView.findViewById(R.id.fullscreen_play_btn).getBackground()
				: (AnimationDrawable)  mSearchTransPlay.getBackground();
		if(animationDrawable.isRunning()){
			animationDrawable.stop(); //停止动画 
			animationDrawable.setOneShot(false); //重新循环播放 
			animationDrawable.start(); //启动动画 
		}
		else{
			animationDrawable.setOneShot(false); //重新循环播放 
	    	animationDrawable.start(); //启动动画 
	    }
		
		try {
			
			business.playVoice(
					SearchActivity.this,
					 FileHandler
							.getBytesFromFile(new File("/sdcard/mfo/voiceguide_korea/cache",
									"trans.cache")), transhandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * SPEAK_COMPLETE ends translated-speech playback the same way as handler does.
	 * GET_SPEAK_COMPLETE arrives from the download thread in onClick and is handled here on the UI
	 * thread, so the dialog is dismissed, and playback starts only when the download set
	 * speakDownedFlag.
	 */
	Handler transhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SPEAK_COMPLETE){
				if(mFullScreenView.isShown())
				    mFullScreenView.findViewById(R.id.fullscreen_play_btn).setBackgroundResource(R.drawable.voice_play);
				else
				   mSearchTransPlay.setBackgroundResource(R.drawable.voice_play);
				animationDrawable.setOneShot(true);
				
			}else if(msg.what == GET_SPEAK_COMPLETE){
				try{progressDialog.dismiss();	}catch (Exception e) {}
				if(speakDownedFlag)
					playTrans(mFullScreenView.isShown());
				}
		};
	};
	/**
	 * Share results are relayed through this handler, so their toasts are shown from the thread
	 * that created it, the UI thread.
	 */
	private Handler mWeiboActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_CANCEL:
					Toast.makeText(SearchActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
					break;
				case MSG_ERROR:
					Toast.makeText(SearchActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					break;
				case MSG_OK:
					Toast.makeText(SearchActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch(Exception e) {
				
			}
			
		}
	};
	
	@Override
	protected void handleDataRequestTaskMessage(int requestCode, DataRequestTask task) {
		super.handleDataRequestTaskMessage(requestCode, task);
		RequestModel model = task.getModel();
		if (model instanceof TransRequestModel) {
			switch (requestCode) {
			case 2: // 请求完成
				// The raw response body is logged only in debug builds.
				if (MfwCommon.DEBUG) {
					MfwLog.d("VoiveGuide_searchtrans", "handleDataRequestTaskMessage new String(task.getResponse())-->>" + new String(task.getResponse()));
				}
				try {
					model.parseJson(new String(task
							.getResponse(),"UTF-8"), task);				
					
					transResultitem = ((TransRequestModel)model).getmItem();
					
					try{progressDialog.dismiss();	}catch(Exception e){}
					
					if(transResultitem == null || TextUtils.isEmpty(transResultitem.getText()))
							 return;

						translatedText = transResultitem.getText();

					// The result replaces the prompt: the translated text and the typed source
					// text are shown, and the prompt line is hidden.
					mSearchTransHideLayout.setVisibility(View.VISIBLE);	
					
					mSearchTransTo.setText(translatedText);
					mSearchTransFrom.setVisibility(View.GONE);
					mSearchTransFromResult.setVisibility(View.VISIBLE);
					mSearchTransFromResult.setText(mEt.getText().toString());
					
					
					
					// Both play buttons are shown only when the result carries speech data to
					// download.
					if(TextUtils.isEmpty(transResultitem.getSpeak())){
						mSearchTransPlay.setVisibility(View.GONE);
						mFullScreenView.findViewById(R.id.fullscreen_play_btn).setVisibility(View.GONE);
					}else{
						mSearchTransPlay.setVisibility(View.VISIBLE);
						mFullScreenView.findViewById(R.id.fullscreen_play_btn).setVisibility(View.VISIBLE);
					}
						
					
				} catch (Exception e) {
				}
				break;
			}

		}
	}
	
	/**
	 * History rows are tagged with their SearchHistoryModelItem, which onItemClick reads back from
	 * the tapped view.
	 */
	private class SearchHistoryListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSearchHistoryList != null ? mSearchHistoryList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			SearchHistoryModelItem item = mSearchHistoryList.get(position);

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.suggest_list_item, null);
			}	
			convertView.setTag(item);
			TextView suggestView = (TextView) convertView
					.findViewById(R.id.suggest_tv);
			suggestView.setText(item.getKeyword());
			return convertView;
		}

	}
	/**
	 * Loaded from DbManager when the box is emptied; while it is null the history adapter reports
	 * zero rows.
	 */
	private ArrayList<SearchHistoryModelItem> mSearchHistoryList;
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		if (arg0 ==  mSearchHistoryListView) {

			SearchHistoryModelItem item = (SearchHistoryModelItem) view.getTag();
			
			InputMethodUtils.hideInputMethod(SearchActivity.this, mEt); 

			
			
			String mRequestKey = "";
			try {
			 // Re-encodes and decodes the keyword; with Android's default UTF-8 charset this gives
			 // back the same string. If encoding fails, the empty default is used.
			 mRequestKey = new String(item.getKeyword().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mEt.setText(mRequestKey);	
			// 插入数据库
			DbManager.getInstance().insertSearchHistory(mRequestKey);;
			
	}
	}

	@Override
	public void onCopy() {
		copyText();
		
	}

	@Override
	public void onError() {
		CorrectErrorActivity.open(this,
				mLastClickState, mLastClickState.getPkgId(), mLastClickState.getCatId());
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		mWeiboActionHandler.sendEmptyMessage(MSG_OK);
		
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		mWeiboActionHandler.sendEmptyMessage(MSG_ERROR);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		mWeiboActionHandler.sendEmptyMessage(MSG_CANCEL);
		
	}

}
