/*
 * Pairs a content type with a file kind as one permission entry, parsed from JSON objects holding
 * type and filetype names; the static helpers turn an items array into a list of permits.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentPermit {
	private ContentType type;
	private FileKind fileType;

	public ContentPermit(ContentType type, FileKind fileType) {
		this.type = type;
		this.fileType = fileType;
	}

	public ContentPermit(JSONObject item) throws JSONException {
		String s = item.getString("type");
		type = ContentType.fromName(s);
		// fromName lowercases the name, so "PHOTO" and "photo" both resolve; an unknown name gives
		// null and the entry is rejected.
		if (type == null) {
			throw new JSONException("Unsupport content type.");
		}
		s = item.getString("filetype");
		fileType = FileKind.fromName(s);
		if (fileType == null) {
			throw new JSONException("Unsupport file type.");
		}
	}

	public static List fromJSONString(String jsonString) {
		List permits ;
		try {
			JSONObject result = new JSONObject(jsonString);
			// If the object lacks an items array, fromJSONArray returns null and so does this
			// method; only malformed JSON text yields an empty list.
			permits = fromJSONArray(result);
		} catch (JSONException e) {
			Logger.e("ContentPermit", "fromJSON:" + e.toString());
			permits = new ArrayList();
		}
		return (permits);
	}

	public static List fromJSONArray(JSONObject result) {
		List permits ;
		try {
			permits = new ArrayList();
			JSONArray jarr = result.getJSONArray("items");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jitem = jarr.optJSONObject(i);
				if (jitem == null) {
					continue;
				}
				try {
					ContentPermit permit = new ContentPermit(jitem);
					permits.add(permit);
				} catch (JSONException e) {
					Logger.d("ContentPermit", "fromJSON:" + e.toString());
				}
			}
		} catch (JSONException e) {
			Logger.e("ContentPermit", "fromJSON:" + e.toString());
			permits = null;
		}
		return (permits);
	}

	public boolean matches(ContentType type, FileKind fileType) {
		return this.type == type && this.fileType == fileType;
	}
}
