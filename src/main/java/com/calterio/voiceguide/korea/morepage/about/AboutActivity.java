/*
 * Shows an about screen with the app version from Config._AppVerName and rows that act on a click.
 * Two rows ask ShareSDK platforms, Sina Weibo and Tencent Weibo, to follow an account, and a third
 * opens a site through UrlJump. Follow results reach mActionListener, which turns them into
 * message code 0 for success or 1 for failure. mWeiboHandler then shows the matching toast, and a
 * cancel shows nothing.
 */
package com.calterio.voiceguide.korea.morepage.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.jump.UrlJump;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareUtils;

import java.util.HashMap;

public class AboutActivity extends VoiceGuideBaseActivity implements View.OnClickListener {

	public static void open(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}

	private View mBackBtn;
	private View mWeiboView;
	private View mWeixinView;
	private View mMfwView;
	private ImageView aboutActivityLogo;
	private TextView mVersionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mBackBtn = findViewById(R.id.back_btn);
		aboutActivityLogo = (ImageView) findViewById(R.id.aboutActivityLogo);
		mWeiboView = findViewById(R.id.about_weibo_tv);
		mWeixinView = findViewById(R.id.about_weixin_tv);
		mMfwView = findViewById(R.id.about_mfw_layout);
		mVersionTv = (TextView) findViewById(R.id.about_version_tv);
		mVersionTv.setText(Config._AppVerName);
		mBackBtn.setOnClickListener(this);
		mWeiboView.setOnClickListener(this);
		mWeixinView.setOnClickListener(this);
		mMfwView.setOnClickListener(this);
		aboutActivityLogo.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();

		} else if (v == mWeiboView) {
			Platform weibo = ShareUtils.getWeibo(this, SinaWeibo.NAME);
			weibo.setPlatformActionListener(mActionListener);
			weibo.followFriend("云途旅游攻略");

		} else if (v == mWeixinView) {
			// Despite the field name, this row follows through TencentWeibo, not a separate
			// platform.
			Platform weibo = ShareUtils.getWeibo(this, TencentWeibo.NAME);
			weibo.setPlatformActionListener(mActionListener);
			weibo.followFriend("云途旅行攻略");
		} else if (v == mMfwView) {
			UrlJump.parseUrl(this, "http://m.yuntu.example/", "");
		} else if (v == aboutActivityLogo) {
		}
	}


	/**
	 * The listener never touches views itself; it only sends codes to mWeiboHandler.
	 */
	private PlatformActionListener mActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable t) {
			// an "already following" error still counts as success
			if (t.getMessage() != null && t.getMessage().contains("already")) {
				mWeiboHandler.sendEmptyMessage(0);
			} else {
				mWeiboHandler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			mWeiboHandler.sendEmptyMessage(0);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}
	};

	/**
	 * Created during activity construction with no Looper argument, so it binds to the main thread
	 * and the toasts run there. Codes other than 0 and 1 are ignored.
	 */
	private Handler mWeiboHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(AboutActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(AboutActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
