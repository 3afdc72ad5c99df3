package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLConnection;
import java.util.Locale;
import java.util.UUID;

/**
 * A transfer record: what one device sends another, under an id of its own and the session it was
 * sent in. The device id is the other device: the receiver on the sending side, the sender on the
 * receiving side. Records go over the channel as JSON
 * ({"id", "session", "kind", "canceled", "type", "item", ...}).
 */
public abstract class TransferItem {

    private String id;

    private String sessionId;

    private String deviceId;

    private String senderName;

    /**
     * volatile so a change made on one thread is seen on another without locking.
     */
    private volatile TransferStatus status;

    private volatile boolean canceled;

    private TransferDirection direction;

    /**
     * Defaults to the moment the record is made; setTime overrides it.
     */
    private long time = System.currentTimeMillis();

    protected TransferItem(String sessionId, String deviceId) {
        // A fresh random id; readJson replaces it with the sender's, so both sides then use the
        // same id.
        this.id = UUID.randomUUID().toString();
        this.sessionId = sessionId;
        this.deviceId = deviceId;
    }

    public String getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public abstract ItemKind getKind();

    /**
     * Whether the device sends or receives it; the history sets it as the record comes.
     */
    public TransferDirection getDirection() {
        return direction;
    }

    public void setDirection(TransferDirection direction) {
        this.direction = direction;
    }

    /**
     * When it was announced, in milliseconds.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSenderName() {
        return senderName;
    }

    /**
     * The folder of a collection; none for an item.
     */
    public FileItem getContainer() {
        return null;
    }

    /**
     * What it carries: the item, or the folder of a collection.
     */
    public ContentObject getContent() {
        // A collection subclass must override getContainer, and any other subclass getMediaItem,
        // or this returns null.
        return getKind() == ItemKind.COLLECTION ? getContainer() : getMediaItem();
    }

    /**
     * Where its file or folder is on this device; empty for an item not received yet.
     */
    public String getFilePath() {
        // Throws NullPointerException when the matching getContainer or getMediaItem is not
        // overridden.
        return getKind() == ItemKind.COLLECTION ? getContainer().getFilePath() : getMediaItem().getFilePath();
    }

    public long getSize() {
        // Only for items: a collection has no media item, so this throws.
        return getMediaItem().getSize();
    }

    /**
     * The item's type as its file name tells it; none for a collection.
     */
    public String getMimeType() {
        MediaItem item = getMediaItem();
        // Null also when the file name's extension is not known.
        return item == null ? null : URLConnection.guessContentTypeFromName(item.getFileName());
    }

    /**
     * The item it carries; none for a collection.
     */
    public MediaItem getMediaItem() {
        return null;
    }

    public TransferStatus getStatus() {
        return status;
    }

    public void setStatus(TransferStatus status) {
        this.status = status;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setSender(String id, String name) {
        // Replaces the device id, so on the receiving side it then names the sender.
        deviceId = id;
        senderName = name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [id = " + id + ", device = " + deviceId + ", sender = " + senderName + "]";
    }

    /**
     * Null when the record cannot be written.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("session", sessionId);
            // Locale.US keeps the lowercasing the same in every default locale; fromJson compares
            // against "collection".
            json.put("kind", getKind().name().toLowerCase(Locale.US));
            json.put("canceled", canceled);
            // Subclass fields are written after the base ones and could overwrite them.
            writeJson(json);
            return json;
        } catch (JSONException e) {
            Logger.warn("TransferItem", e);
            return null;
        }
    }

    protected abstract void writeJson(JSONObject json) throws JSONException;

    protected void readJson(JSONObject json) throws JSONException {
        id = json.getString("id");
        // Only id is required; a missing session reads as "" and a missing canceled as false.
        sessionId = json.optString("session");
        canceled = json.optBoolean("canceled");
    }

    public static TransferItem fromJson(JSONObject json) throws JSONException {
        // Any other kind, including none at all, is read as a PhotoRecord.
        return "collection".equals(json.optString("kind")) ? FileRecord.createFromJson(json) : PhotoRecord.createFromJson(json);
    }
}
