/*
 * Builds the "more" screen: it wires each row to another screen or action and hides the suggestion
 * rows when Config.appWallShow is false. On every resume it refreshes an unread-message label from
 * a background thread and switches between a login prompt and an account panel based on
 * Config.getLoginState(). The four sibling-app buttons launch an installed package through
 * startApp and otherwise open a web page in WebViewActivity. The logout dialog calls
 * UniLogin.Logout() and then redraws the account panel through updateAccountView.
 */
package com.calterio.voiceguide.korea.morepage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.base.MfwBaseApplication;
import com.calterio.uniloginsdk.LoginCommon;
import com.calterio.uniloginsdk.UniLogin;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.account.AccountActivity;
import com.calterio.voiceguide.korea.appwall.AppWallActivity;
import com.calterio.voiceguide.korea.feedback.FeedBackActivity;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.morepage.about.AboutActivity;
import com.calterio.voiceguide.korea.msgs.MsgListActivity;
import com.calterio.voiceguide.korea.msgs.MsgRequestController;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareAuthActivity;
import com.calterio.voiceguide.korea.ui.widget.MyWebImageView;
import com.calterio.voiceguide.korea.web.WebViewActivity;

public class MoreActivity extends VoiceGuideBaseActivity implements View.OnClickListener {
	/**
	 * Static entry point for other screens; it passes no extras, so the screen reads everything it
	 * shows from Config and LoginCommon.
	 */
	public static void open(Context context) {
		context.startActivity(new Intent(context, MoreActivity.class));
	}

