package com.lenovo.anyshare;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the channel who a user is and where it stands: a client sends its own on joining (asking
 * to be let in), a server its own when it lets a client in, and passes on those of the others.
 */
public class UserInfoMessage extends MessagePacket {

    public String userId;

    public String nickname;

    public int avatarIndex;

    public String host;

    public boolean online;

    /**
     * Set by a client asking to be let in; the DeviceInfo constructor leaves it false.
     */
    public boolean requesting;

    public UserInfoMessage() {
        super("user_info");
    }

    UserInfoMessage(DeviceInfo user) {
        this();
        userId = user.id;
        nickname = user.nickname;
        avatarIndex = user.avatarIndex;
        host = user.host;
        online = user.online;
    }

    public boolean isValid() {
        // readJson defaults the nickname to empty, so after a read only userId can fail this
        // check.
        return !TextUtils.isEmpty(userId) && nickname != null;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // getString throws JSONException when user_id is absent, so such a message cannot be read.
        userId = json.getString("user_id");
        nickname = json.optString("nickname", "");
        avatarIndex = json.optInt("avatar");
        // A missing host stays null rather than an empty string.
        host = json.optString("host", null);
        online = json.optBoolean("online");
        requesting = json.optBoolean("requesting");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("user_id", userId);
        json.put("nickname", nickname);
        json.put("avatar", avatarIndex);
        // put with a null value leaves the key out, and readJson then reads the host back as null.
        json.put("host", host);
        json.put("online", online);
        json.put("requesting", requesting);
        return json;
    }
}
