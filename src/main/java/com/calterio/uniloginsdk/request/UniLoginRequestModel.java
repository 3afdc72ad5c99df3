/*
 * Builds a signed email-and-password login request and parses a successful response into the
 * inherited mItem.
 */
package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UniLoginRequestModel extends UniLoginSDKBaseRequestModel {

    protected String mEmail;
    protected String mPassword;

    public UniLoginRequestModel(String email, String password) {
        this.mEmail = email;
        this.mPassword = password;
    }

    @Override
    protected String getCategoryName() {
        // The login category makes the base signer add no oauth_token and sign with the consumer
        // secret plus an empty token secret.
        return "login";
    }

    @Override
    protected String getRequestUrl() {
        return "https://m.travel-login.example/login/login.php";
    }

    @Override
    public void parseJson(String json, LoginSDKRequestTask task) {
        Object obj = getJSONObjectData(json);
        if (!hasError()) {
            mItem = new UniLoginAccountModelItem();
            try {
                mItem.parseJson((JSONObject) obj);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public HashMap<String, String> getParams(String key) {
        HashMap<String, String> parmas = super.getJsonObject();
        parmas.put("x_auth_username", mEmail);
        parmas.put("rsaflg", "1");
        // The password is Base64-encoded and then RSA-encrypted before signing, with rsaflg set to
        // 1 alongside it; an empty password is sent unchanged.
        parmas.put("x_auth_password", encryptPassword(mPassword));
        return super.getParams(parmas);
    }

    @Override
    protected String getMd5Key() {
        return null;
    }
}
