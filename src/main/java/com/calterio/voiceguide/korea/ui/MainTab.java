/*
 * Runs the main screen: a three-page ViewPager (category panel, web view, translation) kept in
 * step with a BottomBar, with a ViewFlipper strip of ads above it. onCreate sizes the pager, sends
 * the touches on the ad strip to a gesture detector, and sends the ad and update requests. Both
 * replies come back through handleDataRequestTaskMessage, which parses them, builds one ImageView
 * per ad, and later fills each view when its image download finishes. Tab state flows both ways:
 * swipes call bottomBar.check through MyOnPageChangeListener, and taps on the bar arrive in
 * onCheck, which moves the pager and the outer scroll view.
 */
package com.calterio.voiceguide.korea.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.baidu.android.common.logging.Log;
import com.lenovo.anyshare.AnyShareManager;
import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestEngine;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.HttpRequestTask;
import com.calterio.base.model.JsonModelItem;
import com.calterio.base.model.RequestModel;
import com.calterio.base.utils.ImageUtils;
import com.calterio.base.utils.MfwLog;
import com.calterio.base.utils.StringUtils;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.advertise.ADsModelItem;
import com.calterio.voiceguide.korea.advertise.ADsRequestModel;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.data.request.model.UpdateRequestModel;
import com.calterio.voiceguide.korea.data.response.AppModelItem;
import com.calterio.voiceguide.korea.jump.UrlJump;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.ui.official.EnglishCatPanel;
import com.calterio.voiceguide.korea.ui.official.MyWebViewFragment;
import com.calterio.voiceguide.korea.ui.translate.TransFragment;
import com.calterio.voiceguide.korea.ui.widget.BottomBar;
import com.calterio.voiceguide.korea.ui.widget.FixedSpeedScroller;
import com.calterio.voiceguide.korea.ui.widget.MfwScrollView;
import com.calterio.voiceguide.korea.ui.widget.XScrollView;
import com.calterio.voiceguide.korea.utility.helper.ConfigUtility;
import com.calterio.voiceguide.korea.utility.helper.StatusBarUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainTab extends VoiceGuideBaseActivity implements View.OnClickListener, XScrollView.ScrollViewEventListener, BottomBar.bottomCheck {

	public final static ViewGroup.LayoutParams LayoutParamsFillParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	public final static ViewGroup.LayoutParams LayoutParamsWrapCotent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	private Button my, official, trans;
	private View current;
	private MfwScrollView mScrollView;
	private ViewPager mViewPager;
	/**
	 * Static handle on the web view fragment, assigned in initViewPage.
	 */
	private static MyWebViewFragment mMyWebViewFragment;
	private ArrayList<Fragment> views;
	private RelativeLayout adview;
	private BottomBar bottomBar;
	private ImageButton delAd;

	/**
	 * Holds one ImageView per ad, and each view's id is that ad's index in adlist; the tap handler
	 * and the download handler both rely on this to find their ad or slot.
	 */
	private ViewFlipper mAdFlipper;

	private static final int MSG_CLOSE_ADVIEW = 0;

	private boolean mNetStatus;
	private HttpRequestTask mGetAdImageTask;

	private String mUpdateUrl;

	private String fromPage;
	private ArrayList<JsonModelItem> adlist;

	/**
	 * Marks ad image downloads so handleDataRequestTaskMessage can tell them apart from the ad
	 * list and update replies.
	 */
	private static final String _RequestCategory = "downloadAdImage";

	private GestureDetector gd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Once the stored flag is true, later launches skip the data collection call; the flag is
		// written before the call, so a failing call is not retried.
		if (!ConfigUtility.getBoolean("any_share_collection", false)) {
			ConfigUtility.putBoolean("any_share_collection", true);
			AnyShareManager.dataCollection(this);
		}
		setContentView(R.layout.main_tab);
		// Where isMeiZu() holds, the bottom bar container is hidden, and tabs are switched through
		// the options menu instead.
		if (isMeiZu()) {
			findViewById(R.id.mainActivityBottom).setVisibility(View.GONE);
		}
		// Zero means the status bar height has not been measured yet, so it is computed once and
		// kept in Config for later screens.
		if (Config.STATUS_BAR_HEIGHT == 0) {
			Rect frame = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			Config.STATUS_BAR_HEIGHT = StatusBarUtils.getStatusHeight(this);
		}
		mScrollView = (MfwScrollView) findViewById(R.id.main_layout);
		// bottomBar is only set by onAttachFragment; when it is already attached, the first tab is
		// checked and this activity starts listening for tab taps.
		if (bottomBar != null) {
			bottomBar.check(R.id.main_tab_button_my);
			bottomBar.setCheckListener(this);
		}

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The pager fills the screen minus the status bar, e.g. a 1920 px high screen with a 75 px
		// status bar gives pages 1845 px high.
		ViewGroup.LayoutParams pamas = mViewPager.getLayoutParams();
		pamas.height = Config._ScreenHeight - Config.STATUS_BAR_HEIGHT;
		pamas.width = Config._ScreenWidth;
		mViewPager.setLayoutParams(pamas);

		gd = new GestureDetector(new MyTouch());

		mAdFlipper = (ViewFlipper) findViewById(R.id.ad_flipper);

		delAd = (ImageButton) findViewById(R.id.del_ad);
		delAd.setOnClickListener(this);

		mAdFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return gd.onTouchEvent(arg1);
			}
		});

		// The detector returns false for the down event, so the view's own touch handling must
		// claim it through long-clickability, or the later move and up events that make a fling or
		// tap never arrive.
		mAdFlipper.setLongClickable(true);

		// Both requests are sent before the pager is built; their replies come back later through
		// mDataRequestHandler.
		getAd();
		checkUpdate();
		initViewPage();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViewPage() {
		// Page order is fixed at 0 category panel, 1 web view, 2 translation;
		// MyOnPageChangeListener, onCheck and onKeyDown all depend on these indexes.
		views = new ArrayList<Fragment>();
		views.add(EnglishCatPanel.getInstance());
		mMyWebViewFragment = MyWebViewFragment.getInstance();
		views.add(mMyWebViewFragment);
		views.add(TransFragment.getInstance());

		// A limit of 3 with only 3 pages keeps every fragment alive while switching.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), views));

		// Swap the pager's private scroller for one with a fixed page-switch speed
		try {
			Field mScroller;
			// If the private field cannot be found or set, the exceptions are swallowed and the
			// pager keeps its default scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {

		// Only the ad on show is removed; the strip, its padding and the close button go away only
		// after the last ad is removed.
		if (v == delAd) {

			mAdFlipper.removeView(mAdFlipper.getCurrentView());
			if (mAdFlipper.getChildCount() == 0) {
				delAd.setVisibility(View.GONE);
				mAdFlipper.setVisibility(View.GONE);
				mAdFlipper.setPadding(0, 0, 0, 0);
			}

		}
	}

	public static int getContentViewID() {
		return R.id.viewpager;
	}

	private void getAd() {
		RequestController.requestData(new ADsRequestModel(), 1, mDataRequestHandler);
	}

	private void checkUpdate() {
		RequestController.requestData(new UpdateRequestModel(), 1, mDataRequestHandler);
	}

	@Override
	protected void handleDataRequestTaskMessage(int status, DataRequestTask task) {
		try {
			RequestModel model = task.getModel();
			// The server's version is compared with the running one, and the dialog only appears
			// when the server's is higher.
			if (task.getRequestCategory().equals("check_update.php")) {

				if (status == 2) {
					model.parseJson(new String(task.getResponse(), "UTF-8"), task);
					final AppModelItem item = ((UpdateRequestModel) model).getAppModelItem();
					// Any parse failure lands in the outer catch, and no dialog is shown.
					if (isNewer(item.getVer(), Config._AppVerName)) {
						showUpdateDialog(item);
					}
				}
			}
			// The parsed list replaces adlist, and the whole flipper is rebuilt from it.
			if (model instanceof ADsRequestModel) {

				if (status == 2) {
					if (MfwCommon.DEBUG)
						MfwLog.d("RoadBookCover", "handleDataRequestTaskMessage new String(task.getResponse())-->>" + new String(task.getResponse()));
					try {
						model.parseJson(new String(task.getResponse(), "UTF-8"), task);
						adlist = model.getModelItemList();
						setAdView();
					} catch (UnsupportedEncodingException e) {
					}
				}

			}
			// A downloaded ad image goes into the slot whose index its tag carries.
			if (_RequestCategory.equals(task.getRequestCategory()) && status == 2) {
				// The lookup works because setAdView gives each ImageView its list index as id,
				// and the file path is rebuilt from the URL in the same way as when the download
				// was set up.
				setAdViewImage((ImageView) mAdFlipper.findViewById((Integer) task.getTag()), new File(getFilePath(task.getUrl())));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Whether version a is above version b, compared part by part: "2.1.10" is above "2.1.9", and
	 * a missing part counts as 0.
	 */
	private static boolean isNewer(String a, String b) {
		// A part that is not a number throws NumberFormatException, which the caller's catch
		// swallows. Example: "3.0" against "2.9.9" stops at the first part, 3 > 2, so it returns
		// true.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private void showUpdateDialog(final AppModelItem item) {
		// The upgrade button opens the item's URL with ACTION_VIEW; the cancel button only
		// dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("检测到新版本").setMessage(item.getDesc()).setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(item.getUrl().toString());
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		}).setNegativeButton("取消", null).create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On page 1, Back first walks back through the web view's history. Only when there is
			// none does it ask to quit.
			if (mViewPager.getCurrentItem() == 1 && MyWebViewFragment.topicHtmlView != null && MyWebViewFragment.topicHtmlView.canGoBack()) {
				MyWebViewFragment.topicHtmlView.goBack();
			} else {
				showConfirmQuitDialog();
			}
			// Consuming Back here means it never closes the activity directly; quitting only
			// happens through the confirm dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showConfirmQuitDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.confirm_quit_title).setMessage(R.string.confirm_quit).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton(R.string.cancel, null).create().show();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// This is the only place bottomBar is set; the page listener, tab callbacks and menu code
		// all use it afterwards.
		if (fragment instanceof BottomBar) {
			bottomBar = (BottomBar) fragment;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public MyOnPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Maps each page index to its tab button in the same order initViewPage adds the
			// fragments, so swiping keeps the bar in step.
			switch (arg0) {
			case 0:
				bottomBar.check(R.id.main_tab_button_my);
				break;
			case 1:
				bottomBar.check(R.id.main_tab_button_home);
				break;
			case 2:
				bottomBar.check(R.id.main_tab_button_trans);
				break;
			}
		}
	}

	/**
	 * Serves pages straight from the list passed in, in list order.
	 */
	public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MainFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
	}

	@Override
	public void eventMove(MotionEvent ev) {

	}

	@Override
	public void onCheck(int id, int lastId) {

		// The first two tabs pause the translation fragment, switch the page and allow the outer
		// view to scroll, then scroll it to the top once the pager has handled the change. The
		// translation tab locks the outer view 240 dp down, e.g. 480 px at density 2.0.
		switch (id) {
		case R.id.main_tab_button_my:
			TransFragment.getInstance().onPause();
			mViewPager.setCurrentItem(0);
			mScrollView.setCanScrollPage(true);
			mViewPager.post(new Runnable() {

				@Override
				public void run() {
					mScrollView.scrollTo(0, 0);
				}
			});
			break;
		case R.id.main_tab_button_home:
			TransFragment.getInstance().onPause();
			mViewPager.setCurrentItem(1);
			mScrollView.setCanScrollPage(true);
			mViewPager.post(new Runnable() {

				@Override
				public void run() {
					mScrollView.scrollTo(0, 0);
				}
			});
			break;
		case R.id.main_tab_button_trans:
			mViewPager.setCurrentItem(2);
			mScrollView.setCanScrollPage(false);
			mScrollView.scrollTo(0, (int) (240 * Config._Density));
			break;
		}
	}

	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CLOSE_ADVIEW:
				adview.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * A null list hides the strip. Otherwise every ad gets an ImageView: a cached image file is
	 * shown at once, and a missing one is downloaded and the view stays transparent until the file
	 * arrives.
	 */
	private void setAdView() {
		if (mAdFlipper != null) {
			if (adlist == null && mAdFlipper != null) {
				mAdFlipper.setVisibility(View.GONE);
				mAdFlipper.setPadding(0, 0, 0, 0);
			} else {
				mAdFlipper.removeAllViews();
				if (adlist.size() > 0) {
					delAd.setVisibility(View.VISIBLE);
					mAdFlipper.setVisibility(View.VISIBLE);
					// The 20 px bottom padding only appears when there is at least one ad.
					mAdFlipper.setPadding(0, 0, 0, 20);
				}
				for (int i = 0; i < adlist.size(); i++) {
					ADsModelItem ad = (ADsModelItem) adlist.get(i);
					ImageView iv = new ImageView(this);
					// This index id links the view to its adlist entry and to the download tag
					// used to fill it later.
					iv.setId(i);
					File cacheFile = new File(getFilePath(ad.getImageUrl()));
					// The cache directory is created first, so that a download has somewhere to
					// write its file.
					if (!cacheFile.getParentFile().exists())
						cacheFile.getParentFile().mkdirs();
					if (cacheFile.exists()) {
						setAdViewImage(iv, cacheFile);
					} else {
						mGetAdImageTask = new HttpRequestTask();
						mGetAdImageTask.setHttpMethod(0);
						mGetAdImageTask.setTag(i);
						mGetAdImageTask.setUrl(ad.getImageUrl());
						mGetAdImageTask.setRequestCategory(_RequestCategory);
						mGetAdImageTask.setDownloadFile(cacheFile);
						DataRequestEngine.getInstance().requestHttpFile(mGetAdImageTask, mDataRequestHandler);
						iv.setBackgroundColor(Color.parseColor("#00000000"));
					}

					mAdFlipper.addView(iv, i);
				}
			}
		}
	}

	private void setAdViewImage(ImageView view, File cacheFile) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			// The width is the screen width minus 20 dp and the height keeps the aspect ratio,
			// e.g. a 1080 px screen at density 3 gives 1020 px, so a 600×300 image becomes
			// 1020×510.
			Bitmap scaleBtimap = Bitmap.createScaledBitmap(bitmap, (int) (Config._ScreenWidth - Config._Density * 20), (int) (bitmap.getHeight() * (Config._ScreenWidth - Config._Density * 20) / bitmap.getWidth()), true);
			// The corners are rounded with a 10 dp radius, and then the two in-between bitmaps are
			// recycled. Any error, such as a file that does not decode, leaves the view unchanged.
			Bitmap adBitmap = ImageUtils.getRoundCornerBitmap(scaleBtimap, 10 * Config._Density, 10 * Config._Density, 10 * Config._Density, 10 * Config._Density);
			bitmap.recycle();
			scaleBtimap.recycle();
			view.setImageBitmap(adBitmap);
		} catch (Throwable e) {
		}
	}

	private String getFilePath(String url) {
		// The same URL always maps to the same file name, so a downloaded image is reused on later
		// runs instead of being fetched again.
		return "/sdcard/mfo/voiceguide_korea/cache/.adImage" + StringUtils.md5(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The tab menu is only inflated and shown where isMeiZu() holds.
		if (isMeiZu()) {
			getMenuInflater().inflate(R.menu.tab_menu, menu);
		}
		return isMeiZu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			// Every time the menu is prepared, each icon is set to match the tab currently checked
			// on the bar.
			refreshTabIcon(menu.getItem(i), bottomBar.getCurCheckedId());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void refreshTabIcon(MenuItem item, int mCurrent) {
		// Only items in the tab group change; each one shows its "on" icon when its tab is the
		// current one and its "off" icon otherwise.
		if (item.getGroupId() == R.id.tab_group) {
			switch (item.getItemId()) {
			case R.id.tab_menu_my:
				item.setIcon(mCurrent == R.id.main_tab_button_my ? R.drawable.meizu_main_my_on : R.drawable.meizu_main_my_off);
				break;
			case R.id.tab_menu_home:
				item.setIcon(mCurrent == R.id.main_tab_button_home ? R.drawable.meizu_main_home_on : R.drawable.meizu_main_home_off);
				break;
			case R.id.tab_menu_trans:
				item.setIcon(mCurrent == R.id.main_tab_button_trans ? R.drawable.meizu_main_trans_on : R.drawable.meizu_main_trans_off);
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == R.id.tab_group) {
			switch (item.getItemId()) {
			case R.id.tab_menu_my:
				bottomBar.check(R.id.main_tab_button_my);
				break;
			case R.id.tab_menu_home:
				bottomBar.check(R.id.main_tab_button_home);
				break;
			case R.id.tab_menu_trans:
				bottomBar.check(R.id.main_tab_button_trans);
				break;
			}
			// Invalidating makes onPrepareOptionsMenu run again, so the icons follow the tab just
			// chosen.
			invalidateOptionsMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean isMeiZu() {
		// True when the channel matches on API 14 or newer, or when the device model is one of the
		// two listed, whatever the channel.
		return ("MeiZu".equalsIgnoreCase(Config._Channel) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) || "M040".equalsIgnoreCase(Build.MODEL) || "M351".equalsIgnoreCase(Build.MODEL);
	}

	private class MyTouch extends GestureDetector.SimpleOnGestureListener {
		int i;
		ADsModelItem mAd;

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The shown view's id is its ad's index, so the tap opens that ad's target URL.
			i = Integer.valueOf(mAdFlipper.getCurrentView().getId());
			mAd = (ADsModelItem) adlist.get(i);
			UrlJump.parseUrl(MainTab.this, mAd.getToUrl(), "Advertise");
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float downX = e1.getX();
			float upX = e2.getX();
			i = Integer.valueOf(mAdFlipper.getCurrentView().getId());
			Log.e("Main", "--down---" + downX + "=====up=====" + upX + "----id------" + i + "-----count-----" + mAdFlipper.getChildCount());
			// A horizontal move of more than 20 px to the left shows the next ad, and one to the
			// right shows the previous ad; vertical movement is ignored.
			if (downX - upX > 20) {
				mAdFlipper.showNext();
			} else if (upX - downX > 20) {
				mAdFlipper.showPrevious();
			}

			return false;
		}

	}
}
