package com.lenovo.anyshare;

/**
 * Keeps the account of what arrives: the items and folders received, their status for the
 * history, and the bytes and counts for the totals.
 */
public interface TransferStatsListener {

    /**
     * isThumbnailLoaded is asked with the same device id, type and name passed here.
     */
    void onThumbnailReceived(String deviceId, ContentType type, String name, boolean received);

    void onItemReceived(String deviceId, String name, ContentType type, String path);

    void onCollectionReceived(String deviceId, ContentType type, String path, int count);

    void onItemStatusChanged(String sessionId, String id, String deviceId, TransferStatus status);

    /**
     * size is in bytes, and direction picks which total it adds to.
     */
    void addTransferredSize(TransferDirection direction, long size);

    void increaseTransferCount(TransferDirection direction);

    boolean isThumbnailLoaded(String deviceId, ContentType type, String name);
}
