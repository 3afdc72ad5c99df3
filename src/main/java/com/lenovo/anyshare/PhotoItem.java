/*
 * Photo media item with an album id and name, read from an attribute row or JSON and written back
 * to JSON.
 */
package com.lenovo.anyshare;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoItem extends MediaItem {
	protected String albumName;

	protected int albumId;

	public PhotoItem(AttributeMap row) {
		super(ContentType.PHOTO, row);
	}

	public PhotoItem(JSONObject item) throws JSONException {
		super(ContentType.PHOTO, item);
	}

	@Override
	protected void loadFromMap(AttributeMap row) {
		super.loadFromMap(row);
        albumId = row.getInt("album_id", -1);
        albumName = row.getStringOrDefault("album_name", "");
	}

	@Override
	protected void writeJson(JSONObject result) throws JSONException {
		super.writeJson(result);
		// An id of -1 and a blank name mean no album and are omitted; readJson restores those same
		// defaults when the keys are absent.
		if (albumId != -1) {
			result.put("albumid", albumId);
		}
		if (!AppUtils.isBlank(albumName)) {
			result.put("albumname", albumName);
		}
	}

	@Override
	protected void readJson(JSONObject result) throws JSONException {
		super.readJson(result);
		// When there is no name, one is derived by FileUtils.getBaseName from the file name, or
		// failing that from the JSON filename.
		if (TextUtils.isEmpty(super.getName())) {
			String filename = super.getFileName();
			if (TextUtils.isEmpty(filename)) {
				if (result.has("filename")) {
					filename = result.getString("filename");
				}
			}
			super.setName(FileUtils.getBaseName(filename));
		}
		albumId = result.has("albumid") ? result.getInt("albumid") : -1;
		albumName = result.has("albumname") ? result.getString("albumname") : "";
	}

	public int getNumericId() {
		// Throws NumberFormatException when the id is not a decimal integer.
		return Integer.parseInt(super.getId());
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}
}
