/*
 * Mirrors each platform's stored login as an on/off image and flips it when tapped. onCreate
 * fetches the four platform objects through ShareUtils, registers the activity as their listener,
 * reads their current validity into boolean flags, and paints every button from those flags.
 * Unlinking happens at once on tap, while linking starts the platform's authorization and waits
 * for a PlatformActionListener callback. Those callbacks are re-posted as messages to
 * mAuthHandler, which shows a toast and, on success, turns on the matching flag and image.
 */
package com.calterio.voiceguide.korea.ui.share.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;

import java.util.HashMap;

/**
 * Settings screen that links or unlinks the app's share accounts, one toggle button per platform.
 * Sina, Tengxun (Tencent Weibo), QZone and Renren are wired to a platform; Douban has none, so its
 * flag is never set true and its button always shows the off image.
 */
public class ShareAuthActivity extends VoiceGuideBaseActivity implements View.OnClickListener, PlatformActionListener {

	private View mBackBtn;

	private ImageView mSinaBtn;
	private ImageView mTengxunBtn;
	private ImageView mDoubanBtn;
	private ImageView mKongjianBtn;
	private ImageView mRenrenBtn;

	/**
	 * Platform handles whose identity matters: mAuthHandler compares callback objects against
	 * these exact references.
	 */
	private Platform mSina;
	private Platform mTengxun;
	private Platform mKongjian;
	private Platform mRenren;

	/**
	 * Cached link state that decides whether a tap unlinks or authorizes; it is read from the
	 * platforms only in onCreate and afterwards changed only by taps and success messages.
	 */
	private boolean mSinaAuth;
	private boolean mTengxunAuth;
	private boolean mDoubanAuth;
	private boolean mKongjianAuth;
	private boolean mRenrenAuth;

	/**
	 * Values for Message.what, distinguishing the three outcomes handled in mAuthHandler.
	 */
	private final static int MSG_AUTH_OK = 1;
	private final static int MSG_AUTH_ERROR = 2;
	private final static int MSG_AUTH_CANCEL = 3;

	/**
	 * Starts this screen from the given Context; the intent carries no extras.
	 */
	public static void open(Context context) {
		Intent it = new Intent(context, ShareAuthActivity.class);
		context.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_auth);

		mBackBtn = findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);

		mSinaBtn = (ImageView) findViewById(R.id.share_auth_sina_iv);
		mSinaBtn.setOnClickListener(this);
		mTengxunBtn = (ImageView) findViewById(R.id.share_auth_tengxun_iv);
		mTengxunBtn.setOnClickListener(this);
		mDoubanBtn = (ImageView) findViewById(R.id.share_auth_douban_iv);
		mDoubanBtn.setOnClickListener(this);
		mKongjianBtn = (ImageView) findViewById(R.id.share_auth_kongjian_iv);
		mKongjianBtn.setOnClickListener(this);
		mRenrenBtn = (ImageView) findViewById(R.id.share_auth_renren_iv);
		mRenrenBtn.setOnClickListener(this);

		// Registering this activity as listener is what routes later authorize results to
		// onComplete, onError and onCancel.
		mSina = ShareUtils.getWeibo(this, SinaWeibo.NAME);
		mSina.setPlatformActionListener(this);

		mTengxun = ShareUtils.getWeibo(this, TencentWeibo.NAME);
		mTengxun.setPlatformActionListener(this);

		mKongjian = ShareUtils.getWeibo(this, QZone.NAME);
		mKongjian.setPlatformActionListener(this);

		mRenren = ShareUtils.getWeibo(this, Renren.NAME);
		mRenren.setPlatformActionListener(this);

		// Flags must be loaded before painting, since updateAllView reads only the flags, not the
		// platforms.
		updateAuthState();
		updateAllView();
	}

	private void updateAuthState() {
		mSinaAuth = mSina.isValid();
		mTengxunAuth = mTengxun.isValid();
		mKongjianAuth = mKongjian.isValid();
		mRenrenAuth = mRenren.isValid();
	}

	private void updateAllView() {
		updateView(mSinaBtn, mSinaAuth);
		updateView(mTengxunBtn, mTengxunAuth);
		updateView(mDoubanBtn, mDoubanAuth);
		updateView(mKongjianBtn, mKongjianAuth);
		updateView(mRenrenBtn, mRenrenAuth);
	}

	/**
	 * Picks the on or off drawable; for example isOn false gives share_setting_off.
	 */
	private void updateView(ImageView view, boolean isOn) {
		int res = isOn ? R.drawable.share_setting_on : R.drawable.share_setting_off;
		view.setImageResource(res);
	}

	@Override
	public void onClick(View v) {
		if (v == mSinaBtn) {
			// A linked account is removed synchronously and the image switched off immediately,
			// without waiting for any callback.
			if (mSinaAuth) {
				mSina.removeAccount();
				mSinaAuth = false;
				updateView(mSinaBtn, false);
			} else {
				// Unlinked: this only starts authorization; the flag and image change later, in
				// mAuthHandler, once onComplete reports this platform.
				mSina.authorize();
			}
		} else if (v == mTengxunBtn) {
			if (mTengxunAuth) {
				mTengxun.removeAccount();
				mTengxunAuth = false;
				updateView(mTengxunBtn, false);
			} else {
				mTengxun.authorize();
			}
		} else if (v == mKongjianBtn) {
			if (mKongjianAuth) {
				mKongjian.removeAccount();
				mKongjianAuth = false;
				updateView(mKongjianBtn, false);
			} else {
				mKongjian.authorize();
			}
		} else if (v == mRenrenBtn) {

			if (mRenrenAuth) {
				mRenren.removeAccount();
				mRenrenAuth = false;
				updateView(mRenrenBtn, false);
			} else {
				mRenren.authorize();
			}

		} else if (v == mBackBtn) {
			finish();
		}

	}

	@Override
	public void onCancel(Platform paramPlatform, int paramInt) {
		// Cancel and error messages carry no platform, so they only produce a toast and leave
		// every flag as it was.
		mAuthHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}

	@Override
	public void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap) {
		// The platform is attached as msg.obj so the handler can tell which of the four toggles
		// succeeded.
		Message msg = new Message();
		msg.what = MSG_AUTH_OK;
		msg.obj = paramPlatform;
		mAuthHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable) {
		mAuthHandler.sendEmptyMessage(MSG_AUTH_ERROR);

	}

	/**
	 * Built during activity construction, so this Handler runs messages on the thread that created
	 * the activity and touches views there, whatever thread the platform callbacks arrive on.
	 */
	private Handler mAuthHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_OK:
				Toast.makeText(ShareAuthActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
				// The platform object from the callback is matched by reference against the four
				// held instances to decide which toggle to turn on.
				if (msg.obj == mSina) {
					mSinaAuth = true;
					updateView(mSinaBtn, mSinaAuth);
				} else if (msg.obj == mTengxun) {
					mTengxunAuth = true;
					updateView(mTengxunBtn, mTengxunAuth);
				} else if (msg.obj == mKongjian) {
					mKongjianAuth = true;
					updateView(mKongjianBtn, mKongjianAuth);
				} else if (msg.obj == mRenren) {
					mRenrenAuth = true;
					updateView(mRenrenBtn, mRenrenAuth);
				}
				break;
			case MSG_AUTH_ERROR:
				Toast.makeText(ShareAuthActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTH_CANCEL:
				Toast.makeText(ShareAuthActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
}
