/*
 * Totals live in the settings file under one key per direction, and each update reads the old
 * value and commits the sum. The thumbnail set is static and thread-safe. onThumbnailReceived
 * fills it and isThumbnailLoaded queries it, both with the same deviceId/type/name key, and no
 * entry is ever removed.
 */
package com.lenovo.anyshare;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The traffic totals, bytes and items per direction, kept in the settings, and the thumbnails
 * received this run. The engine reports what it receives; the service reports what it sends.
 */
public class TrafficStats implements TransferStatsListener {

    /**
     * Replaced by each init; getInstance returns null until init is first called.
     */
    private static TrafficStats instance;

    static final Set<String> cache = ConcurrentHashMap.newKeySet();

    final Context context;

    /**
     * Volatile, so a setEnabled call on one thread is seen by counting on another.
     */
    private volatile boolean enabled = true;

    private TrafficStats(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        instance = new TrafficStats(context.getApplicationContext());
    }

    public static TrafficStats getInstance() {
        return instance;
    }

    public long getBytes(TransferDirection direction) {
        // The enum name is appended, as in "KEY_TRAFFIC_BYTES_SEND"; the value is 0 until
        // something is counted.
        return new PreferenceStore(context).getLong("KEY_TRAFFIC_BYTES_" + direction, 0L);
    }

    public int getCount(TransferDirection direction) {
        return new PreferenceStore(context).getInt("KEY_TRAFFIC_COUNT_" + direction, 0);
    }

    /**
     * While disabled, nothing is counted.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized void addTransferredSize(TransferDirection direction, long size) {
        if (enabled) {
            new PreferenceStore(context).put("KEY_TRAFFIC_BYTES_" + direction, getBytes(direction) + size);
        }
    }

    @Override
    public synchronized void increaseTransferCount(TransferDirection direction) {
        if (enabled) {
            new PreferenceStore(context).put("KEY_TRAFFIC_COUNT_" + direction, getCount(direction) + 1);
        }
    }

    @Override
    public void onThumbnailReceived(String deviceId, ContentType type, String name, boolean received) {
        // A report with received false adds nothing and does not remove an earlier entry.
        if (received) {
            cache.add(deviceId + "/" + type + "/" + name);
        }
    }

    @Override
    public boolean isThumbnailLoaded(String deviceId, ContentType type, String name) {
        return cache.contains(deviceId + "/" + type + "/" + name);
    }

    @Override
    public void onItemReceived(String deviceId, String name, ContentType type, String path) {
    }

    @Override
    public void onCollectionReceived(String deviceId, ContentType type, String path, int count) {
    }

    @Override
    public void onItemStatusChanged(String sessionId, String id, String deviceId, TransferStatus status) {
    }

    /**
     * Counts a received item the user removed from the list, but only a complete one.
     */
    public void record(String deviceId, String id, long size, boolean completed) {
        // An incomplete item adds neither bytes nor a count; a complete one adds both, and only
        // while counting is enabled.
        if (completed) {
            addTransferredSize(TransferDirection.RECEIVE, size);
            increaseTransferCount(TransferDirection.RECEIVE);
        }
    }
}
