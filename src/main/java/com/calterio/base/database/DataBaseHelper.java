/*
 * Wraps one SQLite file, at a path given by the caller, behind a single instance lock so the app
 * can open, version and query it. Subclasses supply onCreate and onUpgrade; open() chooses between
 * them by comparing the file's stored version with mVersion, and onCreate can build the schema
 * through initWithSQLs. Every data method checks mDb and quietly returns false, 0, null or nothing
 * while no database is open, so calls made before open() or after close() fail softly instead of
 * throwing.
 */
package com.calterio.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.model.DbModelItem;
import com.calterio.base.utils.MfwLog;

import java.io.File;
import java.util.ArrayList;

abstract public class DataBaseHelper {

	protected String mFile;
	protected SQLiteDatabase mDb;
	/**
	 * Target schema version; open() writes it into the file after an upgrade.
	 */
	protected int mVersion;

	public DataBaseHelper(String path, int version) {
		mFile = path;
		mVersion = version;
	}

	abstract public void onCreate();

	abstract public void onUpgrade(int oldVersion, int newVersion);

    /**
     * The file is only opened, never created, on the first path; onCreate runs when the file is
     * missing or could not be opened.
     */
    public synchronized void open() {
	    boolean reopen = true;
		File f = new File(mFile);
		if (f.exists()) {
			try {
                mDb = SQLiteDatabase.openDatabase(mFile, null, 0);
				// onUpgrade runs with mDb already open, so subclasses can migrate through execSQL;
				// for example, stored version 2 with mVersion 3 gives onUpgrade(2, 3) and then
				// sets version 3.
				if (mDb != null && mDb.getVersion() < mVersion) {
					onUpgrade(mDb.getVersion(), mVersion);
					mDb.setVersion(mVersion);
				}
				reopen = mDb == null;
			} catch (Exception e) {
				if(MfwCommon.DEBUG)
					e.printStackTrace();
                reopen = true;
			}
		}
        if (MfwCommon.DEBUG) {
            MfwLog.d("DataBaseHelper", "open fail -->>" + reopen);
        }
        if(reopen) {
            onCreate();
            // onCreate may leave mDb null, for example when initWithSQLs deleted the file after a
            // failed schema, in which case this open throws.
            if(mDb==null){
                mDb = SQLiteDatabase.openDatabase(mFile, null, 0);
            }
		}
	}

	public synchronized void initWithSQLs(String[] schemas) {
		try {
            // Schemas run in array order; on the first SQLException mDb is closed and the file is
            // deleted.
            mDb = SQLiteDatabase.openOrCreateDatabase(mFile, null);
			for(int i=0;i<schemas.length;i++) {
				mDb.execSQL(schemas[i]);
			}
		} catch (SQLException e) {
			close();
			File f = new File(mFile);
			f.delete();
		}
	}

	public synchronized void close() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	public synchronized void beginTransation() {
		if (mDb != null) {
			mDb.beginTransaction();
		}
	}

	public synchronized void endTransation() {
		if (mDb != null) {
			mDb.endTransaction();
		}
	}

	public synchronized void setTransationSuccessful() {
		if (mDb != null) {
			mDb.setTransactionSuccessful();
		}
	}

	/**
	 * Returns true only when SQLite reports a row id; -1 means the insert failed.
	 */
	public synchronized boolean insert(String table, String nullColumnHack,
			ContentValues values) {
		boolean success = false;
		if(mDb==null){
		    if (MfwCommon.DEBUG) {
	            MfwLog.d("DataBaseHelper", "insert mDb == null)-->>");
	        }
		    return success;
		}
		long r = mDb.insert(table, null, values);
		if (MfwCommon.DEBUG) {
            MfwLog.d("DataBaseHelper", "insert -r->>" + r);
        }
		if (r != -1) {
			success = true;
		}
		return success;
	}

	public synchronized boolean insert(String table, DbModelItem item) {
		boolean success = false;
		if(mDb!=null){
		    long r =mDb.insert(table, null, item.getContentValues());
		    success = r!=-1;
		}
		return success;
	}

	/**
	 * Success is false only when an exception escapes the loop; a single insert that returns false
	 * does not change it, and without an open database every item is skipped while true is still
	 * returned.
	 */
	public synchronized boolean insert(String table, ArrayList<DbModelItem> items) {
		boolean success = true;
		try {
			beginTransation();
			for (DbModelItem item: items){
				insert(table, item);
			}
			setTransationSuccessful();
		} catch(Exception e){
			success = false;
		} finally {
			endTransation();
		}
		return success;
	}

	public synchronized void execSQL(String sql) {
		if (mDb != null) {
			mDb.execSQL(sql);
		}
	}
	
	public synchronized void execSQL(String sql,Object[]bindArgs) {
		if (mDb != null) {
			mDb.execSQL(sql,bindArgs);
		}
	}

	/**
	 * No bind arguments are passed, so whereClause must hold literal values; with SQLite, a null
	 * whereClause updates every row.
	 */
	public synchronized int update(String table, String whereClause,
			ContentValues values) {
		int effectedRows = 0;
		if (mDb != null) {
			effectedRows = mDb.update(table, values, whereClause, null);
		}
		return effectedRows;
	}

	/**
	 * With SQLite, a null whereClause deletes every row and returns the count.
	 */
	public synchronized int delete(String table, String whereClause) {
		int effectedRows = 0;
		if (mDb != null) {
			effectedRows = mDb.delete(table, whereClause, null);
		}
		return effectedRows;
	}

	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		int effectedRows = 0;
		if (mDb != null) {
			effectedRows = mDb.delete(table, whereClause, whereArgs);
		}
		return effectedRows;
	}

	/**
	 * The returned Cursor is used outside this lock and must be closed by the caller.
	 */
	public synchronized Cursor rawQuery(String sql) {
		if (mDb != null)
			return mDb.rawQuery(sql, null);
		else
			return null;
	}

	public synchronized Cursor rawQuery(String sql,String[] selectionArgs){
		if (mDb != null)
			return mDb.rawQuery(sql, selectionArgs);
		else
			return null;
	}
	
	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		if (mDb != null)
			return mDb.query(table, columns, selection, selectionArgs, groupBy,
					having, orderBy);
		else
			return null;
	}

	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		if (mDb != null)
			return mDb.query(table, columns, selection, selectionArgs, groupBy,
					having, orderBy, limit);
		else
			return null;
	}

	/**
	 * Returns null when no database is open or when any row fails; clazz needs a public
	 * no-argument constructor for newInstance. Zero rows give an empty list, and the cursor is
	 * always closed here.
	 */
	public synchronized <T extends DbModelItem> ArrayList<T> query(Class<T> clazz, String sql) {
		ArrayList<T> resultSet = null;
		if (mDb != null) {
			resultSet = new ArrayList<T>();
			Cursor c = mDb.rawQuery(sql, null);
			try {
				while (c.moveToNext()) {
					T item = clazz.newInstance();
					item.parseCursor(c);
					resultSet.add(item);
				}
			} catch (Exception e){
				e.printStackTrace();
				resultSet = null;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return resultSet;
	}
}
