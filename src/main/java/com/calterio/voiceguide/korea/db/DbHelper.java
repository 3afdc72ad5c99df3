/*
 * Manages the app's main SQLite database file through one lazily created instance that passes the
 * file path and schema version 2 to DataBaseHelper. On creation it first copies the bundled asset
 * database over the target file. If that copy fails, it builds only the cache and package-download
 * tables from SQL strings. It then makes sure mDb is open and calls SearchHistoryTable.create.
 * Upgrades are handed entirely to SearchHistoryTable.
 */
package com.calterio.voiceguide.korea.db;

import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.calterio.base.database.DataBaseHelper;
import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DbHelper extends DataBaseHelper {
    public static final String TABLE_CAT = "cat";
	public static final String TABLE_CACHE = "t_cache";
	public static final String TABLE_PKG_DOWN = "t_book_down";
	private static DbHelper mInstance;
	private static final String DB_FILE_PATH = "/sdcard/mfo/voiceguide_korea/.db/db.sqlite";
	private static final String DB_ASSET_NAME = "db.sqlite";
	private static final int DB_VERSION=2;
	/**
	 * Each table defined here keys rows by a varchar(200) column, and c_utime and c_ctime default
	 * to the local time when an insert omits them.
	 */
	private static final String CREATE_CACHE_TABLE = "create table "
			+ TABLE_CACHE
			+ " (c_key varchar(200) primary key, c_value text, c_utime datetime default (datetime('now','localtime')), c_ctime datetime default (datetime('now','localtime')));";

	private static final String CREATE_MDD_TABLE = "create table "
		+ "t_mdd"
		+ " (c_id varchar(200) primary key, c_json text, c_utime datetime default (datetime('now','localtime')), c_ctime datetime default (datetime('now','localtime')), type text, name text);";

	private static final String CREATE_BOOK_TABLE = "create table "+ "t_book"
			+ " (c_id varchar(200) primary key, c_json text, c_utime datetime default (datetime('now','localtime')), c_ctime datetime default (datetime('now','localtime')), title text, ver text);";

	/**
	 * Same columns as the book table plus an integer down_state.
	 */
	private static final String CREATE_BOOK_DOWN_TABLE = "create table "+ TABLE_PKG_DOWN
	+ " (c_id varchar(200) primary key, c_json text, c_utime datetime default (datetime('now','localtime')), c_ctime datetime default (datetime('now','localtime')), title text, ver text, down_state integer);";

	/**
	 * Each trigger string names one table and assigns the local current time to new.c_utime on
	 * update; this one runs after the update, the others before.
	 */
	private static final String CREATE_CACHE_TRIGGER = "CREATE TRIGGER\u00a0"
			+ "cache_Update after update\u00a0"
			+ "on\u00a0"
			+ TABLE_CACHE
			+ " begin "
			+ "set\u00a0"
			+ "new.c_utime\u00a0"
			+ "=\u00a0"
			+ "datetime('now','localtime'); "
			+ "end;";

	private static final String CREATE_MDD_TRIGGER = "create\u00a0"
			+ "trigger\u00a0"
			+ "Mdd_Update before\u00a0"
			+ "update\u00a0"
			+ "on\u00a0"
			+ "t_mdd"
			+ " begin "
			+ "set\u00a0"
			+ "new.c_utime\u00a0"
			+ "=\u00a0"
			+ "datetime('now','localtime'); "
			+ "end;";

	private static final String CREATE_BOOK_TRIGGER = "create\u00a0"
			+ "trigger\u00a0"
			+ "Book_Update before\u00a0"
			+ "update\u00a0"
			+ "on\u00a0"
			+ "t_book"
			+ " begin "
			+ "set\u00a0"
			+ "new.c_utime\u00a0"
			+ "=\u00a0"
			+ "datetime('now','localtime'); "	+ "end;";
	
	private static final String CREATE_BOOK_DOWN_TRIGGER = "create\u00a0"
		+ "trigger\u00a0"
		+ "Book_Down_Update before\u00a0"
		+ "update\u00a0"
		+ "on\u00a0"
		+ TABLE_PKG_DOWN
		+ " begin "
		+ "set\u00a0"
		+ "new.c_utime\u00a0"
		+ "=\u00a0"
		+ "datetime('now','localtime'); "	+ "end;";
	
	private static final String CREATE_POI_TABLE = "create table t_poi"
			+ " (c_id varchar(200) primary key, c_json text, c_utime datetime default (datetime('now','localtime')), c_ctime datetime default (datetime('now','localtime')));";

	private static final String CREATE_POI_TRIGGER = "create\u00a0"
			+ "trigger\u00a0"
			+ "POI_Update before\u00a0"
			+ "update\u00a0"
			+ "on\u00a0"
			+ "t_poi"
			+ " begin "
			+ "set\u00a0"
			+ "new.c_utime\u00a0"
			+ "=\u00a0"
			+ "datetime('now','localtime'); "	+ "end;";
	
	private static final String[] SQL_INIT_SCHEMAS = { CREATE_CACHE_TABLE,
			CREATE_MDD_TABLE, CREATE_BOOK_TABLE,CREATE_BOOK_DOWN_TABLE,CREATE_POI_TABLE };

	/**
	 * Fallback list used when the asset copy fails: only the cache and book-download tables.
	 */
	private static final String[] SQL_INIT_SCHEMAS_TEST = { CREATE_CACHE_TABLE,
	 CREATE_BOOK_DOWN_TABLE};

	private DbHelper() {
		super(DB_FILE_PATH, DB_VERSION);
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static DbHelper getInstance() {
		if (mInstance == null)
			mInstance = new DbHelper();
		return mInstance;
	}

	@Override
	public synchronized void onCreate() {

		 if(!copyDataBase()){
			 initWithSQLs(SQL_INIT_SCHEMAS_TEST);
		 }
		 
		 // Opens read-write from the base class path mFile when no handle is set, so a handle
		 // exists once onCreate returns.
		 if(mDb==null){
			 mDb=SQLiteDatabase.openDatabase(mFile, null, SQLiteDatabase.OPEN_READWRITE);
		 }
		 
		SearchHistoryTable.create();
	}
	
	/**
	 * Returns true only after the whole asset is written; any exception, such as a missing asset,
	 * returns false.
	 */
	private boolean copyDataBase(){
		try{
			File f=new File(DB_FILE_PATH);
			if(!f.exists()){
				if(!f.getParentFile().exists()){
					f.getParentFile().mkdirs();
				}
				f.createNewFile();
			}
			
			// The output file is opened, and truncated, before the asset is opened. A missing
			// asset therefore leaves an empty file, and each successful copy replaces an existing
			// database.
			OutputStream out=new FileOutputStream(f);
			
			AssetManager manager = VoiceGuideKoreaApplication.getInstance().getAssets();
			InputStream in=manager.open(DB_ASSET_NAME) ;
			
			byte[] buffer=new byte[1024];
			
			int length;
			// Stops when read returns a non-positive count; the flush and closes run only when no
			// exception occurred.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
			in.close();
			out.close();
			return true;
		}catch (Exception e) {}
		return false;
	}

	@Override
	public void onUpgrade(int oldVersion, int newVersion) {
		SearchHistoryTable.upgrade(oldVersion, newVersion);
	}
}
