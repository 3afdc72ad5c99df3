/*
 * A voice row holding the statement id, package, category and sub-category ids, source and
 * translated text, mp3 path, raw voice bytes, a userOld flag and a favourite time. parseCursor
 * fills all ten fields by column name, and getContentValues writes the same ten columns.
 * DbChangeHelper converts it to and from Statement, which has no favourite time.
 */
package com.calterio.voiceguide.korea.data.db.newdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.calterio.base.model.DbModelItem;

public class ModelDbVoice extends DbModelItem {

	/**
	 * userOld is stored as an integer, 1 for true and 0 for false.
	 */
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	public final static String DB_FIELD_ID = "c_id";
	public final static String DB_FIELD_PKGID = "c_pkgid";
	public final static String DB_FIELD_CATID = "c_catid";
	public final static String DB_FIELD_SUBCATID = "c_subcatid";
	public final static String DB_FIELD_ORIGINAL = "c_text_from";
	public final static String DB_FIELD_TRANSLATION = "c_text_to";
	public final static String DB_FIELD_VOICEBYTE = "c_voicebyte";
	public final static String DB_FIELD_MP3PATH = "c_mp3path";
	public final static String DB_FIELD_USEROLD = "c_userold";
	/**
	 * The only column name here without the "c_" prefix; queries must use it exactly as written.
	 */
	public final static String DB_FIELD_FAVTIME = "favtime";
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFavTime() {
		return favTime;
	}

	public void setFavTime(String favTime) {
		this.favTime = favTime;
	}

	/**
	 * userOld defaults to false until it is set or read from a row.
	 */
	protected boolean userOld = false;
	private String pkgId;
	protected String catId;
	protected String subCatId;
	protected String textFrom;
	protected String textTo;
	protected String voicePath;
	protected byte[] voiceByte;
	protected String favTime;

	@Override
	public boolean parseCursor(Cursor cursor) {
		try {
			// Reads go in the order of the lines below. On any exception it returns false, with
			// earlier fields already replaced and later ones keeping their previous values.
			id = cursor.getString(cursor.getColumnIndex(DB_FIELD_ID));

			pkgId = cursor.getString(cursor.getColumnIndex(DB_FIELD_PKGID));

			catId = cursor.getString(cursor.getColumnIndex(DB_FIELD_CATID));

			subCatId = cursor
					.getString(cursor.getColumnIndex(DB_FIELD_SUBCATID));

			textFrom = cursor.getString(cursor
					.getColumnIndex(DB_FIELD_ORIGINAL));

			textTo = cursor.getString(cursor
					.getColumnIndex(DB_FIELD_TRANSLATION));

			voicePath = cursor
					.getString(cursor.getColumnIndex(DB_FIELD_MP3PATH));

			// Only a stored 1 reads as true, so 0 or any other number gives false.
			userOld = (cursor.getInt(cursor.getColumnIndex(DB_FIELD_USEROLD)) == TRUE);

			voiceByte = cursor.getBlob(cursor
					.getColumnIndex(DB_FIELD_VOICEBYTE));

			// Read last, so a failure on any earlier column leaves the previous favTime in place.
			favTime = cursor.getString(cursor.getColumnIndex(DB_FIELD_FAVTIME));

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public String getPkgId() {
		return pkgId;
	}

	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getSubCatId() {
		return subCatId;
	}

	public void setSubCatId(String subCatId) {
		this.subCatId = subCatId;
	}

	public String getTextFrom() {
		return textFrom;
	}

	public void setTextFrom(String textFrom) {
		this.textFrom = textFrom;
	}

	public String getTextTo() {
		return textTo;
	}

	public void setTextTo(String textTo) {
		this.textTo = textTo;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public byte[] getVoiceByte() {
		return voiceByte;
	}

	public void setVoiceByte(byte[] voiceByte) {
		this.voiceByte = voiceByte;
	}

	public boolean isUserOld() {
		return userOld;
	}

	public void setUserOld(boolean userOld) {
		this.userOld = userOld;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_PKGID, pkgId);
		values.put(DB_FIELD_ORIGINAL, textFrom);
		values.put(DB_FIELD_TRANSLATION, textTo);
		values.put(DB_FIELD_CATID, catId);
		values.put(DB_FIELD_SUBCATID, subCatId);

		// Reverses the read above: true is stored as 1 and false as 0.
		values.put(DB_FIELD_USEROLD, userOld ? TRUE : FALSE);

		values.put(DB_FIELD_MP3PATH, voicePath);

		values.put(DB_FIELD_VOICEBYTE, voiceByte);
		// Put order has no effect, since ContentValues is keyed by column name.
		values.put(DB_FIELD_ID, id);
		values.put(DB_FIELD_FAVTIME, favTime);
		return values;

	}

}
