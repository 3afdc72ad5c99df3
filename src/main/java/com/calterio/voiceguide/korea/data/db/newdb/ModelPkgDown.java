/*
 * A downloaded-package record holding id, JSON payload, version, download state code and download
 * time, read by column name and written by getContentValues. getInitUpdateContentValues writes
 * only id and JSON, so an update built from it leaves the version, state and time columns as they
 * were. The title is held in memory only. FIELD_CTIME and FIELD_UTIME are not used by this class.
 */
package com.calterio.voiceguide.korea.data.db.newdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.calterio.base.model.DbModelItem;

/**
 * 类ModelPkgDown 下载数据逻辑层
 */
public class ModelPkgDown extends DbModelItem {
	public static final String FIELD_ID = "c_id";
	public static final String FIELD_VER = "ver";
	public static final String FIELD_JSON = "c_json";
	public static final String FIELD_DOWN_TIME = "downtime";
	public static final String FIELD_CTIME = "c_ctime";
	public static final String FIELD_UTIME = "c_utime";
	public static final String FIELD_DOWN_STATE = "down_state";// 下载状态 参见:DOWN_STATE_NO

	/**
	 * The state codes are stored as plain integers, so changing a value here changes the meaning
	 * of rows already saved.
	 */
	public static final int DOWN_STATE_NO = 0; // 无状态 未添加到下载列表
	public static final int DOWN_STATE_PAUSE = 1; // 暂停状态
	public static final int DOWN_STATE_DOWNLOADING = 2; // 下载中状态
	public static final int DOWN_STATE_COMPLETE = 3; // 下载完成状态
	public static final int DOWN_STATE_UNZIP = 4; // 解压缩状态
	public static final int DOWN_STATE_ADD = 5; // 添加进下载列表中
	private String mId; // id
	private String mJson; // 数据
	/**
	 * Has no column and no place in either ContentValues method, so it is lost when the record is
	 * reloaded from the database.
	 */
	private String mTitle; // 标题
	private String mVer; // 版本号
	private int mDownState; // 下载状态
	private String mDownTime;

	@Override
	public boolean parseCursor(Cursor cursor) {
		try {
			// On any exception it returns false, with fields read before the failure already
			// replaced.
			mId = cursor.getString(cursor.getColumnIndex(FIELD_ID));
			mJson = cursor.getString(cursor.getColumnIndex(FIELD_JSON));
			mVer = cursor.getString(cursor.getColumnIndex(FIELD_VER));
			// The stored integer is taken as is, with no check against the DOWN_STATE codes above.
			mDownState = cursor.getInt(cursor.getColumnIndex(FIELD_DOWN_STATE));
			mDownTime = cursor
					.getString(cursor.getColumnIndex(FIELD_DOWN_TIME));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(FIELD_ID, mId);
		values.put(FIELD_JSON, mJson);
		values.put(FIELD_VER, mVer);
		values.put(FIELD_DOWN_TIME, mDownTime);
		values.put(FIELD_DOWN_STATE, mDownState);

		return values;
	}

	/**
	 * Writes only id and JSON. Updating a row with these values refreshes the payload without
	 * resetting its version, state or download time.
	 */
	public ContentValues getInitUpdateContentValues() {
		ContentValues values = new ContentValues();
		values.put(FIELD_ID, mId);
		values.put(FIELD_JSON, mJson);
		return values;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public void setJson(String json) {
		mJson = json;
	}

	public String getJson() {
		return mJson;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String gettitle() {
		return mTitle;
	}

	public void setVer(String ver) {
		this.mVer = ver;
	}

	public String getVer() {
		return mVer;
	}

	public void setDownState(int st) {
		mDownState = st;
	}

	public int getDownState() {
		return mDownState;
	}

	public String getmDownTime() {
		return mDownTime;
	}

	public void setmDownTime(String mDownTime) {
		this.mDownTime = mDownTime;
	}
}
