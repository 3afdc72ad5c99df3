/*
 * Asks a third-party-login user for an email and nickname, shows their avatar from the header URL,
 * and sends a "vBangCheckMail" request. In the reply, an account item for which isBang() is true
 * completes the login; an account item for which it is false opens BindEmailActivity to prove
 * ownership of that email; no account item shows an error. The login credentials come from Intent
 * extras read in onCreate and are forwarded unchanged. A receiver for ACTION_FINISH, registered in
 * onCreate and unregistered in onDestroy, lets BindEmailActivity close this screen after binding.
 * onActivityResult also closes it when a result for REQUEST_CODE reports success.
 */
package com.calterio.uniloginsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.uniloginsdk.http.LoginSDKHttpController;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.request.UniLoginBy3rdRequestModel;
import com.calterio.uniloginsdk.ui.WebImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 完善信息
 */
public class CompletedInfoActivity extends Activity {
    /**
     * BindEmailActivity broadcasts this after a successful bind; MyBroadcastReceiver then finishes
     * this activity.
     */
    public static final String ACTION_FINISH = "com.calterio.unilogin.finish";

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private MyBroadcastReceiver mMyBroadcastReceiver;
    private ProgressDialog mProgressDialog;
    /**
     * onActivityResult acts only on results carrying this request code.
     */
    public static final int REQUEST_CODE = 10134;

    private WebImageView uniloginUserIcon;
    private View uniloginBackBtn;
    private TextView uniloginRightText;
    private TextView uniloginTitleText;
    private View nicknameClear;
    private View emailClear;
    private EditText nicknameEdit;
    private EditText emailEdit;

    /**
     * Used both as the avatar URL and as a field of the bind-check request.
     */
    private String header;
    private String nickname;
    private String mType;
    private String mAppKey;
    private String mToken;
    private String mUid;
    private long expiresIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while inflating the layout is printed and swallowed, so onCreate goes on.
        try {
            setContentView(R.layout.unilogin_complete_info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        header = getIntent().getStringExtra("header");
        nickname = getIntent().getStringExtra("nickname");
        mType = getIntent().getStringExtra("type");
        mAppKey = getIntent().getStringExtra("appkey");
        mToken = getIntent().getStringExtra("token");
        mUid = getIntent().getStringExtra("uid");
        // Falls back to 0 when the launching Intent has no "expiresin" extra.
        expiresIn = getIntent().getLongExtra("expiresin", 0);

        init();

        // Registered after init so the receiver is active for the rest of this activity's life.
        mMyBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH);
        registerReceiver(mMyBroadcastReceiver, intentFilter);
    }

    private void init() {
        uniloginUserIcon = (WebImageView) findViewById(R.id.uniloginUserIcon);
        uniloginUserIcon.setImageUrl(header);

        uniloginBackBtn = findViewById(R.id.uniloginBackBtn);
        uniloginRightText = (TextView) findViewById(R.id.uniloginRightText);
        uniloginTitleText = (TextView) findViewById(R.id.uniloginTitleText);
        nicknameClear = findViewById(R.id.nicknameClear);
        emailClear = findViewById(R.id.emailClear);
        nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);
        emailEdit = (EditText) findViewById(R.id.emailEdit);

        uniloginBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nicknameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameEdit.setText("");
            }
        });

        emailClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailEdit.setText("");
            }
        });

        uniloginRightText.setText("确定");
        uniloginRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that email, then nickname, are non-empty before the format check runs, so
                // only the first missing field is reported.
                String email = emailEdit.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(CompletedInfoActivity.this, "邮箱地址不能为空。", Toast.LENGTH_SHORT).show();
                    return;
                }

                String nickname = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(CompletedInfoActivity.this, "昵称不能为空。", Toast.LENGTH_SHORT).show();
                    return;
                }

                String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                Pattern regex = Pattern.compile(check);
                Matcher matcher = regex.matcher(email);

                if (!matcher.matches()) {
                    Toast.makeText(CompletedInfoActivity.this, "请输入正确的邮件地址。", Toast.LENGTH_SHORT).show();
                    return;
                }

                checkEmailBind(email, nickname);
            }
        });

        uniloginTitleText.setText("完善个人信息");

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the nickname field has text.
                nicknameClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                emailClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        // Set after the watcher is attached so that prefilling the nickname also shows its clear
        // icon.
        nicknameEdit.setText(nickname);

        // Focus starts on the email field because the nickname usually arrives prefilled.
        emailEdit.requestFocus();
    }

    private void checkEmailBind(String email, String nickname) {
        // Unlike the requests in BindEmailActivity, this one also carries the avatar URL and the
        // entered nickname.
        UniLoginBy3rdRequestModel requestModel = new UniLoginBy3rdRequestModel(mType, mAppKey, mToken, mUid, "vBangCheckMail", header, nickname, expiresIn);
        requestModel.setEmail(email);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();


        LoginSDKRequestTask requestTask = requestModel.makeRequestTask();

        LoginSDKHttpController.getInstance().requestData(requestTask, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Skips UI work once the activity is closing, because the response can arrive
                // after the user has left.
                if (isFinishing()) {
                    return;
                }

                LoginSDKRequestTask lHttpTask = (LoginSDKRequestTask) msg.obj;
                UniLoginBy3rdRequestModel model = (UniLoginBy3rdRequestModel) lHttpTask.getModel();

                String strErr;

                switch (msg.what) {
                    case 3: // 请求失败
                        mProgressDialog.dismiss();
                        // Uses the exception message, or a poor-network text when it is empty.
                        strErr = lHttpTask.getException().getMessage();
                        if (TextUtils.isEmpty(strErr)) {
                            strErr = "网络不佳。";
                        }
                        Toast.makeText(CompletedInfoActivity.this, strErr, Toast.LENGTH_SHORT).show();
                        break;

                    case 2: // 请求成功
                        if (BuildConfig.DEBUG)
                            Log.d("CompletedInfoActivity", new String(lHttpTask.getResponse()));

                        mProgressDialog.dismiss();

                        model.parseJson(new String(lHttpTask.getResponse()), lHttpTask);

                        // The account item decides the path: isBang() true completes the login
                        // here, false hands off to BindEmailActivity, and a null item shows an
                        // error.
                        UniLoginAccountModelItem result = model.getAccountModelItem();
                        if (result != null) {
                            if (result.isBang()) {
                                UniLogin.doLoginSuccess(result, true);
                            } else {
                                // Extras come from the parsed model under the keys
                                // BindEmailActivity reads in onCreate. The return leaves this
                                // screen open underneath; the ACTION_FINISH broadcast later closes
                                // it.
                                Intent intent = new Intent(CompletedInfoActivity.this, BindEmailActivity.class);
                                intent.putExtra("email", model.getEmail());
                                intent.putExtra("type", model.getType());
                                intent.putExtra("appkey", model.getAppKey());
                                intent.putExtra("token", model.getToken());
                                intent.putExtra("uid", model.getUid());
                                intent.putExtra("expiresin", model.getExpiresIn());

                                startActivity(intent);

                                return;
                            }
                        } else {
                            // Uses the server's error message, or a text asking the user to check
                            // the email address.
                            strErr = model.getErrorMsg();
                            if (TextUtils.isEmpty(strErr)) {
                                strErr = "创建新用户失败，请检查邮箱地址";
                            }

                            Toast.makeText(CompletedInfoActivity.this, strErr, Toast.LENGTH_SHORT).show();

                            return;
                        }

                        // The Looper recycles msg after handling, so the callback receives a copy.
                        // The static field is cleared so it fires at most once.
                        if (UniLogin.thirdPartLoginCallback != null) {
                            Message mess = new Message();
                            mess.copyFrom(msg);
                            UniLogin.thirdPartLoginCallback.dispatchMessage(mess);
                            UniLogin.thirdPartLoginCallback = null;
                        }

                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMyBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE && data != null) {
                // Closes only when the returned "state" extra equals "success".
                if (data.getStringExtra("state").equals("success")) {
                    finish();
                }
            }
        }
    }

    /**
     * An inner class, so its finish() call closes the enclosing activity.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FINISH.equals(action)) {
                finish();
            }
        }
    }
}
