/*
 * Shows the category grid for the Korea voice archive: a favorites cell first, then one cell per
 * category. Category icons are read from the archive's image folder on external storage and kept
 * in two weak caches. Touching a cell swaps its icon to a pressed look, and releasing it opens
 * VoicePanel for that category, passing null for favorites. The top bar opens search, settings and
 * an app wall, and each resume starts a background count of unread messages that toggles a hint
 * badge. getInstance hands out a single static instance, which is replaced by whichever instance
 * last attached.
 */
package com.calterio.voiceguide.korea.ui.official;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;
import com.calterio.voiceguide.korea.appwall.AppWallActivity;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.data.pkgjson.Category;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseFragment;
import com.calterio.voiceguide.korea.morepage.MoreActivity;
import com.calterio.voiceguide.korea.msgs.MsgRequestController;
import com.calterio.voiceguide.korea.search.SearchActivity;
import com.calterio.voiceguide.korea.utility.file.FileHandler;
import com.calterio.voiceguide.korea.utility.helper.ImageHelper;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 类别面板
 */
public class EnglishCatPanel extends VoiceGuideBaseFragment implements View.OnClickListener{

	/**
	 * A single shared instance, built lazily by getInstance; a fragment the system restores after
	 * the activity is re-created takes its place when it attaches.
	 */
	private static EnglishCatPanel mCatFragment;
	private static final String ARCHIVE_IMAGE_FOLDER = "/images";
	private CatGridAdapter<Category> catListAdapter;
	/**
	 * Normal icons keyed by category id, shown while a cell is pressed. WeakHashMap drops an entry
	 * once its key string is no longer referenced elsewhere.
	 */
	private WeakHashMap<String, Bitmap> bitmapManager;
	/**
	 * Selected icons keyed by category id, shown in a cell's resting state.
	 */
	private WeakHashMap<String, Bitmap> selBitmapManager;
	private View selectedItemView;
	private GridView catGrid;
	/**
	 * Categories of the current archive, reloaded on each resume. Grid position 0 is not part of
	 * this list.
	 */
	protected LinkedList<Category> dataList;
	private VoiceGuideBusiness business;
	private ImageButton moreApp;
	private ImageButton mSetting;
	private TextView mSearch;
	private ImageView messageHint;
	private ImageView mSearchSubmit;
	private RelativeLayout topView;
	/**
	 * Stamp of the latest unread-count request. An older MsgThread that sees a different object
	 * skips updating the hint.
	 */
	private Long msgFlag;
	private SharedPreferences pre;

	private int shareResult;
	
	public static EnglishCatPanel getInstance(){
		if(mCatFragment == null){
			mCatFragment = new EnglishCatPanel();
		}
		return mCatFragment;
	}

	Handler handler = new Handler() {

	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment re-created by the system takes over the shared instance, so getInstance
		// returns the attached one.
		mCatFragment = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the unread badge refresh, then rebuilds the grid from the archive's category
		// list. catGrid must already have been found by init.
		updateMessageNumTv();
		// 显示类别
		dataList = VoiceGuideKoreaApplication.getInstance_2()
				.getmVoiceArchiveKorea().getListOfCategory();

		// 显示数据在面板上
		catListAdapter = new CatGridAdapter<Category>(activity,
				dataList);
		catGrid.setAdapter(catListAdapter);
	}
	
