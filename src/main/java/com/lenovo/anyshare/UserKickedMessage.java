/*
 * Message of type "user_kicked" naming a kicked user. readJson also requires a "user" field,
 * toJson adds that field along with fixed packet_type and subject values, and toString shows only
 * the user.
 */
package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

public class UserKickedMessage extends MessagePacket {

    private String user;

    public UserKickedMessage() {
        super("user_kicked");
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public void readJson(JSONObject jsonobject)
            throws JSONException {
        super.readJson(jsonobject);
        // getString throws JSONException if "user" is missing, after the base fields have already
        // been read.
        user = jsonobject.getString("user");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonobject = super.toJson();
        jsonobject.put("packet_type", "message");
        jsonobject.put("subject", "kickoff");
        jsonobject.put("user", user);
        return jsonobject;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("UserKickedMessage [user =")
                .append(user).append("]").toString();
    }
}
