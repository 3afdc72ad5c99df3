/*
 * Builds the request parameters for an HTTP call and wraps them in a request task. Subclasses
 * supply the URL, category, consumer key and secret, MD5 key and HTTP method. makeRequestTask
 * reads those hooks and, depending on useOldDomain, takes either the legacy MD5-signed JSON
 * envelope or the OAuth-style HMAC-SHA1 signed map. Both paths start from device and app fields
 * read from static state in MfwCommon, so that state must be set before a task is made.
 */
package com.calterio.base.model;

import android.text.TextUtils;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.HttpRequestTask;
import com.calterio.base.utils.Base64;
import com.calterio.base.utils.MD5;
import com.calterio.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public abstract class RequestModel {

    private static final String JSON_DATA = "data";

    private static final String JSON_SIGN = "sign";

    private static final String JSON_R = "r";

    private static final String JSON_DEVICE_TYPE = "device_type";

    private static final String JSON_DEVICE_ID = "device_id";

    private static final String JSON_SDK_VER = "mfwsdk_ver";

    private static final String JSON_APP_CODE = "app_code";

    private static final String JSON_WIDTH = "screen_width";

    private static final String JSON_HEIGHT = "screen_height";

    private static final String JSON_APP_VER = "app_ver";

    private static final String JSON_OPEN_UDID = "open_udid";

    private static final String JSON_SYS_VER = "sys_ver";

    private static final String JSON_UID = "uid";

    private static final String JSON_CHANNEL_CODE = "channel_id";

    private static final String JSON_DEBUG = "debug";

    /**
     * When true, makeRequestTask uses the legacy MD5 envelope instead of OAuth signing; defaults
     * to false and is visible to subclasses.
     */
    protected boolean useOld = false;
    /**
     * The constructor sets an empty list, but setModelItemList can replace it with any list,
     * including null.
     */
    protected ArrayList<JsonModelItem> mItemList = null;

    public RequestModel() {
        mItemList = new ArrayList<JsonModelItem>();
    }

    public ArrayList<JsonModelItem> getModelItemList() {
        return mItemList;
    }

    public void setModelItemList(ArrayList<JsonModelItem> list) {
        this.mItemList = list;
    }

    public abstract void parseJson(String jsonString, DataRequestTask task);

    @Deprecated
    public JSONObject getJsonObjectOld() {
        // Legacy field set: unlike getJsonObject it Base64-encodes the system version, omits the
        // screen size, and returns a JSONObject.
        HashMap<String, String> basicMap = new HashMap<String, String>();
        basicMap.put(JSON_DEVICE_TYPE, getDeviceType());
        basicMap.put(JSON_DEVICE_ID, MfwCommon._OpenUuid);
        basicMap.put(JSON_SDK_VER, "20140507");
        basicMap.put(JSON_APP_CODE, MfwCommon._AppCode);
        basicMap.put(JSON_CHANNEL_CODE, MfwCommon._Channel);
        basicMap.put(JSON_APP_VER, MfwCommon._AppVerName);
        basicMap.put(JSON_OPEN_UDID, MfwCommon._OpenUuid);
        basicMap.put(JSON_SYS_VER, Base64.encodeString(MfwCommon._SysVer));
        if (!TextUtils.isEmpty(MfwCommon.getUid())) {
            basicMap.put(JSON_UID, MfwCommon.getUid());
        }
        return new JSONObject(basicMap);
    }

    protected String getDeviceType() {
        return "android";
    }

    @Deprecated
    public HashMap<String, String> getParamsOld(String md5Key) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            // The MD5 input is the JSON text followed directly by the key. The lowercased digest
            // goes under sign next to the same JSON under data, and that envelope is sent as the
            // single parameter r. If anything throws, the map comes back empty.
            JSONObject dataContent = getJsonObjectOld();
            MD5 md5 = new MD5();
            String signContent = md5.getMD5ofStr(dataContent.toString() + md5Key).toLowerCase();
            JSONObject rContent = new JSONObject();
            rContent.put(JSON_DATA, dataContent);
            rContent.put(JSON_SIGN, signContent);
            params.put(JSON_R, rContent.toString());
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Returns a mutable map rather than JSON because getParams adds the OAuth fields into this
     * same map and signs every entry. uid is included only when non-empty.
     */
    public HashMap<String, String> getJsonObject() {
        HashMap<String, String> basicMap = new HashMap<String, String>();
        basicMap.put(JSON_DEVICE_TYPE, getDeviceType());
        basicMap.put(JSON_DEVICE_ID, MfwCommon._OpenUuid);
        basicMap.put(JSON_SDK_VER, "20140507");
        basicMap.put(JSON_APP_CODE, MfwCommon._AppCode);
        basicMap.put(JSON_CHANNEL_CODE, MfwCommon._Channel);
        basicMap.put(JSON_APP_VER, MfwCommon._AppVerName);
        basicMap.put(JSON_OPEN_UDID, MfwCommon._OpenUuid);
        basicMap.put(JSON_SYS_VER, MfwCommon._SysVer);
        basicMap.put(JSON_WIDTH, MfwCommon._ScreenWidth + "");
        basicMap.put(JSON_HEIGHT, MfwCommon._ScreenHeight + "");
        if (!TextUtils.isEmpty(MfwCommon.getUid())) {
            basicMap.put(JSON_UID, MfwCommon.getUid());
        }
        return basicMap;
    }

    /**
     * Builds a fresh field map and hands it to the OAuth signing overload.
     */
    public HashMap<String, String> getParams(String md5Key) {
        return getParams(getJsonObject());
    }

    /**
     * Post-processes URLEncoder output: '*' becomes %2A, '+' (an encoded space) becomes %20, and
     * %7E goes back to '~'. For example, "a b*~" becomes "a+b*%7E" from URLEncoder and then
     * "a%20b%2A~". Null input yields an empty string.
     */
    public static String encodeUrl(String value, String charset)
    {
        if (value != null)
        {
            String result = null;
            try
            {
                result = URLEncoder.encode(value, charset);
            }
            catch (UnsupportedEncodingException e)
            {
            }
            StringBuffer sb = new StringBuffer(result.length());
            for (int i = 0; i < result.length(); i++)
            {
                char c = result.charAt(i);
                if (c == '*')
                {
                    sb.append("%2A");
                }
                else if (c == '+')
                {
                    sb.append("%20");
                }
                else if (c == '%' && i + 1 < result.length() && result.charAt(i + 1) == '7' && result.charAt(i + 2) == 'E')
                {
                    sb.append('~');
                    // Skips the '7' and 'E' so the whole three-character escape is replaced by one
                    // '~'.
                    i += 2;
                }
                else
                {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Adds the OAuth fields to the given map, or to a new one when it is null, then signs every
     * entry and stores the result as oauth_signature. The caller's map is changed in place. Any
     * exception stops the work early, and the map is returned with whatever was added, possibly
     * without a signature.
     */
    public HashMap<String, String> getParams(HashMap<String, String> params) {
        if (null == params) {
            params = new HashMap<String, String>();
        }
        try {
            // OAuth验证使用
            params.put("oauth_consumer_key", getOauthConsumerKey());// 客户端标识
            params.put("oauth_signature_method", "HMAC-SHA1");// 加密方式
            
            // Seconds since the epoch, truncated to int; the random nonce keeps two requests in
            // the same second distinct.
            String timeStamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
            params.put("oauth_timestamp", timeStamp);// 时间戳
            params.put("oauth_nonce", UUID.randomUUID().toString());// 随机字符串
            params.put("oauth_version", "1.0");// OAuth版本

            params.put("x_auth_mode", "client_auth");

            
           // Stays empty for the login category, where no oauth_token is sent; the signing key
           // then ends in a bare '&' after the consumer secret.
           String key_secret = "";
            String cateName = getCategoryName();

            // The register category uses the guest token and guest secret. Every other non-login
            // category prefers the user token and the user secret, choosing each separately and
            // falling back to the guest one.
            if (cateName != null && cateName.equals("register")) {
                if (MfwCommon.getGuestToken() != null) {
                    params.put("oauth_token", MfwCommon.getGuestToken());// 访客token
                }
                key_secret = MfwCommon.getGuestTokenSecret();
            } else if (cateName == null || !getCategoryName().equals("login")) {
                if (MfwCommon.getOauthToken() != null) {
                    params.put("oauth_token", MfwCommon.getOauthToken());
                } else {
                    params.put("oauth_token", MfwCommon.getGuestToken());
                }

                if (MfwCommon.getTokenSecret() != null) {
                    key_secret = MfwCommon.getTokenSecret();// 用户认证的密钥
                } else {
                    key_secret = MfwCommon.getGuestTokenSecret();
                }
            }
            
            // Keys are sorted case-insensitively and joined as key=value with '&', with each side
            // encoded. For example, {oauth_version=1.0, a=x y} gives "a=x%20y&oauth_version=1.0".
            // The signature is put in only after this text is built.
            String[] keys = new String[params.size()];
            params.keySet().toArray(keys);
            Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
            String oauthParamTxt = "";
            for (int i = 0; i < keys.length; i++) {
                if (oauthParamTxt.length() > 0) {
                    oauthParamTxt += "&";
                }
                oauthParamTxt += encodeUrl(keys[i], "UTF-8") + "=" + encodeUrl(params.get(keys[i]), "UTF-8");
            }

            String signatureBaseString = "";
            // The base string is METHOD&encodedURL&encodedParams, so the already encoded parameter
            // text is encoded again as a whole. A getHttpMethod result of 1 gives POST; any other
            // value gives GET.
            signatureBaseString += getHttpMethod() == 1 ? "POST" : "GET";// 签名StringA:HTTP请求方式
            signatureBaseString += "&";
            signatureBaseString += encodeUrl(getRequestUrl(), "UTF-8");// 签名StringB:URL
            signatureBaseString += "&";
            signatureBaseString += encodeUrl(oauthParamTxt, "UTF-8");
           
            // The signing key is the encoded consumer secret, then '&', then the encoded token
            // secret.
            String totalSecret = encodeUrl(getOauthConsumerSecret(), "UTF-8");
            totalSecret = totalSecret + "&" + encodeUrl(key_secret, "UTF-8");// 完整的签名密匙=消费者密匙&用户认证密钥
            
            String oauth_signature_value = oauthSignTxt(signatureBaseString, totalSecret);
            
            params.put("oauth_signature", oauth_signature_value);
        } catch (Exception e) {
        }
        return params;
    }

    private String oauthSignTxt(String baseString, String signSecret) {
        return StringUtils.hmacSha1(signSecret, baseString);
    }

    protected abstract String getRequestUrl();

    protected abstract String getCategoryName();

    protected abstract String getOauthConsumerKey();

    protected abstract String getOauthConsumerSecret();

    protected abstract String getMd5Key();

    // 1 = POST
    protected int getHttpMethod() {
        // Subclasses override this to return any other value when they want GET in the signature.
        return 1;
    }

    /**
     * Parameters are computed here, so the timestamp and nonce are fixed when the task is built,
     * not when it is sent.
     */
    public HttpRequestTask makeRequestTask() {
        HttpRequestTask task = new HttpRequestTask();
        task.setModel(this);
        task.setRequestCategory(this.getCategoryName());
        task.setUrl(this.getRequestUrl());
        task.setHttpMethod(this.getHttpMethod());
        task.setParams(useOldDomain() ? getParamsOld(getMd5Key()) : getParams(getMd5Key()));
        return task;
    }

    public boolean useOldDomain() {
        return useOld;
    }
}
