/*
 * A key/value cache row for the DbModelItem layer. It is written under c_key and c_value and read
 * back by column position.
 */
package com.calterio.voiceguide.korea.data.db.newdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.calterio.base.model.DbModelItem;

/**
 * 类ModelCache  缓存的实体 
 */ 
public class ModelCache extends DbModelItem {
	public static final String FIELD_KEY = "c_key";
	public static final String FIELD_VALUE = "c_value";
	private String mKey;
	private String mValue;

	@Override
	public boolean parseCursor(Cursor cursor) {
		try {
			// Reads by position: column 0 is the key and column 1 the value, so the query must
			// select them in that order. On any exception it returns false, possibly with mKey
			// already replaced and mValue left unchanged.
			int i = 0;
			mKey = cursor.getString(i++);
			mValue = cursor.getString(i++);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public ModelCache() {

	}

	/**
	 * The key-only constructor leaves the value null, which getContentValues writes as is.
	 */
	public ModelCache(String key){
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(FIELD_KEY, mKey);
		values.put(FIELD_VALUE, mValue);
		return values;
	}
}
