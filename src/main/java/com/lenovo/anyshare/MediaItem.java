/*
 * An item's id, version, name, path, size, modification time and thumbnail flag are filled either
 * by loadFromMap from a loader row or by readJson from a peer's JSON, and writeJson sends them
 * out. The row constructor calls loadFromMap from here, before any subclass field initializers
 * run, so an override must not give its fields initializers, or they would overwrite what it
 * loaded. A row gives the local path and existence, while JSON gives only the sender's file name.
 */
package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single piece of content: a song, photo, video, contact, app or file. The loaders build it
 * from an AttributeMap row; a transfer rebuilds it from JSON.
 */
public class MediaItem extends ContentObject {

    private String ver = "";

    private String fileName = "";

    private String filePath = "";

    private String thumbnailPath;

    private boolean hasThumbnail;

    private boolean exists;

    private long size;

    private long dateModified;

    protected long lastTime;

    public MediaItem(ContentType type, AttributeMap row) {
        super(type);
        this.row = row;
        loadFromMap(row);
    }

    /**
     * The JSON subclasses declare JSONException while ContentItem, which passes no JSON, declares
     * nothing; a JSONException from readJson is passed on as it is.
     */
    public MediaItem(ContentType type, JSONObject item) {
        super(type);
        if (item != null) {
            try {
                readJson(item);
            } catch (JSONException e) {
                throw MediaItem.<RuntimeException>unchecked(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E unchecked(Exception e) throws E {
        // The cast to E is unchecked and erased, so the exception escapes as it is; the return
        // type only lets the caller write throw.
        throw (E) e;
    }

    protected void loadFromMap(AttributeMap row) {
        id = row.getString("id");
        ver = row.getStringOrDefault("ver", "");
        name = row.getStringOrDefault("name", "");
        hasThumbnail = row.getBoolean("has_thumbnail", false);
        filePath = row.getStringOrDefault("file_path", "");
        size = row.getLong("file_size", 0L);
        exists = row.getBoolean("is_exist", false);
        dateModified = row.getLong("date_modified", 0L);
        lastTime = row.getLong("last_time", 0L);
    }

    protected void writeJson(JSONObject result) throws JSONException {
        result.put("id", id);
        result.put("ver", ver);
        result.put("name", name);
        // The name sent is the local file's name when a path is set, since filePath itself is
        // never sent.
        result.put("filename", getFileName());
        result.put("filesize", size);
        result.put("has_thumbnail", hasThumbnail);
        result.put("date_modified", dateModified);
    }

    protected void readJson(JSONObject result) throws JSONException {
        // id is required: org.json's getString throws JSONException when the key is missing, and
        // the JSON constructor passes it on; every other key falls back to a default.
        id = result.getString("id");
        ver = result.optString("ver", "");
        name = result.optString("name", "");
        // readJson never sets filePath or exists, so an item built from JSON returns this sent
        // name from getFileName and reports no local file until setReceived.
        fileName = result.optString("filename", "");
        size = result.optLong("filesize", 0L);
        hasThumbnail = result.optBoolean("has_thumbnail", false);
        dateModified = result.optLong("date_modified", 0L);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name of the local file, or the one a sender gave.
     */
    public String getFileName() {
        return AppUtils.isEmpty(filePath) ? fileName : FileUtils.getFileName(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public boolean hasLocalFile() {
        return exists;
    }

    public void setReceived(boolean received) {
        exists = received;
    }

    public boolean hasThumbnail() {
        return hasThumbnail;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
