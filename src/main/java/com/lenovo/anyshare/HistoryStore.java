/*
 * Keeps the transfer history in one SQLite table, plus an in-memory map of the records inserted
 * since init. insert writes the identity columns once, and update later rewrites only status, path
 * and the JSON copy; both build those three columns through values(). query reads rows in time
 * order and returns, for each row, the live object from the map when there is one, or else a
 * record rebuilt from its stored JSON and columns. init must run before getInstance returns
 * anything, and deleting one record or the whole history also drops it from the map.
 */
package com.lenovo.anyshare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The history of what was sent and received, one row a transfer record, in the order they came.
 * Records of this run are handed back as the engine's own objects, so their state follows the
 * transfer; older ones are read back from their JSON, with the state and local path they had last.
 */
public class HistoryStore extends SQLiteOpenHelper {

    private static final String TABLE = "history";

    /**
     * Null until init runs. A later init makes a new store with an empty live map, so records from
     * before that point come back only as rebuilt copies.
     */
    private static HistoryStore instance;

    /**
     * Maps a record id to the object inserted in this run. It is keyed by record id alone, so two
     * records with the same id in different sessions share one entry.
     */
    private final Map<String, TransferItem> live = new ConcurrentHashMap<String, TransferItem>();

    private HistoryStore(Context context) {
        super(context, "anyshare_history.db", null, 1);
    }

    /**
     * Opens the store for the service that starts.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            // The previous helper is closed before it is replaced, so its database connection is
            // not left open.
            instance.close();
        }
        instance = new HistoryStore(context.getApplicationContext());
    }

    public static HistoryStore getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id follows insertion order and breaks ties in time. The record column holds the full
        // JSON, and the other columns are what queries filter and order on.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT, session_id TEXT,"
                + " device_id TEXT, device_name TEXT, direction TEXT, status TEXT, time INTEGER, path TEXT, record TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a record as it is announced; its direction must be set.
     */
    public void insert(TransferItem item) {
        // Starts from the columns that update also rewrites, then adds the identity columns, which
        // are set only here.
        ContentValues values = values(item);
        values.put("record_id", item.getId());
        values.put("session_id", item.getSessionId());
        values.put("device_id", item.getDeviceId());
        values.put("device_name", item.getSenderName());
        // Precondition: the direction is non-null, or name() throws before anything is written.
        values.put("direction", item.getDirection().name());
        values.put("time", item.getTime());
        getWritableDatabase().insert(TABLE, null, values);
        // Registered after the row is written, so query hands back this same object, whose state
        // follows the transfer, rather than a copy rebuilt from JSON.
        live.put(item.getId(), item);
    }

    /**
     * Keeps the record's state and local path.
     */
    public void update(TransferItem item) {
        // Only status, path and record change. A record that was never inserted matches no row,
        // and nothing happens.
        getWritableDatabase().update(TABLE, values(item), "record_id = ?", new String[] { item.getId() });
    }

    private static ContentValues values(TransferItem item) {
        ContentValues values = new ContentValues();
        values.put("status", item.getStatus() == null ? null : item.getStatus().name());
        values.put("path", item.getFilePath());
        JSONObject json = item.toJson();
        values.put("record", json == null ? null : json.toString());
        return values;
    }

    /**
     * Up to limit records of a direction (null: both) after the first offset ones, oldest first
     * unless newestFirst.
     */
    public List<TransferItem> query(TransferDirection direction, int offset, int limit, boolean newestFirst) {
        // The same direction applies to _id, so with newestFirst, records with equal times come
        // out last-inserted first.
        String order = newestFirst ? " DESC" : "";
        String sql = "SELECT record_id, device_id, device_name, direction, status, time, path, record FROM " + TABLE
                + (direction == null ? "" : " WHERE direction = ?") + " ORDER BY time" + order + ", _id" + order
                + " LIMIT ? OFFSET ?";
        // Arguments bind in the order of the question marks. For offset 20, limit 10 and no
        // direction they are "10", "20"; with a direction, its name comes first.
        String[] args = direction == null ? new String[] { String.valueOf(limit), String.valueOf(offset) }
                : new String[] { direction.name(), String.valueOf(limit), String.valueOf(offset) };
        List<TransferItem> items = new ArrayList<TransferItem>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // Column 0 is record_id. A live object takes precedence over the stored row.
                TransferItem item = live.get(cursor.getString(0));
                items.add(item != null ? item : read(cursor));
            }
        } catch (JSONException e) {
            Logger.warn("HistoryStore", e);
        } finally {
            cursor.close();
        }
        return items;
    }

    private static TransferItem read(Cursor cursor) throws JSONException {
        // Column indexes follow the SELECT list: 1 device_id, 2 device_name, 3 direction, 4
        // status, 5 time, 6 path, 7 record.
        TransferItem item = TransferItem.fromJson(new JSONObject(cursor.getString(7)));
        item.setSender(cursor.getString(1), cursor.getString(2));
        item.setDirection(TransferDirection.valueOf(cursor.getString(3)));
        item.setStatus(cursor.isNull(4) ? null : TransferStatus.valueOf(cursor.getString(4)));
        item.setTime(cursor.getLong(5));
        // Only records that carry a media item get the stored local path back.
        if (item.getMediaItem() != null) {
            item.getMediaItem().setFilePath(cursor.getString(6));
        }
        return item;
    }

    public long getCount(TransferDirection direction) {
        // Unlike query, this needs a non-null direction.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE direction = ?",
                new String[] { direction.name() });
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    public boolean hasHistory() {
        // Adds two counts, so only rows whose direction is SEND or RECEIVE are counted.
        return getCount(TransferDirection.SEND) + getCount(TransferDirection.RECEIVE) > 0;
    }

    /**
     * False empties the history.
     */
    public void setHasHistory(boolean hasHistory) {
        // Passing true changes nothing.
        if (!hasHistory) {
            getWritableDatabase().delete(TABLE, null, null);
            live.clear();
        }
    }

    /**
     * Removes a record; with deleteFile, also the file or folder it brought, once received.
     */
    public void deleteRecord(String sessionId, String deviceId, String itemId, boolean deleteFile) {
        String where = "session_id = ? AND device_id = ? AND record_id = ?";
        String[] args = { sessionId, deviceId, itemId };
        // The path is read only for a received, completed row that matches all three ids, so
        // deleting a sent record never touches its local file.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "path" },
                where + " AND direction = ? AND status = ?", new String[] { sessionId, deviceId, itemId,
                        TransferDirection.RECEIVE.name(), TransferStatus.COMPLETED.name() }, null, null, null);
        try {
            // A null or empty path deletes nothing.
            if (deleteFile && cursor.moveToFirst() && !AppUtils.isEmpty(cursor.getString(0))) {
                File file = new File(cursor.getString(0));
                if (file.isDirectory()) {
                    FileUtils.deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        } finally {
            cursor.close();
        }
        // The row is removed whatever its direction or status.
        getWritableDatabase().delete(TABLE, where, args);
        live.remove(itemId);
    }
}
