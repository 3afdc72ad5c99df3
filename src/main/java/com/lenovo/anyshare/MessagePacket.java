/*
 * Base for JSON messages: holds the type, packet id, version and the sender and receiver ids. It
 * reads them from a received object and writes them with defaults when sending. UserKickedMessage
 * extends readJson and toJson by calling these first.
 */
package com.lenovo.anyshare;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePacket {

    private String packetId;
    private String msgType;
    private int version;

    private String from;
    private String to;

    public MessagePacket(String type) {
        this.msgType = type;
    }

    public void readJson(JSONObject object) throws JSONException {
        // The version is optional and arrives as a string. It is only read, never written back,
        // since toJson always writes "1".
        if (object.has("version")) {
            try {
                version = Integer.parseInt(object.getString("version"));
            } catch (NumberFormatException e) {
                // an unparsable version leaves the previous value
            }
        }

        // packet_id, from and to are required; getString throws JSONException when one of them is
        // missing.
        packetId = object.getString("packet_id");
        from = object.getString("from");
        to = object.getString("to");
        // "all" in any letter case becomes the empty string, which MessageServer treats as a
        // broadcast.
        if (to.equalsIgnoreCase("all")) {
            to = "";
        }
    }

    public final void setTo(String to) {
        this.to = to;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonobject = new JSONObject();
        String sender = from;
        if (TextUtils.isEmpty(sender)) {
            sender = TransferRepository.getLocalUserId();
        }
        String nickname = TransferRepository.getLocalUser().nickname;
        String target = to;
        if (TextUtils.isEmpty(target)) {
            target = "";
        }
        String id = packetId;
        // A missing id gets a fresh random UUID that is not stored, so two calls on such a packet
        // give different ids.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        jsonobject.put("version", Integer.toString(1));
        jsonobject.put("msg_type", msgType);
        jsonobject.put("packet_id", id);
        jsonobject.put("from", sender);
        jsonobject.put("to", target);
        // identity repeats the sender id, including the local user id fallback.
        jsonobject.put("identity", sender);
        jsonobject.put("nickname", nickname);
        return jsonobject;
    }

    public final String getMsgType() {
        return msgType;
    }

    public final String getFrom() {
        return from;
    }

    public final String getTo() {
        return to;
    }
}
