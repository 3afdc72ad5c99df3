/*
 * Wraps a MediaItem in a transfer record: writeJson nests the item's JSON under item beside its
 * type name, and createFromJson reverses this, building an AppContent for apps and a plain
 * MediaItem for every other type.
 */
package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record of one item of any kind: a photo, song, video, app, contact or file.
 */
public class PhotoRecord extends TransferItem {

    private final MediaItem item;

    public PhotoRecord(MediaItem item, String sessionId, String deviceId) {
        super(sessionId, deviceId);
        this.item = item;
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.ITEM;
    }

    @Override
    public MediaItem getMediaItem() {
        return item;
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        JSONObject itemJson = new JSONObject();
        item.writeJson(itemJson);
        // The type is written by its toString, which ContentType.fromName reads back in
        // createFromJson.
        json.put("type", item.getContentType().toString());
        json.put("item", itemJson);
    }

    public static PhotoRecord createFromJson(JSONObject json) throws JSONException {
        ContentType type = ContentType.fromName(json.getString("type"));
        JSONObject item = json.getJSONObject("item");
        // Session and device ids are passed as null here, before readJson reads the record's own
        // JSON.
        PhotoRecord record = new PhotoRecord(type == ContentType.APP ? new AppContent(item) : new MediaItem(type, item), null, null);
        record.readJson(json);
        return record;
    }
}
