/*
 * Stores translation history in an SQLite file on external storage, in one table keyed by time
 * text. createDb has to run first, since it creates the directory, the file and the table when the
 * file is missing. Each query, insert and delete opens the database with openDb and closes it with
 * closeDb afterwards. All these methods are synchronized on the instance, so only one of them uses
 * mDb at a time.
 */
package com.calterio.voiceguide.korea.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public class DBTranslateCache {
	private final String DB_CREATE = "create table trans (time text primary key not null, fromlan text, tolan text, content text, result text, voice blob);";

	private SQLiteDatabase mDb;

	public DBTranslateCache() {
	}

	public synchronized void createDb() {
		String dbDirPath = "/sdcard/mfo/voiceguide_korea";
		String dbPath = "/translatecache";
		if (dbDirPath == null || dbPath == null) {
			throw new IllegalArgumentException(
					"Database path is empty, please specify it");
		}

		File path = new File(dbDirPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		File existingDb = new File(dbDirPath, dbPath);
		if (!existingDb.exists()) {
			// The new handle stays open and is reused by the next openDb call.
			mDb = SQLiteDatabase.openDatabase(existingDb.getPath(), null,
					SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			mDb.execSQL(DB_CREATE);
		} else {
			// When the file already exists, no table is created and any handle still open is
			// released.
			if (mDb != null) {
				mDb.close();
				mDb = null;
			}
		}
	}

	public synchronized ArrayList<TransCacheInfo> queryTransCache() {
		// Rows come newest first by the time text; columns are read by position 0 to 5 in
		// DB_CREATE order, so a schema change needs these indexes changed too.
		String sql = "select * from trans order by time desc";
		openDb();
		Cursor cursor = mDb.rawQuery(sql, null);

		ArrayList<TransCacheInfo> cacheList = new ArrayList<TransCacheInfo>();
		while (cursor.moveToNext()) {
			TransCacheInfo info = new TransCacheInfo();
			info.setTime(cursor.getString(0));
			info.setFromlan(cursor.getString(1));
			info.setTolan(cursor.getString(2));
			info.setContent(cursor.getString(3));
			info.setResult(cursor.getString(4));
			info.setVoice(cursor.getBlob(5));

			cacheList.add(info);
		}

		if (cursor != null) {
			cursor.close();
		}
		closeDb();
		return cacheList;
	}

	public synchronized boolean insertTransInfo(TransCacheInfo transInfo) {
		try {
			openDb();
			if (mDb != null) {
				mDb.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("time", transInfo.getTime());
				values.put("fromlan", transInfo.getFromlan());
				values.put("tolan", transInfo.getTolan());
				values.put("content", transInfo.getContent());
				values.put("result", transInfo.getResult());
				values.put("voice", transInfo.getVoice());
				long ret = mDb.insert("trans", null, values);
				// insert returns -1 when the row is rejected, e.g. a duplicate time key; the
				// fallback then rewrites every row whose content matches, not the row with that
				// time.
				if (ret == -1) {
					mDb.update("trans", values, "content=?",
							new String[] { transInfo.getContent() });
				}
				mDb.setTransactionSuccessful();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDb != null) {
				mDb.endTransaction();
				closeDb();
			}
		}
		// The result is true on every path, including after an exception.
		return true;
	}

	public synchronized void deleteTransInfo(String time) {
		try {
			openDb();
			if (mDb != null) {
				mDb.beginTransaction();
				String sql = "delete from trans where time =?";
				mDb.execSQL(sql, new Object[] { time });
				mDb.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDb != null) {
				mDb.endTransaction();
				closeDb();
			}
		}
	}

	private synchronized void openDb() {
		if (mDb == null) {
			// Opens without a create flag, so the file must already exist from createDb.
			mDb = SQLiteDatabase.openDatabase("/sdcard/mfo/voiceguide_korea"
					+ "/translatecache", null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		}
	}

	private synchronized void closeDb() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
			mDb = null;
		}
	}

}
