/*
 * Content categories, each with a lowercase wire name that toString returns and fromName maps
 * back, so fromName(t.toString()) gives t.
 */
package com.lenovo.anyshare;

import java.util.HashMap;
import java.util.Map;

public enum ContentType {
	MUSIC("music"), VIDEO("video"), PHOTO("photo"), APP("app"),
	CONTACT("contact"), FILE("file"), CALLLOG("calllog"), SMS("sms"),
	MMS("mms"), WIFI("wifi"), BOOKMARK("bookmark");

	private static final Map byName;

	private String name;

	static {
		byName = new HashMap();

		ContentType[] types = values();
		for (ContentType type : types) {
			byName.put(type.name, type);
		}
	}

	private ContentType(String name) {
		this.name = name;
	}

	public static ContentType fromName(String text) {
		// Lookup is case-insensitive: "Video" gives VIDEO, and an unknown name gives null.
		return (ContentType) byName.get(text.toLowerCase());
	}

	@Override
	public String toString() {
		return name;
	}
}