	@Override
	public String getPageName() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_official_cat_2;
	}

	/**
	 * Creates both caches, which cleanUpBitmap and the icon loaders expect to be non-null, finds
	 * the views and binds the click handlers.
	 */
	@Override
	protected void init() {
		// 初始化bitmapManager
		bitmapManager = new WeakHashMap<String, Bitmap>();

		topView = (RelativeLayout) view.findViewById(R.id.toplayout);
		
			moreApp = (ImageButton) view.findViewById(R.id.more_app);
			moreApp.setOnClickListener(this);
			
			messageHint = (ImageView)view.findViewById(R.id.message_hint);
			
			mSetting = (ImageButton) view.findViewById(R.id.setting);
			mSetting.setOnClickListener(this);

		// 初始化selBitmapManager
		selBitmapManager = new WeakHashMap<String, Bitmap>();

		// 初始化catGrid
		catGrid = (GridView) view.findViewById(R.id.official_cat_grid_view_2);

		// 绑定搜索按钮
		mSearch = (TextView) view.findViewById(R.id.top_et);
		mSearch.setOnClickListener(this);
		
		// 同上
		mSearchSubmit = (ImageView) view.findViewById(R.id.top_search_iv);
		mSearchSubmit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
        //下面一句强制隐藏手机键盘
        InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the clicked view's window before any page opens.
        m.hideSoftInputFromWindow(v.getWindowToken(), 0);
        
		switch(v.getId()){
		case R.id.top_et:
		case R.id.top_search_iv:
			// Both the search text and the search icon open SearchActivity with the trimmed text
			// and the fixed "8" argument.
			SearchActivity.open(activity, "8", mSearch.getText().toString().trim());
			break;
		case R.id.setting:
			MoreActivity.open(activity);
			break;
		case R.id.more_app:
			AppWallActivity.open(activity);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Recycles each cached bitmap not already recycled in both caches, then empties the caches so
	 * the loaders decode fresh bitmaps next time.
	 */
	public void cleanUpBitmap() {
		for (Map.Entry<String, Bitmap> entry : selBitmapManager.entrySet()) {
			if (!entry.getValue().isRecycled()) {
				entry.getValue().recycle();
			}
		}
		selBitmapManager.clear();
		
		for (Map.Entry<String, Bitmap> entry : bitmapManager.entrySet()) {
			if (!entry.getValue().isRecycled()) {
				entry.getValue().recycle();
			}
		}
		bitmapManager.clear();
	}

	/**
	 * Each child fades from 0 to 1 while sliding down from one of its own heights above its place,
	 * over 300 ms. The 0.5 delay starts each next child 150 ms after the previous one.
	 */
	protected LayoutAnimationController getAnimationController() {
		int duration = 300;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	private class CatGridAdapter<E extends Category> extends
			NewAbstractListAdapter<E> {
		private ItemOnTouchListener itemTouchListener = new ItemOnTouchListener();

		public CatGridAdapter(Context context,
				LinkedList<E> catList) {
			super(context, catList);

		}

		/**
		 * One extra cell for favorites, so 3 categories give 4 cells.
		 */
		@Override
		public int getCount() {
			// 多一个”最爱“按钮
			return list.size() + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 新创建时初始化类别对象
			if (convertView == null) {
				// The touch listener is attached only when a view is inflated. Reused views keep
				// it and get a fresh tag below.
				convertView = inflater.inflate(
						R.layout.official_cat_grid_item_2, parent, false);
				// 设置点击事件
				convertView.setOnTouchListener(itemTouchListener);
			}

			// 当position为0时是最爱的按钮，为空
			if (position == 0) {
				// The tag is {position, category}, and a null category marks the favorites cell.
				convertView.setTag(new Object[] { position, null });
				// 显示默认图标
				ImageView iconImg = (ImageView) convertView
						.findViewById(R.id.official_cat_grid_item_icon_2);
				iconImg.setImageResource(R.drawable.cat_fav_sel);

				// 显示默认文字
				TextView text = (TextView) convertView
						.findViewById(R.id.official_cat_grid_item_text_2);
				text.setText(getString(R.string.fav));
			} else {
				//每个对象初始化导入图标
				Category catObj = list.get(position - 1);
				convertView.setTag(new Object[] { position, catObj });
				updateCatGridItemView(convertView, catObj);
			}
			return convertView;
		}
	}

	private class ItemOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// Relies on the tag set in getView; a view without that tag would fail this cast.
			Object[] tag = (Object[]) view.getTag();
			// 获得对象
			Category category = (Category) tag[1];
			int dataIndex = (Integer) tag[0];

			ImageView iconImg = (ImageView) view
					.findViewById(R.id.official_cat_grid_item_icon_2);
			// 修改点击后的图标
			switch (event.getAction()) {

			// Pressing shows the normal icon, or cat_fav for favorites. Returning true keeps the
			// following move, up and cancel events coming to this listener.
			case android.view.MotionEvent.ACTION_DOWN:
				if (category == null) {
					if (dataIndex == 0) {

						iconImg.setImageResource(R.drawable.cat_fav);
					}

				} else {
					Bitmap selIcon = loadIconBitmap(category);
					if (selIcon != null) {
						iconImg.setImageBitmap(selIcon);
					}
				}
				return true;
			// Release restores the selected icon and opens VoicePanel for the current archive id.
			case android.view.MotionEvent.ACTION_UP:
				if (category == null) {
					if (dataIndex == 0) {
						iconImg.setImageResource(R.drawable.cat_fav_sel);
						VoicePanel.open(activity,
								VoiceGuideKoreaApplication.getInstance_2()
										.getmVoiceArchiveKorea().getId(), category);
					}
				} else {
					Bitmap selIcon = loadSelIconBitmap(category);
					if (selIcon != null) {
						iconImg.setImageBitmap(selIcon);
					}
					// 进入选择项面板
					VoicePanel.open(activity,
							VoiceGuideKoreaApplication.getInstance_2()
									.getmVoiceArchiveKorea().getId(), category);
				}

				selectedItemView = view;
				return true;
			// Cancel only restores the selected icon. It then falls through to ACTION_MOVE's break
			// and returns false, so no panel opens.
			case android.view.MotionEvent.ACTION_CANCEL:
				if (category == null) {
					if (dataIndex == 0) {
						iconImg.setImageResource(R.drawable.cat_fav_sel);
					} else if (dataIndex== dataList.size() + 1) {
						iconImg.setImageResource(R.drawable.cat_gambling_sel);
					} else if (dataIndex == dataList.size() + 2) {
						iconImg.setImageResource(R.drawable.cat_match_sel);
					}

				} else {
					Bitmap selIcon = loadSelIconBitmap(category);
					if (selIcon != null) {
						iconImg.setImageBitmap(selIcon);
					}
				}

			case android.view.MotionEvent.ACTION_MOVE:
				break;
			}

			return false;
		}
	}

	private Bitmap loadIconBitmap(Category catObj) {
		// A cache hit skips all file reads.
		Bitmap icon = bitmapManager.get(catObj.getId());

		if (icon == null) {
			// Icons live under this fixed root plus the current archive id and the images folder.
			String imagePath = "/sdcard/mfo/voiceguide_korea/pkg/korea/"
					+ VoiceGuideKoreaApplication.getInstance_2()
							.getmVoiceArchiveKorea().getId()
					+ ARCHIVE_IMAGE_FOLDER;

			// 首选使用高清图
			File file = new File(imagePath, catObj.getIconHdName());
			byte[] rawData = null;
			try {
				// The HD file is used when it exists; otherwise the regular name is read without
				// an existence check.
				if (file.exists()) {
					rawData = FileHandler.readRawDataFromFile(file);
					// 没有高清图，则使用较低分辨率图片代替
				} else {
					file = new File(imagePath, catObj.getIconName());

					rawData = FileHandler.readRawDataFromFile(file);
				}

				if (rawData != null) {
					icon = ImageHelper.bytesToBitmap(rawData);
					bitmapManager.put(catObj.getId(), icon);
				}
			} catch (Exception e) {
				// pass
			}
		}
		return icon;

	}

	/**
	 * 加载按钮已选择图标
	 */
	private Bitmap loadSelIconBitmap(Category catObj) {
		// Same lookup as loadIconBitmap, but with the selected icon names and selBitmapManager.
		Bitmap icon = selBitmapManager.get(catObj.getId());

		// 第一次进入面板时需要load图标并保持引用
		if (icon == null) {
			Bitmap cachedBitmap = bitmapManager.get(catObj.getId());

			String imagePath = "/sdcard/mfo/voiceguide_korea/pkg/korea/"
					+ VoiceGuideKoreaApplication.getInstance_2()
							.getmVoiceArchiveKorea().getId()
					+ ARCHIVE_IMAGE_FOLDER;
			// 首选使用高清图
			File file = new File(imagePath, catObj.getSelIconHdName());
			byte[] rawData = null;
			try {
				if (file.exists()) {
					rawData = FileHandler.readRawDataFromFile(file);
					// 没有高清图，则使用较低分辨率图片代替
				} else {
					file = new File(imagePath, catObj.getSelIconName());
					rawData = FileHandler.readRawDataFromFile(file);
				}

				if (rawData != null) {
					icon = ImageHelper.bytesToBitmap(rawData);
					selBitmapManager.put(catObj.getId(), icon);
				}
			} catch (Exception e) {
				// pass
			}
		}

		return icon;
	}

	/**
	 * 加载可用的图标并更新view
	 */
	private void updateCatGridItemView(View view, Category catObj) {
		// 导入bitmap
		Bitmap icon = loadSelIconBitmap(catObj);

		// When no icon loads, the icon view is left as it was. The name is set in every case.
		if (icon != null) {
			// 将图标更新到view
			ImageView iconImg = (ImageView) view
					.findViewById(R.id.official_cat_grid_item_icon_2);
			iconImg.setImageBitmap(icon);
		}

		TextView text = (TextView) view
				.findViewById(R.id.official_cat_grid_item_text_2);
		text.setText(catObj.getName());
	}
	
	private void updateMessageNumTv() {
		// Each call replaces the stamp, so only the newest thread passes the check in MsgThread.
		msgFlag = System.currentTimeMillis();
		MsgThread msgThread = new MsgThread(msgFlag);
		msgThread.start();
	}
	
	class MsgThread extends Thread{
		Long tFlag;
		public MsgThread(Long flag){
			tFlag = flag;
		}
		
		public void run(){
			// Runs on the worker thread; the result is applied later through the handler.
			final int count = MsgRequestController.getInstance().getUnreadMessageNum();
			
			// Compares the boxed stamps by reference, which is true only if no later
			// updateMessageNumTv replaced msgFlag. For example, after two quick resumes only the
			// second thread updates the hint.
			if(msgFlag == tFlag){
				// Posts to the base class's handler after 50 ms. A positive count shows the hint;
				// zero or less hides it.
				mDataRequestHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(count > 0){
							messageHint.setVisibility(View.VISIBLE);
						}else{
							messageHint.setVisibility(View.GONE);
						}
					}
				}, 50);
			}
			
		}
	}
}
