/*
 * Manages a capped search-history table in which each keyword appears once, as its primary key,
 * and entries are read newest first by search time. Inserting a keyword first trims the oldest
 * entries so at most MAX_HISTORY_NUM remain after the insert. It then deletes any existing row for
 * the same keyword and inserts it again, so a repeated search moves to the top. Every method goes
 * through the shared DbHelper, and all but create and upgrade open and close it themselves.
 */
package com.calterio.voiceguide.korea.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.data.db.newdb.SearchHistoryModelItem;

import java.util.ArrayList;

public class SearchHistoryTable {

	public static final String TB_HISTORY_TABLE = "SearchHistoryTable";
	public static final String TB_CLOUMN_KEYWORD = "keyword";
	public static final String TB_CLOUMN_SEARCH_TIME = "c_search_time";
	public static final int MAX_HISTORY_NUM = 10; 

	//if add column to old table,change the sql append column
	private static String CREATE_TABLE_HISTORY = "CREATE TABLE SearchHistoryTable("
			+ "keyword TEXT PRIMARY KEY  NOT NULL ,"
			+ "c_search_time DATETIME DEFAULT "
			+ "(datetime(CURRENT_TIMESTAMP,'localtime')))";
	
	/**
	 * Returns all entries, newest first. deleteOlderHistory depends on this order to find the
	 * oldest entries at the end of the list.
	 */
	static ArrayList<SearchHistoryModelItem> getSreachHistory() {
		String sql = "SELECT * FROM " + SearchHistoryTable.TB_HISTORY_TABLE
				+ " ORDER BY " + TB_CLOUMN_SEARCH_TIME + " desc";
		DbHelper.getInstance().open();
		ArrayList<SearchHistoryModelItem> list = DbHelper.getInstance().query(SearchHistoryModelItem.class, sql);
		DbHelper.getInstance().close();
		if(MfwCommon.DEBUG){
			MfwLog.d("HistoryTable", "getHistory -->>" + list.size());
		}
		return list;

	}

	static synchronized boolean insertOrUpdateSearchHistory(SearchHistoryModelItem item) {
		Cursor c = null;
		try {
			if(MfwCommon.DEBUG){
				MfwLog.d("HistoryTable","insertOrUpdateSearchHistory key-->>"+item.getKeyword());
				MfwLog.d("HistoryTable","insertOrUpdateSearchHistory time-->>"+item.getTimestamp());
			}
			// Runs before this method opens the helper, because the trim opens and closes the
			// helper itself.
			deleteOlderHistory();

			DbHelper.getInstance().open();
			String sql = TB_CLOUMN_KEYWORD + " =?";
			String selectArgs[] = { item.getKeyword() + "" };
			c = DbHelper.getInstance().query(TB_HISTORY_TABLE, null, sql,selectArgs, null, null, null);
			if (c != null && c.getCount() != 0) {
				// Removing the old row before inserting makes the keyword's new search time take
				// effect, which moves it to the top.
				DbHelper.getInstance().delete(TB_HISTORY_TABLE, sql,selectArgs);
			}
			return DbHelper.getInstance().insert(TB_HISTORY_TABLE, null,item.getContentValues());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			DbHelper.getInstance().close();
		}
	}

	static void delAllHistory() {
		try {
			DbHelper.getInstance().open();
			// A WHERE clause that is always true, so every row is removed.
			String sql = "1=1";
			DbHelper.getInstance().delete(TB_HISTORY_TABLE, sql);
		} finally {
			DbHelper.getInstance().close();
		}
	}

	static int delHistoryById(String keyWord) {
		try {
			DbHelper.getInstance().open();
			String sql = TB_CLOUMN_KEYWORD + " =?";
			String selectArgs[] = { keyWord + "" };
			// Returns the number of rows the helper reports deleted for that keyword.
			return DbHelper.getInstance().delete(TB_HISTORY_TABLE, sql,selectArgs);
		} finally {
			DbHelper.getInstance().close();
		}
	}

	static void create() {
		DbHelper.getInstance().execSQL(CREATE_TABLE_HISTORY);
	}

	static void upgrade(int oldVersion, int newVersion) {
		DbHelper db = DbHelper.getInstance();
		// Applies each version step between oldVersion+1 and newVersion. Only step 4 creates the
		// table, so an upgrade that crosses version 4 creates it once, and upgrades starting at 4
		// or later change nothing here.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 4:
				db.execSQL(CREATE_TABLE_HISTORY);
				break;
			}
		}
	}

	static void deleteOlderHistory() {
		ArrayList<SearchHistoryModelItem> list = getSreachHistory();
		// Leaves room for one new entry. For example, 12 stored entries give 12 - 10 + 1 = 3
		// deletions, leaving 9 before the insert.
		int needDeleteCount = list.size() - MAX_HISTORY_NUM + 1;
		if (list != null && list.size() >= 1 && needDeleteCount >= 1) {
			int deleteNum = 0;
			// Walks from the end of the newest-first list, so the oldest entries go first. Empty
			// keywords are skipped and not counted.
			for (int i = (list.size() - 1); i >= 0; i--) {
				if (deleteNum >= needDeleteCount) {
					break;
				}
				String id = list.get(i).getKeyword();
				if (!TextUtils.isEmpty(id)) {
					delHistoryById(id);
					deleteNum += 1;
				}
			}
		}
	}
}
