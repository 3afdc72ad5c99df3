/*
 * Base for the SDK's HTTP request models. It assembles the device fields every request carries,
 * adds OAuth 1.0 fields and an HMAC-SHA1 signature, packages the result in a
 * LoginSDKHttpRequestTask, and decodes the response envelope. Subclasses override getParams to add
 * their fields to getJsonObject's map, then pass it to getParams(HashMap) for signing.
 * getJSONObjectData and getJSONArray store status and info in errorCode, mErrorMsg and mIsError,
 * and the useOld flag, set when a response has the legacy shape, changes how later requests are
 * packaged and where list data is read.
 */
package com.calterio.uniloginsdk.request;

import android.os.Handler;
import android.text.TextUtils;

import com.calterio.uniloginsdk.LoginCommon;
import com.calterio.uniloginsdk.http.LoginSDKHttpRequestTask;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.model.UniLoginSDKJsonModelItem;
import com.calterio.uniloginsdk.util.Base64;
import com.calterio.uniloginsdk.util.MD5;
import com.calterio.uniloginsdk.util.Rsa;
import com.calterio.uniloginsdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UniLoginSDKBaseRequestModel {

    private static final String JSON_DEVICE_TYPE = "device_type";
    private static final String JSON_DEVICE_ID = "device_id";
    private static final String JSON_UID = "uid";
    private static final String JSON_SDK_VER = "mfwsdk_ver";
    private static final String JSON_APP_CODE = "app_code";
    private static final String JSON_OPEN_UDID = "open_udid";
    private static final String JSON_SYS_VER = "sys_ver";
    private static final String JSON_APP_VER = "app_ver";
    private static final String JSON_CHANNEL_CODE = "channel_id";
    private static final String JSON_DATA = "data";
    private static final String JSON_SIGN = "sign";
    private static final String JSON_R = "r";
    private static final String JSON_DEBUG = "debug";

    protected UniLoginAccountModelItem mItem;
    private String errorCode;
    private Handler callBack;
    protected boolean useOld = false;
    private String mErrorMsg;
    /**
     * Becomes true when a response carries a status other than the success code; nothing in this
     * class resets it, so an instance keeps reporting an error once it is set.
     */
    private boolean mIsError = false;
    /**
     * parseJson2 appends to this list without clearing it, so repeated parses accumulate items.
     */
    protected ArrayList<UniLoginSDKJsonModelItem> mItemList = new ArrayList<UniLoginSDKJsonModelItem>();

    public abstract void parseJson(String json, LoginSDKRequestTask task);

    public UniLoginAccountModelItem getAccountModelItem() {
        return mItem;
    }

    public ArrayList<UniLoginSDKJsonModelItem> getModelItemList() {
        return mItemList;
    }

    public void setModelItemList(ArrayList<UniLoginSDKJsonModelItem> mItemList) {
        this.mItemList = mItemList;
    }

    protected abstract String getCategoryName();

    protected abstract String getMd5Key();

    protected abstract String getRequestUrl();

    @Deprecated
    public JSONObject getJsonObjectOld() {
        HashMap<String, String> basicMap = new HashMap<String, String>();
        basicMap.put(JSON_DEVICE_TYPE, "android");
        basicMap.put(JSON_DEVICE_ID, LoginCommon.getOpenUuid());
        basicMap.put(JSON_SDK_VER, "1.0");
        basicMap.put(JSON_APP_CODE, LoginCommon.getAppCode());
        basicMap.put(JSON_CHANNEL_CODE, LoginCommon.getChannel());
        basicMap.put(JSON_APP_VER, LoginCommon.getAppVerName());
        basicMap.put(JSON_OPEN_UDID, LoginCommon.getOpenUuid());
        basicMap.put(JSON_SYS_VER, Base64.encodeString(LoginCommon.getSysVer()));
        if (!TextUtils.isEmpty(LoginCommon.getUid())) {
            basicMap.put(JSON_UID, LoginCommon.getUid());
        }
        return new JSONObject(basicMap);
    }

    @Deprecated
    public HashMap<String, String> getParamsOld(String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject dataContent = getJsonObjectOld();
            MD5 md5 = new MD5();
            // The legacy signature is the lower-case MD5 of the data JSON text followed by the
            // key; data and sign are then sent together as the single r parameter.
            String signContent = md5.getMD5ofStr(dataContent.toString() + key).toLowerCase();
            JSONObject rContent = new JSONObject();
            rContent.put(JSON_DATA, dataContent);
            rContent.put(JSON_SIGN, signContent);
            params.put(JSON_R, rContent.toString());
        } catch (Exception e) {}
        return params;
    }

    public HashMap<String, String> getJsonObject() {
        // Returns a new map on each call, so subclasses can add their fields freely; device_id and
        // open_udid both carry the open UUID.
        HashMap<String, String> basicMap = new HashMap<String, String>();
        basicMap.put(JSON_DEVICE_TYPE, "android");
        basicMap.put(JSON_DEVICE_ID, LoginCommon.getOpenUuid());
        basicMap.put(JSON_SDK_VER, "1.0");
        basicMap.put(JSON_APP_CODE, LoginCommon.getAppCode());
        basicMap.put(JSON_CHANNEL_CODE, LoginCommon.getChannel());
        basicMap.put(JSON_APP_VER, LoginCommon.getAppVerName());
        basicMap.put(JSON_OPEN_UDID, LoginCommon.getOpenUuid());
        basicMap.put(JSON_SYS_VER, LoginCommon.getSysVer());

        if (!TextUtils.isEmpty(LoginCommon.getUid())) {
            basicMap.put(JSON_UID, LoginCommon.getUid());
        }
        return basicMap;
    }

    public HashMap<String, String> getParams(String key) {
        return getParams(getJsonObject());
    }

    public HashMap<String, String> getParams(HashMap<String, String> params) {
        // A null map is replaced by an empty one, so a subclass passing null still gets the OAuth
        // fields.
        if (null == params) {
            params = new HashMap<String, String>();
        }
        try {
            params.put("oauth_consumer_key", LoginCommon.getOauthConsumerKey());
            params.put("oauth_signature_method", "HMAC-SHA1");
            // The timestamp is whole seconds since the epoch, cast to int; oauth_nonce is a fresh
            // random UUID on every call.
            String timeStamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
            params.put("oauth_timestamp", timeStamp);
            params.put("oauth_nonce", UUID.randomUUID().toString());
            params.put("oauth_version", "1.0");
            params.put("x_auth_mode", "client_auth");
            String tokenSecret = "";
            // The register category uses the guest token and guest secret, and login sends no
            // token and signs with an empty secret. Every other category prefers the user's token
            // and secret, each falling back to its guest counterpart when null.
            if (getCategoryName()!= null&&getCategoryName().equals("register")) {
                if (LoginCommon.getGuestToken() != null) {
                    params.put("oauth_token", LoginCommon.getGuestToken());
                }
                tokenSecret = LoginCommon.getGuestTokenSecret();
            } else if (getCategoryName()!= null&&getCategoryName().equals("login")) {

            } else {
                if (LoginCommon.getOauthToken() != null) {
                    params.put("oauth_token", LoginCommon.getOauthToken());
                } else {
                    params.put("oauth_token", LoginCommon.getGuestToken());
                }
                if(LoginCommon.getTokenSecret() != null){
                    tokenSecret = LoginCommon.getTokenSecret();
                }else{
                    tokenSecret = LoginCommon.getGuestTokenSecret();
                }
            }
            // Keys are sorted case-insensitively, then each key and value is percent-encoded and
            // the pairs are joined with &; for example {b: "2", a: "x y"} becomes a=x%20y&b=2.
            String[] keys = new String[params.size()];
            params.keySet().toArray(keys);
            Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
            String sortedStr = "";
            for (int i = 0; i < keys.length; i++) {
                if (sortedStr.length() > 0) {
                    sortedStr += "&";
                }
                sortedStr += (encodeUrl(keys[i], "UTF-8") + "=" + encodeUrl(params.get(keys[i]), "UTF-8"));
            }
            String baseString = "";
            // The base string is METHOD&encodedURL&encodedParams, so the parameter string is
            // encoded a second time: a=x%20y&b=2 becomes a%3Dx%2520y%26b%3D2.
            baseString += getHttpMethod() == 1 ? "POST" : "GET";
            baseString += "&";
            baseString += encodeUrl(getRequestUrl(), "UTF-8");
            baseString += "&";
            baseString += encodeUrl(sortedStr, "UTF-8");
            // The HMAC key is the encoded consumer secret and the encoded token secret joined by
            // &, so an empty token secret leaves it ending in a bare &.
            String signSecret = encodeUrl(LoginCommon.getOauthConsumerSecret(), "UTF-8") + "&" + encodeUrl(tokenSecret, "UTF-8");
            String signStr = oauthSignTxt(baseString, signSecret);
            // The signature is added only after signing, so it is never part of its own base
            // string; any exception above is swallowed and the map is returned as built so far.
            params.put("oauth_signature", signStr);
        } catch (Exception e) {}
        return params;
    }

    /**
     * Percent-encodes for the signature by adjusting URLEncoder's form encoding: '*' becomes %2A,
     * '+' becomes %20 and %7E goes back to '~'. For example, "a b*~" comes out of URLEncoder as
     * "a+b*%7E" and leaves here as "a%20b%2A~". A null value encodes as an empty string.
     */
    public static String encodeUrl(String value, String charsetName) {
        if (value == null) {
            return "";
        }
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, charsetName);
        } catch (UnsupportedEncodingException e) {}
        StringBuffer buf = new StringBuffer(encoded.length());
        char focus;
        for (int i = 0; i < encoded.length(); i++) {
            focus = encoded.charAt(i);
            if (focus == '*') {
                buf.append("%2A");
            } else if (focus == '+') {
                buf.append("%20");
            } else if (focus == '%' && (i + 1) < encoded.length() && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                buf.append('~');
                i += 2;
            } else {
                buf.append(focus);
            }
        }
        return buf.toString();
    }

    private String oauthSignTxt(String baseString, String signSecret) {
        return StringUtils.hmacSha1(signSecret, baseString);
    }

    /**
     * 1 means POST. makeRequestTask passes this value to the task, and getParams signs with POST
     * for 1 and GET for anything else, so overriding it changes both.
     */
    protected int getHttpMethod() {
        return 1;
    }

    /**
     * Params use the legacy MD5 form when useOldDomain is true and the OAuth-signed form
     * otherwise; the subclass's getMd5Key is passed in either case.
     */
    public LoginSDKHttpRequestTask makeRequestTask() {
        LoginSDKHttpRequestTask task = new LoginSDKHttpRequestTask();
        task.setModel(this);
        task.setRequestCategory(getCategoryName());
        task.setUrl(getRequestUrl());
        task.setHttpMethod(getHttpMethod());

        task.setParams(useOldDomain() ? getParamsOld(getMd5Key()) : getParams(getMd5Key()));
        return task;
    }

    public boolean useOldDomain() {
        return useOld;
    }
    
    public Handler getCallBack() {
        return callBack;
    }
    
    public void setCallBack(Handler callBack) {
        this.callBack = callBack;
    }

    /**
     * Turns the response's data list into model items by reflection. className must name a class
     * with a public constructor that takes one JSONObject, or a RuntimeException is thrown before
     * any parsing. Entries that are not JSON objects, or whose construction throws, are skipped,
     * and the rest are appended to mItemList in array order.
     */
    public void parseJson2(String className, String json) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("please give me an cerrect");
        }
        Class[] parameterTypes = {JSONObject.class};
        Constructor constructor = null;
        try {
            constructor = clazz.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
            throw new RuntimeException("the class " + className + " must provide a constructor with a JSONObject as parameter!");
        }
        JSONArray jsonArray = getJSONArray(json);
        if (jsonArray != null) {
            int length = jsonArray.length();
            JSONObject iObject = null;
            for (int i = 0; i < length; i++) {
                iObject = jsonArray.optJSONObject(i);
                if (iObject != null) {
                    Object[] parameters = {iObject};
                    UniLoginSDKJsonModelItem o = null;
                    try {
                        o = (UniLoginSDKJsonModelItem) constructor.newInstance(parameters);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    if (o != null) {
                        mItemList.add(o);
                    }
                }
            }
        }
    }

    /**
     * If the data object has the legacy shape, useOld is switched on and the error fields are read
     * from data instead of the top level. The array is read from data under message (legacy) or
     * list. It is null on an error status or whenever parsing throws, which includes a missing
     * data object.
     */
    public JSONArray getJSONArray(String json) {
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.optJSONObject(JSON_DATA);
            checkUseOldDomain(dataObject);
            if (useOldDomain()) {
                jsonObject = dataObject;
            }
            jsonArray = isError(jsonObject) ? null : dataObject.optJSONArray(getJsonArrayKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * A legacy response is recognized by a data object that holds both message and ret; this
     * method only ever sets the flag to true.
     */
    private void checkUseOldDomain(JSONObject dataObject) {
        if (dataObject != null && dataObject.has("message") && dataObject.has("ret")) {
            useOld = true;
        }
    }

    /**
     * Reads info into mErrorMsg, with "error" as the default, and compares status as a string with
     * the success code. For {"status":0,"info":"bad"}, errorCode becomes "0", mIsError turns true
     * and the result is true; with no status key the response counts as success and errorCode
     * keeps its previous value.
     */
    private boolean isError(JSONObject jsonObject) {
        boolean result = true;
        mErrorMsg = jsonObject.optString(getJsonErrorMsgKey(), "error");
        if (jsonObject.has(getJsonErrorKey())) {
            errorCode = jsonObject.optString(getJsonErrorKey(), getSuccessCode());
            if (errorCode.equals(getSuccessCode())) {
                result = false;
            } else {
                mIsError = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the data object and records the error state from the top-level status; text that is
     * not valid JSON yields null and leaves the error state unchanged.
     */
    public JSONObject getJSONObjectData(String json) {
        JSONObject object = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            object = jsonObject.optJSONObject(JSON_DATA);
            isError(jsonObject);
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    public String getCacheKey() {
        return null;
    }

    public boolean hasError() {
        return mIsError;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    protected String getSuccessCode() {
        return "1";
    }

    private String getJsonArrayKey() {
        return useOldDomain() ? "message" : "list";
    }

    protected String getJsonErrorKey() {
        return "status";
    }

    protected String getJsonErrorMsgKey() {
        return "info";
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Base64-encodes the password and then RSA-encrypts it with the public key; a null or empty
     * password is returned unchanged.
     */
    protected String encryptPassword(String pw) {
        return !TextUtils.isEmpty(pw) ? Rsa.encryptByPublic(Base64.encodeString(pw)) : pw;
    }
}
