/*
 * Shows a page in an in-app web view with a title bar, progress bar, error page and back, forward
 * and refresh buttons. The open helpers put the url, title, type, source, text and image URL into
 * intent extras, and onCreate reads them and builds the view only when the url is not empty. A
 * listener on the web view then drives the progress bar, the error page, the button states and two
 * custom-scheme links for login and sharing. A login link either loads its callback at once or
 * stores it and opens the account screen; onResume loads the stored callback once the user is
 * logged in. The type decides whether sharing is offered and how the shared item is filled.
 */
package com.calterio.voiceguide.korea.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.utils.DPIUtil;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.account.AccountActivity;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareEvent;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareModelItem;
import com.calterio.voiceguide.korea.webview.MfwWebView;

public class WebViewActivity extends VoiceGuideBaseActivity {

	public static final String SHARE_URL = "http://m.share.example/nb/public//sharejump.php?share_type=2&id=";
	/**
	 * These are the values of the type extra, and OTHER is used when the extra is missing. THEME
	 * shares an empty item, BANNER shares its text as "title, url", and TRAVELNOTE_COMMENT and
	 * HOTEL are not given a share button.
	 */
	public static final int THEME = 1;
	public static final int BANNER = 2;
	public static final int TRAVELNOTE_COMMENT = 4;
	public static final int OTHER = 3;
	public static final int HOTEL = 5;
	private MfwWebView topicHtmlView;

	private ProgressBar webViewProgressBar;
	/**
	 * Set by onReceivedError and cleared by resetErrorPage. While it is set, onLoadFinish leaves
	 * the web view hidden.
	 */
	private boolean isError = false;
	private RelativeLayout webErrorPage;

	private TextView topicTitleText;
	private RelativeLayout topicBackButton;
	private RelativeLayout topicShareButton;
	private int type;

	private View bottom_bar;
	private Button mBrowserBack;
	private Button mBroserForward;
	private Button mBroserRefresh;
	private String curUrl;
	private String curTitle;

	private String mTitle;
	private String mUrl;
	private String mImageUrl;
	private String mText;

	/**
	 * Hit areas around the back and forward buttons. They are built on the first ACTION_UP and
	 * then reused, so they keep the layout from that moment.
	 */
	private Rect lRect;
	private Rect rRect;

	private String fromPage;
	/**
	 * Holds the callback URL from a login link while the account screen is open. mLogining tells
	 * onResume to try it.
	 */
	private String mCallBack;
	private boolean mLogining;
	/**
	 * Becomes false when a load starts and true when it finishes. The refresh button reloads when
	 * this is true and stops loading when it is false.
	 */
	private boolean mRefresh;

	/**
	 * Uses the OTHER type and no image.
	 */
	public static void open(Context mContext, String url, String title,
			String from, String text) {
		open(mContext, url, title, null, OTHER, from, text);
	}

	public static void open(Context mContext, String url, String title,
			int type, String from, String text) {
		open(mContext, url, title, null, type, from, text);
	}

	/**
	 * Null title, image URL and text become empty strings, so onCreate never reads null for them;
	 * url and from pass through unchanged.
	 */
	public static void open(Context mContext, String url, String title,
			String imageUrl, int type, String from, String text) {
		Intent intent = new Intent();
		intent.setClass(mContext, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("title", title == null ? "" : title);
		intent.putExtra("from", from);
		intent.putExtra("text", text == null ? "" : text);
		intent.putExtra("imageUrl", imageUrl == null ? "" : imageUrl);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_detail_view);

		// A missing type extra falls back to OTHER, which shows the share button.
		type = getIntent().getIntExtra("type", OTHER);
		fromPage = getIntent().getStringExtra("from");
		// The extras are read for every type; initView runs only when the url is not empty.
		mTitle = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("url");
		mImageUrl = getIntent().getStringExtra("imageUrl");
		mText = getIntent().getStringExtra("text");

		if (!TextUtils.isEmpty(mUrl)) {
			initView();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// mLogining is cleared first, so the callback is tried only on the first resume after the
		// account screen. It is dropped if the user is still logged out or if it is not an http or
		// https URL.
		if (mLogining) {
			mLogining = false;
			if (Config._isLogin && isWebUrl(mCallBack)) {
				topicHtmlView.loadUrl(mCallBack);
			}
		}
	}

	/**
	 * Returns false for null, for empty text and for any scheme other than http or https, so
	 * callbacks from links never load other schemes.
	 */
	private static boolean isWebUrl(String url) {
		return url != null
				&& (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
	}

	/**
	 * Runs before each reload or history move, so that the next onLoadFinish can show the web view
	 * again.
	 */
	private void resetErrorPage() {
		webErrorPage.setVisibility(View.GONE);
		isError = false;
	}

	/**
	 * Looks up the views and wires up the listeners before loadUrl, so the callbacks of the first
	 * load reach them.
	 */
	private void initView() {
		View htmlViewTopBar = (View) this.findViewById(R.id.view_title_bar);
		htmlViewTopBar.setBackgroundColor(getResources().getColor(
				R.color.detail_subtitle_text_bg));
		topicBackButton = (RelativeLayout) findViewById(R.id.topicBackButtonLayout);
		topicTitleText = (TextView) findViewById(R.id.topicTitleText);
		topicShareButton = (RelativeLayout) findViewById(R.id.topicShareButtonLayout);
		topicHtmlView = (MfwWebView) findViewById(R.id.topicHtmlView);
		webViewProgressBar = (ProgressBar) findViewById(R.id.webViewProgressBar);
		webErrorPage = (RelativeLayout) findViewById(R.id.webErrorPage);
		webErrorPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetErrorPage();
				// Tapping the error page clears the error and reloads the current page.
				topicHtmlView.reload();
			}
		});

