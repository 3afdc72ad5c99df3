/*
 * Runs the login and registration form and the third-party login buttons, handing each attempt to
 * the login library with mLoginHandler as the callback. The handler and onResume both close the
 * screen whenever Config reports a logged-in user, so success from any path ends here. mRegister
 * switches the form between login and register mode and decides which library call submit makes.
 */
package com.calterio.voiceguide.korea.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.uniloginsdk.UniLogin;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.request.UniLoginBy3rdRequestModel;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareUtils;
import com.calterio.voiceguide.korea.ui.widget.MfwProgressDialog;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * Logs in, or registers, through the login library, or logs in with an account of a share
 * platform; closes once a user is logged in.
 */
public class AccountActivity extends VoiceGuideBaseActivity implements View.OnClickListener {
	/** The share platforms offered for login, their buttons and their names at the login library. */
	private static final String[] PLATFORMS = { SinaWeibo.NAME, QZone.NAME, Renren.NAME };
	/**
	 * PLATFORM_BUTTONS, PLATFORMS and PLATFORM_TYPES are matched by index, so all three must stay
	 * the same length and in the same order.
	 */
	private static final int[] PLATFORM_BUTTONS = { R.id.account_sina_btn, R.id.account_qzone_btn, R.id.account_renren_btn };
	private static final String[] PLATFORM_TYPES = { UniLoginBy3rdRequestModel.TYPE_SINA, UniLoginBy3rdRequestModel.TYPE_QQ,
			UniLoginBy3rdRequestModel.TYPE_RENREN };

	private EditText mNameEt, mEmailEt, mPasswordEt;
	private TextView mTitleTv, mSwitchTv;
	private Button mSubmitBtn;
	/**
	 * Starts false, so the screen opens in login mode with the email field as the layout sets it.
	 */
	private boolean mRegister;
	private MfwProgressDialog mProgressDialog;

	public static void open(Context context) {
		context.startActivity(new Intent(context, AccountActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.account_title_tv);
		mSwitchTv = (TextView) findViewById(R.id.account_switch_tv);
		mSwitchTv.setOnClickListener(this);
		mNameEt = (EditText) findViewById(R.id.account_name_et);
		mEmailEt = (EditText) findViewById(R.id.account_email_et);
		mPasswordEt = (EditText) findViewById(R.id.account_password_et);
		mSubmitBtn = (Button) findViewById(R.id.account_submit_btn);
		mSubmitBtn.setOnClickListener(this);
		mProgressDialog = new MfwProgressDialog(this);
		// Every platform button shares this listener; onClick finds which one was tapped by its
		// id.
		for (int id : PLATFORM_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/** Back from completing a third-party login (CompletedInfoActivity, BindEmailActivity). */
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the first resume, so opening this screen while already logged in closes it
		// at once.
		if (Config.getLoginState()) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v == mSwitchTv) {
			// Each tap flips the mode; the title and submit button show the current mode, while
			// the switch text offers the other one.
			mRegister = !mRegister;
			mEmailEt.setVisibility(mRegister ? View.VISIBLE : View.GONE);
			mTitleTv.setText(mRegister ? R.string.register : R.string.login);
			mSubmitBtn.setText(mRegister ? R.string.register : R.string.login);
			mSwitchTv.setText(mRegister ? R.string.login : R.string.register);
		} else if (v == mSubmitBtn) {
			submit();
		}
		// Platform buttons are checked apart from the chain above; the matching index i picks the
		// platform name and login type.
		for (int i = 0; i < PLATFORM_BUTTONS.length; i++) {
			if (v.getId() == PLATFORM_BUTTONS[i]) {
				loginWith(i);
			}
		}
	}

	/**
	 * Has the platform authorise its user, then logs in with that user; an account not yet bound
	 * goes on through the login library's CompletedInfoActivity.
	 */
	private void loginWith(final int platform) {
		Platform weibo = ShareUtils.getWeibo(this, PLATFORMS[platform]);
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, final HashMap<String, Object> user) {
				// The library call is made on the UI thread; it reads token, userId, nickname and
				// expiresIn from the platform's user map, and expiresIn must be a Long for the
				// cast.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UniLogin.ThirdPartyLogin(PLATFORM_TYPES[platform], null, (String) user.get("token"),
								(String) user.get("userId"), mLoginHandler, null, (String) user.get("nickname"),
								(Long) user.get("expiresIn"));
					}
				});
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform p, int action) {
			}
		});
		weibo.authorize();
	}

	private void submit() {
		// Name and email are trimmed, so a name of only spaces counts as empty; the password is
		// taken as typed, spaces included.
		String name = mNameEt.getText().toString().trim();
		String email = mEmailEt.getText().toString().trim();
		String password = mPasswordEt.getText().toString();
		// Email is required only in register mode, so a login with an empty email field still goes
		// through.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || (mRegister && TextUtils.isEmpty(email))) {
			Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog stays up until mLoginHandler receives message 2 or 3.
		mProgressDialog.show(getString(mRegister ? R.string.register : R.string.login) + "…");
		if (mRegister) {
			UniLogin.Register(name, email, password, mLoginHandler);
		} else {
			UniLogin.Login(name, password, mLoginHandler);
		}
	}

	/** Gets the library's answer after the library has stored the login. */
	private Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages 2 and 3 are handled, and none after the screen has started finishing;
			// other values leave the dialog showing.
			if (msg.what != 2 && msg.what != 3 || isFinishing()) {
				return;
			}
			mProgressDialog.hide();
			// The login state is checked before the message type, so either message closes the
			// screen once a user is logged in; only message 2 shows the model's error text.
			if (Config.getLoginState()) {
				finish();
			} else if (msg.what == 2) {
				Toast.makeText(AccountActivity.this, ((LoginSDKRequestTask) msg.obj).getModel().getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
