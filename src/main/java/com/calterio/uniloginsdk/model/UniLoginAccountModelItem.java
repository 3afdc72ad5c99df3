/*
 * Holds one account's profile, OAuth credentials and extra counters, filled from a response JSON
 * object by parseJson and then read through getters; only the extra-info fields have setters.
 * parseJson reads its two nested objects independently, so a response carrying only one of them
 * leaves the other group's fields at their defaults.
 */
package com.calterio.uniloginsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UniLoginAccountModelItem extends UniLoginSDKJsonModelItem {

    /**
     * Each constant pairs a numeric code with a display name, and both fields are public and not
     * final. parseJson stores the raw integer in gender rather than a constant of this enum.
     */
    public static enum Gender {
        MALE(1, "男"), FEMALE(0, "女"), UNKNOWN(2, "未知");
        public int code;
        public String name;

        private Gender(int code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private String mUid;
    private String mUname;
    private String mHeader;
    private String mLevel;
    private String mToken;
    private String mTokenSecret;
    private String mddId;
    private String mddName;
    private String total;
    private String used;
    /**
     * Holds the raw value of extinfo.bang; isBang treats only 1 as true, so 0, 2 or a missing key
     * all read as false.
     */
    private int bang = 0;
    private String city;

    private String introduce;

    private int gender;

    public UniLoginAccountModelItem() {
    }

    @Override
    public boolean parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);

        if (json == null)
            return false;

        // optString yields an empty string and optInt yields 0 for a missing key, so a present
        // baseinfo object overwrites every one of these fields even when its keys are absent; only
        // a missing baseinfo leaves them null and gender at 0.
        JSONObject userObj = json.optJSONObject("baseinfo");
        if (userObj != null) {
            mUid = userObj.optString("uid");
            mUname = userObj.optString("uname");
            mHeader = userObj.optString("ulogo");
            mLevel = userObj.optString("urank");
            mToken = userObj.optString("oauth_token");
            mTokenSecret = userObj.optString("oauth_token_secret");
            city = userObj.optString("ucity");
            introduce = userObj.optString("uintro");
            gender = userObj.optInt("ugender");
        }
        JSONObject extObj = json.optJSONObject("extinfo");
        if (extObj != null) {
            mddId = extObj.optString("mddid");
            mddName = extObj.optString("mddname");
            total = extObj.optString("total");
            used = extObj.optString("used");
            bang = extObj.optInt("bang");
        }
        return true;
    }

    public String getUid() {
        return mUid;
    }

    public String getUname() {
        return mUname;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getHeader() {
        return mHeader;
    }

    public String getToken() {
        return mToken;
    }

    public String getTokenSecret() {
        return mTokenSecret;
    }

    public String getMddId() {
        return mddId;
    }

    public void setMddId(String mddId) {
        this.mddId = mddId;
    }

    public String getMddName() {
        return mddName;
    }

    public void setMddName(String mddName) {
        this.mddName = mddName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public boolean isBang() {
        return bang == 1;
    }

    public int getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getIntroduce() {
        return introduce;
    }
}
