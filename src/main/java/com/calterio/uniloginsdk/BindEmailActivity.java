/*
 * Lets a user whose third-party login matched an existing email account prove they own it, either
 * by password or by an emailed verification code, and then binds the two. onCreate copies the
 * third-party credentials and email from the launching Intent into fields. init wires the views
 * and starts in password mode. sendEmailCode and commit each build a UniLoginBy3rdRequestModel
 * from those same fields with a different action string and send it through
 * LoginSDKHttpController. Results arrive on a main-thread Handler, where what 2 means success and
 * 3 means failure. A successful bind reports the login, forwards the message to the pending
 * third-party callback, broadcasts the finish action and closes this screen.
 */
package com.calterio.uniloginsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.uniloginsdk.http.LoginSDKHttpController;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.request.UniLoginBy3rdRequestModel;

/**
 * 绑定已有邮箱
 */
public class BindEmailActivity extends Activity {
    /**
     * Created anew in each commit call; both result branches dismiss it.
     */
    private ProgressDialog mProgressDialog;

    private View uniloginBackBtn;
    private TextView uniloginTitleText;
    private TextView uniloginRightText;
    private View uniloginPasswordCheckPage;
    private View uniloginVerificationCodePage;
    private TextView accountName;
    private View verificationCodeClear;
    private View passwordClear;
    private EditText passwordEdit;
    private EditText verificationCodeEdit;
    private TextView uniloginEmailText;
    private Button passwordBtn;
    private Button emailCodeBtn;
    private Button refreshCodeBtn;

    /**
     * The launching Intent supplies these values, and every request built here passes them on
     * unchanged.
     */
    private String email;
    private String mType;
    private String mAppKey;
    private String mToken;
    private String mUid;
    /**
     * Falls back to 0 when the launching Intent has no "expiresin" extra.
     */
    private long expiresIn;