	private View titleView;
	private View mFanyiBtn;
	private View mGonglueBtn;
	private View mTeJiaBtn;
	private View mWengWengBtn;
	private View mFeedBackLayout, mMoreAppLayout, mShareLayout, mAboutLayout;
	private TextView mUserNameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_view);
		// init must run after setContentView because every findViewById inside it searches the
		// inflated more_view layout.
		init();
	}

	@SuppressWarnings("deprecation")
	protected void init() {
		titleView = findViewById(R.id.top_bar);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mShareLayout = findViewById(R.id.more_share_layout);
		mShareLayout.setOnClickListener(this);
		// This row uses its own lambda, so it does not go through the shared onClick dispatch
		// below.
		findViewById(R.id.more_anyshare_layout).setOnClickListener(v -> anyShare());

		mFeedBackLayout = findViewById(R.id.more_feedback_layout);
		mFeedBackLayout.setOnClickListener(this);

		mMoreAppLayout = findViewById(R.id.more_moreapp_layout);
		mMoreAppLayout.setOnClickListener(this);

		mAboutLayout = findViewById(R.id.more_about_layout);
		mAboutLayout.setOnClickListener(this);

		mFanyiBtn = findViewById(R.id.more_app_fanyi);
		mFanyiBtn.setOnClickListener(this);

		mGonglueBtn = findViewById(R.id.more_app_gonglue);
		mGonglueBtn.setOnClickListener(this);

		mTeJiaBtn = findViewById(R.id.more_app_tejia);
		mTeJiaBtn.setOnClickListener(this);

		mWengWengBtn = findViewById(R.id.more_app_wengweng);
		mWengWengBtn.setOnClickListener(this);

		// With the app wall disabled, mMoreAppLayout keeps its listener, but it cannot be clicked
		// while GONE.
		if (!Config.appWallShow) {
			findViewById(R.id.more_suggest_layout).setVisibility(View.GONE);
			findViewById(R.id.more_suggest_title_layout).setVisibility(View.GONE);
			mMoreAppLayout.setVisibility(View.GONE);
		}

		// msg layout
		myMfwLoginLayout = (RelativeLayout) findViewById(R.id.myMfwLoginLayout);
		myMfwInfoLayout = (RelativeLayout) findViewById(R.id.myMfwInfoLayout);
		myMessageLayout = (TextView) findViewById(R.id.myMessageLayout);

		myMessageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MsgListActivity.open(MoreActivity.this);
			}
		});

		userIcon = (MyWebImageView) findViewById(R.id.userIcon);
		userName = (TextView) findViewById(R.id.userName);
		userLevel = (TextView) findViewById(R.id.userLevel);
	}

	private RelativeLayout myMfwLoginLayout;
	private RelativeLayout myMfwInfoLayout;
	private MyWebImageView userIcon;
	private TextView userLevel;
	private TextView userName;
	private TextView myMessageLayout;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from MsgListActivity or AccountActivity refreshes
		// both the message label and the login state.
		updateMessageNumTv();
		updateAccountView();
	}

	/**
	 * Calls getUnreadMessageNum off the main thread and hands the label change to
	 * mDataRequestHandler, a handler inherited from VoiceGuideBaseActivity.
	 */
	class MsgThread extends Thread {
		/**
		 * The msgFlag value at the moment this thread was created.
		 */
		Long tFlag;

		public MsgThread(Long flag) {
			tFlag = flag;
		}

		@Override
		public void run() {
			final int count = MsgRequestController.getInstance().getUnreadMessageNum();
			// only the most recently started request may update the view
			if (msgFlag == tFlag) {
				// The label change is posted with a 50 ms delay instead of running at once.
				mDataRequestHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// With a count of 3 the label reads "3" followed by the new_msg string;
						// zero or a negative count falls back to the plain messages string.
						if (count > 0) {
							myMessageLayout.setText(new StringBuilder(String.valueOf(String.valueOf(count))).append(getString(R.string.new_msg))
									.toString());
						} else {
							myMessageLayout.setText(R.string.messages);
						}
					}
				}, 50);
			}
		}
	}

	/**
	 * Stamp of the most recent refresh; each updateMessageNumTv call overwrites it, so threads
	 * started earlier see a different value and drop their result.
	 */
	private Long msgFlag;

	private void updateMessageNumTv() {
		msgFlag = System.currentTimeMillis();
		MsgThread msgThread = new MsgThread(msgFlag);
		msgThread.start();

	}

	private void updateAccountView() {
		if (Config.getLoginState()) {
			// When logged in with a null account, the info panel is still shown with whatever text
			// it already held.
			if (LoginCommon.getAccount() != null) {
				userIcon.setImageUrl(LoginCommon.getAccount().getHeader());
				userName.setText(LoginCommon.getAccount().getUname());
				// For example, a level of 5 is shown as "Lv 5".
				userLevel.setText("Lv " + LoginCommon.getAccount().getLevel());

			}

			// Listeners are attached again on each resume; in each state only the visible panel's
			// listener matters.
			myMfwInfoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showLogoutDialog();
				}
			});
			myMfwLoginLayout.setVisibility(View.GONE);
			myMfwInfoLayout.setVisibility(View.VISIBLE);
		} else {
			myMfwInfoLayout.setVisibility(View.GONE);
			myMfwLoginLayout.setVisibility(View.VISIBLE);

			myMfwLoginLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AccountActivity.open(MoreActivity.this);
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		// The back button is matched by id, and every other view by identity against the fields
		// stored in init.
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v == mFeedBackLayout) {
			FeedBackActivity.open(MoreActivity.this);
		} else if (v == mShareLayout) {
			ShareAuthActivity.open(this);
		} else if (v == mMoreAppLayout) {
			AppWallActivity.open(this);
		} else if (v == mGonglueBtn) {
			// If no launch intent exists or starting it throws, the button opens the web fallback
			// with its title. The other three app buttons follow the same pattern.
			if (!startApp("com.calterio.roadbook")) {
				openUrl("http://m.yuntu.example/app/?type=gonglve", "旅游攻略");
			}
			sendClickAppEvent("旅游攻略");
		} else if (v == mFanyiBtn) {
			if (!startApp("com.calterio.voiceguide")) {
				openUrl("http://m.yuntu.example/app/?type=fanyi", "旅行翻译官");
			}
			sendClickAppEvent("旅行翻译官");

		} else if (v == mTeJiaBtn) {
			if (!startApp("com.calterio.travellog")) {
				openUrl("http://m.yuntu.example/app/?type=mfw", "云途特价");
			}
			sendClickAppEvent("云途特价");
		} else if (v == mWengWengBtn) {
			if (!startApp("com.calterio.wengweng")) {
				openUrl("http://m.yuntu.example/app/?type=wengweng", "嗡嗡");
			}
			sendClickAppEvent("嗡嗡");
		} else if (v == mAboutLayout) {
			AboutActivity.open(MoreActivity.this);
		}
	}

	private void anyShare() {
		SharedPreferences sp = MfwBaseApplication.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// The first call stores HAVE_INSTALL_SHORT_CUT as true in the "Settings" preferences;
		// commit writes it synchronously.
		if (!sp.getBoolean("HAVE_INSTALL_SHORT_CUT", false)) {
			sp.edit().putBoolean("HAVE_INSTALL_SHORT_CUT", true).commit();
		}
		String pkgName = "com.lenovo.anyshare";
		Intent intent = new Intent();
		try {
			PackageManager pm = getPackageManager();
			// getPackageInfo throws NameNotFoundException when the package is not installed, which
			// sends control to the catch; otherwise the package's own launch intent is used.
			pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
			intent = pm.getLaunchIntentForPackage(pkgName);
		} catch (PackageManager.NameNotFoundException e) {
			// Without the package, the intent carries only an action string and no component, so
			// the system has to resolve it.
			intent.setAction("com.lenovo.anyshare.action.MAIN");

		}
		startActivity(intent);
	}

	private void showClearDialog() {
	}

	private void clearCache() {

	}

	private void sendClearCacheEvent(String backdata, String type) {

	}

	public void showLogoutDialog() {
		// The negative button has a null listener, so it just dismisses the dialog. The positive
		// button logs out and redraws the account section at once instead of waiting for the next
		// onResume.
		new AlertDialog.Builder(this).setTitle("注销提示").setMessage("是否注销当前账号？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UniLogin.Logout();
				updateAccountView();
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Returns true only when a launch intent exists and startActivity did not throw; every
	 * exception is swallowed and reported as false.
	 */
	private boolean startApp(String packageName) {
		try {
			Intent i = new Intent();
			PackageManager manager = getPackageManager();
			i = manager.getLaunchIntentForPackage(packageName);
			if (i != null) {
				startActivity(i);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void openUrl(String url, String title) {
		try {
			// Any exception is swallowed, so a failed open leaves the click with no visible
			// effect.
			WebViewActivity.open(this, url, title, "morepage", null);
		} catch (Exception e) {
		}

	}

	private void sendClickAppEvent(String title) {

	}

}