		topicHtmlView.setListener(mListener);

		// The title from the intent stays until the page reports its own title.
		topicTitleText.setText(mTitle);

		topicHtmlView.setTitleListener(new MfwWebView.TitleListener() {
			@Override
			public void onReceivedTitle(MfwWebView view, String title) {
				// 设置标题
				topicTitleText.setText(title);
				curTitle = title;
			}
		});

		bottom_bar = findViewById(R.id.bottom_bar);
		mBrowserBack = (Button) findViewById(R.id.btn_browser_back);
		mBroserForward = (Button) findViewById(R.id.btn_browser_forward);
		mBroserRefresh = (Button) findViewById(R.id.btn_refresh);

		// 如果返回按钮可用，按返回则在webview里返回
		mBrowserBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With no history this does nothing, and the error page stays as it is.
				if (topicHtmlView.canGoBack()) {
					resetErrorPage();
					topicHtmlView.goBack();
				}

			}
		});

		mBroserForward.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (topicHtmlView.canGoForward()) {
					resetErrorPage();
					topicHtmlView.goForward();
				}
			}
		});

		mBroserRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 如果网页在加载状态，则点击停止加载 否则 刷新网页。
					if (mRefresh) {
						resetErrorPage();
						topicHtmlView.reload();
					} else {
						topicHtmlView.stopLoading();
					}
				} catch (Exception e) {

				}
			}
		});

		topicBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});

		// For TRAVELNOTE_COMMENT and HOTEL the share button is not made visible here. Every other
		// type shows it and shares the item from getShareModel.
		if (type != TRAVELNOTE_COMMENT && type != HOTEL) {// 判断是否支持分享
			topicShareButton.setVisibility(View.VISIBLE);
			topicShareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareEvent.share(WebViewActivity.this, getShareModel(),
							null);
				}
			});
		}

		topicHtmlView.loadUrl(mUrl);

		doInitEvent();
	}

	/**
	 * THEME returns an empty item. BANNER text is "title, url". Every other type appends the URL
	 * straight after mText with no separator.
	 */
	private ShareModelItem getShareModel() {
		ShareModelItem item = new ShareModelItem();
		if (type != THEME) {
			if (type == BANNER) {
				item.setTitle(mTitle);
				item.setText(new StringBuilder().append(mTitle).append(", ")
						.append(mUrl).toString());
				item.setRemoteImage(mImageUrl);
				item.setWxUrl(mUrl);
			} else {
				item.setTitle(mTitle);
				item.setText(new StringBuilder().append(mText).append(mUrl)
						.toString());
				item.setRemoteImage(mImageUrl);
				item.setWxUrl(mUrl);
			}
		}
		return item;
	}

	/**
	 * onLoadStart and onLoadFinish switch mRefresh and the refresh icon between the stop and
	 * refresh states. Both then recheck the back and forward buttons.
	 */
	private MfwWebView.WebViewListener mListener = new MfwWebView.WebViewListener() {

		@Override
		public void onLoadStart(WebView view) {
			mRefresh = false;
			mBroserRefresh.setBackgroundResource(R.drawable.xiaochazi);
			checkGoAndBack();
		}

		@Override
		public void onLoadFinish(WebView view) {
			// After an error the view stays hidden even though the load finished, until
			// resetErrorPage clears isError and another load completes.
			if (!isError && topicHtmlView.getVisibility() == View.GONE) {
				topicHtmlView.setVisibility(View.VISIBLE);
			}
			mRefresh = true;
			mBroserRefresh.setBackgroundResource(R.drawable.icon_refresh);
			checkGoAndBack();
			webViewProgressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean onOverrideUrlLoading(WebView view, String url) {
			boolean rtn = false;
			if (url.startsWith("voiceguidekorea://page/login")) {
				rtn = true;
				Uri uri = Uri
						.parse(url.replace("voiceguidekorea://", "http://"));
				uri.getQueryParameter("type");
				String callback = uri.getQueryParameter("callback");
				// When the user is logged in, the callback loads at once if it is http or https.
				// Otherwise it is stored, the account screen opens, and onResume completes the
				// step.
				if (Config._isLogin) {
					if (isWebUrl(callback)) {
						topicHtmlView.loadUrl(callback);
					}
				} else {
					mCallBack = callback;
					mLogining = true;
					AccountActivity.open(WebViewActivity.this);
				}
			} else if (url.startsWith("voiceguidekorea://page/share")) {
				rtn = true;
				Uri uri = Uri
						.parse(url.replace("voiceguidekorea://", "http://"));
				uri.getQueryParameter("type");
				uri.getQueryParameter("callback");
				String text = uri.getQueryParameter("text");
				String imgUrl = uri.getQueryParameter("imgUrl");
				String shareUrl = uri.getQueryParameter("url");
				String title = uri.getQueryParameter("title");
				// The item is built only from the link's query, so any missing parameter stays
				// null in it.
				ShareModelItem item = new ShareModelItem();
				item.setTitle(title);
				item.setText(text);
				item.setRemoteImage(imgUrl);
				item.setWxUrl(shareUrl);
				ShareEvent.share(WebViewActivity.this, item, null);

			}  else {
				doClickEvent(url);
				curUrl = url;
				// Back is enabled here ahead of the check in onLoadStart, which then sets it from
				// the web view's history.
				mBrowserBack.setEnabled(true);
			}

			return rtn;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			webViewProgressBar.setProgress(newProgress);
			// A progress of 100 or more hides the bar, and any lower value shows it again, so the
			// next load brings it back.
			if (newProgress >= 100) {
				webViewProgressBar.setVisibility(View.GONE);
			} else {
				webViewProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			if (MfwCommon.DEBUG)
				MfwLog.d(WebViewActivity.class.getSimpleName(),
						"onReceivedError -->>" + errorCode);
			// The error page replaces the web view, and isError stops onLoadFinish from showing
			// the view again.
			isError = true;
			webViewProgressBar.setVisibility(View.GONE);
			topicHtmlView.setVisibility(View.GONE);
			webErrorPage.setVisibility(View.VISIBLE);
			Toast.makeText(WebViewActivity.this, "网络不给力~", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// If a download starts from the first page, there is nothing left to show, so the
			// activity closes. When there is history, the current page stays.
			if (!topicHtmlView.canGoBack()) {
				finish();
			}

		}
	};

	/**
	 * Copies the web view's history state to the back and forward buttons. It is called on every
	 * load start and finish.
	 */
	private void checkGoAndBack() {
		if (topicHtmlView.canGoBack()) {
			mBrowserBack.setEnabled(true);
		} else {
			mBrowserBack.setEnabled(false);
		}

		if (topicHtmlView.canGoForward()) {
			mBroserForward.setEnabled(true);
		} else {
			mBroserForward.setEnabled(false);
		}
	}

	/**
	 * Only ACTION_UP is examined, and down and move events pass through. An up event inside a hit
	 * area clicks the button and is not passed on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean rtn = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// bottom_bar stays null when initView never ran because the url was empty, and touches
			// then pass through unchanged.
			if (bottom_bar == null) {
				rtn = super.dispatchTouchEvent(ev);
				break;
			}
			int x = (int) ev.getRawX();
			int y = (int) ev.getRawY();
			if (lRect == null) {
				int[] loc = new int[2];
				bottom_bar.getLocationInWindow(loc);
				// Each area spans the bar's full height and the button's horizontal bounds widened
				// by 16 dp on each side. For example, a button from 40 to 100 px, where 16 dp is
				// 32 px, gives an x range of 8 to 132. The x bounds come from the button's
				// position in its parent, and the y bounds come from the bar's position in the
				// window.
				lRect = new Rect(
						mBrowserBack.getLeft() - DPIUtil.dip2px(16),
						loc[1],
						mBrowserBack.getRight() + DPIUtil.dip2px(16),
						(loc[1] + bottom_bar.getHeight()));
				rRect = new Rect(
						mBroserForward.getLeft() - DPIUtil.dip2px(16),
						loc[1],
						mBroserForward.getRight() + DPIUtil.dip2px(16),
						(loc[1] + bottom_bar.getHeight()));
			}
			// The back area is checked first, so it wins where the two areas overlap.
			if (lRect.contains(x, y)) {
				mBrowserBack.performClick();
				rtn = true;
			} else if (rRect.contains(x, y)) {
				mBroserForward.performClick();
				rtn = true;
			} else {
				rtn = super.dispatchTouchEvent(ev);
			}
			break;
		default:
			rtn = super.dispatchTouchEvent(ev);
			break;
		}

		return rtn;
	}

	private void doShareEventStat(int clickTag, String busId, int type) {
	}

	private void doInitEvent() {
	}

	private void doClickEvent(String toUrl) {
	}

	private void doH5LoginEvent(String from) {
	}
}
