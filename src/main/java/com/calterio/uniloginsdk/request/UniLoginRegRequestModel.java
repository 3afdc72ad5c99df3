/*
 * Builds a signed registration request from a display name, email and password, and parses the
 * response into its own account item. It declares a private mItem that hides the inherited one,
 * and overrides getAccountModelItem so callers get this field rather than the base one.
 */
package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UniLoginRegRequestModel extends UniLoginSDKBaseRequestModel {
    private String mName;
    private String mEmail;
    private String mPassword;
    private UniLoginAccountModelItem mItem;

    public UniLoginRegRequestModel(String name, String email, String password) {
        try {
            // Encodes the name to UTF-8 bytes and decodes them with the platform default charset;
            // name must not be null, since only the encoding exception is caught.
            this.mName = new String(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        this.mEmail = email;
        this.mPassword = password;
    }

    @Override
    protected String getCategoryName() {
        return "register";
    }

    @Override
    protected String getRequestUrl() {
        return "https://m.travel-login.example/login/regist.php";
    }

    @Override
    protected String getMd5Key() {
        return null;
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
    public UniLoginAccountModelItem getAccountModelItem() {
        return mItem;
    }


    @Override
    public HashMap<String, String> getParams(String key) {
        HashMap<String, String> object = super.getJsonObject();
        try {
            object.put("name", mName);
            // rsaflg 1 accompanies the RSA-encrypted password. The register category makes the
            // base signer use the guest token and guest secret.
            object.put("rsaflg", "1");
            object.put("x_auth_username", mEmail);
            object.put("x_auth_password", encryptPassword(mPassword));
        } catch (Exception e) {
        }
        return super.getParams(object);
    }
}
