/*
 * Describes a third-party sign-in request. The constructor captures the provider type, app key,
 * provider token and uid, the action code and optional profile data, and setters add email,
 * password and captcha. getParams turns these into the signed parameter map for the connect
 * endpoint: the action goes out as the t parameter and the type as origin. A successful response
 * is parsed into the inherited mItem, which getAccountModelItem returns.
 */
package com.calterio.uniloginsdk.request;

import android.text.TextUtils;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

import java.util.HashMap;

import org.json.JSONObject;

public class UniLoginBy3rdRequestModel extends UniLoginSDKBaseRequestModel {

    public static final String TYPE_SINA = "wb";
    public static final String TYPE_QQ = "qz";
    public static final String TYPE_RENREN = "Rren";

    public static final String ACTION_BANG = "vBang";
    public static final String ACTION_CHECK = "vCheck";
    public static final String ACTION_CHECK_MAIL = "vBangCheckMail";
    public static final String ACTION_SEND_PIN = "vCheckMailSend";

    private String mAppKey;
    private String mToken;
    private String mType;
    private String mUid;

    private String mEmail;
    private String nickname;
    private long expiresIn;
    private String password;
    private String captcha;
    private String mAction;
    private String mHeader;

    public UniLoginBy3rdRequestModel(String type, String appKey, String token,
                                     String uid, String action, long expiresIn) {
        // Delegates with no header or nickname, so neither logo nor name is sent unless
        // setNickname is called later.
        this(type, appKey, token, uid, action,null,null,expiresIn);
    }

    public UniLoginBy3rdRequestModel(String type, String appKey, String token,
                                     String uid, String action,String header,String name,long expiresIn) {

        this.mAppKey = appKey;
        this.mToken = token;
        this.mType = type;
        this.mUid = uid;
        this.mAction = action;
        this.mHeader = header;
        this.nickname = name;
        this.expiresIn=expiresIn;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return mHeader;
    }

    /**
     * Any category other than register or login makes the base signer attach the user's OAuth
     * token, falling back to the guest token.
     */
    @Override
    protected String getCategoryName() {
        return "3rdlogin";
    }

    @Override
    protected String getRequestUrl() {
        return "https://m.travel-login.example/login/connect.php";
    }

    @Override
    protected String getMd5Key() {
        return null;
    }

    @Override
    public void parseJson(String json, LoginSDKRequestTask task) {
        // getJSONObjectData records the error state before hasError is checked; an exception
        // thrown inside the item's parse is swallowed, so mItem keeps only the fields set before
        // it.
        Object obj = getJSONObjectData(json);
        if (!hasError()) {
            mItem = new UniLoginAccountModelItem();
            try {
                mItem.parseJson((JSONObject) obj);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public HashMap<String, String> getParams(String key) {
        // Starts from a fresh device-info map from the base class; the key argument is not used.
        HashMap<String, String> object = super.getJsonObject();
        try {
            if (!TextUtils.isEmpty(mAppKey))
                object.put("appkey", mAppKey);
            // expiresIn is held in milliseconds and sent in whole seconds: 7200000 becomes "7200",
            // and 999 becomes "0".
            object.put("expires_in", expiresIn/1000 + "");
            // t is put even when the action is null; encodeUrl then signs that null value as an
            // empty string.
            object.put("t", mAction);
            if (!TextUtils.isEmpty(mToken))
                object.put("token", mToken);
            if (!TextUtils.isEmpty(mType))
                object.put("origin", mType);
            if (!TextUtils.isEmpty(mUid))
                object.put("appuid", mUid);
            if (!TextUtils.isEmpty(mHeader))
                object.put("logo", mHeader);
            if (!TextUtils.isEmpty(nickname))
                object.put("name", nickname);
            if (!TextUtils.isEmpty(mEmail))
                object.put("email", mEmail);
            if (!TextUtils.isEmpty(password))
                object.put("pass", password);
            if (!TextUtils.isEmpty(captcha))
                object.put("captcha", captcha);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signing must come last so the oauth fields and every optional field above are covered by
        // oauth_signature.
        return super.getParams(object);
    }

    public String getType() {
        return mType;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public String getAction() {
        return mAction;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