    /**
     * Makes sure the first switch to the code tab sends a code automatically; after that, only the
     * refresh button sends one.
     */
    private boolean initEmailTab = false;
    /**
     * Decides which field the confirm button reads and whether commit sends that value as a
     * password or as a captcha.
     */
    private boolean isPasswordMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unilogin_bind_email_layout);

        email = getIntent().getStringExtra("email");
        mType = getIntent().getStringExtra("type");
        mAppKey = getIntent().getStringExtra("appkey");
        mToken = getIntent().getStringExtra("token");
        mUid = getIntent().getStringExtra("uid");
        expiresIn = getIntent().getLongExtra("expiresin", 0);

        init();
    }

    private void init() {
        uniloginBackBtn = findViewById(R.id.uniloginBackBtn);
        uniloginTitleText = (TextView) findViewById(R.id.uniloginTitleText);
        uniloginRightText = (TextView) findViewById(R.id.uniloginRightText);
        uniloginPasswordCheckPage = findViewById(R.id.uniloginPasswordCheckPage);
        uniloginVerificationCodePage = findViewById(R.id.uniloginVerificationCodePage);
        accountName = (TextView) findViewById(R.id.accountName);
        verificationCodeClear = findViewById(R.id.verificationCodeClear);
        passwordClear = findViewById(R.id.passwordClear);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        verificationCodeEdit = (EditText) findViewById(R.id.verificationCodeEdit);
        uniloginEmailText = (TextView) findViewById(R.id.uniloginEmailText);
        passwordBtn = (Button) findViewById(R.id.passwordBtn);
        emailCodeBtn = (Button) findViewById(R.id.emailCodeBtn);
        refreshCodeBtn = (Button) findViewById(R.id.refreshCodeBtn);

        // Resends the code; sendEmailCode keeps this button disabled until the server answers.
        refreshCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailCode();
            }
        });

        // The selected tab's button is disabled so it acts as the active marker and can't be
        // clicked again, while the other tab's button is re-enabled.
        passwordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPasswordMode = true;
                passwordBtn.setEnabled(false);
                emailCodeBtn.setEnabled(true);
                uniloginPasswordCheckPage.setVisibility(View.VISIBLE);
                uniloginVerificationCodePage.setVisibility(View.GONE);
            }
        });

        emailCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPasswordMode = false;
                passwordBtn.setEnabled(true);
                emailCodeBtn.setEnabled(false);
                uniloginPasswordCheckPage.setVisibility(View.GONE);
                uniloginVerificationCodePage.setVisibility(View.VISIBLE);
                // Only the first switch to the code tab sends a verification code, through
                // initEmailTab; later switches just show the page.
                if (!initEmailTab) {
                    initEmailTab = true;
                    initEmailTab();
                }
            }
        });

        uniloginTitleText.setText("绑定邮箱");
        uniloginRightText.setText("确定");
        uniloginRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                String hintStr;
                // The value is trimmed first, so input made only of spaces is treated as empty and
                // rejected with the matching hint.
                if (isPasswordMode) {
                    value = passwordEdit.getText().toString().trim();
                    hintStr = "密码不能为空。";
                } else {
                    value = verificationCodeEdit.getText().toString().trim();
                    hintStr = "验证码不能为空。";
                }

                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(BindEmailActivity.this, hintStr, Toast.LENGTH_SHORT).show();
                    return;
                }

                commit(value);
            }
        });

        uniloginBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the password field has text.
                passwordClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        passwordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        accountName.setText(email);

        // Runs the password tab listener, so the screen opens in password mode with the code page
        // hidden and no code sent yet.
        passwordBtn.performClick();
    }

    private void initEmailTab() {
        sendEmailCode();

        // The prefix "已向 " is two characters plus a space, so the span 0 to 3 greys only the
        // prefix and leaves the email in the default colour.
        SpannableString s = new SpannableString("已向 " + email);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.unilogin_cA4A4A4)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        uniloginEmailText.setText(s);
    }


    /**
     * Submits the bind request with either the password or the captcha, chosen by isPasswordMode.
     */
    private void commit(String str) {
        // The action "vBang" performs the bind; sendEmailCode uses "vCheckMailSend" with the same
        // credentials.
        UniLoginBy3rdRequestModel requestModel = new UniLoginBy3rdRequestModel(mType, mAppKey, mToken, mUid, "vBang", expiresIn);
        requestModel.setEmail(email);
        if (isPasswordMode) {
            requestModel.setPassword(str);
        } else {
            requestModel.setCaptcha(str);
        }

        // Shown before the request is sent; cases 2 and 3 below dismiss it.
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

                // Any other what value falls through without a branch, which leaves the progress
                // dialog showing.
                switch (msg.what) {
                    case 3: // 请求失败
                        mProgressDialog.dismiss();
                        // Uses the exception message when there is one, otherwise a generic
                        // send-failure text.
                        strErr = lHttpTask.getException().getMessage();
                        if (TextUtils.isEmpty(strErr)) {
                            strErr = "发送失败。";
                        }
                        Toast.makeText(BindEmailActivity.this, strErr, Toast.LENGTH_SHORT).show();
                        break;

                    case 2: // 请求成功
                        if (BuildConfig.DEBUG)
                            Log.d("CompletedInfoActivity", new String(lHttpTask.getResponse()));

                        mProgressDialog.dismiss();

                        // Fills the model from the JSON body; hasError and getAccountModelItem
                        // read the state it sets.
                        model.parseJson(new String(lHttpTask.getResponse()), lHttpTask);

                        if (model.hasError()) {
                            Toast.makeText(BindEmailActivity.this, model.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            UniLoginAccountModelItem result = model.getAccountModelItem();
                            // With no account item, or when isBang() is false, the handler returns
                            // and the user stays on this page with the dialog already dismissed.
                            if (result == null) {
                                return;
                            }

                            if (result.isBang()) {
                                UniLogin.doLoginSuccess(result, true);
                            } else {
                                return;
                            }

                            // The Looper recycles msg once handleMessage returns, so the callback
                            // receives a copy. The static field is then cleared so the callback
                            // fires at most once.
                            if (UniLogin.thirdPartLoginCallback != null) {
                                Message mess = new Message();
                                mess.copyFrom(msg);
                                UniLogin.thirdPartLoginCallback.dispatchMessage(mess);
                                UniLogin.thirdPartLoginCallback = null;
                            }

                            // CompletedInfoActivity registers a receiver for this action, so it
                            // closes along with this screen.
                            sendBroadcast(new Intent(CompletedInfoActivity.ACTION_FINISH));
                            finish();
                        }
                        break;
                }
            }
        });
    }

    private void sendEmailCode() {

        // Stays disabled while the request is in flight so a second code can't be requested; both
        // result branches re-enable it.
        refreshCodeBtn.setEnabled(false);

        UniLoginBy3rdRequestModel requestModel = new UniLoginBy3rdRequestModel(mType, mAppKey, mToken, mUid, "vCheckMailSend", expiresIn);
        requestModel.setEmail(email);

        LoginSDKRequestTask requestTask = requestModel.makeRequestTask();

        // Unlike commit, this flow shows no progress dialog; the disabled refresh button is the
        // only sign that a send is pending.
        LoginSDKHttpController.getInstance().requestData(requestTask, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) {
                    return;
                }

                LoginSDKRequestTask lHttpTask = (LoginSDKRequestTask) msg.obj;
                UniLoginBy3rdRequestModel model = (UniLoginBy3rdRequestModel) lHttpTask.getModel();

                String strErr;

                switch (msg.what) {
                    case 3: // 请求失败
                        // Uses the exception message, or a generic send-failure text when it is
                        // empty.
                        strErr = lHttpTask.getException().getMessage();
                        if (TextUtils.isEmpty(strErr)) {
                            strErr = "发送失败。";
                        }
                        refreshCodeBtn.setEnabled(true);
                        Toast.makeText(BindEmailActivity.this, strErr, Toast.LENGTH_SHORT).show();
                        break;

                    case 2: // 请求成功
                        if (BuildConfig.DEBUG)
                            Log.d("CompletedInfoActivity", new String(lHttpTask.getResponse()));

                        refreshCodeBtn.setEnabled(true);

                        // Parses the reply only to decide between the server's error message and a
                        // success toast; no other state changes.
                        model.parseJson(new String(lHttpTask.getResponse()), lHttpTask);

                        if (model.hasError()) {
                            Toast.makeText(BindEmailActivity.this, model.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BindEmailActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }
}
