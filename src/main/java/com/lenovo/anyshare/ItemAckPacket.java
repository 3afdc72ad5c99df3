/*
 * A message packet that names one item by its content type and id, read from and written to JSON
 * under "type" and "item_id".
 */
package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the sender of an item that the receiver has it already, so it needs no download.
 */
public class ItemAckPacket extends MessagePacket {

    private ContentType contentType;

    private String itemId;

    /**
     * Used when the fields are to be filled afterwards by readJson.
     */
    public ItemAckPacket() {
        super("item_ack");
    }

    public ItemAckPacket(ContentType contentType, String itemId) {
        this();
        this.contentType = contentType;
        this.itemId = itemId;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // getString throws JSONException when a key is missing, so both keys are required.
        contentType = ContentType.fromName(json.getString("type"));
        itemId = json.getString("item_id");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // contentType must be set before this call, or toString throws.
        json.put("type", contentType.toString());
        json.put("item_id", itemId);
        return json;
    }
}
