/*
 * A category row holding id, parent id, name and two icon images as blobs, plus their lengths
 * stored as strings. parseCursor fills these by column name, and getContentValues writes the same
 * seven columns. isUserOld lives only in memory: neither method reads or writes it, so it is false
 * for every row loaded here.
 */
package com.calterio.voiceguide.korea.data.db.newdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.calterio.base.model.DbModelItem;

public final class ModelDbCat extends DbModelItem {

	public final static String DB_FIELD_ID = "uId";

	public final static String DB_FIELD_PARENTID = "parentId";

	public final static String DB_FIELD_NAME = "name";

	public final static String DB_FIELD_ICONLEN = "iconLen";

	public final static String DB_FIELD_ICON = "icon";

	public final static String DB_FIELD_SELICON = "selIcon";

	public final static String DB_FIELD_SELICONLEN = "selIconLen";

	public final static String DB_FIELD_LANID = "lanId";

	private String id;// 原id

	private String parentId;

	private String name;

	/**
	 * The lengths are strings kept apart from the blobs. Nothing in this class checks them against
	 * the array sizes.
	 */
	private String iconLen;

	private String selIconLen;

	private byte[] icon;

	private byte[] selIcon;
	
	/**
	 * Not one of the seven stored columns, so it survives only as long as this object.
	 */
	private boolean isUserOld = false;//是否使用旧数据库
	
	
	
	public boolean isUserOld() {
		return isUserOld;
	}

	public void setUserOld(boolean isUserOld) {
		this.isUserOld = isUserOld;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconLen() {
		return iconLen;
	}

	public void setIconLen(String iconLen) {
		this.iconLen = iconLen;
	}

	public String getSelIconLen() {
		return selIconLen;
	}

	public void setSelIconLen(String selIconLen) {
		this.selIconLen = selIconLen;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getSelIcon() {
		return selIcon;
	}

	public void setSelIcon(byte[] selIcon) {
		this.selIcon = selIcon;
	}

	@Override
	public boolean parseCursor(Cursor cursor) {
		try {
			// Columns are found by name, so the query's column order does not matter. On any
			// exception it returns false. Fields read before the failure are already overwritten,
			// and id, read last, keeps its old value.
			parentId = cursor.getString(cursor
					.getColumnIndex(DB_FIELD_PARENTID));
			name = cursor.getString(cursor.getColumnIndex(DB_FIELD_NAME));
			iconLen = cursor.getString(cursor.getColumnIndex(DB_FIELD_ICONLEN));
			icon = cursor.getBlob(cursor.getColumnIndex(DB_FIELD_ICON));
			selIcon = cursor.getBlob(cursor.getColumnIndex(DB_FIELD_SELICON));
			selIconLen = cursor.getString(cursor
					.getColumnIndex(DB_FIELD_SELICONLEN));
			id = cursor.getString(cursor.getColumnIndex(DB_FIELD_ID));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Writes the same seven columns that parseCursor reads, including the id, so a row written
		// and read back keeps every field except isUserOld.
		values.put(DB_FIELD_PARENTID, parentId);

		values.put(DB_FIELD_NAME, name);

		values.put(DB_FIELD_ICONLEN, iconLen);

		values.put(DB_FIELD_ICON, icon);

		values.put(DB_FIELD_SELICON, selIcon);

		values.put(DB_FIELD_SELICONLEN, selIconLen);

		values.put(DB_FIELD_ID, id);

		return values;

	}

}
