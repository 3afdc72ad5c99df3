/*
 * A search-history entry: a keyword plus a search time read from c_search_time. getContentValues
 * writes only the keyword, so the time is read here but never written here.
 */
package com.calterio.voiceguide.korea.data.db.newdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.calterio.base.model.DbModelItem;

public class SearchHistoryModelItem extends DbModelItem {

	private String keyword;
	private String timestamp;

	public SearchHistoryModelItem() {
	}

	public SearchHistoryModelItem(String keyword) {
		this.keyword = keyword;
	}

	
	public String getKeyword() {
		return keyword;
	}

	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public boolean parseCursor(Cursor cursor) {
		// Unlike the other models here, there is no catch. Whenever it returns, it returns true,
		// and any exception from the cursor reaches the caller.
		keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		timestamp = cursor.getString(cursor.getColumnIndex("c_search_time"));
		return true;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		// Only the keyword goes in; the search time is not part of these values.
		contentValues.put("keyword",keyword);
		return contentValues;
	}
}
